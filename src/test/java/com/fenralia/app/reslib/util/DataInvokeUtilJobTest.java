/*
 * Drives DataInvokeUtil end to end against the StubServer on its default port: first the app
 * configuration, then a navigate's children, then a channel's content list. Each call hands its
 * result to a LoadNetworkBack that stores it in a one-slot array. await then pumps the main looper
 * until that slot is filled, so the test can read each answer in sequence. The configuration is
 * fed to AppFactoryGlobalConfig before ServerAppConfigInfo is read back from it.
 */
package com.fenralia.app.reslib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Loading the configuration and a channel's content list through DataInvokeUtil from the server
 * stand-in (apihost), as the splash and the home list do.
 */
@RunWith(RobolectricTestRunner.class)
public class DataInvokeUtilJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the callback has answered (Rx delivers results there). */
    private static void await(Object[] box) throws InterruptedException {
        // The loop runs up to 500 rounds of a 10 ms sleep plus 10 ms of looper time, so it gives
        // up after roughly 5 to 10 seconds. The sleep lets the network thread make progress, and
        // idleFor runs whatever that thread posted to the main looper.
        for (int i = 0; i < 500 && box[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // A slot that is still empty after the loop fails here with a clear message, instead of a
        // later cast failing on null.
        assertNotNull("no answer", box[0]);
    }

    /**
     * Success stores the data itself, and Failure stores a string that starts with "failure: ". A
     * failed call therefore still fills the slot and fails at the cast or the assertions, rather
     * than timing out in await.
     */
    private static <T> LoadNetworkBack<T> into(final Object[] box) {
        return new LoadNetworkBack<T>() {
            @Override
            public void Success(T data) {
                box[0] = data;
            }

            @Override
            public void Failure(Object obj) {
                box[0] = "failure: " + obj;
            }
        };
    }

    @Test
    public void configurationChildrenAndContentListLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataInvokeUtil.initVariable(app);

        Object[] config = new Object[1];
        DataInvokeUtil.getServerAppConfig(app, into(config), new BaseMessageReciver());
        await(config);
        BaseMessageReciver configuration = (BaseMessageReciver) config[0];
        assertTrue(configuration.state);
        // The response is pushed into AppFactoryGlobalConfig before getAppServerConfigInfo is read
        // on the next line, so the info reflects this answer.
        AppFactoryGlobalConfig.initServerConfig(configuration.orginData.optJSONObject("data"), app);
        AppFactoryGlobalConfig.ServerAppConfigInfo info = AppFactoryGlobalConfig.getAppServerConfigInfo(app);
        assertEquals("首页", info.getNavigates().get(0).getName());
        // The port is written out because this server runs on DEFAULT_PORT. The spider address is
        // the server's own host plus "spider/", as ServerAppConfigInfoTest also checks.
        assertEquals("http://127.0.0.1:18088/spider/", info.spider);

        Object[] children = new Object[1];
        DataInvokeUtil.getNavigateChildren("1", 1, into(children), new BaseMessageReciver());
        await(children);
        // asked with its own entry (have_own 1): the navigate itself first, then its children
        assertEquals("首页", ((BaseMessageReciver) children[0]).orginData.optJSONArray("data").optJSONObject(0).optString("name"));
        assertEquals("推荐", ((BaseMessageReciver) children[0]).orginData.optJSONArray("data").optJSONObject(1).optString("name"));

        Object[] list = new Object[1];
        // Asks for channel 101, and the result is read back as the ArticleListData type of the
        // receiver passed last.
        DataInvokeUtil.getContentList("101", 1, 20, null, into(list), new ArticleListData());
        await(list);
        ArticleListData articles = (ArticleListData) list[0];
        assertFalse(articles.articleList.isEmpty());
        // The first title must match the first article the server returns for channel 101.
        assertEquals("城市公园春季开放时间调整", articles.articleList.get(0).getTitle());
    }
}
