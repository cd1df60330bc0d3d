package com.fenralia.app.appfactory.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * My medals (MedalActivity, declared in the manifest and opened by no screen of the code): the rank levels the user's
 * points reached and the medal wall the stand-in awards, lit or waiting, and their count; a wall group opens its
 * medals (MedalWallDialog) with the awarded one to wear; worn from there, kept by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalActivityJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        AppConfig.loadOtherConfig(app); // the member service's address comes with it
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void theReachedLevelsAndAwardedMedalsLightUpAndAGroupOpensItsMedals() throws Exception {
        MedalActivity screen = Robolectric.buildActivity(MedalActivity.class, new Intent(app, MedalActivity.class)).setup().get();
        TextView count = screen.findViewById(R.id.tvMedalNumber);
        for (int i = 0; i < 300 && count.getVisibility() != View.VISIBLE; i++) StandInApp.idle(1);
        StandInApp.idle(5);
        assertEquals("1 medal and 2 of 3 levels (120 points)", "3", count.getText().toString());
        View root = screen.getWindow().getDecorView();
        assertNotNull(StandInApp.findText(root, "下士"));
        assertEquals("待点亮", cell(root, "下士").getText().toString());
        assertEquals("2026.03.01点亮", cell(root, "初级读者").getText().toString());
        assertEquals("待点亮", cell(root, "热评新人").getText().toString());

        ShadowDialog.reset();
        ((View) cell(root, "初级读者").getParent()).performClick();
        Dialog wall = ShadowDialog.getLatestDialog();
        assertNotNull("the group's medals are not shown", wall);
        assertEquals("初级读者", ((TextView) wall.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("佩戴", ((TextView) wall.findViewById(R.id.tv_wear)).getText().toString());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.tv_wear).getVisibility());
    }

    @Test
    public void theAwardedMedalWornIsKeptByTheStandIn() throws Exception {
        Dialog wall = openWall();
        wall.findViewById(R.id.tv_wear).performClick();
        TextView wear = wall.findViewById(R.id.tv_wear);
        for (int i = 0; i < 300 && !"取下".contentEquals(wear.getText()); i++) StandInApp.idle(1);
        assertEquals("取下", wear.getText().toString());

        assertEquals("worn when the page opens again", "取下", ((TextView) openWall().findViewById(R.id.tv_wear)).getText().toString());
    }

    /** My medals opened, the wall group of the awarded medal tapped: the group's medal dialog. */
    private Dialog openWall() throws Exception {
        MedalActivity screen = Robolectric.buildActivity(MedalActivity.class, new Intent(app, MedalActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 300 && StandInApp.findText(root, "初级读者") == null; i++) StandInApp.idle(1);
        ShadowDialog.reset();
        ((View) cell(root, "初级读者").getParent()).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The time line of the grid cell that shows the given name. */
    private static TextView cell(View root, String name) {
        TextView title = StandInApp.findText(root, name);
        assertNotNull(name, title);
        return ((View) title.getParent()).findViewById(R.id.tvMedalTime);
    }
}
