/*
 * Name-and-id pair for one tab level; the constructors let callers leave the id, or both fields,
 * null, and the setters can change either later.
 */
package com.quaroTo;

/**
 * 当前所在的一级/二级/三级/四级栏目：名称与 id。
 */
public class CurrentTabInfo {
    private String tabName;
    private String tabId;

    public CurrentTabInfo() {
    }

    public CurrentTabInfo(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Full form; the one-argument form leaves tabId null.
     */
    public CurrentTabInfo(String tabName, String tabId) {
        this.tabName = tabName;
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }
}
