package com.lanmelor.event;

/**
 * 关注列表里视频条目的播放器该怎么办：flag 为 true 时停掉并释放（详情页关闭），false 时暂停。
 */
public class LanmeLorAttentionVideoItemPlayEvent {
    public boolean flag;

    public LanmeLorAttentionVideoItemPlayEvent(boolean flag) {
        this.flag = flag;
    }
}
