package com.fenralia.app.appfactory.activity.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The task centre (MyNewIntegralActivty, declared in the manifest and opened by no screen of the code, so started as
 * its manifest entry is): the stand-in's tasks with today's state, the sign-in calendar, a task done from its
 * "做任务" awarded by the stand-in and shown in the record its "积分记录" opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNewIntegralActivtyJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void aTaskDoneFromTheListIsAwardedAndShownInTheRecord() throws Exception {
        Activity tasks = Robolectric.buildActivity(MyNewIntegralActivty.class, new Intent(app, MyNewIntegralActivty.class)).setup().get();
        RecyclerView list = tasks.findViewById(R.id.intagral_list);
        View push = null;
        TextView signed = null; // the day's sign-in task's state, once the opening's sign-in has answered
        TextView days = tasks.findViewById(R.id.tv_continuous); // the days in a row, once the sign-in's calendar (asked after the opening's) has answered
        for (int i = 0; i < 300 && (push == null || !"已领取".contentEquals(signed.getText()) || !"1天".contentEquals(days.getText())); i++) {
            StandInApp.idle(1);
            for (int r = 0; r < list.getChildCount(); r++)
                if (StandInApp.findText(list.getChildAt(r), "打开推送开关") != null) push = list.getChildAt(r);
            View sign = StandInApp.findText(list, "每日签到");
            if (sign != null) signed = ((View) sign.getParent().getParent()).findViewById(R.id.tv_task_status);
            if (signed == null) push = null;
        }
        assertNotNull("the stand-in's tasks are not listed", push);
        assertEquals("signed in for the day on opening", "已领取", signed.getText().toString());
        assertEquals("1天", days.getText().toString());
        RecyclerView week = tasks.findViewById(R.id.weekRecycler); // the week's days side by side, today among them
        StandInApp.idle(5);
        assertEquals("the week's days don't all show", week.getAdapter().getItemCount(), week.getChildCount());
        assertTrue(week.getChildAt(week.getChildCount() - 1).getRight() <= week.getWidth());
        assertNotNull(StandInApp.findText(week, "今天"));

        push.findViewById(R.id.layout_jump).performClick();
        StandInApp.idle(50);
        Thread.sleep(300);
        tasks.findViewById(R.id.tv_record).performClick();
        Intent opened = shadowOf(tasks).getNextStartedActivity();
        assertEquals(ScoreRecordActivity.class.getName(), opened.getComponent().getClassName());
        Activity record = Robolectric.buildActivity(ScoreRecordActivity.class, opened).setup().get();
        View root = record.getWindow().getDecorView();
        StandInApp.await("the task's award is not in the record", () -> StandInApp.findText(root, "打开推送开关") != null);
        assertNotNull(StandInApp.findText(root, "+10"));
    }
}
