/*
 * Plays audio screens opened from a push and from the float window through one AudioPlayerService
 * created per test and bound into the application, so every screen's APSLifecycleKit reaches the
 * same service. push fakes a tapped notification and returns the intent it starts. play waits for
 * a screen's stream, taps play and checks what the service was handed. playPauseAction and tap
 * read and press the service's notification actions. tearDown clears the session shadows, float
 * window, float manager, service collection and stored AUDIO_STYLE, since each outlives a single
 * test.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.PlaybackState;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.CheckBox;

import com.fenralia.app.model.news.ArticleItem;
import com.lzf.easyfloat.EasyFloat;
import com.ralrevo.app.StandInApp;
import com.tencent.mmkv.MMKV;
import com.torvarex.audioserver.APSHelper;
import com.torvarex.audioserver.AudioPlayerService;
import com.utils.PushClickReceiver;
import com.utils.read.AudioFloatManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The audio players the app opens from a push (full screen or half screen as AUDIO_STYLE says) and from the audio float
 * window, each handing its stream to AudioPlayerService (bound as the home binds it); the service's notification controls
 * pause and resume it. Under Robolectric nothing decodes, so the test reports the stream prepared as the player would.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {com.ralrevo.app.MediaSessionLink.Session.class, com.ralrevo.app.MediaSessionLink.Controller.class, com.ralrevo.app.MediaSessionLink.Controls.class})
public class AudioLiveDetailActivityJobTest {
    private StubServer server;
    // Only created, never started: it exists to supply the binder that every bindService on its
    // intent receives.
    private ServiceController<AudioPlayerService> service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        AudioFloatManager.Companion.setInstance(null); // other screens' tests leave the float window's manager bound to their application
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        service = Robolectric.buildService(AudioPlayerService.class).create();
        Intent bind = new Intent(app, AudioPlayerService.class);
        // Robolectric answers any bindService for this intent with the service's own binder, which
        // is how each screen reaches the same service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, AudioPlayerService.class), service.get().onBind(bind));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        com.ralrevo.app.MediaSessionLink.forget();
        EasyFloat.dismissAppFloat(AudioFloatManager.AUDIO_FLOAT_TAG);
        AudioFloatManager.Companion.setInstance(null);
        // The helper collection lives on a companion object, so entries left by this test's
        // screens would otherwise be seen by the next test.
        APSHelper.Companion.getServiceCollections().clear();
        MMKV.defaultMMKV().remove("AUDIO_STYLE");
        service.destroy();
        AppConfig.forgetServices();
    }

    // AUDIO_STYLE is stored before the receiver runs, because the style decides between the
    // full-screen and half-screen player.
    private Intent push(int type, String id, String title, int audioStyle) {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.defaultMMKV().putInt("AUDIO_STYLE", audioStyle);
        // CUSTOM_CONTENT is the JSON payload the receiver reads: type, article_id, title and
        // category. unique_key is derived from the article id.
        new PushClickReceiver().onReceive(app, new Intent(app, PushClickReceiver.class).putExtra("TITLE", title).putExtra("CONTENT", title)
                .putExtra("unique_key", "push-" + id).putExtra("CUSTOM_CONTENT", "{\"type\":" + type + ",\"article_id\":\"" + id + "\",\"title\":\"" + title + "\",\"category\":\"1\"}"));
        // Only the intent is returned; each test builds the activity from it itself.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the screen's stream, taps its play button, checks the service was handed the stream and reports it prepared. */
    private APSHelper play(Activity screen, com.torvarex.audioserver.APSLifecycleKit kit, String url) throws InterruptedException {
        // Idles up to 300 rounds, until the kit has both its music list and its helper from the
        // bound service.
        for (int i = 0; i < 300 && (kit.getMusicList().isEmpty() || kit.getHelper() == null); i++) AppConfig.idle();
        screen.findViewById(com.fenralia.app.newsmodule.R.id.togglePauseBtn).performClick();
        AppConfig.idle();
        APSHelper helper = service.get().getHelper();
        // Exactly one track is handed over, and it is the screen's own stream.
        assertEquals(1, helper.getMusicList().size());
        assertEquals(url, helper.getMusicList().get(0).getUrl());
        // onPrepared is called by hand here; the playing state asserted by the tests depends on
        // this call.
        helper.onPrepared(helper.getMediaPlayer());
        AppConfig.idle();
        return helper;
    }

    private String playPauseAction() {
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // The second notification action is the play/pause toggle. Its title reads Pause while
        // playing and Play while paused.
        return shown.actions[1].title.toString();
    }

    private void tap(String action) throws InterruptedException {
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        for (Notification.Action a : shown.actions)
            if (a.title.toString().equals(action)) service.get().onStartCommand(shadowOf(a.actionIntent).getSavedIntent(), 0, 1);
        AppConfig.idle();
    }

    @Test
    public void radioPushPlaysTheLineAndTheNotificationPausesAndResumesIt() throws Exception {
        // Type 10 with AUDIO_STYLE 0 opens the full-screen live audio screen.
        Intent open = push(10, "2594", "宝鸡新闻广播", 0);
        assertEquals(AudioLiveDetailActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AudioLiveDetailActivity> radio = Robolectric.buildActivity(AudioLiveDetailActivity.class, open).setup().visible();
        APSHelper helper = play(radio.get(), radio.get().apsKit, "http://127.0.0.1:18088/media/radio2594.m3u8");
        assertEquals("宝鸡新闻广播", helper.getMusicList().get(0).getMusicTitle());
        assertEquals(PlaybackState.STATE_PLAYING, service.get().getHelper().getPlaybackState().getState());

        assertEquals("Pause", playPauseAction());
        tap("Pause");
        assertEquals(PlaybackState.STATE_PAUSED, service.get().getHelper().getPlaybackState().getState());
        // After the pause, the same action slot is retitled Play, so pressing it resumes.
        assertEquals("Play", playPauseAction());
        tap("Play");
        assertEquals(PlaybackState.STATE_PLAYING, service.get().getHelper().getPlaybackState().getState());
        // The radio screen is closed before the next push, while the service keeps running for the
        // on-demand screen that follows.
        radio.pause().stop().destroy();

        Intent vod = push(11, "1006", "早间新闻播报", 0); // an audio on demand, full screen
        assertEquals(AudioVodDetailActivity.class.getName(), vod.getComponent().getClassName());
        ActivityController<AudioVodDetailActivity> vodScreen = Robolectric.buildActivity(AudioVodDetailActivity.class, vod).setup().visible();
        // The same service now holds only the on-demand track, since play asserts a list of one.
        assertEquals("早间新闻播报", play(vodScreen.get(), vodScreen.get().apsKit, "http://127.0.0.1:18088/media/a1006.mp3").getMusicList().get(0).getMusicTitle());
        vodScreen.pause().stop().destroy();
    }

    @Test
    public void halfScreenPlayersFromThePushAndTheFloatWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same article as in the full-screen case, but AUDIO_STYLE 1 sends type 11 to the
        // half-screen on-demand activity.
        Intent open = push(11, "1006", "早间新闻播报", 1);
        assertEquals(AudioVodDetailActivityHalf.class.getName(), open.getComponent().getClassName());
        ActivityController<AudioVodDetailActivityHalf> vod = Robolectric.buildActivity(AudioVodDetailActivityHalf.class, open).setup().visible();
        play(vod.get(), vod.get().apsKit, "http://127.0.0.1:18088/media/a1006.mp3");
        CheckBox toggle = vod.get().findViewById(com.fenralia.app.newsmodule.R.id.togglePauseBtn);
        assertTrue(toggle.isChecked());
        tap("Pause");
        // A pause pressed in the notification is reflected in the screen's checkbox, so screen and
        // service stay in step.
        assertFalse(toggle.isChecked());

        // the audio float window of a radio: a tap on it opens the radio's half-screen player
        ShadowSettings.setCanDrawOverlays(true);
        ArticleItem radio; // the radio playing, as the stand-in gave it
        // Fetches the radio article from the stub server's content endpoint and parses it as the
        // app does, so the float window gets a complete item.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18088/api/content/show/2594").openStream()) {
            radio = ArticleItem.parse(new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data"));
        }
        AudioFloatManager floatWin = AudioFloatManager.Companion.getInstance(app);
        floatWin.setArticle(radio);
        // Shown only after overlay drawing was allowed above; the idle round lets the float window
        // appear.
        floatWin.show(1000, null);
        AppConfig.idle();
        assertTrue(EasyFloat.appFloatIsShow(AudioFloatManager.AUDIO_FLOAT_TAG));
        View title = null;
        // EasyFloat adds its view straight to the WindowManager, so the float's title is searched
        // among the window manager's root views rather than in an activity.
        for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.view.WindowManager.class))).getViews())
            if (title == null) title = StandInApp.findText(root, "宝鸡新闻广播");
        assertNotNull("the float window shows no title", title);
        vod.pause().stop().destroy();
        title.performClick();
        Intent live = shadowOf(app).getNextStartedActivity();
        // The tap on the float opens the half-screen live player for the radio, and the next
        // assertion shows it also dismisses the float.
        assertEquals(AudioLiveDetailActivityHalf.class.getName(), live.getComponent().getClassName());
        assertFalse(EasyFloat.appFloatIsShow(AudioFloatManager.AUDIO_FLOAT_TAG));
        ActivityController<AudioLiveDetailActivityHalf> half = Robolectric.buildActivity(AudioLiveDetailActivityHalf.class, live).setup().visible();
        play(half.get(), half.get().apsKit, "http://127.0.0.1:18088/media/radio2594.m3u8");
        TextView plays = half.get().findViewById(com.fenralia.app.newsmodule.R.id.tvPlayCount);
        // The play count is filled in asynchronously and must read as digits followed by the plays
        // label.
        StandInApp.await("the radio's plays aren't counted", () -> plays.getText().toString().matches("\\d+播放"));
        half.pause().stop().destroy();
    }
}
