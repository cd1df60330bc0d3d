/*
 * Collects user behaviour events in one process-wide instance. Each public method builds its extra
 * text and hands everything to record, which turns nulls into empty properties and pushes the
 * event. readEnter and readExit share the readStarts map keyed by content id, so a read must be
 * entered and exited with the same id. Both are synchronized because they touch that map, while
 * the other events keep no state.
 */
package com.torvarex.collect;

import com.fenralia.app.user.model.UserInfo;
import com.quaroTo.TXReportManager;
import com.ty.sdk.bean.UserEventData;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为采集：阅读进入/退出（带阅读时长）、点赞、点击、评论、分享、播放视频。
 * Each behaviour goes to the app's analytics (TXReportManager) as an event named after it, with
 * the user, the content and its extra value as properties.
 */
public class AcquisitionManager {
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AcquisitionManager instance;
    /** 文章 id -> 进入阅读的时间 */
    private final Map<String, Long> readStarts = new HashMap<>();

    public static AcquisitionManager getInstance() {
        if (instance == null) {
            synchronized (AcquisitionManager.class) {
                if (instance == null) instance = new AcquisitionManager();
            }
        }
        return instance;
    }

    public synchronized void readEnter(UserInfo user, String id, String domain, String url, String title, String content) {
        // A repeat readEnter for the same id overwrites the start, so the time runs from the
        // latest entry.
        readStarts.put(id, System.currentTimeMillis());
        record("readEnter", user, id, domain, url, title, null);
    }

    /** 阅读时长从同一 id 的 readEnter 算起；没有 readEnter 时为 0 */
    public synchronized void readExit(UserInfo user, String id, String domain, String url, String title, String content) {
        // remove, so a second readExit for the same id finds no start and reports 0. For example,
        // an enter at 1000 ms and an exit at 4500 ms give duration=3500.
        Long start = readStarts.remove(id);
        long duration = start == null ? 0 : System.currentTimeMillis() - start;
        record("readExit", user, id, domain, url, title, "duration=" + duration);
    }

    public void favor(UserInfo user, String id, String domain, String url, String title, String content) {
        record("favor", user, id, domain, url, title, null);
    }

    public void click(UserInfo user, String id, String domain, String url, String title, String content) {
        record("click", user, id, domain, url, title, null);
    }

    public void comment(UserInfo user, String id, String domain, String url, String title, String content, String comment) {
        record("comment", user, id, domain, url, title, "comment=" + comment);
    }

    public void share(UserInfo user, String id, String domain, String url, String title, String content, String channel) {
        record("share", user, id, domain, url, title, "channel=" + channel);
    }

    public void playVideo(UserInfo user, String id, String domain, String url, String title, String content, String videoUrl) {
        record("playVideo", user, id, domain, url, title, "video=" + videoUrl);
    }

    private void record(String action, UserInfo user, String id, String domain, String url, String title, String extra) {
        // A user counts only when logged in; a null or logged-out user is recorded as anonymous.
        String who = user != null && user.isLogin() ? user.getUserid() : "anonymous";
        UserEventData data = new UserEventData.Builder()
                .setProp("user_id", who)
                .setProp("content_id", id == null ? "" : id)
                .setProp("domain", domain == null ? "" : domain)
                .setProp("url", url == null ? "" : url)
                .setProp("title", title == null ? "" : title)
                .setProp("extra", extra == null ? "" : extra)
                .build();
        TXReportManager.getInstance().push(action, data);
    }
}
