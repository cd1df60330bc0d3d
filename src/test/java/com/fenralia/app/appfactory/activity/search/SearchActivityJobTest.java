/*
 * Drives the search screen against a stub server: a keyword opens the results screen with one tab
 * per kind, and each kind lists only its matches. The tests also cover the hot words, the search
 * history kept across screens, the hot list's "more" page, the politics search, an empty query,
 * and the impression reports for matches shown. Each test first loads the configuration and waits
 * until the search tabs are turned on, then opens the search through the open helper. A search
 * started with IME_ACTION_SEARCH is only recorded as a started intent, so each next screen is
 * built from that intent.
 */
package com.fenralia.app.appfactory.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

/** The search screen as the home top bar opens it: the results by kind, the history, the hot words, an empty query. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The tabs that the stand-in's other configuration (loaded as the splash loads it) turns on for the search. */
    private static void loadSearchTabs(Application app) throws Exception {
        StandInApp.loadConfiguration(app);
        AppInit.getOtherConfig();
        for (int i = 0; i < 300 && AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_video != 1; i++) StandInApp.idle(1);
    }

    /** A keyword searched from the keyboard opens the results by kind: the articles' tab and the videos' tab each list their matches. */
    @Test
    public void keywordSearchListsTheMatchesByKind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadSearchTabs(app);
        ActivityController<SearchActivity> controller = open(app);
        EditText box = controller.get().findViewById(R.id.searchText);
        box.setText("春");
        // The keyboard's search action starts the search; no button is clicked.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The nine tab titles in this order fix the pager indices used throughout, for example 1
        // for 文章, 2 for 视频 and 7 for 电子书.
        assertEquals(Arrays.asList("综合", "文章", "视频", "短视频", "号", "百科", "号文章", "电子书", "应用"), next.getStringArrayListExtra("titles"));

        ActivityController<SearchResultActivity> results = Robolectric.buildActivity(SearchResultActivity.class, next).setup();
        StandInApp.idle(80);
        ViewPager pager = results.get().findViewById(R.id.contentViewPager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        // the all tab: a match whose title wraps shows its date apart from its source
        View row = (View) StandInApp.awaitText(tabs.getItem(0).getView(), "城市公园春季开放时间调整").getParent().getParent();
        StandInApp.idle(5); // the row places its date once its title is laid out
        // Compares the window rectangles of the date and the source; any overlap fails.
        assertFalse("the date lies over the source", Rect.intersects(bounds(row.findViewById(R.id.text_date)), bounds(row.findViewById(R.id.typeTV))));
        // Each tab is selected and idled before its view is read, so its list has loaded.
        pager.setCurrentItem(1);
        StandInApp.idle(60);
        View articles = tabs.getItem(1).getView();
        assertNotNull("the articles' tab lists the article", StandInApp.findText(articles, "城市公园春季开放时间调整"));
        assertNull("no video in the articles' tab", StandInApp.findText(articles, "相声《新春》"));
        pager.setCurrentItem(2);
        StandInApp.idle(60);
        View videos = tabs.getItem(2).getView();
        assertNotNull("the videos' tab lists the video", StandInApp.findText(videos, "相声《新春》"));
        assertNull("no article in the videos' tab", StandInApp.findText(videos, "城市公园春季开放时间调整"));
        results.pause().stop().destroy();
        controller.pause().stop().destroy();

        ActivityController<SearchActivity> again = open(app);
        // A fresh search screen must show the word just searched among the hot words.
        assertNotNull("the searched word is among the hot words", StandInApp.findText(again.get().findViewById(R.id.search_hot_wrapper), "春"));
        again.pause().stop().destroy();
    }

    /** The other tabs the configuration turns on, each listing the stand-in's matches: accounts and their articles, then short videos, wiki entries, e-books (one opening its page) and apps for the keywords typed on the results screen. */
    @Test
    public void otherTabsListTheirMatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadSearchTabs(app);
        ActivityController<SearchActivity> controller = open(app);
        EditText box = controller.get().findViewById(R.id.searchText);
        box.setText("篮球");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        ActivityController<SearchResultActivity> results = Robolectric.buildActivity(SearchResultActivity.class, next).setup();
        StandInApp.idle(80);
        ViewPager pager = results.get().findViewById(R.id.contentViewPager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        // Each entry holds a keyword, a tab index and an expected title; the indices follow the
        // title order checked in the first test, so 4 and 6 are the account tabs, 3 short videos,
        // 5 wiki, 7 e-books and 8 apps.
        String[][] expected = {{"篮球", "4", "篮球小王"}, {"篮球", "6", "社区篮球联赛开赛"}, {"爬山", "3", "周末爬山"}, {"歼", "5", "歼-20战斗机"},
                {"秦岭", "7", "秦岭四时记"}, {"社保", "8", "社保查询"}};
        EditText again = results.get().findViewById(R.id.searchText);
        for (String[] e : expected) {
            // The keyword is retyped only when it differs from the box, so the two 篮球 entries
            // share one search.
            if (!e[0].contentEquals(again.getText())) {
                again.setText(e[0]);
                again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
            pager.setCurrentItem(Integer.parseInt(e[1]));
            StandInApp.idle(60);
            View tab = tabs.getItem(Integer.parseInt(e[1])).getView();
            assertNotNull(e[2] + " in tab " + e[1], StandInApp.findText(tab, e[2]));
            // The loading view must be gone, so an empty or error panel does not cover the list.
            assertEquals("no empty or error panel over tab " + e[1], View.GONE, tab.findViewById(R.id.mLoadingView).getVisibility());
            if (e[1].equals("4")) { // the account not followed: its follow button reads 关注
                android.widget.ImageView follow = tab.findViewById(R.id.image_is_attention);
                // The follow button's current drawable must come from the media_follow_word
                // resource.
                assertEquals(R.drawable.media_follow_word, Shadows.shadowOf(follow.getDrawable().getCurrent()).getCreatedFromResId());
            }
            if (e[1].equals("7")) { // the e-book found opens its page (list type 34, through NewsItemClickUtils)
                View row = StandInApp.findText(tab, e[2]);
                while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
                row.performClick();
                Intent book = StandInApp.awaitStarted(results.get());
                assertEquals("com.fenralia.app.newsmodule.activity.ReadBookInfoActivity", book.getComponent().getClassName());
                // The e-book page must receive the book id 8801 as a string extra.
                assertEquals("8801", book.getStringExtra("EBOOK_ID"));
            }
        }
        results.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    /** The hot list's "more" opens the whole hot list (SearchSecondLevelActivity): the stand-in's ranking in its order. */
    @Test
    public void hotListMoreOpensTheWholeList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadSearchTabs(app);
        ActivityController<SearchActivity> controller = open(app);
        // The "more" link opens the whole hot list, which must hold the first and last of the
        // ranking and nothing outside it.
        controller.get().findViewById(R.id.hot_more).performClick();
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SearchSecondLevelActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SearchSecondLevelActivity> list = Robolectric.buildActivity(SearchSecondLevelActivity.class, next).setup();
        StandInApp.idle(60);
        View rows = list.get().findViewById(R.id.recyclerView);
        assertNotNull("the first of the ranking", StandInApp.findText(rows, "航拍城市夜景"));
        assertNotNull("the last of the ranking", StandInApp.findText(rows, "社区篮球联赛开赛"));
        assertNull("not in the ranking", StandInApp.findText(rows, "城市之光"));
        list.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    /** A politics navigate's search (isPolitics) opens the politics search, which lists the questions whose title holds the keyword. */
    @Test
    public void politicsSearchListsTheMatchingQuestions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadSearchTabs(app);
        Intent intent = new Intent().setClassName(app, "com.fenralia.app.appfactory.activity.search.SearchActivity")
                .putExtra("isPolitics", true).putExtra("isLiveTab", false);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        StandInApp.idle(20);
        EditText box = controller.get().findViewById(R.id.searchText);
        box.setText("路灯");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SearchPoliticsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SearchPoliticsActivity> results = Robolectric.buildActivity(SearchPoliticsActivity.class, next).setup();
        StandInApp.idle(60);
        View rows = results.get().findViewById(R.id.recyclerview);
        assertNotNull("the matching question", StandInApp.findText(rows, "小区门口路灯坏了"));
        assertNull("a question without the keyword", StandInApp.findText(rows, "菜市场周边停车难"));
        TextView cancel = results.get().findViewById(R.id.cancelTv); // on its bar's own colour
        Drawable bar = ((View) cancel.getParent()).getBackground();
        // The cancel text must sit on a ColorDrawable background whose colour differs from the
        // text colour.
        assertTrue("the cancel is on no bar", bar instanceof ColorDrawable && ((ColorDrawable) bar).getColor() != cancel.getCurrentTextColor());
        results.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    /**
     * Builds a rectangle in window coordinates from the top-left position and the size; for
     * example, a view at (10, 40) sized 100 by 20 gives Rect(10, 40, 110, 60).
     */
    private static Rect bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /**
     * Opens the ordinary search by class name with isPolitics and isLiveTab both false, then idles
     * so the hot words and the history load before the caller reads them.
     */
    private ActivityController<SearchActivity> open(Application app) throws Exception {
        Intent intent = new Intent().setClassName(app, "com.fenralia.app.appfactory.activity.search.SearchActivity")
                .putExtra("isPolitics", false).putExtra("isLiveTab", false);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        StandInApp.idle(60);
        return controller;
    }

    /** The hot words are the stand-in's (a word searched here joins them); a searched word is kept in the history until cleared. */
    @Test
    public void hotWordsAndTheHistoryKeptAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadSearchTabs(app);
        ActivityController<SearchActivity> first = open(app);
        assertNotNull("the stand-in's hot word shows", StandInApp.findText(first.get().findViewById(R.id.search_hot_wrapper), "地铁新线"));
        // The word must be absent from the history before it is searched.
        assertNull(StandInApp.findText(first.get().findViewById(R.id.search_list_wrapper), "图书馆"));
        EditText box = first.get().findViewById(R.id.searchText);
        box.setText("图书馆");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInApp.idle(60);
        // The first screen is destroyed before the next opens, so the second screen has to read
        // the history kept from the first.
        first.pause().stop().destroy();

        ActivityController<SearchActivity> second = open(app);
        assertNotNull("the searched word is kept in the history", StandInApp.findText(second.get().findViewById(R.id.search_list_wrapper), "图书馆"));
        // The history is cleared with clearIcon followed by clear_all; the third screen must then
        // show no trace of the word.
        second.get().findViewById(R.id.clearIcon).performClick();
        second.get().findViewById(R.id.clear_all).performClick();
        second.pause().stop().destroy();

        ActivityController<SearchActivity> third = open(app);
        assertNull("the cleared history stays empty", StandInApp.findText(third.get().findViewById(R.id.search_list_wrapper), "图书馆"));
        third.pause().stop().destroy();
    }

    /** An empty search box is refused with a toast; nothing is searched or kept. */
    @Test
    public void emptyQueryRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        loadSearchTabs(app);
        ActivityController<SearchActivity> controller = open(app);
        EditText box = controller.get().findViewById(R.id.searchText);
        // The box is left empty, so the search action meets an empty query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInApp.idle(20);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // The history tab stays gone, so an empty query records nothing.
        assertEquals(View.GONE, controller.get().findViewById(R.id.tab_search_history).getVisibility());
        controller.pause().stop().destroy();
    }

    /** The matches the all tab shows for a second after it settles are reported as seen, the last one shown too. */
    @Test
    public void theMatchesShownAreReportedSeen() throws Exception {
        // Called before the configuration loads, so the usage reports are running when the results
        // show.
        StandInApp.consentedFirstStart(); // the usage reports start with the app
        Application app = RuntimeEnvironment.getApplication();
        loadSearchTabs(app);
        ActivityController<SearchActivity> controller = open(app);
        EditText box = controller.get().findViewById(R.id.searchText);
        box.setText("秦岭");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ActivityController<SearchResultActivity> results = Robolectric.buildActivity(SearchResultActivity.class, Shadows.shadowOf(controller.get()).getNextStartedActivity()).setup();
        // Idles long enough for the matches to stay on screen past the report delay.
        StandInApp.idle(200);
        // Waits until the server has received a search result impression whose props name 秦岭云海.
        StandInApp.await("the last match shown is not reported seen", () -> server.analytics().stream().anyMatch(e ->
                "app_jhapp_search_res_imp".equals(e.get("eventType")) && String.valueOf(e.get("props")).contains("content_title=秦岭云海")));
        results.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
