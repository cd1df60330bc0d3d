/*
 * Opens a question's page against a stub server started before and stopped after the test, and
 * checks that its title and answers appear. The page loads asynchronously, so the test idles the
 * looper until both texts show up, then scrolls to reach a row not yet laid out.
 */
package com.torvarex.answer.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.answer.R;

import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A question's page, opened as the question list opens it (its id as "interaction_id"), shows the question and its answers. */
@RunWith(RobolectricTestRunner.class)
public class AnswerListActivityJobTest {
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
    public void questionPageShowsTheQuestionAndItsAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        Intent intent = new Intent(app, AnswerListActivity.class).putExtra("interaction_id", 5101L);
        View root = Robolectric.buildActivity(AnswerListActivity.class, intent).setup().get().getWindow().getDecorView();
        // Polls up to 300 single idles until both the first answer and the title are found. When
        // the loop runs out it falls through to the asserts, which then name what is missing.
        for (int i = 0; i < 300 && (StandInApp.findText(root, "市博物馆三楼有常设的军事展。") == null || StandInApp.findText(root, "周末带孩子去哪里看军事展览？") == null); i++) StandInApp.idle(1);
        assertNotNull("the question's title is not shown", StandInApp.findText(root, "周末带孩子去哪里看军事展览？"));
        assertNotNull("the first answer is not listed", StandInApp.findText(root, "市博物馆三楼有常设的军事展。"));
        ((RecyclerView) root.findViewById(R.id.recyclerView)).scrollToPosition(2); // the header, then the answers
        // Two idles let the scroll lay out position 2, the second answer, before its text is
        // looked up.
        StandInApp.idle(2);
        assertNotNull("the second answer is not listed", StandInApp.findText(root, "航空科技馆周末有飞机开放日。"));
    }
}
