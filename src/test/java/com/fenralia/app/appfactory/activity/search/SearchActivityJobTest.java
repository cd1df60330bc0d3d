package com.fenralia.app.appfactory.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenralia.app.appfactory.R;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The search screen as the home top bar opens it: a keyword searched from the keyboard lists the matching articles. */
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

    @Test
    public void keywordSearchListsTheMatchingArticles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Intent intent = new Intent().setClassName(app, "com.fenralia.app.appfactory.activity.search.SearchActivity")
                .putExtra("isPolitics", false).putExtra("isLiveTab", false);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        EditText box = controller.get().findViewById(R.id.searchText);
        box.setText("图书馆");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInApp.idle(100);
        assertNotNull("no result shows the matching article",
                StandInApp.findText(controller.get().findViewById(R.id.recyclerViewResult), "图书馆延长周末服务"));
        controller.pause().stop().destroy();
    }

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
        StandInApp.loadConfiguration(app);
        ActivityController<SearchActivity> first = open(app);
        assertNotNull("the stand-in's hot word shows", StandInApp.findText(first.get().findViewById(R.id.search_hot_wrapper), "地铁新线"));
        assertNull(StandInApp.findText(first.get().findViewById(R.id.search_list_wrapper), "图书馆"));
        EditText box = first.get().findViewById(R.id.searchText);
        box.setText("图书馆");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInApp.idle(60);
        first.pause().stop().destroy();

        ActivityController<SearchActivity> second = open(app);
        assertNotNull("the searched word is kept in the history", StandInApp.findText(second.get().findViewById(R.id.search_list_wrapper), "图书馆"));
        assertNotNull("the searched word is among the hot words", StandInApp.findText(second.get().findViewById(R.id.search_hot_wrapper), "图书馆"));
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
        StandInApp.loadConfiguration(app);
        ActivityController<SearchActivity> controller = open(app);
        EditText box = controller.get().findViewById(R.id.searchText);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInApp.idle(20);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, controller.get().findViewById(R.id.tab_search_history).getVisibility());
        controller.pause().stop().destroy();
    }
}
