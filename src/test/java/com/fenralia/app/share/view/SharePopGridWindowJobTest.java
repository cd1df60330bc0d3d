/*
 * Runs the share sheet from an article's detail screen against the StubServer on its default port.
 * Each test loads the configuration and registers DLNAPlayService's binder for its intent, so a
 * bindService call for that service connects. It then opens an article from a bare activity
 * through NewsItemClickUtils, builds ImageTextDetailActivity2 from the intent that was started,
 * and taps the bottom share button. The first test clicks copy link, then checks the clipboard and
 * that the sheet closed. The second installs the WEIXIN_PKG_NAME package, clicks that target and
 * feeds the resulting intent to ShareActivity to hear the failure.
 */
package com.fenralia.app.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The share sheet from an article's bottom bar: it lists its targets, and "copy link" puts the article's link on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class SharePopGridWindowJobTest {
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
    public void shareSheetListsItsTargetsAndCopiesTheArticlesLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Intent cast = new Intent(app, DLNAPlayService.class);
        // Robolectric has no service to hand back for this intent unless it is registered.
        // Registering the onBind result of a set-up DLNAPlayService makes binding to it connect.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                Robolectric.setupService(DLNAPlayService.class).onBind(cast));
        ArticleItem article = new ArticleItem();
        article.setId(1004); // an article whose data holds no link: the stand-in gives it its own
        article.setType(1);
        CatalogItem channel = new CatalogItem();
        channel.setCatid("101");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The article's type is passed as the item type. For type 1 the intent started from the
        // list activity is used to build ImageTextDetailActivity2 on the next line.
        NewsItemClickUtils.OpenItemNewsHandle(list, article.getType(), article, channel);
        ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // Lets the detail screen's queued work run before its share button is used.
        StandInApp.idle(100);

        detail.get().findViewById(R.id.image_bottom_share).performClick();
        StandInApp.idle(10);
        // getLatestDialog returns the most recently created dialog, so it has to be read right
        // after the tap that opens the sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue("the share sheet isn't shown", sheet instanceof SharePopGridWindow && sheet.isShowing());
        RecyclerView targets = ((SharePopGridWindow) sheet).shareGrid;
        TextView copy = StandInApp.findText(targets, "复制链接");
        assertNotNull("the sheet doesn't list copy link", copy);
        // Walks up from the label to the RecyclerView's direct child, which is the item view, and
        // clicks that view instead of the inner TextView.
        View row = copy;
        while (row.getParent() != targets) row = (View) row.getParent();
        row.performClick();
        StandInApp.idle(10);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must contain both the article page path and an articleid query for 1004.
        // The message argument shows the actual text if the check fails.
        assertTrue(copied, copied.contains("/article/1004.html") && copied.contains("articleid=1004"));
        // Copying the link also dismisses the sheet.
        assertEquals(false, sheet.isShowing());
        // Drives the detail screen through the rest of its lifecycle so it is torn down before the
        // next test.
        detail.pause().stop().destroy();
    }

    /** With WeChat on the phone the sheet offers it; the share handed to the share SDK's stand-in is answered as WeChat answers the app: failed. */
    @Test
    public void aWeChatShareIsAnsweredFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        // Installing this package makes the sheet offer the 微信 target, as ShareTargetListTest also
        // shows for the target list.
        weChat.packageName = com.fenralia.app.share.SocialShareControl.WEIXIN_PKG_NAME;
        shadowOf(app.getPackageManager()).installPackage(weChat);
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
        ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class,
                shadowOf(list).getNextStartedActivity()).setup();
        StandInApp.idle(100);
        detail.get().findViewById(R.id.image_bottom_share).performClick();
        StandInApp.idle(10);
        RecyclerView targets = ((SharePopGridWindow) ShadowDialog.getLatestDialog()).shareGrid;
        View row = StandInApp.findText(targets, "微信");
        assertNotNull("the sheet doesn't offer WeChat", row);
        while (row.getParent() != targets) row = (View) row.getParent();

        final int[] failed = {0};
        com.fenralia.app.share.SocialShareControl.SocialShareListener heard = new com.fenralia.app.share.SocialShareControl.SocialShareListener() {
            @Override public void shareComplete(int type, java.util.HashMap<String, Object> data) { }
            @Override public void shareError(int type, String err) { failed[0] = type; }
            @Override public void shareCancel(int type) { }
        };
        com.fenralia.app.share.SocialShareControl.addSocialShareListener(heard);
        try {
            row.performClick();
            // awaitStarted waits for the intent that the click makes the detail screen start,
            // instead of reading getNextStartedActivity once.
            Intent share = StandInApp.awaitStarted(detail.get());
            // The 微信 target is share type 11, and the same number must come back through
            // shareError below.
            assertEquals(11, share.getIntExtra("type", 0));
            Robolectric.buildActivity(com.pelnelix.ventures.share.login.ShareActivity.class, share).setup();
            assertEquals(11, failed[0]);
        } finally {
            // Removed in finally because the listener set is held by SocialShareControl and would
            // otherwise outlive this test.
            com.fenralia.app.share.SocialShareControl.removeSocialShareListener(heard);
        }
        detail.pause().stop().destroy();
    }
}
