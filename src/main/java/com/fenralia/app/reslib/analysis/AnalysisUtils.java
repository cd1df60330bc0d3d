package com.fenralia.app.reslib.analysis;

import android.content.Context;
import android.util.Log;

import com.fenralia.app.model.news.ArticleItem;

/**
 * Usage statistics: reads (with the server's virtual increment), likes, comments, registrations
 * and app exits. No statistics service is linked into this build, so each event is written to
 * the log under the tag "Analysis".
 */
public class AnalysisUtils {
    private static final String TAG = "Analysis";

    public static void readsAnalysis(Context context, ArticleItem item, long virtualIncrement) {
        if (item != null) {
            event(context, "read", "id=" + item.getId() + " title=" + item.getTitle() + " increment=" + virtualIncrement);
        }
    }

    public static void likeAnalysis(Context context, ArticleItem item) {
        if (item != null) {
            event(context, "like", "id=" + item.getId() + " title=" + item.getTitle());
        }
    }

    public static void commentAnalysis(Context context, ArticleItem item) {
        if (item != null) {
            event(context, "comment", "id=" + item.getId() + " title=" + item.getTitle());
        }
    }

    public static void registAnalysis(Context context) {
        event(context, "register", "");
    }

    public static void killAppAnalysis(Context context) {
        event(context, "exit", "");
    }

    private static void event(Context context, String name, String detail) {
        if (context != null) {
            Log.i(TAG, context.getPackageName() + " " + name + " " + detail);
        }
    }
}
