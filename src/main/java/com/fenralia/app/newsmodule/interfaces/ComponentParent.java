/*
 * A single query a component makes on its container before deciding on first-time setup.
 */
package com.fenralia.app.newsmodule.interfaces;

/**
 * 组件的容器：组件据此知道自己是否第一次被加入（第一次才做入场的初始化）。
 */
public interface ComponentParent {
    boolean isFirstAdd();
}
