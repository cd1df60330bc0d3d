/*
 * Each test runs against a local StubServer on the default port, with a user signed in before it,
 * and both are torn down after it. The tests drive real screens built by Robolectric, waiting
 * through StandInApp's idling and text polls for network answers to arrive. The helpers chain
 * screens together. open builds the activity an intent names and waits for a text. layout gives a
 * RecyclerView a real size so it has rows. row polls until a shown row holds a text. Results are
 * then read from what the stub kept, through server.questions() or its HTTP API.
 */
package com.fenralia.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.fragment.INaviateState;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.view.CommentDialog;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * Leaving a message from the message channel's tab (118) under a topic: kept by the stand-in, counted and listed under
 * its topic in all messages (AllMessageActivity, as component 138 opens it), and shown in its detail; and the
 * appraisal of the reply to one's own message, from "my messages", kept by the stand-in; a replied message's row and
 * detail show the reply, and a comment on it is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AllMessageActivityJobTest {
    /**
     * Replaced in aTopicsFailedRefreshStopsSpinning after a restart, so tearDown stops whichever
     * instance is current.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // Config is loaded before signing in, and every test then acts as this user.
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server, signing out and forgetting services lets the next test start with a
        // new server and no user.
        server.stop();
        UserInfo.loginOut(app);
        AppConfig.forgetServices();
    }

    @Test
    public void messageSentUnderATopicIsListedThereAndOpensItsDetail() throws Exception {
        // A bare host activity holds the tab fragment, standing in for the home screen.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Navigate nav = new Navigate();
        nav.setId("5380");
        nav.setName("留言");
        nav.setCategory("118");
        Fragment tab = AppModuleUtils.getNavigateFragment(nav, 1, home);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((INaviateState) tab).choosed();
        StandInApp.idle(20);
        tab.requireView().findViewById(R.id.text_submit_message).performClick();
        // The submit button starts the form from the host. open builds it from that intent and
        // waits until the 道路交通 topic shows.
        SubmitMessageActivity form = (SubmitMessageActivity) open(shadowOf(home).getNextStartedActivity(), "道路交通");

        ((TextView) form.findViewById(R.id.text_title)).setText("学校门口需要红绿灯");
        ((TextView) form.findViewById(R.id.text_content)).setText("放学时车流大，孩子过马路很危险。");
        ((TextView) form.findViewById(R.id.text_name_message)).setText("王先生");
        ((TextView) form.findViewById(R.id.text_phone)).setText("13800000001");
        ((CheckBox) form.findViewById(R.id.check_box)).setChecked(true);
        // the type chooser exists once the types arrive, which may be after the topics
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++, StandInApp.idle(1))
            form.findViewById(R.id.text_message_type).performClick();
        // Confirms the chooser's choice, which the stub is later expected to receive as type 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_sure).performClick();
        RecyclerView tags = form.findViewById(R.id.recycler_tag);
        // Without a measure and layout the list has no child rows, so row would find nothing.
        layout(tags);
        // Ticks the topic the stub knows as id 71, checked below as topicIds.
        row(tags, "道路交通").performClick();
        form.findViewById(R.id.text_submit).performClick();
        // The form closing, within 300 idle steps, is taken as the send having finished.
        for (int i = 0; i < 300 && !form.isFinishing(); i++) StandInApp.idle(1);
        // The stub's most recent question, read as a field map.
        Map<String, String> sent = server.questions().get(server.questions().size() - 1);
        assertEquals("学校门口需要红绿灯", sent.get("title"));
        assertEquals("the type chosen isn't sent", "2", sent.get("type"));
        assertEquals("the topic ticked isn't sent", "71", sent.get("topicIds"));

        // After the single message, the topic is expected to show a participant count of one.
        Activity all = open(new Intent(app, AllMessageActivity.class), "#道路交通");
        assertNotNull("the topic doesn't count the message", StandInApp.findText(all.getWindow().getDecorView(), "1人参与"));
        RecyclerView topics = all.findViewById(R.id.rvlist);
        layout(topics);
        row(topics, "#道路交通").performClick();
        // The topic screen lists the message just sent.
        Activity topic = open(shadowOf(all).getNextStartedActivity(), "学校门口需要红绿灯");
        RecyclerView messages = topic.findViewById(R.id.rvMsgArticles);
        layout(messages);
        row(messages, "学校门口需要红绿灯").performClick();
        // The detail opens on the message's content, and its title is then checked separately.
        Activity detail = open(shadowOf(topic).getNextStartedActivity(), "放学时车流大，孩子过马路很危险。");
        assertNotNull("the detail has no title", StandInApp.findText(detail.getWindow().getDecorView(), "学校门口需要红绿灯"));
    }

    @Test
    public void appraisalOfTheReplyIsKeptAndNotAskedAgain() throws Exception {
        // The stub gives this user an answered message, which the appraisal works on.
        Activity mine = open(new Intent(app, MyMessageActivity.class), "公交站台能否加装雨棚");
        View answered = row(mine.findViewById(R.id.recyclerView), "公交站台能否加装雨棚");
        answered.findViewById(R.id.appraiseTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_reply_no).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content)).setText("雨棚还没装好");
        ShadowDialog.getLatestDialog().findViewById(R.id.text_submit).performClick();
        // Waits up to 200 steps for the row's appraise button to leave view, taken as the
        // appraisal being saved.
        for (int i = 0; i < 200 && answered.findViewById(R.id.appraiseTv).getVisibility() == View.VISIBLE; i++) StandInApp.idle(1);

        // A fresh screen reloads from the stub, so a hidden button here shows the appraisal was
        // kept by the server, not only in the old row.
        Activity again = open(new Intent(app, MyMessageActivity.class), "公交站台能否加装雨棚");
        View row = row(again.findViewById(R.id.recyclerView), "公交站台能否加装雨棚");
        assertEquals("the appraised message asks again", View.GONE, row.findViewById(R.id.appraiseTv).getVisibility());
    }

    @Test
    public void aRepliedMessageShowsItsReplyAndTakesAComment() throws Exception {
        Activity mine = open(new Intent(app, MyMessageActivity.class), "公交站台能否加装雨棚");
        View answered = row(mine.findViewById(R.id.recyclerView), "公交站台能否加装雨棚");
        // The row shows the full reply with its sender prefix, while the detail below waits on the
        // reply text after the colon.
        assertEquals("市交通运输局：已安排在建设路公交站加装雨棚，预计本月底完工。", ((TextView) answered.findViewById(R.id.text_reply)).getText().toString());
        answered.performClick();
        Activity detail = open(shadowOf(mine).getNextStartedActivity(), "已安排在建设路公交站加装雨棚，预计本月底完工。");
        detail.findViewById(R.id.tv_letme_say).performClick();
        // CommentDialog runs as an activity here, built from the intent the detail started.
        Activity box = Robolectric.buildActivity(CommentDialog.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((TextView) box.findViewById(R.id.commentInputText)).setText("雨棚装好后请告知");
        box.findViewById(R.id.write_comment).performClick();
        for (int i = 0; i < 300 && !box.isFinishing(); i++) StandInApp.idle(1);
        // Reads the stub's comment API for id 8102 with type 6 directly, to see that the comment
        // was stored.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api/comment/8102?type=6").openStream()) {
            assertTrue("the comment isn't kept", new String(in.readAllBytes(), "UTF-8").contains("雨棚装好后请告知"));
        }
    }

    @Test
    public void messageWithoutATypeIsNotSent() throws Exception {
        // The form is opened directly and every field is filled, but no type is ever chosen.
        SubmitMessageActivity form = (SubmitMessageActivity) open(new Intent(app, SubmitMessageActivity.class), "道路交通");
        ((TextView) form.findViewById(R.id.text_title)).setText("学校门口需要红绿灯");
        ((TextView) form.findViewById(R.id.text_content)).setText("放学时车流大。");
        ((TextView) form.findViewById(R.id.text_name_message)).setText("王先生");
        ((TextView) form.findViewById(R.id.text_phone)).setText("13800000001");
        ((CheckBox) form.findViewById(R.id.check_box)).setChecked(true);
        form.findViewById(R.id.text_submit).performClick();
        StandInApp.idle(20);
        // The form answers with a toast asking for a message type, and the stub has received no
        // question at all.
        assertEquals("请选择留言类型", ShadowToast.getTextOfLatestToast());
        assertEquals("a message without a type was sent", 0, server.questions().size());
    }

    /** A topic's pull-to-refresh that fails stops its spinner. */
    @Test
    public void aTopicsFailedRefreshStopsSpinning() throws Exception {
        // The screen takes its topic as a serialized TopicItem under "item", inside a bundle extra
        // named "bundleItem". Id 71 is the same topic the message test ticks.
        Bundle bundle = new Bundle();
        TopicItem item = new TopicItem();
        item.setId(71);
        bundle.putSerializable("item", item);
        Activity topic = Robolectric.buildActivity(MsgTopicDetailActivity.class, new Intent(app, MsgTopicDetailActivity.class).putExtra("bundleItem", bundle)).setup().get();
        StandInApp.idle(20);
        server.stop(); // the refresh fails
        SmartRefreshLayout fresh = topic.findViewById(R.id.freshMsg);
        // autoRefresh starts the spinner as a pull would, and idling 200 steps lets the failed
        // request come back.
        fresh.autoRefresh();
        StandInApp.idle(200);
        // Restarted before the assertion, so tearDown has a running server to stop even when the
        // assertion fails.
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        // None means the layout has left its refreshing state.
        assertEquals(RefreshState.None, fresh.getState());
    }

    /** Starts the screen of the intent and waits until it shows the text. */
    private static Activity open(Intent intent, String text) throws InterruptedException {
        // getNextStartedActivity gives null when nothing was started, which fails here with a
        // clear message.
        assertNotNull("no screen opened", intent);
        // The class comes from the intent's component name, so callers pass explicit intents.
        Class<? extends Activity> type = intent.getComponent() == null ? null : loadClass(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // Screens that load over the network aren't ready after setup, so each caller names a text
        // to wait for.
        StandInApp.awaitText(root, text);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A class that can't be found fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    private static void layout(RecyclerView list) {
        // An exact 1080 by 1920 measure and layout, so the list binds as many rows as fit in that
        // size.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The shown row of the list holding the text, waiting for the list's own answer (another page may show it first). */
    private static View row(RecyclerView list, String text) throws InterruptedException {
        // Polls up to 300 times, idling between tries, and checks only attached rows, so a row
        // laid out beyond 1920 px is never found.
        for (int n = 0; n < 300; n++, StandInApp.idle(1))
            for (int i = 0; i < list.getChildCount(); i++)
                if (StandInApp.findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }
}
