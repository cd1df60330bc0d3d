package com.fenralia.app.appfactory.fragment.praise;


import android.app.Application;
import android.content.Intent;

import com.fenralia.app.appfactory.activity.UserResourcesActivity;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppConfig;
import stubserver.StubServer;

/** My likes, the user's own pages as the mine tab's "我的点赞" opens them (type 2, the "点赞" tab): the article liked is listed by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PraiseListFragmentJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void theLikedArticleIsListed() throws Exception {
        // A one-element array so the anonymous callback can set the flag. Success and Failure both
        // set it, so the wait ends on either answer, and a failed like shows only later as the
        // missing title.
        final boolean[] done = new boolean[1];
        // Article 1001 is liked for the signed-in user's id; the remaining arguments are passed as
        // an article's detail passes them.
        DataInvokeUtil.articlepointslike(1001, UserInfo.getUserInfo(app).getUserid(), 1, "", new LoadNetworkBack<BaseMessageReciver>() { // an article's like, as its detail sends it
            @Override public void Success(BaseMessageReciver data) { done[0] = true; }
            @Override public void Failure(Object obj) { done[0] = true; }
        }, new BaseMessageReciver(), app, "0");
        // Waits for up to 300 rounds of one idle step each.
        for (int i = 0; i < 300 && !done[0]; i++) StandInApp.idle(1);

        // type 2 picks the likes page among the user's resources.
        Intent intent = new Intent(app, UserResourcesActivity.class).putExtra("type", 2);
        ActivityController<UserResourcesActivity> page = Robolectric.buildActivity(UserResourcesActivity.class, intent).setup();
        android.view.View root = page.get().getWindow().getDecorView();
        StandInApp.await("the liked article is not listed", () -> StandInApp.findText(root, "城市公园春季开放时间调整") != null);
        page.pause().stop().destroy();
    }
}
