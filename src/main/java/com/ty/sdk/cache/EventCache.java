package com.ty.sdk.cache;

import com.ty.sdk.model.CachedEvent;

import java.util.List;

/**
 * 待上报事件的本地缓存。
 */
public interface EventCache {
    /**
     * Local store of unsent events; the ids that getAll returns are the ones delete takes.
     */
    int size();

    void add(CachedEvent event);

    List<CachedEvent> getAll();

    void delete(List<Long> ids);
}
