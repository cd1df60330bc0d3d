package com.lanmelor.event;

/**
 * 自媒体页面的生命周期：flag 1 为 onPause（视频暂停），2 为 onResume（视频继续）。
 */
public class ZiMeitOwnerLifeCycle {
    private int flag;

    public ZiMeitOwnerLifeCycle(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
