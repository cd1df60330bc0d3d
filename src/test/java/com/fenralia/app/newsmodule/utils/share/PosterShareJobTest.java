/*
 * Walks a poster share from a list tap to a saved picture. The list tap yields the video detail
 * intent, the detail activity is built from it with DLNAPlayService's binder supplied through
 * Robolectric, and the player's more button opens the SharePopGridWindow. tap() finds a labelled
 * row in the sheet's grid and clicks it. The poster tap is checked through the title the poster
 * shows. The download tap, made after storage permissions and all-files access are granted, is
 * checked by waiting for one new file in the app's photo folder that decodes as an image.
 * StubServer supplies the article; it is stopped, and AppConfig's services are cleared, after each
 * test.
 */
package com.fenralia.app.newsmodule.utils.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.share.view.SharePopGridWindow;
import com.fenralia.dlna.service.DLNAPlayService;
import com.ralrevo.app.StandInApp;
import com.zalsatia.media.player.XPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.AppConfig;
import stubserver.StubServer;

/** A poster share from a video's share sheet (the player's "more"): the poster drawn from the article, saved to the phone as a picture. */
@RunWith(RobolectricTestRunner.class)
public class PosterShareJobTest {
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

    private static void tap(SharePopGridWindow sheet, String label) throws InterruptedException {
        // findText may return a text view nested inside the row, so the loop below climbs to the
        // grid's direct child, the view whose click counts.
        View row = StandInApp.findText(sheet.shareGrid, label);
        assertNotNull("the sheet doesn't offer " + label, row);
        while (row.getParent() != sheet.shareGrid) row = (View) row.getParent();
        row.performClick();
        // Ten idle steps let the sheet handle the click before the caller checks the result.
        StandInApp.idle(10);
    }

    @Test
    public void thePosterIsDrawnFromTheArticleAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        ArticleItem item = new ArticleItem();
        item.setId(2002); // a video that gives no real_title: the poster takes the real_title the stand-in gives from its title
        item.setType(5);
        android.app.Activity list = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // Type 5 opens the video detail; the started intent is reused below to build that
        // activity.
        NewsItemClickUtils.OpenItemNewsHandle(list, 5, item, new CatalogItem());
        Intent intent = shadowOf(list).getNextStartedActivity();
        Intent dlna = new Intent(app, DLNAPlayService.class);
        // Tells Robolectric which binder to return when something binds to DLNAPlayService, so
        // that bind succeeds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        ActivityController<VideoVodDetailActivity> detail = Robolectric.buildActivity(VideoVodDetailActivity.class, intent).setup();
        // 150 idle steps give the detail time to load the article from the server before its
        // player is used.
        StandInApp.idle(150);
        XPlayer player = detail.get().findViewById(R.id.mBaiduPlayer);
        // The title bar's ivMore opens the share sheet, which is then read as the latest dialog.
        player.getTitleView().findViewById(com.zalsatia.media.player.R.id.ivMore).performClick();
        StandInApp.idle(10);
        SharePopGridWindow sheet = (SharePopGridWindow) ShadowDialog.getLatestDialog();
        tap(sheet, "海报分享");
        // The poster popup is reached through the detail's share wrapper and cast to
        // PosterSharePop1 to read its title view.
        TextView title = ((com.fenralia.app.newsmodule.view.share.PosterSharePop1) detail.get().shareWrap.getShare().getSharePopWindow().getPosterShare()).getTitleTv();
        assertEquals("非遗手艺：剪纸", title.getText().toString());
        // isShown needs the view and all its ancestors visible, so it confirms the poster is on
        // screen and not just filled in.
        assertTrue("the poster isn't shown", title.isShown());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // all-files access, as the settings page the app opens without it would give
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
        // Mapping the uid to this package lets the app-op check resolve it; MODE_ALLOWED for
        // manage_external_storage is the all-files grant.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode("android:manage_external_storage", android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        // Files present before the download, so the new one can be counted.
        File[] before = new File(FileUtil.getPhotoApp()).listFiles();
        tap(sheet, "下载");
        // one more file, read as a picture once the app (writing it off the main thread) has written it
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        StandInApp.await("the saved poster is no picture", () -> {
            File[] saved = new File(FileUtil.getPhotoApp()).listFiles();
            // Not ready until exactly one file more than before exists.
            if (saved.length != before.length + 1) return false;
            File poster = saved[0];
            // The newest file by lastModified is taken as the poster; on equal times, the later
            // one in the listing wins because of >=.
            for (File f : saved) if (f.lastModified() >= poster.lastModified()) poster = f;
            try {
                BitmapFactory.decodeFile(poster.getPath(), size);
            } catch (RuntimeException partlyWritten) {
                return false;
            }
            // inJustDecodeBounds reads only the size; a positive width and height mean the file is
            // a readable picture.
            return size.outWidth > 0 && size.outHeight > 0;
        });
        // Takes the detail through pause, stop and destroy to end its lifecycle.
        detail.pause().stop().destroy();
    }
}
