/*
 * Checks the interactive-video protocol end to end without a network. Server answers are built in
 * memory and passed straight to the handlers' onResponse with a null call. A local project is
 * written to the cache directory and read back through HttpClient. A parsed protocol then drives
 * EventComponentManager, with a dynamic proxy recording what it asks of its host. The shared
 * PROTOCOL holds one select event at 5–10 s whose option "a" adds 2 to the numval score and jumps
 * to 20 s.
 */
package com.renvatro.nativeivview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.Numval;
import com.renvatro.nativeivview.event.ComponentCallback;
import com.renvatro.nativeivview.event.EventComponentManager;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.network.HttpClient;
import com.renvatro.nativeivview.protocol.ProtocolListener;
import com.renvatro.nativeivview.protocol.ResponseCallback;
import com.renvatro.nativeivview.protocol.VideoProtocolHandler;
import com.renvatro.nativeivview.resource.NetworkComponentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.robolectric.Shadows.shadowOf;

/**
 * The interactive-video protocol: parsing (server answer and local project) and the choice of a
 * node by the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveProtocolTest {

    /** One select event at 5-10 s with two options: "a" jumps to 20 s and adds 2 to score. */
    private static final String PROTOCOL = "{\"release_info\":{\"is_show\":1,\"v_params\":{\"width\":1920,\"height\":1080}},"
            + "\"protocol\":{\"project_id\":\"p1\",\"global_val\":{\"event_numvals\":[{\"id\":\"score\",\"init\":0,\"now\":0,\"name\":\"score\"}]},"
            + "\"event_list\":[{\"name\":\"r1\",\"obj_list\":[{\"event_id\":\"e1\",\"type\":\"select\",\"start_time\":5,\"end_time\":10,"
            + "\"skip_mode\":\"immediately\",\"options\":["
            + "{\"option_id\":\"a\",\"custom\":{},\"skip_start_time\":20,\"layout_style\":{\"left\":10,\"top\":10,\"width\":20,\"height\":20,\"color\":\"rgba(255,255,255,1)\",\"base_color\":\"rgba(0,0,0,0.5)\"},"
            + "\"numval_influencers\":[{\"id\":\"score\",\"action\":\"+\",\"num\":2}]},"
            + "{\"option_id\":\"b\",\"custom\":{},\"skip_start_time\":30,\"layout_style\":{\"left\":60,\"top\":10,\"width\":20,\"height\":20,\"color\":\"rgba(255,255,255,1)\",\"base_color\":\"rgba(0,0,0,0.5)\"}}]}]}]}}";

    /**
     * A 200 OK response carrying the given JSON body; its request URL is only needed by the
     * builder and is never fetched.
     */
    private static Response response(String body) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    /**
     * Feeds the body to a handler whose handleVideoInfo stores the parsed info and whose onFailure
     * appends the message to errors. The result is read right after onResponse returns, so this
     * relies on the handler calling back before it returns; it is null when no info was handed
     * over.
     */
    private static VideoProtocolInfo parse(String body, final List<String> errors) {
        // A one-element array lets the anonymous handler write the result, since captured locals
        // must be effectively final.
        final VideoProtocolInfo[] got = new VideoProtocolInfo[1];
        new VideoProtocolHandler() {
            @Override
            protected void handleVideoInfo(VideoProtocolInfo info) {
                got[0] = info;
            }

            @Override
            protected void onFailure(String message) {
                errors.add(message);
            }
        }.onResponse(null, response(body));
        return got[0];
    }

    @Test
    public void serverAnswerIsParsedAndFailStatusIsAnError() {
        List<String> errors = new ArrayList<>();
        // The server form wraps the protocol in a status/result envelope.
        VideoProtocolInfo info = parse("{\"status\":\"success\",\"result\":" + PROTOCOL + "}", errors);
        VideoProtocolInfo.EventComponent event = info.protocol.event_list.get(0).obj_list.get(0);
        assertEquals("select", event.type);
        // The test expects skip_mode "immediately" to map to seek mode -2.
        assertEquals(-2, event.getSeekMode());
        // skip_start_time stays in seconds here (20); it becomes 20000 ms only when an option is
        // chosen (see the jump asserted below).
        assertEquals(20f, event.options.get(0).skip_start_time, 0f);
        assertEquals("+", event.options.get(0).numval_influencers.get(0).action);

        // With status "fail" no info is handed over, so the result is null, and the result string
        // becomes the failure message.
        assertEquals(null, parse("{\"status\":\"fail\",\"result\":\"project_not_exist\"}", errors));
        // The successful parse above reported nothing, so the failure's message is the first
        // entry.
        assertEquals("project_not_exist", errors.get(0));
    }

    @Test
    public void reportAnswerSucceedsUnlessItsStatusIsFail() {
        final List<String> got = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess() {
                got.add("success");
            }

            @Override
            protected void onError(String error) {
                got.add(error);
            }
        };
        // Three answers in order: status "success", a numeric status 0, and "fail"; only "fail" is
        // reported as an error, so a non-string status counts as success.
        callback.onResponse(null, response("{\"status\":\"success\",\"result\":\"ok\"}"));
        callback.onResponse(null, response("{\"status\":0,\"result\":\"ok\"}"));
        callback.onResponse(null, response("{\"status\":\"fail\",\"result\":\"project_not_exist\"}"));
        assertEquals(Arrays.asList("success", "success", "project_not_exist"), got);
    }

    @Test
    public void localProjectProtocolIsReadFromItsScript() throws Exception {
        // Builds cacheDir/project/static/js; the loader below is given cacheDir/project, since
        // dir.getParentFile() is .../static and its parent is .../project.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "project/static/js");
        dir.mkdirs();
        // The script name carries an extra segment (3f2a) between runtime.protocol and .js, and
        // the test expects the loader to find it anyway.
        FileWriter writer = new FileWriter(new File(dir, "runtime.protocol.3f2a.js"));
        // 24 characters of script before the JSON and 2 after it
        writer.write("window.__IV_PROTOCOL__ ={\"status\":\"success\",\"result\":" + PROTOCOL + "};\n");
        writer.close();
        final VideoProtocolInfo[] got = new VideoProtocolInfo[1];
        // Either callback counts the latch down, so the wait ends on the first one; if it was
        // onText, got[0] stays null and the assertNotNull below fails.
        final CountDownLatch done = new CountDownLatch(1);
        HttpClient.getInstance().loadProtocol(dir.getParentFile().getParent(), new ProtocolListener() {
            @Override
            public void onText(String text) {
                done.countDown();
            }

            @Override
            public void onVideoInfo(VideoProtocolInfo info) {
                got[0] = info;
                done.countDown();
            }
        });
        // At most 50 rounds of running the main looper and then waiting 100 ms, about 5 s in all;
        // the looper is run each round in case the loader posts its answer to the main thread.
        for (int i = 0; i < 50 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(got[0]);
        assertEquals("p1", got[0].protocol.project_id);
    }

    @Test
    public void choosingAnOptionChangesNumvalsAndJumpsToItsNode() {
        Context context = RuntimeEnvironment.getApplication();
        // Here the bare PROTOCOL, without the status envelope, is parsed; any errors are
        // discarded.
        VideoProtocolInfo info = parse(PROTOCOL, new ArrayList<String>());
        final List<Long> jumps = new ArrayList<>();
        final List<String> changed = new ArrayList<>();
        final List<EventCallback> callbacks = new ArrayList<>();
        // The proxy records setEndTime's argument, setOptionsLayout's second to fourth arguments
        // as "id:old->new", and each callback given to setEventCallback.
        ComponentCallback host = (ComponentCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ComponentCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setEndTime":
                            jumps.add((Long) args[0]);
                            break;
                        case "setOptionsLayout":
                            changed.add(args[1] + ":" + args[2] + "->" + args[3]);
                            break;
                        case "setEventCallback":
                            callbacks.add((EventCallback) args[0]);
                            break;
                    }
                    Class<?> type = method.getReturnType();
                    // Any other call gets a default: 6000 for long, so the reported position is 6
                    // s, inside the 5–10 s event; 0 for int; false for boolean; null otherwise. A
                    // method returning another primitive would get null, which the proxy turns
                    // into a NullPointerException.
                    return type == long.class ? Long.valueOf(6000) : type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
                });
        RelativeLayout layout = new RelativeLayout(context);
        EventComponentManager manager = new EventComponentManager();
        manager.init(context, new NetworkComponentView(context), true, layout, null, info, host);
        VideoProtocolInfo.EventComponent event = info.protocol.event_list.get(0).obj_list.get(0);

        // 6000 ms lies inside the event's 5–10 s window, so its options are added to the layout.
        manager.updateComponent(event, 6000);
        // Each option view is tagged "TAG_DEFAULT_OPTION" followed by its option_id.
        View optionA = layout.findViewWithTag("TAG_DEFAULT_OPTIONa");
        assertNotNull(optionA);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (1,1), 50 ms apart, form a tap on option a; idling afterwards runs
        // whatever the tap posted.
        optionA.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        optionA.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The first setOptionsLayout call reports score rising from 0.0 to 2.0 through the "+"
        // influence with num 2.
        assertEquals("score:0.0->2.0", changed.get(0));
        // The last jump is option a's skip_start_time of 20 s, given in milliseconds: 20 × 1000 =
        // 20000.
        assertEquals(Long.valueOf(20000), jumps.get(jumps.size() - 1));
        assertTrue(callbacks.get(callbacks.size() - 1).getStatus().equals(EventCallback.ACTION));
        Numval score = info.protocol.global_val.event_numvals.get(0);
        // The influence changed the Numval inside the parsed protocol itself, so it now reads 2.
        assertEquals(2f, score.now, 0f);
    }
}
