/*
 * Implementers keep the flag themselves: add and remove set it, and hasCMP26 reads it.
 */
package com.fenralia.app.nav2.fragment;

/**
 * 记录页面是否启用了模板 26（沉浸式头部）。
 */
public interface ICMP26Holder {
    void addCMP26Flag();

    void removeCMP26Flag();

    boolean hasCMP26();
}
