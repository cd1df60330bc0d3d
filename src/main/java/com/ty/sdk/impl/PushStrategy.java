package com.ty.sdk.impl;

/**
 * 上报策略：REAL 每个事件立即发送；CACHE 先写本地缓存，按网络、间隔和条数批量发送。
 */
public enum PushStrategy {
    REAL,
    CACHE
}
