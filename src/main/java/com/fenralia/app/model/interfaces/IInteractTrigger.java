/*
 * Two entry points start an action, one from an Ambush model and one from a Bundle payload.
 */
package com.fenralia.app.model.interfaces;

import android.os.Bundle;

import com.fenralia.app.interactsdk.model.Ambush;

/**
 * 互动引擎的触发方：埋点命中时执行互动动作。
 */
public interface IInteractTrigger {
    void triggerAmbushAction(Ambush ambush);

    void triggerAmbushAction(Bundle playLoad);

    void clearLastAction();
}
