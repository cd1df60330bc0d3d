/*
 * A mutable event object carrying one flag, which stays false until setData is called.
 */
package com.fenralia.app.newsmodule.activity.microlive;

/**
 * 微直播详情页的视频该不该播：data 为 false 时暂停（页面退到后台），true 时恢复。
 */
public class MicroLiveDetailItemVideoPlayEvent {
    private boolean data;

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
