package com.fenralia.app.newsmodule.adaptor.component;

/**
 * A list holder that holds on to something (player, subscription, timer) until its list is torn
 * down: the adapters collect such holders and call destroy() on them then.
 */
public interface IEvent {
    void destroy();
}
