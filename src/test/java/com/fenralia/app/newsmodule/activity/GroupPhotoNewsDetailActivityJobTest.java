/*
 * Opens a type-2 article through the news list's click handler, then checks which photo screen the
 * resulting intent names and what that screen shows once the stub server's article has arrived.
 * The open helper builds the article and its channel and returns the intent the handler started.
 * Each test builds the named activity from that intent, idles so the request can finish, and reads
 * the pager, caption and counters. The third test edits the server configuration before calling
 * open, so the same helper yields the big-style screen instead.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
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

/** A photo-set article (type 2) opened as a list opens it: its pages and their captions, from api/content/show. */
@RunWith(RobolectricTestRunner.class)
public class GroupPhotoNewsDetailActivityJobTest {
    /**
     * Each test starts its own server in setUp and stops it in tearDown, so every detail screen
     * here requests from a running local server on the default port.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // the configuration's setting and the list click's double-tap guard are process state: a new process starts without them
        AppConfig.forgetConfiguration();
        AppConfig.forgetServices();
    }

    /**
     * Builds the intent a news list would start for article 1002 of type 2 in channel 101. The
     * handler is called on a bare Robolectric activity, which records the start instead of
     * performing it, so getNextStartedActivity hands it back. Which screen the intent names
     * depends on the configuration loaded before this call.
     */
    private Intent open(Application app) {
        ArticleItem article = new ArticleItem();
        article.setId(1002);
        article.setType(2);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("101");
        // A plain set-up Activity is enough as the launching context; no list UI is needed for the
        // handler to build its intent.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The type passed is the article's own (2), the value the handler uses to choose the photo
        // screen.
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void photoSetPagesThroughItsImagesWithCaptions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Intent opened = open(app);
        assertEquals(GroupPhotoNewsDetailActivity.class.getName(), opened.getComponent().getClassName());

        // setup() runs create, start and resume; the idle that follows gives the api/content/show
        // request time to answer and fill the pager.
        ActivityController<GroupPhotoNewsDetailActivity> detail = Robolectric.buildActivity(GroupPhotoNewsDetailActivity.class, opened).setup();
        StandInApp.idle(100);
        // The pager is reached as photoContent's first child rather than by id, so any change to
        // that layout's child order breaks this cast.
        ViewPager pager = (ViewPager) ((ViewGroup) detail.get().findViewById(R.id.photoContent)).getChildAt(0);
        // Two pages, one per image of article 1002 as the server returns it.
        assertEquals(2, pager.getAdapter().getCount());
        TextView caption = detail.get().findViewById(R.id.imageDes);
        assertEquals("清晨的老街口", caption.getText().toString());
        // Moving to the second page must replace the caption and move the counter from 1/2 to 2/2,
        // the current position plus one over the page count.
        pager.setCurrentItem(1);
        StandInApp.idle(5);
        assertEquals("雪中的石桥", caption.getText().toString());
        assertEquals("2/2", ((TextView) detail.get().findViewById(R.id.downloadNumb)).getText().toString());
        String reads = ((TextView) detail.get().findViewById(R.id.tvPlayCount)).getText().toString();
        // The read count comes from the server and isn't fixed here, so only its form, digits
        // followed by 浏览, is checked.
        assertTrue(reads, reads.matches("\\d+浏览"));
        detail.pause().stop().destroy();
    }

    @Test
    public void aPhotoSetOpenedFromTheListKeepsItsChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Intent opened = open(app);

        ActivityController<GroupPhotoNewsDetailActivity> detail = Robolectric.buildActivity(GroupPhotoNewsDetailActivity.class, opened).setup();
        StandInApp.idle(100);
        // the screen asks the stand-in for the article under the channel it was opened from
        assertEquals("101", detail.get().catalogItem.getCatid());
        // The first caption shows that the article under channel 101 was actually loaded, not only
        // that the channel was kept.
        assertEquals("清晨的老街口", ((TextView) detail.get().findViewById(R.id.imageDes)).getText().toString());
        detail.pause().stop().destroy();
    }

    @Test
    public void bigStyleSettingOpensThePhotoScreenWithCaptions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Unlike the other tests, this loads the server configuration, whose ServerAppConfigInfo
        // the next lines edit.
        StandInApp.loadServerConfig(app);
        // The configuration's content-list setting "4" selects the big-style photo screen.
        AppFactoryGlobalConfig.ServerAppConfigInfo config = AppFactoryGlobalConfig.getAppServerConfigInfo(app);
        // The edited original data is passed straight back to initServerConfig, so the new setting
        // takes effect before open builds the intent.
        config.initServerConfig(config.orginData.put("content_list_images", "4"), app);
        Intent opened = open(app);
        assertEquals(PhotoNewsBigStyleDetailActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<PhotoNewsBigStyleDetailActivity> detail = Robolectric.buildActivity(PhotoNewsBigStyleDetailActivity.class, opened).setup();
        StandInApp.idle(100);
        // This screen's pager has its own id, unlike the first screen's, which is reached by child
        // position.
        ViewPager pager = detail.get().findViewById(R.id.imagePager);
        assertEquals(2, pager.getAdapter().getCount());
        // Caption and page counter are both found under the pager's own views here, not in
        // separate views as on the other photo screen.
        assertNotNull(StandInApp.findText(pager, "清晨的老街口"));
        assertNotNull(StandInApp.findText(pager, "1/2"));
        detail.pause().stop().destroy();
    }
}
