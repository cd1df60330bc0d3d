/*
 * Each public call names a path and its key/value pairs and hands them to send, which builds a
 * signed request, fires it through xUtils as a GET or POST, and routes the outcome to the
 * DataCallBack. The instance holds one Context. Once onDestory clears it, replies still arrive but
 * no callback runs, and calls that need the user id send an empty one. A JSON reply whose state is
 * false goes to errorBack with its message. Anything else, including text that isn't JSON, goes to
 * dataBack as the raw string.
 */
package com.fenralia.appcloud.project.gxapp.model.api;

import android.content.Context;

import com.fenralia.app.user.model.UserInfo;
import com.fenralia.appcloud.project.gxapp.GXConfig;
import com.fenralia.appcloud.project.gxapp.model.api.myinterface.DataCallBack;
import com.fenralia.appcloud.project.gxapp.model.api.params.MyRequestParams;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import java.util.TreeMap;

/**
 * 页面的请求中心：每个页面（BaseActivity / BaseFragment）各取一个，
 * 页面销毁时 onDestory 放开它持有的页面。
 * The gxapp server's calls (under "gxapp/" of the app factory server): each hands its answer's text to the
 * page's dataBack with the request's type, or the server's message to errorBack; then finishBack.
 */
public class HttpCent {
    /**
     * Read by userId and by each callback when a reply lands; null means the page is gone.
     */
    private Context context;

    private HttpCent(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on each call rather than a shared one, so one page's onDestory never
     * silences another page's requests.
     */
    public static HttpCent getInstance(Context context) {
        return new HttpCent(context);
    }

    public void onDestory() {
        context = null;
    }

    /** The map points of a map channel. */
    public void mapList(int catalogId, DataCallBack back, int type) {
        send(false, "map/list", back, type, "catalog_id", catalogId);
    }

    /** A content's detail: {"meta": {...}}. */
    public void contentShow(int id, DataCallBack back, int type) {
        send(false, "content/show", back, type, "id", id);
    }

    /** A live's posts: {"meta": {"livesType3": [...]}, "refresh_time": n}. */
    public void contentLive(int id, DataCallBack back, int type) {
        send(false, "content/live", back, type, "id", id);
    }

    public void isSupport(int id, DataCallBack back, int type) {
        send(false, "content/is-support", back, type, "id", id, "user_id", userId());
    }

    public void support(int id, DataCallBack back, int type) {
        send(true, "content/support", back, type, "id", id, "user_id", userId());
    }

    public void supportDelete(int id, DataCallBack back, int type) {
        send(true, "content/support-delete", back, type, "id", id, "user_id", userId());
    }

    public void comment(String userId, String nickname, String avatar, String content, int id, DataCallBack back, int type) {
        send(true, "comment", back, type, "user_id", userId, "nickname", nickname, "avatar", avatar, "content", content, "id", id);
    }

    /** A content's comments: {"pageRecords": [...]}. */
    public void commentList(int id, DataCallBack back, int type) {
        send(false, "comment/list", back, type, "id", id);
    }

    /** The matrix accounts whose name holds the keyword: {"pageRecords": [...]}. */
    public void getUserInfoPage(String keyword, DataCallBack back, int type) {
        send(false, "user/page", back, type, "keyword", keyword, "user_id", userId());
    }

    public void attention(String hisUserId, DataCallBack back, int type) {
        send(true, "user/attention", back, type, "user_id", userId(), "his_user_id", hisUserId);
    }

    public void unAttention(String hisUserId, DataCallBack back, int type) {
        send(true, "user/un-attention", back, type, "user_id", userId(), "his_user_id", hisUserId);
    }

    /**
     * A logged-out user or a cleared context gives an empty string rather than null, so user_id is
     * still sent and signed.
     */
    private String userId() {
        UserInfo user = context == null ? null : UserInfo.getUserInfo(context);
        return user != null && user.isLogin() ? user.getUserid() : "";
    }

    private void send(boolean post, String path, final DataCallBack back, final int type, Object... kv) {
        MyRequestParams params = new MyRequestParams(GXConfig.getAppFactoryUrl("gxapp/" + path));
        TreeMap<Object, Object> signed = new TreeMap<>();
        // kv alternates key and value and must have an even length, with String keys because of
        // the cast below. For example, ("id", 7, "user_id", "") yields id=7 and user_id= with an
        // empty value.
        for (int i = 0; i < kv.length; i += 2) {
            // A null value is sent and signed as an empty string, so the sign matches the
            // parameters actually sent.
            Object value = kv[i + 1] == null ? "" : kv[i + 1];
            signed.put(kv[i], value);
            params.addParameter((String) kv[i], value);
        }
        // The TreeMap orders the keys, so the signed text does not depend on the order the caller
        // listed them, e.g. id=7&user_id=u1; "sign" itself is added afterwards and is not part of
        // it.
        params.setSign(signed);
        Callback.CommonCallback<String> answer = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (context == null) return; // the page is gone
                String message = null;
                try {
                    JSONObject o = new JSONObject(result);
                    // state defaults to true, so a reply without that key counts as success. A
                    // parse error leaves message null, so the raw text still reaches dataBack.
                    if (!o.optBoolean("state", true)) message = o.optString("message");
                } catch (Exception ignore) {
                }
                if (message != null) back.errorBack(message, type);
                else back.dataBack(result, type);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // getMessage may be null; String.valueOf turns that into the text "null" instead
                // of passing a null.
                if (context != null) back.errorBack(String.valueOf(ex.getMessage()), type);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (context != null) back.finishBack();
            }
        };
        if (post) x.http().post(params, answer);
        else x.http().get(params, answer);
    }
}
