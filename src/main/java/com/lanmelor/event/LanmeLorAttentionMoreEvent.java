package com.lanmelor.event;

import com.lanmelor.model.listitem.LanmeLorListItem;

/**
 * 关注列表里某条动态的“更多”被点了：index 是它在列表里的位置（-1 为未知），lanmeLorListItem 是那条动态。
 */
public class LanmeLorAttentionMoreEvent {
    public int index = -1;
    public LanmeLorListItem lanmeLorListItem;
}
