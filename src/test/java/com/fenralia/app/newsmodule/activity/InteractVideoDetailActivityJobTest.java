package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.ralrevo.app.StandInApp;
import com.renvatro.ivplayer2.IVCtrlPlayer;
import com.renvatro.ivplayer2.playerview.IVPlayerView;
import com.renvatro.ivplayer2.playerview.IVPlayerViewStateReportListener;
import com.renvatro.nativeivview.widget.component.TriggerOptionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * An interactive video opened as a list opens it (NewsItemClickUtils, type 33): its protocol comes from the stand-in
 * (data.json "interactive_projects"), the player gets the project's video, the choice shows at its time and the
 * option chosen jumps to its node, where the form shows with its button's word; the form filled and sent is kept by
 * the stand-in under its project and event, and the viewer's actions are reported when the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractVideoDetailActivityJobTest {
    private StubServer server;

    /** The media view in the player's place (no decoder runs under Robolectric): it keeps what it is asked. */
    static class Media extends IVPlayerView {
        IVPlayerViewStateReportListener listener;
        String url;
        long position;
        boolean playing;

        Media(Context c) { super(c); }
        public View getDisplayView() { return null; }
        public void setPlayerViewListener(IVPlayerViewStateReportListener l) { listener = l; }
        public void initPlayer(String u) { url = u; }
        public void switchVideoUrl(String u) { url = u; }
        public void start() { playing = true; }
        public void pause() { playing = false; }
        public boolean isPlaying() { return playing; }
        public void seek(long p) { position = p; }
        public void setVolume(float v) { }
        public float getVolume() { return 1; }
        public void setSpeed(float s) { }
        public long getCurrentPosition() { return position; }
        public long getDuration() { return 60000; }
        public void releasePlayer() { }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void options(View v, List<TriggerOptionView> found) {
        if (v instanceof TriggerOptionView && v.isShown()) found.add((TriggerOptionView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) options(((ViewGroup) v).getChildAt(i), found);
    }

    @Test
    public void protocolLoadsTheChosenOptionJumpsToItsNodeAndItsFormIsSent() throws Exception {
        AppConfig.load(org.robolectric.RuntimeEnvironment.getApplication());
        ArticleItem item = new ArticleItem();
        item.setId(2301);
        item.setType(33);
        Activity list = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 33, item, new CatalogItem());
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(InteractVideoDetailActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<InteractVideoDetailActivity> controller = Robolectric.buildActivity(InteractVideoDetailActivity.class, intent).create();
        IVCtrlPlayer player = controller.get().findViewById(R.id.player);
        Media media = new Media(controller.get());
        player.setCustomPlayerView(media);
        controller.start().postCreate(null).resume().visible();
        for (int i = 0; i < 300 && media.url == null; i++) idle(20);
        // the protocol of project p2301 was fetched and parsed: its video is the first node's
        assertNotNull("the protocol never loaded", media.url);
        assertTrue(media.url, media.url.endsWith("/media/iv2301.mp4"));

        media.listener.onPlayerViewPrepared();
        idle(100);
        assertEquals("readied", player.getStatus());
        media.listener.onPlayerViewPlay();
        assertTrue("autoplay", media.playing);

        // the choice of the protocol (5 s to 10 s) shows its two options at 6 s
        media.position = 6000;
        List<TriggerOptionView> shown = new ArrayList<>();
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            idle(20);
            options(player, shown);
        }
        assertEquals(2, shown.size());

        // choosing "right" jumps to its node (skip_start_time 40 s)
        long now = SystemClock.uptimeMillis();
        shown.get(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shown.get(1).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(300);
        assertEquals(40000, media.position);

        // the form of the protocol (45 s to 55 s) shows with its button's word
        media.position = 46000;
        TextView submit = StandInApp.awaitText(player, "提交报名");

        // the form filled and sent: the stand-in keeps its answers under the project and event, the form's title
        // toasts and the form goes
        View field = (View) StandInApp.findText(player, "手机号").getParent();
        ((EditText) field.findViewById(com.renvatro.ivview.R.id.et_forms_component_input)).setText("13907310426");
        submit.performClick();
        StandInApp.await("the form was not kept", () -> !server.formAnswers("p2301", "e2").isEmpty());
        assertEquals(Collections.singletonMap("手机号", "13907310426"), server.formAnswers("p2301", "e2").get(0));
        StandInApp.await("no toast", () -> "留下联系方式".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StandInApp.findText(player, "提交报名"));
        controller.pause().stop().destroy();

        // leaving the screen sends the viewer's actions: the stand-in keeps the project's report with the choice's record
        StandInApp.await("no action report was kept", () -> !server.actionReports("p2301").isEmpty());
        List<String> records = new ArrayList<>();
        for (Object r : (List<?>) server.actionReports("p2301").get(0).get("items")) {
            Map<?, ?> record = (Map<?, ?>) r;
            records.add(((Number) record.get("type")).intValue() + ":" + record.get("fontName") + ":" + record.get("imageUrl"));
        }
        assertTrue(records.toString(), records.contains("1:e1:right"));
    }
}
