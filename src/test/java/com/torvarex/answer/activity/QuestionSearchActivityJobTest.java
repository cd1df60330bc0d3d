/*
 * Checks the question search screen against a stub server started and stopped around each test.
 * One test reaches the search from a question page's search icon and searches a keyword. The other
 * opens the search directly, taps a result and hands back a result code so the list reloads. Both
 * fire the search through the editor action rather than a button, and judge results by which
 * question titles appear in the results list.
 */
package com.torvarex.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.answer.R;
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

import stubserver.StubServer;

/** The question search, as a question's page opens it from its search icon. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSearchActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A keyword searched lists the questions whose title holds it, and no other. */
    @Test
    public void keywordListsTheMatchingQuestions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Intent intent = new Intent(app, AnswerListActivity.class).putExtra("interaction_id", 5101L);
        ActivityController<AnswerListActivity> page = Robolectric.buildActivity(AnswerListActivity.class, intent).setup();
        // Idles a fixed 20 times rather than waiting on content, since only the search icon is
        // needed next.
        StandInApp.idle(20);
        page.get().findViewById(R.id.image_search).performClick();
        // Robolectric records the start but does not launch it, so the intent is read from the
        // page's shadow and built into a screen by hand.
        Intent next = Shadows.shadowOf(page.get()).getNextStartedActivity();
        assertEquals(QuestionSearchActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<QuestionSearchActivity> search = Robolectric.buildActivity(QuestionSearchActivity.class, next).setup();
        StandInApp.idle(40);
        EditText box = search.get().findViewById(R.id.searchText);
        box.setText("驱逐舰");
        // Sending IME_ACTION_SEARCH runs the box's editor-action handling, the path the keyboard's
        // search key takes.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInApp.idle(40);
        View rows = search.get().findViewById(R.id.recyclerView);
        assertNotNull("the matching question", StandInApp.findText(rows, "新型驱逐舰有哪些特点？"));
        // The page's own question lacks the keyword, so it must be filtered out.
        assertNull("a question without the keyword", StandInApp.findText(rows, "周末带孩子去哪里看军事展览？"));
        search.pause().stop().destroy();
        page.pause().stop().destroy();
    }

    /** A question found comes back blocked: the list reloads with the keyword still searched. */
    @Test
    public void blockedResultReloadsWithTheKeyword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        // Built without an intent, since this case needs no question page in front of it.
        ActivityController<QuestionSearchActivity> search = Robolectric.buildActivity(QuestionSearchActivity.class).setup();
        StandInApp.idle(40);
        EditText box = search.get().findViewById(R.id.searchText);
        box.setText("驱逐舰");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View rows = search.get().findViewById(R.id.recyclerView);
        // awaitText returns the view it found, so the matching row is clicked as soon as it
        // appears.
        StandInApp.awaitText(rows, "新型驱逐舰有哪些特点？").performClick();
        Intent opened = Shadows.shadowOf(search.get()).getNextStartedActivity();
        assertEquals(AnswerListActivity.class.getName(), opened.getComponent().getClassName());
        // Delivers result code 10011 with no data for the opened page's request, the case this
        // test's description covers; the screen's result handling does the reload.
        Shadows.shadowOf(search.get()).receiveResult(opened, 10011, null);
        // A hundred idles give the reload time; afterwards the keyword's result must still be
        // listed and the other question still absent.
        StandInApp.idle(100);
        assertNotNull("the matching question", StandInApp.findText(rows, "新型驱逐舰有哪些特点？"));
        assertNull("a question without the keyword", StandInApp.findText(rows, "周末带孩子去哪里看军事展览？"));
        search.pause().stop().destroy();
    }
}
