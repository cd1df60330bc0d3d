/*
 * Attaches the audio live column's intro fragment, made by its companion newInstance from a title
 * and an ArticleItem, to a visible host activity. It then checks that destroying the host also
 * destroys the fragment's WebView. The stub server and the loaded AppConfig are in place for the
 * fragment's setup, and programme supplies a fresh item with a fixed id and title.
 */
package com.fenralia.app.newsmodule.fragment.audio.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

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

/** The intro tab of the audio live column home, on a screen of its own. */
@RunWith(RobolectricTestRunner.class)
public class AudioLiveColumnHomeIntroJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        AppConfig.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    /**
     * A new item on each call, so no state is shared between tests.
     */
    private static ArticleItem programme() {
        ArticleItem item = new ArticleItem();
        item.setId(1003);
        item.setTitle("三分钟看懂新地铁线路");
        return item;
    }

    @Test
    public void closingTheScreenDestroysTheIntroPage() throws Exception {
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        Fragment intro = AudioLiveColumnHomeIntroFragment.Companion.newInstance("简介", programme());
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, intro).commitNow();
        // The WebView is taken before the host is destroyed, because requireView throws once the
        // fragment's view is gone.
        WebView page = intro.requireView().findViewById(R.id.webView);
        // Destroying the host destroys its fragments, and wasDestroyCalled records whether the
        // fragment passed this on to its WebView.
        home.pause().stop().destroy();
        assertTrue("the intro's web page was never destroyed", shadowOf(page).wasDestroyCalled());
    }
}
