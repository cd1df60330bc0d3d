/*
 * Exercises the facade service that supplies an article's counts. setUp starts the stub server and
 * installs the server configuration it serves, so FacadeInvoker and FacadeApi build their client
 * from its facade address. One test goes through FacadeInvoker's callback, which is delivered on
 * the main looper. The other asks FacadeApi for its client while the facade address is empty, then
 * restores the address and checks that the counts still arrive.
 */
package com.fenralia.app.newsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenralia.app.model.FacadeBean;
import com.fenralia.app.newsmodule.fragment.baoliao.api.FacadeApi;
import com.fenralia.app.newsmodule.utils.FacadeInvoker;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.AppConfig;
import stubserver.StubServer;

/** An article's counts (hits, likes, comments) come from the facade service; the shown hit count is one more. */
@RunWith(RobolectricTestRunner.class)
public class FacadeCountsJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // the shared port: FacadeApi keeps the client it first built (from the facade address of the configuration then in force)
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        MMKV.initialize(RuntimeEnvironment.getApplication());   // as the application does at start
        // Reads the configuration straight from the stub server and hands its data object to
        // AppFactoryGlobalConfig, so the facade address is in force before either test builds a
        // client.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api/configuration").openStream()) {
            JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            AppFactoryGlobalConfig.initServerConfig(config.getJSONObject("data"), RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void articleCountsArriveWithTheVisitCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One-element arrays let the anonymous callback hand back its result or error, because
        // locals it captures must be effectively final.
        final FacadeBean[] got = new FacadeBean[1];
        final String[] error = new String[1];
        FacadeInvoker.getFacadeData(app, "1001", 1, false, new FacadeInvoker.onFacadeResponse() {
            @Override public void failed(String message) { error[0] = message; }
            @Override public void getDataSuccess(FacadeBean bean) { got[0] = bean; }
        }, true);
        // Polls for up to 100 rounds of 50 ms, about five seconds. Each round runs the main looper
        // so a posted callback can fire, and polling stops at the first success or failure.
        for (int i = 0; i < 100 && got[0] == null && error[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("failed: " + error[0], got[0]);
        assertEquals(1001, got[0].id);
        assertEquals(121, got[0].hitCount);
        assertEquals(3, got[0].supportCount);
    }

    @Test
    public void countsAskedForBeforeTheFacadeIsKnownReachItOnceItIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.forgetServices(); // no service built yet, as at the app's start
        AppFactoryGlobalConfig.ServerAppConfigInfo config = AppFactoryGlobalConfig.getAppServerConfigInfo(app);
        String facade = config.facade;
        config.facade = ""; // the configuration not loaded yet
        // This first call runs with the empty address, as a client could be built before the
        // configuration has loaded.
        FacadeApi.getSpiderCmsApiJson(app);
        config.facade = facade;
        // The second call, with the address restored, must still reach the facade; a true state in
        // the answer shows it did.
        JSONObject counts = FacadeApi.getSpiderCmsApiJson(app).getFaceData("1001", 1).blockingFirst();
        assertTrue(counts.toString(), counts.optBoolean("state"));
    }
}
