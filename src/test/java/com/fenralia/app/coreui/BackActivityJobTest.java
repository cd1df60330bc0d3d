/*
 * Checks, through Robolectric-built activities, how BaseBackActivity lays out its window. The
 * layout sits in a frame that can also hold a dark-mode mask, and the window's content moves into
 * a SwipeBackLayout that is the decor view's last child. The status bar colour is blended in dark
 * mode, and only an edge drag moves the page. Dark mode comes from the BLACK_MODE flag in MMKV's
 * default store, which outlives each activity. Tests that switch it on therefore rely on the
 * @After method to switch it off.
 */
package com.fenralia.app.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ContentFrameLayout;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.view.SwipeBackLayout;
import com.fenralia.app.reslib.R;
import com.tencent.mmkv.MMKV;
import com.utils.ActivityGroupUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackActivityJobTest {

    /**
     * Smallest concrete back screen: it supplies only a layout resource, so everything else comes
     * from BaseBackActivity.
     */
    public static class PlainBackActivity extends BaseBackActivity {
        @Override
        public int getLayoutResID() {
            return R.layout.version_pre_pop;
        }
    }

    /**
     * Gives the status bar a known colour, so the dark-mode blend has a fixed input to check.
     */
    public static class BlueBarActivity extends PlainBackActivity {
        @Override
        public int getStatusBarColor() {
            return Color.BLUE;
        }
    }

    /**
     * Runs after every test, so dark mode set by one test can't leak into the next through the
     * shared store.
     */
    @After
    public void lightMode() {
        MMKV.defaultMMKV().putBoolean("BLACK_MODE", false);
    }

    @Test
    public void backScreenWrapsItsContentForSwipeBackAndClosesWithTheGroup() {
        PlainBackActivity activity = Robolectric.buildActivity(PlainBackActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // the layout sits in the dark-mask frame, and the window's content was moved into the swipe-back layout
        assertTrue(activity.mRootView.getParent() instanceof ContentFrameLayout);
        // The swipe-back layout is looked up as the decor view's last child, and the next line
        // shows that light mode puts only the layout in its frame, with no mask.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof SwipeBackLayout);
        assertEquals(1, ((ViewGroup) activity.mRootView.getParent()).getChildCount());

        // Finishing the shared activity group reaches this screen, which shows the base activity
        // joined the group when it was created.
        ActivityGroupUtils.finishAllActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void darkModeLaysTheMaskOverTheContent() {
        // The flag is set before building, so the activity is already in dark mode while it sets
        // itself up.
        MMKV.defaultMMKV().putBoolean("BLACK_MODE", true);
        PlainBackActivity activity = Robolectric.buildActivity(PlainBackActivity.class).setup().get();
        ViewGroup frame = (ViewGroup) activity.mRootView.getParent();
        // The mask is added after the layout, so the layout stays child 0 and the mask is drawn
        // over it.
        assertEquals(2, frame.getChildCount());
        assertSame(activity.mRootView, frame.getChildAt(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void darkModeHalvesTheScreensOwnBarColourTowardsTheMask() {
        BlueBarActivity light = Robolectric.buildActivity(BlueBarActivity.class).setup().get();
        assertEquals(Color.BLUE, light.getWindow().getStatusBarColor());
        MMKV.defaultMMKV().putBoolean("BLACK_MODE", true);
        // A fresh activity is built after switching the flag, since the first one was set up in
        // light mode. Blue's 255 moved halfway toward 0 is 127.5, and the expected 127 shows the
        // fraction is dropped.
        BlueBarActivity dark = Robolectric.buildActivity(BlueBarActivity.class).setup().get();
        // mask_dark_mode is black: half of it over blue
        assertEquals(Color.rgb(0, 0, 127), dark.getWindow().getStatusBarColor());
    }

    /**
     * Sends a down at fromX, then five moves 10 ms apart, each a fifth of the way to toX, all at y
     * 200. No up is sent, so the check reads the page where the last move left it.
     */
    private static void drag(View target, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 5; i++) {
            // From 2 to 200 the moves land at 41.6, 81.2, 120.8, 160.4 and 200.
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 200, 0));
        }
    }

    @Test
    public void onlyADragFromTheStartEdgeMovesThePageAside() {
        PlainBackActivity activity = Robolectric.buildActivity(PlainBackActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        SwipeBackLayout swipe = (SwipeBackLayout) decor.getChildAt(decor.getChildCount() - 1);
        View page = swipe.getChildAt(0);
        // A drag starting at x 150 is away from the edge, so the page stays at 0.
        drag(swipe, 150, 300);
        assertEquals(0, page.getLeft());
        // Starting at x 2 counts as an edge drag, and after moving to 200 the page has shifted
        // more than 100 px.
        drag(swipe, 2, 200);
        assertTrue(page.getLeft() > 100);
    }
}
