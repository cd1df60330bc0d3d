package com.fenralia.app.model.eventbus.control;

import org.greenrobot.eventbus.EventBus;

/**
 * A control that does its requests over EventBus: dispose ends its subscription, so no late answer
 * reaches a page that has closed.
 */
public class BaseControl {
    public void dispose() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
