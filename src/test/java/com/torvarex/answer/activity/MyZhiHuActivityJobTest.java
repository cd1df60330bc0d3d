/*
 * Signs in and follows a question from its page, then opens the user's own activity screen to
 * check which entries it lists and how its filter panel narrows them. The follow must come first,
 * because the followed entry is asserted on the later screen. Both screens talk to a stub server
 * restarted per test, and AppConfig's services are dropped after each run.
 */
package com.torvarex.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/**
 * My questions and answers (MyZhiHuActivity, opened by no screen: started as declared, with its ZhiHuFragment): the
 * question the user asked, the answer given and the question followed from its page, all kept by the stand-in; the
 * "回答" filter, chosen from the reselected tab's panel, lists the answers only.
 */
@RunWith(RobolectricTestRunner.class)
public class MyZhiHuActivityJobTest {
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

    @Test
    public void myQuestionsAnswersAndFollowsAndTheAnswersFilter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");

        // the question followed from its page
        Intent question = new Intent(app, AnswerListActivity.class).putExtra("interaction_id", 5101L);
        ActivityController<AnswerListActivity> page = Robolectric.buildActivity(AnswerListActivity.class, question).setup();
        View pageRoot = page.get().getWindow().getDecorView();
        // Waits up to 300 idles for the follow button; if it never shows, the click below fails on
        // a null view.
        for (int i = 0; i < 300 && StandInApp.findText(pageRoot, "关注问题") == null; i++) AppConfig.idle();
        StandInApp.findText(pageRoot, "关注问题").performClick();
        // The button's text switching to the followed label is taken as the server having accepted
        // the follow.
        StandInApp.await("the follow was not taken", () -> StandInApp.findText(pageRoot, "已关注") != null);
        page.pause().stop().destroy();

        Intent mine = new Intent(app, MyZhiHuActivity.class).putExtra("title", "我的问答");
        // visible() is called after setup so the window is shown for the tab and panel clicks
        // below.
        ActivityController<MyZhiHuActivity> controller = Robolectric.buildActivity(MyZhiHuActivity.class, mine).setup().visible();
        View root = controller.get().getWindow().getDecorView();
        // Waiting on the user's own answer means the list has loaded, so the asked and followed
        // entries are then checked without waiting.
        StandInApp.await("the answer given", () -> StandInApp.findText(root, "航空科技馆周末有飞机开放日。") != null);
        assertNotNull("the question asked", StandInApp.findText(root, "提出了问题 03-06"));
        assertNotNull("the question followed", StandInApp.findText(root, "关注了问题 03-06"));
        // Another user's answer on the same question must not appear: the list holds only the
        // signed-in user's entries.
        assertNull("another's answer", StandInApp.findText(root, "市博物馆三楼有常设的军事展。"));

        // the tab reselected opens the filters; "回答" lists the answers only and names the tab
        TextView tab = StandInApp.findText(root, "动态");
        ((View) tab.getParent()).performClick();
        // Clicking the selected tab's parent view, not its TextView, is what opens this option
        // panel.
        View panel = controller.get().findViewById(R.id.layout_option);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's filter entries may fill in after it opens, hence up to 50 idles before the
        // answers filter is clicked.
        for (int i = 0; i < 50 && StandInApp.findText(panel, "回答") == null; i++) AppConfig.idle();
        StandInApp.findText(panel, "回答").performClick();
        // The asked-question entry leaving the list marks the filtered reload; awaitText then
        // confirms the answer survived it.
        for (int i = 0; i < 300 && StandInApp.findText(root, "提出了问题 03-06") != null; i++) AppConfig.idle();
        StandInApp.awaitText(root, "航空科技馆周末有飞机开放日。");
        assertNull(StandInApp.findText(root, "提出了问题 03-06"));
        // Choosing a filter hides the panel again, and the tab takes the filter's label, checked
        // on the next line.
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull("the tab's new name", StandInApp.findText(root, "回答"));
        controller.pause().stop().destroy();
    }
}
