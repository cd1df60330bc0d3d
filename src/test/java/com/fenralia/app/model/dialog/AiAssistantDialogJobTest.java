/*
 * Drives the half-screen AI assistant against a StubServer with no user signed in. The dialog
 * activity is built from the intent WekaupManager starts on a bare host; a question is then typed
 * and sent, and closing hands the talk to AIAssistantActivity. Every check on shown text waits
 * through StandInApp.await, because greetings and answers come back asynchronously.
 */
package com.fenralia.app.model.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.model.utils.WekaupManager;
import com.fenralia.app.newsmodule.R;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The half-screen AI assistant (opened by no screen: started with WekaupManager.showWekeupDialog's intent): its greeting, a typed question answered
 * with what the robot service finds for it, and the conversation handed to the full-screen assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class AiAssistantDialogJobTest {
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

    /**
     * Fails with the missing text in its message when the text never shows within
     * StandInApp.await's limit.
     */
    private static void waitForText(View root, String text) throws InterruptedException {
        StandInApp.await("not shown: " + text, () -> StandInApp.findText(root, text) != null);
    }

    @Test
    public void aTypedQuestionIsAnsweredAndTheTalkGoesOnFullScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WekaupManager.getInstance().showWekeupDialog(home);
        // Only the intent is recorded when the dialog is started, so the dialog activity is built
        // from the host's next started intent.
        Activity ai = Robolectric.buildActivity(AiAssistantDialog.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View root = ai.getWindow().getDecorView();
        waitForText(root, "您好，我是AI助手小融，有什么可以帮您？");

        // Taps the keyboard icon before typing into edMsg and sending, in the order a user would.
        ai.findViewById(R.id.iv_key_board).performClick();
        ((EditText) ai.findViewById(R.id.edMsg)).setText("电子报在哪里看？");
        ai.findViewById(R.id.sendMsg).performClick();
        waitForText(root, "在“电子报”频道选择日期和版面，即可阅读当天的报纸。");
        // The typed question stays in the conversation beside its answer.
        assertNotNull(StandInApp.findText(root, "电子报在哪里看？"));

        ai.findViewById(R.id.closeDiloag).performClick();
        Intent full = shadowOf(ai).getNextStartedActivity();
        assertEquals("com.fenralia.app.newsmodule.activity.AIAssistantActivity", full.getComponent().getClassName());
        // The default passed here is true, so this check fails unless the extra is present and set
        // to false.
        assertFalse(full.getBooleanExtra("discernFlag", true));
        Activity screen = Robolectric.buildActivity(com.fenralia.app.newsmodule.activity.AIAssistantActivity.class, full).setup().get();
        // The full-screen assistant must show the question typed in the dialog, so the earlier
        // conversation carried over.
        waitForText(screen.getWindow().getDecorView(), "电子报在哪里看？");
    }
}
