/*
 * Plain mutable bean recording three levels of navigation: bottom tab, channel and third-level
 * channel. Each level is stored as an id, a name and a position. Every field has a getter and
 * setter with no checks. A level that is never set keeps null strings and position 0, which a
 * reader cannot tell apart from a real first position.
 */
package com.quaroTo;

/**
 * 底部 tab 与其下最后选中的频道（及三级频道），用于上报的页面名与页面 id。
 */
public class BottomTabAndChannelBean {
    /**
     * The three fields of a level are set separately; nothing keeps the id, name and position of
     * one level consistent with each other.
     */
    private String bottomTabId;
    private String bottomTabName;
    private int bottomTabPosition;
    private String channelId;
    private String channelName;
    private int channelPosition;
    /**
     * These stay null and 0 when no third level has been set.
     */
    private String thirdChannelId;
    private String thirdChannelName;
    private int thirdChannelPosition;

    public String getBottomTabId() { return bottomTabId; }
    public void setBottomTabId(String bottomTabId) { this.bottomTabId = bottomTabId; }
    public String getBottomTabName() { return bottomTabName; }
    public void setBottomTabName(String bottomTabName) { this.bottomTabName = bottomTabName; }
    public int getBottomTabPosition() { return bottomTabPosition; }
    public void setBottomTabPosition(int bottomTabPosition) { this.bottomTabPosition = bottomTabPosition; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public int getChannelPosition() { return channelPosition; }
    public void setChannelPosition(int channelPosition) { this.channelPosition = channelPosition; }
    public String getThirdChannelId() { return thirdChannelId; }
    public void setThirdChannelId(String thirdChannelId) { this.thirdChannelId = thirdChannelId; }
    public String getThirdChannelName() { return thirdChannelName; }
    public void setThirdChannelName(String thirdChannelName) { this.thirdChannelName = thirdChannelName; }
    public int getThirdChannelPosition() { return thirdChannelPosition; }
    public void setThirdChannelPosition(int thirdChannelPosition) { this.thirdChannelPosition = thirdChannelPosition; }
}
