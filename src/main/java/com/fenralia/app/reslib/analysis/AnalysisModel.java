/*
 * Turns an article's content type into the source string sent with share statistics, as plain
 * decimal text. For example, type 3 gives "3".
 */
package com.fenralia.app.reslib.analysis;

/**
 * 统计上报里文章的来源：分享统计（api/statistics/share 的 source）以文章的内容类型（ArticleItem.type）标明文章出自哪类内容。
 */
public class AnalysisModel {

    public static String getNewsFromSystem(int type) {
        return String.valueOf(type);
    }
}
