/*
 * Runs the home screen AppHome21Style against the StubServer on its default port and edits its
 * channel strip through EditColumnViewX. Before the home starts, the channel groups are fetched
 * through ApiInvoker and stored in MMKV under CHANNEL_LIST. The main test adds a channel from a
 * group, deletes one in edit mode and drags one to a new place. It then closes the editor and
 * checks the strip's visible texts, destroys the home and starts a new one to check the order
 * survives. A separate test only inflates the home layout to count the editor container's
 * children.
 */
package com.fenralia.app.xnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenralia.app.nav2.AppHome21Style;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.cebian.ApiInvoker;
import com.fenralia.app.newsmodule.fragment.cebian.NavigateTagBean;
import com.google.gson.Gson;
import com.ralrevo.app.StandInApp;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The home's channel strip editor: a channel added from its group, one removed, one dragged to another place; the strip
 * shows the new order, and the next start of the home shows it again (kept in the editor's Room table).
 */
@RunWith(RobolectricTestRunner.class)
public class EditColumnViewXJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects, depth first, the non-empty text of each TextView that isShown, so hidden views in
     * the strip are not counted.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static List<String> strip(AppHome21Style home) {
        List<String> out = new ArrayList<>();
        texts(home.findViewById(R.id.mCatalogItemContainer), out);
        return out;
    }

    private static List<String> names(List<com.fenralia.app.xnav.room.NavChannel> channels) {
        List<String> names = new ArrayList<>();
        for (com.fenralia.app.xnav.room.NavChannel channel : channels) names.add(channel.getName());
        return names;
    }

    /**
     * Matches on the text_item label in each cell. Only cells the grid currently holds as children
     * are searched, and null is returned when none matches.
     */
    private static View cell(ViewGroup grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.text_item);
            if (t != null && name.contentEquals(t.getText())) return grid.getChildAt(i);
        }
        return null;
    }

    /**
     * Drags the way a user would: a long press on the source picks it up, then a move and an up
     * event at the target cell's centre drop it. Both events share one timestamp.
     */
    private static void drag(DragGridX grid, View from, View to) {
        int position = grid.getPositionForView(from);
        grid.getOnItemLongClickListener().onItemLongClick(grid, from, position, position);
        long t = SystemClock.uptimeMillis();
        float x = to.getLeft() + to.getWidth() / 2f, y = to.getTop() + to.getHeight() / 2f;
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the looper run, laying the window out as a phone screen would (the editor's grids place their cells). */
    private static void settle(AppHome21Style home) throws InterruptedException {
        View root = home.getWindow().getDecorView();
        // Three rounds of layout plus idling, so work posted during one round is laid out in the
        // next.
        for (int i = 0; i < 3; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            StandInApp.idle(25);
        }
    }

    private static ActivityController<AppHome21Style> startHome(Application app) throws InterruptedException {
        Intent intent = new Intent(app, AppHome21Style.class).putExtra("fromAPP", true);
        ActivityController<AppHome21Style> controller = Robolectric.buildActivity(AppHome21Style.class, intent).setup();
        // Idles after setup so the home's loading finishes before its strip is read.
        StandInApp.idle(60);
        return controller;
    }

    /** The editor as the home's layout inflates it: one editor inside, none stacked under it. */
    @Test
    public void theHomesLayoutHoldsOneEditor() {
        android.app.Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        View home = android.view.LayoutInflater.from(host).inflate(R.layout._newfs2rdnavbk, null);
        // The editcolumnview container must hold exactly one child.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.editcolumnview)).getChildCount());
    }

    @Test
    public void addedRemovedAndMovedChannelsShowInTheStripAndAreKeptForTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInApp.loadConfiguration(app);
        // the channel groups, as the launcher loads them at start
        new ApiInvoker().getNavigateTag(new ApiInvoker.OnNavigateTagCallback() {
            @Override
            public void onSuccess(NavigateTagBean result) {
                // Only the meta part of the answer is stored, as JSON through Gson. onError stores
                // nothing, so a failed fetch leaves the key unchanged.
                MMKV.defaultMMKV().encode("CHANNEL_LIST", new Gson().toJson(result.data.meta));
            }

            @Override
            public void onError() {
            }
        });
        // Lets the fetch and its callback finish before the home starts and reads the groups.
        StandInApp.idle(50);

        ActivityController<AppHome21Style> controller = startHome(app);
        AppHome21Style home = controller.get();
        assertEquals(java.util.Arrays.asList("首页", "推荐", "本地", "快讯", "公告"), strip(home));

        home.findViewById(R.id.expand_container_taps).performClick();
        settle(home);
        EditColumnViewX editor = home.findViewById(R.id.editcolumnview);
        assertTrue("the editor is hidden", editor.isShown());
        DragGridX mine = editor.userGridView; // the grid of the user's channels
        ChannelView news = editor.mChannelViewMap.get("要闻"); // a channel tagged other than 推荐/本地, in its own group
        assertNotNull("the group 要闻 doesn't offer 要闻", news == null ? null : cell(news.getGridView(), "要闻"));

        // add: 图集 from the group 推荐
        ChannelView group = editor.mChannelViewMap.get("推荐");
        View photos = cell(group.getGridView(), "图集");
        assertNotNull("the group doesn't offer 图集", photos);
        int at = group.getGridView().getPositionForView(photos);
        // Clicking the cell at its own position in the group's grid appends 图集 to the user's
        // channels, as the next assertion shows.
        group.getGridView().performItemClick(photos, at, at);
        settle(home);

        // remove 快讯, then drag 图集 before 本地
        assertEquals(java.util.Arrays.asList("首页", "推荐", "本地", "快讯", "公告", "图集"), names(editor.getUserChannelList()));
        // Enters edit mode first, because the delete icon and the drag below are used in it.
        editor.mEditView.performClick();
        settle(home);
        // The icon_new view on the 快讯 cell is the one that deletes it here.
        cell(mine, "快讯").findViewById(R.id.icon_new).performClick();
        settle(home);
        // Dropping 图集 on 本地's cell puts it at 本地's position and moves 本地 one place to the right.
        drag(mine, cell(mine, "图集"), cell(mine, "本地"));
        settle(home);

        List<String> order = java.util.Arrays.asList("首页", "推荐", "图集", "本地", "公告");
        assertEquals(order, names(editor.getUserChannelList()));
        // Closing the editor is what carries the new order into the strip, which the next
        // assertion checks.
        editor.mCloseView.performClick();
        settle(home);
        assertEquals(order, strip(home));
        // The first home is destroyed before the second start, so the second home can only get the
        // order from what the editor saved.
        controller.pause().stop().destroy();

        ActivityController<AppHome21Style> again = startHome(app);
        assertEquals("the next start lost the order", order, strip(again.get()));
        again.pause().stop().destroy();
    }
}
