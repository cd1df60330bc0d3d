package com.fenralia.app.interactsdk.ui.iview;

import com.fenralia.app.interactsdk.model.AmbushDetail;

/**
 * 互动埋点详情的展示方
 */
public interface InteractDataIView {
    /**
     * 埋点有可展示的互动活动
     */
    void showInteractData(AmbushDetail ambushDetail);

    /**
     * 埋点没有互动活动（或取不到）
     */
    void noInteract();
}
