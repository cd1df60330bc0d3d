/*
 * A Robolectric test of MySmallVIdeo against a StubServer, signing in inside the test rather than
 * in setUp. It waits until the works 我家的小猫 and 周末爬山 are shown, then turns on managing by sending a
 * touch to the title bar's more container. It checks one row and deletes it, then reads the
 * server's list through works to confirm the deletion was kept.
 */
package com.fenralia.app.appfactory.activity.smallvideo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.net.URL;
import java.util.Scanner;

import stubserver.AppConfig;
import stubserver.StubServer;

/** My short videos, opened from the tools of the user's page when signed in: the works the stand-in holds for the user are listed; managing, one checked and deleted is gone from the stand-in and the list. */
@RunWith(RobolectricTestRunner.class)
public class MySmallVIdeoJobTest {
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
     * Reads the whole response as one string: the \A delimiter matches only at the start of input,
     * so next() returns everything. The query asks for user 9001's works with status 2.
     */
    private static String works() throws Exception {
        return new Scanner(new URL("http://127.0.0.1:18088/api/content/short-video-list?user_id=9001&status=2").openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given string,
     * returning null if none. isShown is false under any hidden ancestor, so text in hidden parts
     * of the tree is never returned.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = withText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void worksAreListedAndOneIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        ActivityController<MySmallVIdeo> controller = Robolectric.buildActivity(MySmallVIdeo.class).setup();
        View root = controller.get().getWindow().getDecorView();
        for (int i = 0; i < 300 && withText(root, "我家的小猫") == null; i++) StandInApp.idle(1);
        TextView first = withText(root, "我家的小猫");
        assertNotNull("the works tab doesn't list the user's short video", first);
        assertNotNull(withText(root, "周末爬山"));

        long now = SystemClock.uptimeMillis();
        View manage = controller.get().findViewById(R.id.mTitlebar_MoreContainer); // 管理: the title bar's touch on its more container
        // The OnTouchListener is called directly with an ACTION_DOWN at (1,1), since the more
        // container reacts to touch rather than to a click.
        org.robolectric.Shadows.shadowOf(manage).getOnTouchListener().onTouch(manage, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        StandInApp.idle(5);
        // Climbs from the title's TextView to the view whose parent is the RecyclerView, the whole
        // list row, and clicks that row to check it.
        View row = first;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        // With one row checked, the delete bar must read 删除(1).
        TextView delete = withText(root, "删除(1)");
        assertNotNull("the delete bar counts the checked video", delete);
        delete.performClick();
        // Waits until the title is gone from the screen, then asks the server: the deleted work
        // must be missing and the other still listed.
        StandInApp.await("the deleted video is still listed", () -> withText(root, "我家的小猫") == null);
        assertFalse(works().contains("我家的小猫"));
        assertTrue(works().contains("周末爬山"));
        controller.pause().stop().destroy();
    }
}
