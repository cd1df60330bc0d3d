package com.fenralia.app.reslib.enums;

/**
 * 顶部栏/底部导航的动作：f5 刷新当前页，gun 滚回顶部。
 */
public interface ToolBarActionF5OrTop {
    void f5();

    void gun();
}
