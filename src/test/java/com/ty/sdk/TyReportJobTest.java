package com.ty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ty.sdk.bean.UserEventData;
import com.ty.sdk.interfaces.PushCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Reporting an analytics event: after initSDK, push builds the signed event and posts it to the
 * report address, which keeps it; the stand-in's answer reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class TyReportJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushedEventReachesTheReportAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Ty.initSDK(app, "http://127.0.0.1:" + server.port() + "/appsdk/callback", "ralrevo-app", "ralrevo-secret", "ralrevo");
        final CountDownLatch done = new CountDownLatch(1);
        final String[] result = new String[1];
        Ty.push(app, "app_jhapp_first_open", new UserEventData.Builder().setProp("channel", "官方渠道").build(), new PushCallBack() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
                done.countDown();
            }

            @Override
            public void onFail(String code, String errMsg) {
                result[0] = code + " " + errMsg;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("ok", result[0]);
        Map<String, String> kept = server.analytics().get(0); // the event as the report address keeps it
        assertEquals("app_jhapp_first_open", kept.get("eventType"));
        assertEquals("ralrevo", kept.get("targetId"));
        assertTrue(kept.get("props"), kept.get("props").contains("官方渠道"));
    }
}
