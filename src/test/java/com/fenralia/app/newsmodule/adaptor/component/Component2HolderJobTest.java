/*
 * Checks, under Robolectric against a local stub server, that a channel page shows its icon grid
 * and that tapping a cell starts what the app gives for it. setUp and tearDown bracket each test
 * with a fresh server and clear AppConfig's services. The first test hosts the channel in a bare
 * FragmentActivity and expects an article screen. The second signs a user in, grants storage
 * access and hosts the channel inside the home activity. It then drives the short-video cell
 * through its dialog and the picker, and feeds a picked video back as the picker's result; the
 * publish screen must be started with that file's path.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.nav2.AppHome21Style;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.fragment.ugc.publish.LiveAvPublishActivity;
import com.fenralia.app.user.model.UserInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The grid cards (component 2, the service/icon grid) on a channel's page: the stand-in's channel holds the component
 * with the articles it names; the page shows its grid, and a tap on a cell opens what ComponentClickUtils gives for it
 * (an article's page; the short-video cell, the video picker and the home's publish screen).
 */
@RunWith(RobolectricTestRunner.class)
public class Component2HolderJobTest {
    /**
     * Started in setUp and stopped in tearDown for every test.
     */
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

    /**
     * Polls up to 200 rounds of a 10 ms sleep plus one StandInApp.idle step; returns null if the
     * text never shows, and callers assert on that.
     */
    private static TextView await(View root, String text) throws InterruptedException {
        for (int i = 0; i < 200 && StandInApp.findText(root, text) == null; i++) {
            Thread.sleep(10);
            StandInApp.idle(1);
        }
        return StandInApp.findText(root, text);
    }

    @Test
    public void gridShowsItsCellsAndACellOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2483");
        channel.setCatname("服务");
        channel.setCatalog_type("42");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        // commitNow makes the fragment's view exist before requireView is called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.requireView();
        assertNotNull("no cell", await(root, "医保查询"));
        View cell = await(root, "政务办事");
        assertNotNull("no cell", cell);
        while (!(cell.getParent() instanceof GridView)) cell = (View) cell.getParent();
        GridView grid = (GridView) cell.getParent();
        // performItemClick goes through the grid's item click listener, the path a real tap on a
        // cell takes; the position comes from the grid itself, so the test doesn't depend on the
        // cell order.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        StandInApp.idle(2);
        Intent opened = shadowOf(host).getNextStartedActivity();
        // Falls back to the application's record for starts made through the application context.
        if (opened == null) opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the cell opened nothing", opened);
        assertEquals(ImageTextDetailActivity2.class.getName(), opened.getComponent().getClassName());
        // The opened article must be the one the stub data gives for this cell.
        assertEquals(24111L, ((ArticleItem) opened.getParcelableExtra("data")).getId());
    }

    /**
     * The grid's short-video cell (type 127) on a channel of the home: for a signed-in user it offers the video picker,
     * and a video picked from the album with the home as the picker's activity opens the publish screen with it
     * (AbstractHomeActivity.onActivityResult).
     */
    @Test
    public void theShortVideoCellHandsAPickedVideoToThePublishScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // The short-video cell acts only for a signed-in user, so a user is signed in first; the
        // finally block signs them out again.
        AppConfig.signIn(app, "13800000001", "secret1");
        // storage allowed, with all-files access, as the picker asks
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Gives the shadow environment an external storage directory for the picker to use.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
        // The app-ops mode below is tied to this uid and package, so the package manager must map
        // the uid to the app's package for that mode to be found.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode("android:manage_external_storage", android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The home is the host here, so the picker's result comes back to the home's
        // onActivityResult, which is what this test exercises.
        ActivityController<AppHome21Style> home = Robolectric.buildActivity(AppHome21Style.class, new Intent(app, AppHome21Style.class).putExtra("fromAPP", true)).setup();
        // The finally block destroys the home and signs the user out even when an assertion fails,
        // so no later test inherits them.
        try {
            CatalogItem channel = new CatalogItem();
            channel.setCatid("2483");
            channel.setCatname("服务");
            channel.setCatalog_type("42");
            Fragment tab = AppModuleUtils.getViewContentFragment(home.get(), channel);
            home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            View cell = await(tab.requireView(), "拍短视频");
            assertNotNull("no short-video cell", cell);
            while (!(cell.getParent() instanceof GridView)) cell = (View) cell.getParent();
            GridView grid = (GridView) cell.getParent();
            grid.performItemClick(cell, grid.getPositionForView(cell), 0);
            StandInApp.idle(2);
            // The cell's click shows a dialog, and its photo button starts the picker for a
            // result.
            ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(home.get()).getNextStartedActivityForResult();
            assertNotNull("no picker", picker);

            // The picked video must be a real file in the cache directory; its four bytes only
            // make it exist and be non-empty.
            File video = new File(app.getCacheDir(), "clip.mp4");
            Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
            LocalMedia media = new LocalMedia();
            media.setPath(video.getAbsolutePath());
            media.setRealPath(video.getAbsolutePath());
            media.setMimeType("video/mp4");
            while (shadowOf(home.get()).getNextStartedActivity() != null) ; // what the home opened before
            // Delivers the picker's answer to the request the home started, with the media list
            // packed the way PictureSelector packs its result.
            shadowOf(home.get()).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
            Intent publish = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(LiveAvPublishActivity.class.getName(), publish.getComponent().getClassName());
            // The publish screen gets the picked file's absolute path under
            // "key_video_editer_path".
            assertEquals(video.getAbsolutePath(), publish.getStringExtra("key_video_editer_path"));
        } finally {
            home.pause().stop().destroy();
            UserInfo.loginOut(app);
        }
    }
}
