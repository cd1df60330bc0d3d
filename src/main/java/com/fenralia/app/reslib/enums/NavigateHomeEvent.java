/*
 * Callback through which other code asks an implementer to switch to the home page.
 */
package com.fenralia.app.reslib.enums;

/**
 * 首页：切回配置里标为首页（is_home）的底部导航页。
 */
public interface NavigateHomeEvent {
    void chooseHomePage();
}
