/*
 * Plain holder passed between callers and DbEventCache: the four-argument constructor makes a
 * not-yet-stored event with id 0, while getAll rebuilds rows with their database _id.
 */
package com.ty.sdk.model;

/**
 * 缓存在本地数据库、待批量上报的事件：上报地址、事件体（JSON）、签名头（JSON）和时间戳。
 */
public class CachedEvent {
    /**
     * Only id is non-final; DbEventCache.add ignores it and SQLite assigns the real one.
     */
    private long id;
    private final String url;
    private final String payload;
    private final String headers;
    private final long timestamp;

    public CachedEvent(String url, String payload, String headers, long timestamp) {
        this(0, url, payload, headers, timestamp);
    }

    public CachedEvent(long id, String url, String payload, String headers, long timestamp) {
        this.id = id;
        this.url = url;
        this.payload = payload;
        this.headers = headers;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPayload() {
        return payload;
    }

    public String getHeaders() {
        return headers;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
