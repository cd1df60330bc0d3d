/*
 * Drives the read-aloud path end to end under Robolectric. A bare activity opens an article
 * through NewsItemClickUtils, and the captured intent builds the detail screen. The test waits for
 * the detail's web view and read button, then checks that the click hands the audio to the bound
 * AudioPlayerService. The float window is found among the window manager's views, its title opens
 * ReadNewsActivity, and that screen's check box pauses the same helper. setUp binds
 * AudioPlayerService and DLNAPlayService so the screens' bindings resolve to in-process binders,
 * and tearDown resets the shared static state the test touches so the next class starts clean.
 */
package com.utils.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.lzf.easyfloat.EasyFloat;
import com.ralrevo.app.StandInApp;
import com.fenralia.dlna.service.DLNAPlayService;
import com.torvarex.audioserver.APSHelper;
import com.torvarex.audioserver.AudioPlayerService;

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
 * Reading an article aloud (the configuration's show_text_audio): the detail's read button hands the article's read-aloud
 * audio (its text_audio_url) to AudioPlayerService and shows the audio float window; the float window opens the reader
 * screen (ReadNewsActivity), whose button pauses the reading.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {com.ralrevo.app.MediaSessionLink.Session.class, com.ralrevo.app.MediaSessionLink.Controller.class, com.ralrevo.app.MediaSessionLink.Controls.class})
public class ReadNewsActivityJobTest {
    // Local stub server, started in setUp and stopped in tearDown so each test gets its own.
    private StubServer server;
    // Controller of the audio service built in setUp; the app's binding receives its onBind
    // binder, and the test reads its helper to check the URL and the playback state.
    private ServiceController<AudioPlayerService> service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        AudioFloatManager.Companion.setInstance(null); // other screens' tests leave the float window's manager bound to their application
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // create() runs onCreate only; the service is never started, only bound through the shadow
        // registration below.
        service = Robolectric.buildService(AudioPlayerService.class).create();
        Intent bind = new Intent(app, AudioPlayerService.class);
        // Registering the binder for this exact intent makes the app's bindService to
        // AudioPlayerService connect to the service created above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, AudioPlayerService.class), service.get().onBind(bind));
        Intent cast = new Intent(app, DLNAPlayService.class); // the detail's video player binds the cast service
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(cast, new ComponentName(app, DLNAPlayService.class),
                Robolectric.setupService(DLNAPlayService.class).onBind(cast));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        com.ralrevo.app.MediaSessionLink.forget();
        // The float window shown by the read button is dismissed by its tag, and its manager is
        // unbound again, mirroring setUp.
        EasyFloat.dismissAppFloat(AudioFloatManager.AUDIO_FLOAT_TAG);
        AudioFloatManager.Companion.setInstance(null);
        // The helper's companion keeps a collection of services; clearing it stops later tests
        // from reaching the service destroyed next.
        APSHelper.Companion.getServiceCollections().clear();
        service.destroy();
        AppConfig.forgetConfiguration();
        AppConfig.forgetServices();
    }

    // Depth-first search of the view tree for the first WebView, the root included; returns null
    // when there is none, which the polling loop treats as not loaded yet.
    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    @Test
    public void theReadButtonPlaysTheArticlesAudioAndTheReaderPausesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Turns on read-aloud in the configuration loaded in setUp, before the detail opens.
        AppFactoryGlobalConfig.getAppServerConfigInfo(app).show_text_audio = 1;
        // EasyFloat's app float needs the overlay permission, granted here through the settings
        // shadow.
        ShadowSettings.setCanDrawOverlays(true);
        ArticleItem article = new ArticleItem();
        // The id 2595 is expected again later, in the audio file name and in the reader intent's
        // NEWS_ID extra.
        article.setId(2595);
        article.setType(1);
        // A bare activity stands in for the list; its shadow records the intent OpenItemNewsHandle
        // starts.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemClickUtils.OpenItemNewsHandle(list, 1, article, new CatalogItem());
        Intent opened = shadowOf(list).getNextStartedActivity();
        // The recorded intent is replayed into a real detail activity, made visible so its views
        // count as shown.
        ActivityController<ImageTextDetailActivity2> detail = Robolectric.buildActivity(ImageTextDetailActivity2.class, opened).setup().visible();
        android.webkit.WebView page = null;
        // Polls up to 300 rounds and stops as soon as the web view appears; after 300 rounds page
        // stays null and the assertion below fails.
        for (int i = 0; i < 300 && page == null; i++) {
            StandInApp.idle(1);
            page = findWebView(detail.get().getWindow().getDecorView());
        }
        assertNotNull("the article's page never showed", page);
        StandInApp.idle(20);
        shadowOf(page).getWebViewClient().onPageFinished(page, String.valueOf(page.getOriginalUrl())); // the body loaded, as the web view reports it on a device
        View read = null;
        // Ends at the first round where the button exists and is enabled, or after 300 rounds; a
        // button still disabled then still passes the null check below.
        for (int i = 0; i < 300 && (read == null || !read.isEnabled()); i++) {
            StandInApp.idle(1);
            read = detail.get().findViewById(R.id.readNews);
        }
        assertNotNull("the article offers no reading", read);
        read.performClick();
        // Runs the pending work so the service holds the URL before it is read.
        AppConfig.idle();
        APSHelper helper = service.get().getHelper();
        // The expected address joins the loopback stub address with the article id 2595.
        assertEquals("http://127.0.0.1:18088/media/tts2595.mp3", helper.getUrl());
        helper.onPrepared(helper.getMediaPlayer()); // nothing decodes under Robolectric: the player reports the audio ready
        AppConfig.idle();
        // Once the player reports ready, both the detail's reading bar and the audio float window
        // must show.
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.readView).getVisibility());
        assertTrue(EasyFloat.appFloatIsShow(AudioFloatManager.AUDIO_FLOAT_TAG));

        TextView title = null;
        // Robolectric's window-manager shadow keeps the views added as windows, so the float
        // window can be searched there.
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        title = StandInApp.findText(windows.get(windows.size() - 1), "城市书房延长开放时间"); // the float window, the last window added
        assertNotNull("the float window shows no title", title);
        // The reader is expected to start from the application context, so the application's
        // shadow, not the detail's, records the intent.
        title.performClick();
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(ReadNewsActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(2595L, reader.getLongExtra("NEWS_ID", 0));
        // Built from the recorded intent, so the reader receives the NEWS_ID checked above.
        ActivityController<ReadNewsActivity> readScreen = Robolectric.buildActivity(ReadNewsActivity.class, reader).setup().visible();
        AppConfig.idle();
        assertEquals("城市书房延长开放时间", ((TextView) readScreen.get().findViewById(R.id.newsTitle)).getText().toString());
        CheckBox control = readScreen.get().findViewById(R.id.mController);
        // One click on the checked control unchecks it, and the helper's media session must then
        // report a state other than playing.
        control.performClick();
        AppConfig.idle();
        assertFalse(control.isChecked());
        assertFalse(helper.getMediaController().getPlaybackState().getState() == android.media.session.PlaybackState.STATE_PLAYING);
        // Both screens are torn down here, before tearDown destroys the service they bound.
        readScreen.pause().stop().destroy();
        detail.pause().stop().destroy();
    }
}
