/*
 * Runs AIAssistantActivity against the stub server. The send button is tried first with an empty
 * input box and then with a typed question, and the window's views are searched for both the
 * question and the answer that came back.
 */
package com.fenralia.app.newsmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenralia.app.newsmodule.R;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The AI assistant, as the top bar's voice entry opens it: a question typed and sent gets the answer the robot service finds for it. */
@RunWith(RobolectricTestRunner.class)
public class AIAssistantActivityJobTest {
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
    public void aQuestionGetsTheAnswerFoundForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // The intent is built from the class name string alone and carries no extras.
        Intent open = new Intent().setClassName(app, "com.fenralia.app.newsmodule.activity.AIAssistantActivity");
        Activity ai = Robolectric.buildActivity(AIAssistantActivity.class, open).setup().get();

        ai.findViewById(R.id.sendMsg).performClick();
        // With the input empty, sending is refused with a toast that asks for a question.
        assertEquals("请填写问题", ShadowToast.getTextOfLatestToast());

        ((EditText) ai.findViewById(R.id.edMsg)).setText("每天怎么签到领积分？");
        ai.findViewById(R.id.sendMsg).performClick();
        String answer = "每天在“我的”页面签到可得积分，积分可在积分商城兑换礼品。";
        View root = ai.getWindow().getDecorView();
        // The answer arrives asynchronously, so the window is polled until some view shows exactly
        // its text.
        StandInApp.await("the answer is not shown", () -> StandInApp.findText(root, answer) != null);
        // The question itself also appears in the conversation.
        assertNotNull(StandInApp.findText(root, "每天怎么签到领积分？"));
    }
}
