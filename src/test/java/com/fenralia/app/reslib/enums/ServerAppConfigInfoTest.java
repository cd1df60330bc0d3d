/*
 * Checks that the configuration response from the StubServer parses into ServerAppConfigInfo. The
 * response is fetched through a Retrofit client built like the app's: a JSONObject converter, an
 * RxJava2 call adapter and an OkHttp client for one device id. The server is started before each
 * test and stopped after it, and the base URL is built from the port the server reports. The test
 * then reads the navigates, the spider address, the main colour, one feature switch and the guide
 * images from the parsed object.
 */
package com.fenralia.app.reslib.enums;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import com.alveto.appfactnet.basic.OkHttpFactory;
import com.fenralia.app.reslib.util.LanmeLorApi;
import com.fenralia.app.user.net.JSONObjectConvertFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import stubserver.StubServer;

/**
 * The configuration the app reads everywhere: api/configuration, fetched as DataInvokeUtil's
 * LanmeLorApi does, parsed into ServerAppConfigInfo (bottom navigates, service addresses, theme
 * colour, feature switches, guide images).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAppConfigInfoTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The real port is read back through port() when the base URL is built, so this test does
        // not depend on the fixed port the other tests use.
        server = StubServer.start(0, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configurationParsesIntoServerAppConfigInfo() {
        Application app = RuntimeEnvironment.getApplication();
        // Retrofit needs a base URL that ends in '/'. The same string is compared with info.spider
        // below, so the parsed spider address must be this host plus "spider/".
        String host = "http://127.0.0.1:" + server.port() + "/";
        LanmeLorApi api = new Retrofit.Builder().baseUrl(host)
                .addConverterFactory(new JSONObjectConvertFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpFactory.getClient("device-1"))
                .build().create(LanmeLorApi.class);
        // blockingFirst waits on the calling thread for the first emission, so no looper has to be
        // run. The body is the whole JSON answer, and the configuration itself sits under its
        // "data" key.
        Response<JSONObject> response = api.getConfiguration("android").blockingFirst();

        AppFactoryGlobalConfig.ServerAppConfigInfo info = new AppFactoryGlobalConfig.ServerAppConfigInfo();
        info.initServerConfig(response.body().optJSONObject("data"), app);

        assertEquals("首页", info.getNavigates().get(0).getName());
        assertEquals(1, info.getNavigates().get(0).getIs_home());
        assertEquals(host + "spider/", info.spider);
        // The colours are compared as parsed ints, so the configuration's colour string must
        // resolve to the same ARGB value as #D81E06.
        assertEquals(Color.parseColor("#D81E06"), info.getMainColor());
        assertEquals(1, info.getOtherFunction().getIs_use_app_auth());
        assertEquals(2, info.getGuide_img().size());
    }
}
