/*
 * Drives an answer's detail screen through Robolectric against a local stub server restarted for
 * each test. The first test opens a question page and waits for its answers. It then taps the
 * first answer and replays the started intent twice through open, checking the agree label after a
 * tap and again on a fresh instance. The second test stops the server before the screen loads, to
 * check that a failed load hides the loading view. open builds the screen and blocks until the
 * author's name appears in the answer view, so assertions after it see loaded content.
 */
package com.torvarex.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import stubserver.AppConfig;
import stubserver.StubServer;

/** An answer's page, opened from the question's answers: the answer shown, and the reader's agree kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnswerDetailActivityJobTest {
    /**
     * Started on the default port before each test; the failure test stops it and starts it again
     * in a finally block, so tearDown has a server to stop.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Runs after the server stops, so the next test's AppConfig.load begins without the
        // services this test's sign-in left behind.
        AppConfig.forgetServices();
    }

    @Test
    public void answerShowsAndItsAgreeIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        Intent question = new Intent(app, AnswerListActivity.class).putExtra("interaction_id", 5101L);
        ActivityController<AnswerListActivity> page = Robolectric.buildActivity(AnswerListActivity.class, question).setup();
        View root = page.get().getWindow().getDecorView();
        // Idles up to 300 times until the first answer's text is on screen. The loop gives up
        // silently, so a miss surfaces as a null view holder on the click below.
        for (int i = 0; i < 300 && StandInApp.findText(root, "市博物馆三楼有常设的军事展。") == null; i++) AppConfig.idle();
        RecyclerView list = page.get().findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the header, then the first answer
        // Reads the intent the click started; it is kept and built twice below, so both detail
        // screens open the same answer.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AnswerDetailActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<AnswerDetailActivity> detail = open(opened, "老兵老李");
        TextView agree = detail.get().findViewById(R.id.answerView).findViewById(R.id.doPraise);
        // Before any tap the agree label is empty; the loop below waits for the server's reply to
        // the tap to fill it.
        assertEquals("", agree.getText().toString());
        agree.performClick();
        for (int i = 0; i < 300 && agree.getText().length() == 0; i++) AppConfig.idle();
        assertEquals("赞同 9", agree.getText().toString());
        // The first screen is destroyed before reopening, so the second instance can only get the
        // count from the server, not from this instance's views.
        detail.pause().stop().destroy();

        // opened again: the agree is the stand-in's
        detail = open(opened, "老兵老李");
        // Looked up again because the previous TextView belonged to the destroyed instance.
        agree = detail.get().findViewById(R.id.answerView).findViewById(R.id.doPraise);
        assertEquals("赞同 9", agree.getText().toString());
        detail.pause().stop().destroy();
        // The list page stayed alive under both detail screens and is torn down last.
        page.pause().stop().destroy();
    }

    @Test
    public void aFailedFirstAnswerTakesTheLoadingViewAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // Built directly rather than from a list click, passing the question id as a long and the
        // answer id as an int.
        Intent intent = new Intent(app, AnswerDetailActivity.class)
                .putExtra("INTERACTION_ID", 5101L).putExtra("ANSWER_ID", 5201);
        server.stop(); // the answer's request fails on the network
        // The restart sits in finally so the server is back for tearDown even when the wait below
        // fails.
        try {
            ActivityController<AnswerDetailActivity> detail = Robolectric.buildActivity(AnswerDetailActivity.class, intent).setup();
            View loading = detail.get().findViewById(R.id.mLoadingView);
            // await fails with this message unless the loading view reaches GONE; INVISIBLE still
            // counts as up.
            StandInApp.await("the loading view stayed up", () -> loading.getVisibility() == View.GONE);
            detail.pause().stop().destroy();
        } finally {
            server = StubServer.start(StubServer.DEFAULT_PORT, null);
        }
    }

    /**
     * Builds the detail screen from the given intent and waits until the author's name appears
     * inside the answer view, failing with a message otherwise, so callers get a screen whose
     * answer has loaded.
     */
    private static ActivityController<AnswerDetailActivity> open(Intent intent, String author) throws InterruptedException {
        ActivityController<AnswerDetailActivity> detail = Robolectric.buildActivity(AnswerDetailActivity.class, intent).setup();
        View answer = detail.get().findViewById(R.id.answerView);
        StandInApp.await("the answer never showed", () -> StandInApp.findText(answer, author) != null);
        return detail;
    }
}
