package com.fenralia.app.appfactory.activity.search;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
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
}
