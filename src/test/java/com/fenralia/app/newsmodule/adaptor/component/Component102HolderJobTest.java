/*
 * Checks, under Robolectric against a local stub server, that a channel page shows its horizontal
 * scroller and that a tap on a card starts the article screen. setUp starts the server before each
 * test, and tearDown stops it and makes AppConfig forget its services, so each test begins from
 * the stub data again. The test loads the config and hosts the channel fragment in a bare
 * FragmentActivity. It polls for the expected texts, climbs from one text to its card and clicks
 * it, then reads the Intent that was started.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The horizontal scroller cards (component 102) on a channel's page: the stand-in's channel holds the component with
 * the articles it names; the page shows the component's title and its cards, and a tap on a card opens its article.
 */
@RunWith(RobolectricTestRunner.class)
public class Component102HolderJobTest {
    /**
     * Created in setUp and stopped in tearDown, so no server outlives its test.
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
     * Polls up to 200 rounds, each a 10 ms sleep and one StandInApp.idle step, so the page has a
     * little over two seconds to load; it returns null if the text never appears, which callers
     * turn into a failed assertion.
     */
    private static TextView await(View root, String text) throws InterruptedException {
        for (int i = 0; i < 200 && StandInApp.findText(root, text) == null; i++) {
            Thread.sleep(10);
            StandInApp.idle(1);
        }
        return StandInApp.findText(root, text);
    }

    @Test
    public void scrollerShowsItsCardsAndACardOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2481");
        channel.setCatname("杂志");
        channel.setCatalog_type("42");
        Fragment tab = AppModuleUtils.getViewContentFragment(host, channel);
        // commitNow attaches the fragment synchronously, so requireView on the next line has a
        // view to return.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.requireView();
        assertNotNull("no component title", await(root, "城市杂志"));
        assertNotNull("no card", await(root, "城市记忆：老城门的故事"));
        View card = await(root, "本期封面：秦岭四季");
        assertNotNull("no card", card);
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        card.performClick();
        StandInApp.idle(2);
        // The start is recorded on the activity or, when it goes through the application context,
        // on the application, so both are checked.
        Intent opened = shadowOf(host).getNextStartedActivity();
        if (opened == null) opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the card opened nothing", opened);
        assertEquals(ImageTextDetailActivity2.class.getName(), opened.getComponent().getClassName());
        // The card hands its article over as the "data" parcelable; the id must match the article
        // the stub channel names for this card.
        assertEquals(24101L, ((ArticleItem) opened.getParcelableExtra("data")).getId());
    }
}
