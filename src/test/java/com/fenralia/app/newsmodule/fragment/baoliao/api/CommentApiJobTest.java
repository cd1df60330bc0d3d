package com.fenralia.app.newsmodule.fragment.baoliao.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenralia.app.quanzi.model.BaseDataListBean;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.util.ProxyUtil;
import com.gardavia.socket.mod.MSG_Comment;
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

/** A live room's comment history comes from the comment service as a page of MSG_Comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentApiJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, null);
        MMKV.initialize(RuntimeEnvironment.getApplication());   // as the application does at start
        ProxyUtil.init(RuntimeEnvironment.getApplication());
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
    public void commentPageParsesHostAndPinnedComments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", "1001");
        BaseDataListBean<MSG_Comment> body = CommentApi.getCommentApi(app)
                .getCommentList(params, app.getString(R.string.tenantid)).execute().body();
        assertEquals(200, body.getState());
        List<MSG_Comment> records = body.getData().getPageRecords();
        assertEquals(2, records.size());
        MSG_Comment host = records.get(1);
        assertEquals(7001L, host.getId());
        assertEquals("主持人", host.getNickName());
        assertEquals("Y", host.getProp2());
        assertEquals(1, host.getTop());
        assertEquals("Y", records.get(0).getVerifyFlag());
    }
}
