/*
 * Signs a user in through SignInController against StubServer, then opens a type 37 entry through
 * NewsItemClickUtils with a null catalog item. It checks the entry's title, short title and photo
 * list, follows its photo and its video to their own screens, and submits an error correction. The
 * entry controller lives in a field that tearDown closes, while the photo and video screens are
 * built and destroyed inline. The test waits for sign-in before anything else, and the correction
 * the server keeps is checked for user id 9001.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.dlna.service.DLNAPlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.AppConfig;
import stubserver.StubServer;

/** An encyclopedia entry opened from a list tap (type 37): its title, photo (the photo screen) and video (the video screen); an error correction, refused empty, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class MilitaryEncyclopediaDetailActivityJobTest {
    private StubServer server;
    /**
     * A field rather than a local, so tearDown can end the entry screen even when an assertion
     * fails partway.
     */
    private ActivityController<MilitaryEncyclopediaDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        // Null when the test fails before the entry screen is built.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void entryShowsAndACorrectionIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        SignInController signIn = new SignInController();
        // Set before login is called, so it applies to this sign-in.
        signIn.autoSaveUserInfo = true;
        // The callbacks do nothing; the loop below watches UserInfo.isLogin instead.
        signIn.login("13800000001", "appfactory_mobile", "secret1", null, null, "device-1", "test", "", new ISignInStateResult<UserInfo>() {
            @Override public void loginFailed(String reason) { }
            @Override public void loginSuccess(UserInfo userInfo) { }
            @Override public void userExpired(String reason) { }
            @Override public void newDevice(NewDeviceException e) { }
        });
        // Polls up to 500 passes for the sign-in to complete.
        for (int i = 0; i < 500 && !UserInfo.isLogin(app); i++) AppConfig.idle();

        ArticleItem tapped = new ArticleItem();
        tapped.setId(6101);
        tapped.setType(37);
        tapped.setTitle("歼-20战斗机");
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // No catalog item is passed for this type; the assertion below fails if nothing was
        // started.
        NewsItemClickUtils.OpenItemNewsHandle(host, 37, tapped, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the entry did not open", intent);
        controller = Robolectric.buildActivity(MilitaryEncyclopediaDetailActivity.class, intent).setup().visible();
        MilitaryEncyclopediaDetailActivity entry = controller.get();
        TextView title = entry.findViewById(R.id.tvTitle);
        // contentEquals compares the CharSequence directly; polling stops once the server's title
        // is shown.
        for (int i = 0; i < 500 && !"歼-20战斗机".contentEquals(title.getText()); i++) AppConfig.idle();
        assertEquals("歼-20战斗机", title.getText().toString());
        assertEquals("第五代双发重型隐身战斗机", ((TextView) entry.findViewById(R.id.tvShortTitle)).getText().toString());
        androidx.recyclerview.widget.RecyclerView photos = entry.findViewById(R.id.imagesRv);
        assertEquals(1, photos.getAdapter().getItemCount());

        // its photo opens the photo screen on it
        for (int i = 0; i < 50 && photos.findViewHolderForAdapterPosition(0) == null; i++) AppConfig.idle();
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent photoIntent = shadowOf(entry).getNextStartedActivity();
        assertNotNull("the photo screen did not open", photoIntent);
        // The photo screen receives the entry's single photo URL through the "photos" string-list
        // extra.
        assertEquals(1, photoIntent.getStringArrayListExtra("photos").size());
        assertTrue(photoIntent.getStringArrayListExtra("photos").get(0).endsWith("/img/w6101a.png"));
        ActivityController<WikiPhotoDetailActivity> photo = Robolectric.buildActivity(WikiPhotoDetailActivity.class, photoIntent).setup();
        // mViewPager is private, so it is read by reflection; the adapter must hold the one photo
        // passed in.
        androidx.viewpager.widget.ViewPager pager = org.robolectric.util.ReflectionHelpers.getField(photo.get(), "mViewPager");
        assertEquals(1, pager.getAdapter().getCount());
        photo.pause().stop().destroy();

        // its video opens the video screen, which hands the player the video's stream
        androidx.recyclerview.widget.RecyclerView videos = entry.findViewById(R.id.rvRelativeVideo);
        for (int i = 0; i < 50 && videos.findViewHolderForAdapterPosition(0) == null; i++) AppConfig.idle();
        assertEquals("歼-20飞行表演", ((TextView) videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvVideoTitle)).getText().toString());
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent videoIntent = shadowOf(entry).getNextStartedActivity();
        assertNotNull("the video screen did not open", videoIntent);
        String stream = videoIntent.getStringExtra("playUrl");
        assertTrue(stream, stream.endsWith("/media/w6101.m3u8"));
        // Registers a 135,000 ms duration for this stream with the shadow media player. 135,000 ms
        // = 135 s = 2 min 15 s, which is the "02:15" checked below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(135000, 0));
        Intent dlna = new Intent(app, DLNAPlayService.class); // the player's cast button binds the DLNA service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        ActivityController<WikiVideoPlayActivity> video = Robolectric.buildActivity(WikiVideoPlayActivity.class, videoIntent).setup();
        assertEquals("02:15", ((TextView) video.get().findViewById(R.id.tvNewsTip)).getText().toString());
        // mUrl is a private field of the player view, read by reflection to compare with the
        // stream passed in.
        String played = org.robolectric.util.ReflectionHelpers.getField(video.get().findViewById(R.id.player), "mUrl");
        assertEquals(stream, played);
        video.pause().stop().destroy();

        // error correction: an empty one is refused, a written one is kept and the box closes
        entry.findViewById(R.id.tvErrorCorrecting).performClick();
        // Cast to the screen's dialog type; this throws if the latest dialog shown is some other
        // dialog.
        ErrorCorrectingDialog box = (ErrorCorrectingDialog) ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        box.findViewById(R.id.tvBottomSubmit).performClick();
        // An empty submit only raises the toast, and the check after it confirms nothing reached
        // the server.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.corrections().isEmpty());
        ((TextView) box.findViewById(R.id.etCorrectContent)).setText("首飞时间应为2011年1月11日。");
        box.findViewById(R.id.tvBottomSubmit).performClick();
        // Polls until the server has recorded the correction, then up to 20 more passes for the
        // box to close.
        for (int i = 0; i < 500 && server.corrections().isEmpty(); i++) AppConfig.idle();
        for (int i = 0; i < 20 && box.isShowing(); i++) AppConfig.idle();
        // The first correction the server received, keyed by the submitted form field names.
        Map<String, String> kept = server.corrections().get(0);
        assertEquals("6101", kept.get("article_id"));
        assertEquals("首飞时间应为2011年1月11日。", kept.get("content"));
        assertEquals("9001", kept.get("user_id"));
        assertFalse(box.isShowing());
    }
}
