/*
 * Opens the e-paper screen against a stub server on the default port and checks its paper tabs,
 * the pages loaded into each PaperPageFragment, and the share poster. The pages arrive
 * asynchronously, so the tests poll with AppConfig.idle until a fragment's paperImageList is set.
 * Fragments are read from the activity's fragment manager by index. The tests look them up only
 * once the view pager has its adapter.
 */
package com.elrevan.daily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elrevan.daily.R;
import com.elrevan.daily.ui.fragment.PaperPageFragment;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.ralrevo.app.StandInApp;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The e-paper screen, opened by class name as ComponentClickUtils opens it: a tab per paper, the first paper's newest issue paged. */
@RunWith(RobolectricTestRunner.class)
public class PaperActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void showsTheNewestIssuesPagesOfTheFirstPaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // Opened by a class name string with no extras, as ComponentClickUtils opens it.
        Intent intent = new Intent().setClassName(app, "com.elrevan.daily.ui.activity.PaperActivity");
        ActivityController<PaperActivity> controller = Robolectric.buildActivity(PaperActivity.class, intent).setup();
        PaperPageFragment first = null;
        // Each pass idles once. The first fragment is looked up only after the pager has an
        // adapter, and the loop ends when its page list arrives or after 500 passes.
        for (int i = 0; i < 500 && (first == null || first.paperImageList == null); i++) {
            AppConfig.idle();
            if (first == null && controller.get().viewPager.getAdapter() != null)
                first = (PaperPageFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        }
        assertNotNull("no paper tab", first);
        // Two tabs, one per paper the server lists; the first paper's own pager must hold two
        // pages.
        assertEquals(2, controller.get().viewPager.getAdapter().getCount());
        assertNotNull("the paper's pages never came", first.paperImageList);
        assertEquals(2, first.viewPager.getAdapter().getItemCount());
        assertEquals("要闻", first.paperImageList.get(0).getTitle());
        controller.pause().stop().destroy();
    }

    /** A card's navigate of the e-paper's category (101), opened through ComponentClickUtils: the papers its epaper_config names as tabs, the second one's issue shown when its tab is chosen. */
    @Test
    public void aCardsPaperNavigateOpensThePapersItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        android.app.Activity card = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // The item's navigate has category 101 and names two papers in epaper_config. The started
        // PaperActivity must show those papers as tabs.
        ComponentClickUtils.OpenItemComponent(card, new ComponentItem(), new JSONObject("{\"title\":\"读报\",\"navigate\":{\"id\":\"2301\",\"name\":\"电子报\","
                + "\"category\":\"101\",\"epaper_config\":{\"epapers\":[{\"id\":\"1\",\"name\":\"本地日报\"},{\"id\":\"2\",\"name\":\"本地晚报\"}]}}}"));
        Intent intent = StandInApp.awaitStarted(card);
        assertEquals(PaperActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PaperActivity> controller = Robolectric.buildActivity(PaperActivity.class, intent).setup().visible();
        android.view.View tab = StandInApp.awaitText(controller.get().findViewById(R.id.tabLayout), "本地晚报");
        while (!tab.hasOnClickListeners()) tab = (android.view.View) tab.getParent();
        tab.performClick();
        // Clicking the second tab moves the pager to index 1.
        assertEquals(1, controller.get().viewPager.getCurrentItem());
        PaperPageFragment evening = (PaperPageFragment) controller.get().getSupportFragmentManager().getFragments().get(1);
        // The second fragment's pages load only after its tab is chosen, so they are polled for up
        // to 500 passes.
        for (int i = 0; i < 500 && evening.paperImageList == null; i++) AppConfig.idle();
        assertNotNull("the evening paper's pages never came", evening.paperImageList);
        assertEquals("综合", evening.paperImageList.get(0).getTitle());
        controller.pause().stop().destroy();
    }

    /** Share, tapped once the pages are in: the poster popup carries the page's QR code. */
    @Test
    public void theSharePosterShowsItsQrCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        Intent intent = new Intent().setClassName(app, "com.elrevan.daily.ui.activity.PaperActivity");
        ActivityController<PaperActivity> controller = Robolectric.buildActivity(PaperActivity.class, intent).setup().visible();
        PaperPageFragment first = null;
        for (int i = 0; i < 500 && (first == null || first.paperImageList == null); i++) {
            AppConfig.idle();
            if (first == null && controller.get().viewPager.getAdapter() != null)
                first = (PaperPageFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        }
        assertNotNull("no paper tab", first);
        assertNotNull("the paper's pages never came", first.paperImageList);
        controller.get().findViewById(R.id.iv_share).performClick();
        // A short idle lets the poster dialog build its QR code before the dialog is read.
        StandInApp.idle(5);
        ImageView qrCode = ShadowDialog.getLatestDialog().findViewById(R.id.qrCodeIv);
        // The QR code must be a BitmapDrawable holding a bitmap; any other drawable, or none,
        // fails.
        assertTrue("the poster has no QR code", qrCode.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qrCode.getDrawable()).getBitmap() != null);
        controller.pause().stop().destroy();
    }
}
