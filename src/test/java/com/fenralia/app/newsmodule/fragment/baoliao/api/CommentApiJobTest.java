/*
 * Publishes one comment on a live through CommentPublishInvoker against a local StubServer, then
 * reads that live's comment page back through CommentApi and checks the comment's text, nickname
 * and verify flag. setUp must run first. It starts the server, initializes MMKV and ProxyUtil, and
 * loads the server's configuration into AppFactoryGlobalConfig, so the publisher and CommentApi
 * both reach that server. A second live id must get an empty page, which shows the page is
 * filtered by liveId.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.CommentPublishInvoker;
import com.fenralia.app.quanzi.model.BaseDataListBean;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.util.ProxyUtil;
import com.gardavia.socket.mod.MSG_Comment;
import com.ralrevo.app.StandInApp;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** A live room's comment history comes from the comment service as a page of MSG_Comment: the comments kept for that live. */
@RunWith(RobolectricTestRunner.class)
public class CommentApiJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null); // the comment box posts to the app's own server address
        MMKV.initialize(RuntimeEnvironment.getApplication());   // as the application does at start
        ProxyUtil.init(RuntimeEnvironment.getApplication());
        // Reads the server's configuration over plain HTTP before any app request is made.
        // initServerConfig takes the JSON's data object, and getJSONObject throws if the response
        // has no data key.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api/configuration").openStream()) {
            JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            AppFactoryGlobalConfig.initServerConfig(config.getJSONObject("data"), RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() {
        // Every test class here starts its server on StubServer.DEFAULT_PORT, so stopping it lets
        // the next start use that port.
        server.stop();
    }

    @Test
    public void aLivesCommentPageHoldsTheCommentsKeptForThatLive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataInvokeUtil.initVariable(app);
        ArticleItem live = new ArticleItem();
        live.setId(20301);
        live.setTitle("城市夜跑直播");
        // A one-slot array lets the anonymous callback hand its result out. It holds the
        // BaseMessageReciver on success, or a string starting with "fault: " on failure.
        Object[] box = new Object[1];
        // sent as the comment box sends it: type, avatar, nickname, live, user id, text, anonymous flag
        new CommentPublishInvoker(new DataInvokeCallBack<BaseMessageReciver>() {
            @Override public void success(BaseMessageReciver data) { box[0] = data; }
            @Override public void fault(Object data) { box[0] = "fault: " + data; }
        }).publishComment(1, "http://127.0.0.1/a.png", "读者小李", live, "9002", "江边的风真舒服", 0, app);
        // publishComment answers asynchronously, so the test waits until either callback has
        // filled the slot.
        StandInApp.await(() -> box[0] != null);
        // state is the publish outcome carried by the reply. The slot's text serves as the failure
        // message.
        assertTrue(String.valueOf(box[0]), ((BaseMessageReciver) box[0]).state);

        List<MSG_Comment> records = page(app, "20301");
        assertEquals(1, records.size());
        assertEquals("江边的风真舒服", records.get(0).getContent());
        assertEquals("读者小李", records.get(0).getNickName());
        assertEquals("Y", records.get(0).getVerifyFlag());
        assertTrue("another live lists this live's comment", page(app, "20302").isEmpty());
    }

    private static List<MSG_Comment> page(Application app, String live) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", live);
        // execute() runs the list request synchronously. liveId is the only query parameter, and
        // the tenant id comes from resources.
        BaseDataListBean<MSG_Comment> body = CommentApi.getCommentApi(app).getCommentList(params, app.getString(R.string.tenantid)).execute().body();
        // 200 is the state field inside the page body, checked apart from the HTTP status.
        assertEquals(200, body.getState());
        return body.getData().getPageRecords();
    }
}
