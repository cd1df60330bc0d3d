/*
 * Holds five static flags shared by the whole process. Each flag starts true, so every field is
 * shown until some code sets its flag to false.
 */
package com.fenralia.app.reslib.enums;

/**
 * 列表显示开关，首页按服务端配置（show_hit_count、show_publish_date、show_source、is_comment、
 * show_interaction_count）设置，列表项据此显示阅读数、发布时间、来源、评论数、互动数。
 */
public class GlobalSwitch {
    public static boolean allowShowHitCount = true;
    public static boolean allowShowPublishDate = true;
    public static boolean allowShowSource = true;
    public static boolean allowShowComment = true;
    public static boolean allowShowInteractionCount = true;
}
