/*
 * Replaces the native methods of the IM SDK with Robolectric shadows that keep state in static
 * fields. Messages and conversations are long handles into one concurrent map of records, drawn
 * from a counter that only grows. nativeInitSdk records the app id, which nativeLogin then sends
 * to im/login. A successful login stores the identifier and sig, and call adds both to every later
 * request. Each request runs on its own thread and ends in the ICallback's done or fail, so
 * callbacks arrive off the main thread.
 */
package com.ralrevo.app;

import com.tencent.imsdk.IMBridge;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.common.ICallback;
import com.tencent.imsdk.conversation.Msg;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Test-side stand-in for the IM SDK's native library (imsdk 5.1.62's libImSDK, which does not load on the JVM that
 * runs the tests): Robolectric shadows of the native methods the app's chat reaches, imsdk's Java layer kept. The
 * native layer's IM service is the server stand-in's (the app's apihost, under im/): the login with the user sig
 * that the app's server signed, text messages sent and read back, the accounts' profiles. Messages and conversations
 * are handles to records kept here. A test sets its five shadows with instrumentedPackages "com.tencent.imsdk" and
 * calls {@link #forget()} in tearDown.
 */
public class ImNativeStandIn {
    /**
     * Concurrent because records are added both on the caller's thread and on request threads, for
     * example when read-back messages are put in nativeGetMessage's answer.
     */
    private static final Map<Long, Rec> handles = new ConcurrentHashMap<>();
    /**
     * Starts at 1 and never repeats within a run, so a handle of 0 never maps to a record.
     */
    private static final AtomicLong next = new AtomicLong(1);
    /**
     * Volatile because login's success writes these on a request thread while other threads read
     * them.
     */
    private static volatile String sdkAppId = "", identifier = "", sig = "";

    /** A message (elements, sender, time) or a conversation (type, peer) of the native layer. */
    private static class Rec {
        /**
         * Only nativeGetConversation overwrites this. Messages keep the default.
         */
        int type = 1;
        String peer, sender = "", nickname = "", msgId = "";
        long time;
        /**
         * True by default, since a message the app builds is its own. Messages read back compute
         * it from the sender.
         */
        boolean self = true;
        final List<TIMElem> elems = new ArrayList<>();
    }

    /** Forgets the session and every handle (tests call it in tearDown). */
    public static void forget() {
        handles.clear();
        sdkAppId = identifier = sig = "";
    }

    private static long put(Rec r) {
        long h = next.getAndIncrement();
        handles.put(h, r);
        return h;
    }

    private static Rec rec(long h) {
        Rec r = handles.get(h);
        // An unknown or deleted handle gets a fresh record that is never stored. Reads then see
        // the defaults, and anything added to it is lost.
        return r != null ? r : new Rec();
    }

    /** Posts the form, with the session's account and sig, to the IM service; a refusal is passed to the callback. */
    private static void call(ICallback cb, Answer then, String path, String... kv) {
        // Puts the session's pairs first. For example, kv {"peer","p","text","hi"} becomes 8
        // entries, starting identifier, the current identifier, sig, the current sig.
        String[] all = new String[kv.length + 4];
        all[0] = "identifier";
        all[1] = identifier;
        all[2] = "sig";
        all[3] = sig;
        System.arraycopy(kv, 0, all, 4, kv.length);
        post(cb, then, path, all);
    }

    private static void post(ICallback cb, Answer then, String path, String... kv) {
        // Runs on a new thread named imsdk-native, so the callback is invoked from that thread.
        new Thread(() -> {
            try {
                StringBuilder form = new StringBuilder();
                // Builds "&key=value" for each pair, encoding the values but not the keys. An
                // odd-length kv throws here, and the catch turns that into fail(6010, …).
                for (int i = 0; i < kv.length; i += 2) form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
                // The path is appended directly to the apihost string, so the two must join with a
                // single slash, as in apihost plus "im/login".
                HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.apihost) + path).openConnection();
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    // substring(1) drops the leading '&' of the first pair.
                    out.write(form.substring(1).getBytes("UTF-8"));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Statuses of 400 and above still have their body read, from the error stream, and
                // parsed as JSON.
                try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                    for (int b; (b = in.read()) >= 0; ) body.write(b);
                }
                JSONObject r = new JSONObject(body.toString("UTF-8"));
                // state true hands the Answer's result to done. Otherwise error.code is passed, or
                // 6010 when the code is absent. A missing error object throws, and the catch
                // reports it as 6010.
                if (r.optBoolean("state")) cb.done(then.take(r));
                else cb.fail(r.optJSONObject("error").optInt("code", 6010), r.optString("message"));
            } catch (Exception e) {
                cb.fail(6010, String.valueOf(e));
            }
        }, "imsdk-native").start();
    }

    /**
     * Turns the JSON answer into the callback's data. Whatever it throws ends in fail(6010, …).
     */
    private interface Answer {
        Object take(JSONObject r) throws Exception;
    }

    private static void set(Object o, String field, Object v) {
        try {
            // getDeclaredField looks only in the object's own class, not its superclasses. A
            // reflection failure becomes an IllegalStateException.
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(o, v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static TIMUserProfile profile(String id, String nickname) {
        TIMUserProfile p = new TIMUserProfile();
        p.setIdentifier(id);
        set(p, "nickName", nickname);
        return p;
    }

    /** The native library loads. */
    @Implements(className = "com.tencent.imsdk.manager.IMSystemUtil$ExperimentalAPI", isInAndroidSdk = false)
    public static class Library {
        @Implementation
        protected static boolean loadLibrary(String external) {
            // Reporting success lets the SDK's Java layer go on as if the native library had
            // loaded.
            return true;
        }
    }

    /** The SDK's start, login (the IM service checks the sig) and logout. */
    @Implements(className = "com.tencent.imsdk.manager.NativeManager", isInAndroidSdk = false)
    public static class Manager {
        @Implementation
        protected static void nativeInitSdk(long appId, String logPath, String filePath, String deviceId, String model, String release, int instType, boolean tuikit, boolean testEnv, boolean v2) {
            // Only the app id is kept, as a string, for the login form.
            sdkAppId = String.valueOf(appId);
        }

        @Implementation
        protected static void nativeLogin(String id, String userSig, boolean preload, ICallback callback) {
            // Posted with explicit pairs rather than through call, because no identifier or sig is
            // held until this login succeeds.
            post(new ICallback<Object>((com.tencent.imsdk.TIMCallBack) null) {
                @Override public void done(Object data) {
                    // The session is stored only on success, before the SDK's callback runs, so
                    // requests made from that callback already carry it.
                    identifier = id;
                    sig = userSig;
                    callback.done(data);
                }

                @Override public void fail(int code, String descr) { callback.fail(code, descr); }
            }, r -> null, "im/login", "identifier", id, "sig", userSig, "sdkappid", sdkAppId);
        }

        @Implementation
        protected static void nativeLogout(ICallback cb) {
            // Logout sends no request. It clears the session and completes synchronously on the
            // caller's thread.
            identifier = sig = "";
            cb.done(null);
        }

        @Implementation
        protected static String nativeGetIdentifier() {
            return identifier;
        }

        @Implementation
        protected static String nativeGetVersion() {
            return "5.1.62";
        }
    }

    /** A message's elements, sender and time. */
    @Implements(className = "com.tencent.imsdk.conversation.Msg", isInAndroidSdk = false)
    public static class Messages {
        @Implementation
        protected static long nativeNewMsg() {
            // A new message starts with no elements and an empty sender, id and time.
            return put(new Rec());
        }

        @Implementation
        protected static int nativeAddElem(long h, int type, TIMElem elem) {
            rec(h).elems.add(elem);
            // Always reports 0. The element is kept as it was passed.
            return 0;
        }

        @Implementation
        protected static int nativeElemSize(long h) {
            return rec(h).elems.size();
        }

        @Implementation
        protected static TIMElem nativeGetElement(long h, int i) {
            // An index at or beyond the element count throws IndexOutOfBoundsException.
            return rec(h).elems.get(i);
        }

        @Implementation
        protected static String nativeGetSender(long h) {
            return rec(h).sender;
        }

        @Implementation
        protected static boolean nativeIsSelf(long h) {
            return rec(h).self;
        }

        @Implementation
        protected static long nativeMsgTime(long h) {
            return rec(h).time;
        }

        @Implementation
        protected static String nativeGetMsgId(long h) {
            return rec(h).msgId;
        }

        @Implementation
        protected static boolean nativeGetSenderProfile(long h, TIMUserProfile p) {
            // The nickname is empty unless the record came from a read-back.
            p.setIdentifier(rec(h).sender);
            set(p, "nickName", rec(h).nickname);
            return true;
        }

        @Implementation
        protected static TIMConversation nativeGetConversation(long h) {
            Rec r = rec(h);
            // Only messages with a peer, whether sent or read back, have a conversation. A message
            // not yet sent returns null.
            return r.peer == null ? null : IMBridge.newTIMConversation(TIMConversationType.C2C, r.peer);
        }

        @Implementation
        protected static void nativeDeleteMsg(long h) {
            // Later reads of this handle fall back to an empty record.
            handles.remove(h);
        }
    }

    /** A C2C conversation: a message sent is kept by the IM service, its messages read back from it. */
    @Implements(className = "com.tencent.imsdk.conversation.Conversation", isInAndroidSdk = false)
    public static class Conversations {
        @Implementation
        protected static long nativeGetConversation(int type, String peer) {
            // Each call makes a new handle, even for a peer that already has one.
            Rec r = new Rec();
            r.type = type;
            r.peer = peer;
            return put(r);
        }

        @Implementation
        protected void nativeSendMessage(long conversation, long message, boolean signalling, ICallback cb) {
            Rec m = rec(message);
            StringBuilder text = new StringBuilder();
            // Only text elements contribute. Their texts are joined with no separator, and other
            // element types are dropped.
            for (TIMElem e : m.elems) if (e instanceof TIMTextElem) text.append(((TIMTextElem) e).getText());
            // On success the message takes the server's id and time, the current identifier as
            // sender and the conversation's peer.
            call(cb, r -> {
                JSONObject d = r.getJSONObject("data");
                m.msgId = d.getString("id");
                m.time = d.getLong("time");
                m.sender = identifier;
                m.peer = rec(conversation).peer;
                return null;
            }, "im/send", "peer", rec(conversation).peer, "text", text.toString());
        }

        @Implementation
        protected void nativeGetMessage(long conversation, long last, int count, boolean ramble, boolean forward, ICallback cb) {
            // The peer is read on the caller's thread, before the request thread starts.
            String peer = rec(conversation).peer;
            call(cb, r -> {
                JSONArray found = r.getJSONArray("data");
                List<Msg> msgs = new ArrayList<>();
                // Msg is built through its private long constructor, so each read-back record is
                // wrapped around its new handle.
                Constructor<Msg> of = Msg.class.getDeclaredConstructor(long.class);
                of.setAccessible(true);
                for (int i = 0; i < found.length(); i++) {
                    JSONObject o = found.getJSONObject(i);
                    Rec m = new Rec();
                    m.msgId = o.getString("id");
                    m.sender = o.getString("from");
                    m.nickname = o.optString("nickname");
                    // A read-back message counts as self only when its sender equals the logged-in
                    // identifier.
                    m.self = m.sender.equals(identifier);
                    m.time = o.getLong("time");
                    m.peer = peer;
                    TIMTextElem text = new TIMTextElem();
                    text.setText(o.getString("text"));
                    m.elems.add(text);
                    msgs.add(of.newInstance(put(m)));
                }
                return msgs;
            }, "im/messages", "peer", peer, "count", String.valueOf(count));
        }
    }

    /** The profiles of the accounts named. */
    @Implements(className = "com.tencent.imsdk.friendship.FriendshipNativeManager", isInAndroidSdk = false)
    public static class Friendship {
        @Implementation
        protected static void nativeGetUsersProfile(List<String> ids, boolean forceUpdate, List<String> fields, ICallback cb) {
            call(cb, r -> {
                JSONArray found = r.getJSONArray("data");
                List<TIMUserProfile> profiles = new ArrayList<>();
                for (int i = 0; i < found.length(); i++)
                    profiles.add(profile(found.getJSONObject(i).getString("identifier"), found.getJSONObject(i).optString("nickname")));
                return profiles;
            }, "im/profiles", "ids", String.join(",", ids));
        }
    }
}
