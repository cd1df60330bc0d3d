/*
 * Exercises XPlayer inside a real VideoVodDetailActivity, with ShadowSpeedMediaPlayer standing in
 * for decoding. open() reaches the detail the way a list does and binds the cast service.
 * holdStreams() registers what the media player finds at the stub's two stream addresses. The
 * tests then drive the controls with synthetic touches, clicks and seek-bar callbacks, advancing
 * the main looper with idle(). The first test covers pause, play, seek and replay on a 60000 ms
 * stream. The second opens with no streams registered so the player errors, then registers them,
 * retries, and checks the non-WiFi notice and how back leaves full screen.
 */
package com.zalsatia.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.dlna.service.DLNAPlayService;

import xyz.doikki.videoplayer.player.VideoView;
import com.ralrevo.app.ShadowSpeedMediaPlayer;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The video player's controller on a VOD detail: pause and play from its button, a seek, and at the end the replay that starts the video over. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpeedMediaPlayer.class)
public class VideoControllerJobTest {
    /**
     * Stub server, fresh per test; its port() builds the stream addresses.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        // The non-WiFi prompt flag sits on XPlayer's companion and outlives a test, so it is reset
        // here.
        XPlayer.Companion.setNonWifiPrompt(false);
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * Depth-first search returning the first view with the given id, the root included, or null
     * when none matches.
     */
    private static View find(View v, int id) {
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due in that time; playback
     * progress and the controls' hide timer move only through this.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A down and an up 50 ms later at the same point form a tap that goes through touch dispatch,
     * which performClick skips; 500 ms then pass so the result can settle.
     */
    private static void tap(View v) {
        long now = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        idle(500);
    }

    /** The stand-in's two lines of the video, as the media player would find them. */
    private void holdStreams() {
        // Each of the sd and hd addresses gets 60000 ms of duration and no preparation delay, so
        // whichever line the player picks can prepare.
        for (String line : new String[]{"sd", "hd"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/media/a2303_" + line + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The video opened as a list opens it (type 5). */
    private static ActivityController<VideoVodDetailActivity> open(Application app) {
        ArticleItem item = new ArticleItem();
        // Id 2303 matches the a2303 stream names registered in holdStreams.
        item.setId(2303);
        item.setType(5);
        // A bare AppCompatActivity stands in for the list; only the intent it starts is used.
        android.app.Activity list = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 5, item, new CatalogItem());
        Intent intent = shadowOf(list).getNextStartedActivity();
        Intent dlna = new Intent(app, DLNAPlayService.class);
        // Registered by component, so any binding to DLNAPlayService receives this freshly created
        // service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNAPlayService.class),
                Robolectric.buildService(DLNAPlayService.class, dlna).create().get().onBind(dlna));
        // The caller waits for playback itself; setup only runs the activity's lifecycle.
        return Robolectric.buildActivity(VideoVodDetailActivity.class, intent).setup();
    }

    @Test
    public void pausePlaySeekAndReplay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        holdStreams();
        ActivityController<VideoVodDetailActivity> controller = open(app);
        XPlayer player = controller.get().findViewById(R.id.mBaiduPlayer);
        // Waits until the stream registered by holdStreams has prepared and playback has begun.
        StandInApp.await("the video never played", () -> player.isPlaying());

        idle(5000); // the controls hide a while after the start
        View play = find(player, R.id.iv_play);
        // isShown is false if the button or any ancestor is hidden, so this checks that the whole
        // control layer has gone.
        assertTrue("the controls stay", !play.isShown());
        tap(player); // a tap on the video shows them
        assertTrue("no controls shown", play.isShown());
        // The play button toggles: the first click pauses, the second resumes, each within 50 ms
        // of looper time.
        play.performClick();
        idle(50);
        assertEquals(VideoView.STATE_PAUSED, player.getCurrentPlayState());
        play.performClick();
        idle(50);
        assertEquals(VideoView.STATE_PLAYING, player.getCurrentPlayState());

        SeekBar progress = (SeekBar) find(player, R.id.seekBar); // dragged to the middle
        // The listener is called directly around setProgress, start then stop, as a drag would
        // call it.
        shadowOf(progress).getOnSeekBarChangeListener().onStartTrackingTouch(progress);
        progress.setProgress(progress.getMax() / 2);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        idle(50);
        // Half of the 60000 ms duration is 30000 ms; the 2000 ms tolerance covers seek-bar
        // resolution and the time played since the seek.
        assertTrue(String.valueOf(player.getCurrentPosition()), Math.abs(player.getCurrentPosition() - 30000) < 2000);

        idle(40000); // played to the end: the replay starts it over
        // From about 30000 ms, another 40000 ms runs past the 60000 ms end, so playback must be
        // complete.
        assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, player.getCurrentPlayState());
        View replay = find(player, R.id.iv_replay);
        assertTrue("no replay shown", replay.isShown());
        replay.performClick();
        idle(50);
        assertEquals(VideoView.STATE_PLAYING, player.getCurrentPlayState());
        // A position under 2000 ms shows the replay restarted from the beginning, not from the
        // end.
        assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() < 2000);
        controller.pause().stop().destroy();
    }

    /**
     * A stream that fails shows the error view, whose retry plays it once it can be had; on a mobile network the
     * non-WiFi notice shows; the controller's full-screen button goes full screen, and back leaves it before the page.
     */
    @Test
    public void errorRetryNotWifiFullScreenAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        XPlayer.Companion.setNonWifiPrompt(false);
        ActivityController<VideoVodDetailActivity> controller = open(app); // no stream can be had yet
        XPlayer player = controller.get().findViewById(R.id.mBaiduPlayer);
        // No media info is registered yet, so the shadow player fails and the state reaches
        // STATE_ERROR.
        StandInApp.await("no error shown", () -> player.getCurrentPlayState() == VideoView.STATE_ERROR);
        assertTrue("no error view", player.getErrorView().isShown());
        assertEquals("视频加载失败，点击重试", ((android.widget.TextView) find(player.getErrorView(), R.id.message)).getText().toString());

        // The streams are registered only now, so the retry's new attempt finds them and can play.
        holdStreams();
        find(player.getErrorView(), R.id.status_btn).performClick();
        StandInApp.await("the retry never played", () -> player.isPlaying());
        assertTrue("the error view stays", !player.getErrorView().isShown());
        // The tip view is null-checked first so that a missing view fails the assertion instead of
        // throwing.
        assertTrue("no non-WiFi notice", player.getWifiTipView() != null && player.getWifiTipView().isShown());

        find(player, R.id.fullscreen).performClick();
        idle(500);
        assertTrue("not full screen", player.isFullScreen());
        // The first back only leaves full screen and keeps the activity alive; the second back
        // finishes it.
        controller.get().onBackPressed();
        idle(500);
        assertTrue("back didn't leave full screen", !player.isFullScreen());
        assertTrue("back left the page in full screen", !controller.get().isFinishing());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
