package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.dlna.service.DLNAPlayService;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** An image-text article opened as a news list opens its items: the detail shows the article api/content/show gives. */
@RunWith(RobolectricTestRunner.class)
public class ImageTextDetailActivity2JobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openedArticleShowsItsTitleFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        // The detail's player binds the cast (DLNA) service; Robolectric hands over its binder as Android would.
        Intent cast = new Intent(app, DLNAPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                Robolectric.setupService(DLNAPlayService.class).onBind(cast));
        ArticleItem article = new ArticleItem();
        article.setId(1001);
        article.setType(1);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("101");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageTextDetailActivity2.class.getName(), opened.getComponent().getClassName());

        ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class, opened).setup();
        StandInApp.idle(100);
        TextView title = detail.get().findViewById(R.id.mNewsTitle);
        assertEquals("城市公园春季开放时间调整", title.getText().toString());
        detail.pause().stop().destroy();
    }

    private String supportCountOf1001() throws Exception {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.port() + "/api/content/show/1001").openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            in.transferTo(out);
            return new org.json.JSONObject(out.toString("UTF-8")).getJSONObject("data").optString("supportCount");
        }
    }

    @Test
    public void anArticlesLikeCountsOnceAndASecondTapTakesItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubserver.AppConfig.load(app);
        com.fenralia.app.appfactory.dexapplication.AppInit.loadServerDefaultLoadingImage(app);
        stubserver.AppConfig.signIn(app, "13800000001", "secret1");
        try {
            Intent cast = new Intent(app, DLNAPlayService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                    Robolectric.setupService(DLNAPlayService.class).onBind(cast));
            ArticleItem article = new ArticleItem();
            article.setId(1001);
            article.setType(1);
            article.setTagsflag(1); // a list item whose likes are open
            CatalogItem channel = new CatalogItem();
            channel.setCatid("101");
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
            ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class,
                    shadowOf(list).getNextStartedActivity()).setup();
            StandInApp.idle(100);
            String before = supportCountOf1001();
            android.view.View like = detail.get().findViewById(R.id.likeBadgeView);
            like.performClick();
            StandInApp.idle(100);
            assertEquals(String.valueOf(Integer.parseInt(before) + 1), supportCountOf1001());
            like.performClick();
            StandInApp.idle(100);
            assertEquals(before, supportCountOf1001());
            detail.pause().stop().destroy();
        } finally {
            com.fenralia.app.user.model.UserInfo.loginOut(app);
            stubserver.AppConfig.forgetServices();
        }
    }
}
