/*
 * Declares four read-only Any? properties, so each slot may hold any object or null.
 */
package com.fenralia.app.reslib.enums

/**
 * 带左右侧滑菜单的首页：有左/右“会员”菜单、左/右“导航”菜单时对应项不为 null，
 * 顶部栏据此决定点按钮时打开哪一侧。
 */
interface App22MenuInfo {
    val containLeftMember: Any?
    val containRightMember: Any?
    val containLeftNavigate: Any?
    val containRightNavigate: Any?
}
