/*
 * Exercises the writing module's own page, MineFragment, and the screens it opens under
 * Robolectric, against a StubServer. setUp signs a user in, points DataBridge at the server's
 * address and that user's access token, and only then calls initHost. Requests made through
 * ArticleRepository and the module's screens use that token, and tearDown empties it again. mine()
 * hosts the fragment in a bare FragmentActivity and returns once the author's name shows; every
 * test starts there. The tests cover profile and intro editing, signing details, the statistics
 * count and article tab, the classify filter, and the line chart's period switches. Manuscripts
 * are published before the page opens, so the first load already includes them.
 */
package com.talberio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.user.model.UserInfo;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.ralrevo.app.StandInApp;
import com.talberio.repository.ArticleRepository;
import com.talberio.repository.model.manuscript.Manuscript;
import com.talberio.repository.util.DataBridge;
import com.talberio.user.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The writing module's own page (MineFragment, created by no code: hosted as declared), for the author the host app
 * hands the module (its address and the signed-in user's token, as the creation centre does): the author's name; the
 * profile its header opens (UserDetailActivity), whose intro set is kept by the stand-in, and its signing details
 * (SignInfoActivity) the author's own; the statistics (StatisticsActivity) counting the author's published manuscripts,
 * which its article tab lists, narrowed by an article classify ticked in its filter.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        // The port is read back from the running server, and host and token are both set before
        // initHost.
        DataBridge.INSTANCE.setApiHost("http://127.0.0.1:" + server.port() + "/");
        DataBridge.INSTANCE.setAccess_token(UserInfo.getUserInfo(app).getAccess_token());
        DataBridge.INSTANCE.initHost();
    }

    @After
    public void tearDown() throws Exception {
        // Lets queued main-thread work run before the server stops, so late answers do not fail
        // against a closed port.
        StandInApp.idle(5);
        server.stop();
        // DataBridge is a singleton that outlives the test, so the token is emptied to keep it
        // from reaching the next test.
        DataBridge.INSTANCE.setAccess_token("");
        AppConfig.forgetServices();
    }

    /** The module's page, hosted as declared, once it shows the author's name. */
    private FragmentActivity mine() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views are in the host's hierarchy
        // before the name is looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        // The name arrives from the server asynchronously; the message names what failed if it
        // never does.
        StandInApp.await("the author's name never showed", () -> "读者小王".contentEquals(((TextView) host.findViewById(R.id.nameView)).getText()));
        return host;
    }

    @Test
    public void theProfileIsTheAuthorsAndAnIntroSetIsKept() throws Exception {
        FragmentActivity host = mine();
        host.findViewById(R.id.infoLayout).performClick();
        // The controller is kept so the screen can be paused, stopped and destroyed at the end of
        // the test.
        ActivityController<UserDetailActivity> detail = Robolectric.buildActivity(UserDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        TextView intro = detail.get().findViewById(R.id.accountIntroView);
        StandInApp.await(() -> "读者小王".contentEquals(((TextView) detail.get().findViewById(R.id.accountNameView)).getText()));

        intro.performClick();
        // Tapping the intro starts EditIntroActivity for a result; the same intent carries the
        // answer back.
        Intent edit = shadowOf(detail.get()).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(EditIntroActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.inputView)).setText("记录老城街巷的故事。");
        editor.findViewById(R.id.saveButton).performClick();
        shadowOf(detail.get()).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The intro view shows other text before a newline and the intro after it, so only the
        // ending is checked, and only once the saved intro has come back.
        StandInApp.await("the intro set was not kept", () -> intro.getText().toString().endsWith("\n记录老城街巷的故事。"));
        detail.pause().stop().destroy();
    }

    @Test
    public void theSignInfoTheProfileOpensIsTheAuthorsOwn() throws Exception {
        FragmentActivity host = mine();
        host.findViewById(R.id.infoLayout).performClick();
        ActivityController<UserDetailActivity> detail = Robolectric.buildActivity(UserDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        StandInApp.await(() -> "读者小王".contentEquals(((TextView) detail.get().findViewById(R.id.accountNameView)).getText()));

        detail.get().findViewById(R.id.signInfoView).performClick();
        // Signing details open for a result from the profile and are also made visible before
        // their text is awaited.
        ActivityController<SignInfoActivity> sign = Robolectric.buildActivity(SignInfoActivity.class, shadowOf(detail.get()).getNextStartedActivityForResult().intent).setup().visible();
        TextView info = sign.get().findViewById(R.id.signInfoText);
        // The whole text must match: three lines of type, column and time, as the server holds
        // them for this author.
        StandInApp.await("the author's signing details never showed", () -> "签约类型: 个人\n签约栏目: 老城故事\n签约时间: 2024-05-20".contentEquals(info.getText()));
        sign.pause().stop().destroy();
        // Closes the child screen before its parent.
        detail.pause().stop().destroy();
    }

    /** Publishes a manuscript filed under the article classifies named, as the publish settings send them. */
    private void publish(String title, String... classifies) {
        Manuscript m = new Manuscript();
        m.setTitle(title);
        m.setContent("<p>" + title + "</p>");
        m.setArticleClassifys(new ArrayList<>(Arrays.asList(classifies)));
        // true as the third argument publishes; a false state fails the test before any page is
        // opened.
        assertTrue(ArticleRepository.INSTANCE.save(m, DataBridge.INSTANCE.getAccess_token(), true).getState());
    }

    @Test
    public void aClassifyTickedInTheFilterNarrowsTheArticleList() throws Exception {
        // Two titles filed under different classifies, so ticking one must drop the other.
        publish("老城夜市开张", "民生");
        publish("市政府召开常务会议", "时政");
        FragmentActivity host = mine();
        host.findViewById(R.id.dataStatisticsView).performClick();
        ActivityController<StatisticsActivity> statistics = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
        ((TabLayout) statistics.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        StandInApp.idle(5);
        StandInApp.awaitText(statistics.get().findViewById(R.id.container), "老城夜市开张");
        StandInApp.awaitText(statistics.get().findViewById(R.id.container), "市政府召开常务会议");

        statistics.get().findViewById(R.id.filterView).performClick();
        // The filter opens as a PopupWindow, found through the application's shadow rather than
        // the activity.
        PopupWindow filter = shadowOf(app).getLatestPopupWindow();
        ((CheckBox) StandInApp.awaitText(filter.getContentView(), "时政")).performClick();
        filter.getContentView().findViewById(R.id.filterConfirmButton).performClick();
        // First waits for the unticked classify's title to disappear, then checks that the ticked
        // one is still listed.
        StandInApp.await("the list was not narrowed to the ticked classify",
                () -> StandInApp.findText(statistics.get().findViewById(R.id.container), "老城夜市开张") == null);
        StandInApp.awaitText(statistics.get().findViewById(R.id.container), "市政府召开常务会议");
        statistics.pause().stop().destroy();
    }

    @Test
    public void statisticsCountAndListTheAuthorsPublishedArticles() throws Exception {
        Manuscript published = new Manuscript(); // published as the publish settings send it, with its cover
        published.setTitle("老城夜市开张");
        published.setContent("<p>老城夜市今晚开张。</p>");
        // The cover is a one-element JSON array whose single object holds a "16_9" key with an
        // image address on the test server.
        published.setLogo_images("[{\"16_9\":\"http://127.0.0.1:" + server.port() + "/img/night.png\"}]");
        assertTrue(ArticleRepository.INSTANCE.save(published, DataBridge.INSTANCE.getAccess_token(), true).getState());

        FragmentActivity host = mine();
        host.findViewById(R.id.dataStatisticsView).performClick();
        ActivityController<StatisticsActivity> statistics = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
        TextView count = statistics.get().findViewById(R.id.publishNumber);
        // The count reads as the number, a newline and its label; one published manuscript gives
        // 1, and the fans count stays 0.
        StandInApp.await("the published article is not counted", () -> "1\n发稿量".contentEquals(count.getText()));
        assertEquals("0\n粉丝数", ((TextView) statistics.get().findViewById(R.id.fansNumber)).getText().toString());

        TabLayout tabs = statistics.get().findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        StandInApp.idle(5);
        StandInApp.awaitText(statistics.get().findViewById(R.id.container), "老城夜市开张");
        statistics.pause().stop().destroy();
    }

    @Test
    public void yesterdayChosenAgainChartsYesterdaysHoursAsTheFirstLoad() throws Exception {
        FragmentActivity host = mine();
        host.findViewById(R.id.dataStatisticsView).performClick();
        ActivityController<StatisticsActivity> statistics = Robolectric.buildActivity(StatisticsActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible();
        LineChart chart = statistics.get().findViewById(R.id.lineChart);
        // The first load charts 24 points and 7 days charts 7; pressing radioToday afterwards must
        // bring back the same 24 points the first load showed.
        StandInApp.await("the first load did not chart yesterday's 24 hours", () -> points(chart) == 24);
        statistics.get().findViewById(R.id.radio7day).performClick();
        StandInApp.await("7 days were not charted", () -> points(chart) == 7);
        statistics.get().findViewById(R.id.radioToday).performClick();
        StandInApp.await("昨日 chosen again did not chart yesterday's 24 hours", () -> points(chart) == 24);
        statistics.pause().stop().destroy();
    }

    private static int points(LineChart chart) {
        // Counts the entries of the first data set, or 0 while the chart has no data yet, so the
        // waits above keep polling instead of failing.
        return chart.getData() == null ? 0 : chart.getData().getDataSets().get(0).getEntries().size();
    }
}
