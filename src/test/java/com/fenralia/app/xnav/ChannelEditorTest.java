/*
 * Exercises EditColumnViewX, the channel editor, on a bare activity with no server. Five catalog
 * items tagged 推荐 form the data, and MMKV's CHANNEL_LIST holds a single group, 推荐, under which the
 * editor keeps one ChannelView. open builds a fresh editor through NavToolKt.initData and
 * setAdapters. As the assertions show, the type 1 and type 2 items start as the user's channels
 * and the type 3 items as others. NavToolKt.saveChannel persists the user's list, and a second
 * open reads it back.
 */
package com.fenralia.app.xnav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.xnav.room.NavChannel;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelEditorTest {
    private Activity activity;
    /**
     * The third argument is the snavigate_type. It decides where each item starts: 1 and 2 in the
     * user's list, 3 among the others.
     */
    private final List<CatalogItem> server = Arrays.asList(
            item("9", "要闻", 1), item("10", "本地", 2), item("11", "体育", 2), item("12", "财经", 3), item("13", "科技", 3));

    @Before
    public void setUp() {
        // Written before any editor is built, so the editor sees exactly one group, 推荐, which is
        // the tag every item carries.
        MMKV.defaultMMKV().encode("CHANNEL_LIST", "[{\"id\":\"1\",\"name\":\"推荐\"}]");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void addingAChannelMovesItToMyChannelsAndTheDatabaseKeepsIt() {
        EditColumnViewX editor = open();
        // Index 0 of the others is 财经, which is appended at the end of the user's list.
        tapOtherChannel(editor, 0);
        assertEquals(Arrays.asList("要闻", "本地", "体育", "财经"), names(editor.getUserChannelList()));
        assertEquals(Arrays.asList("科技"), names(editor.mChannelViewMap.get("推荐").getOtherAdapter().getChannelList()));
        NavToolKt.saveChannel(editor);
        // The fresh editor gets the same server items, but its user list includes 财经, so that
        // order must have come from what was saved.
        assertEquals(Arrays.asList("要闻", "本地", "体育", "财经"), names(open().getUserChannelList()));
    }

    @Test
    public void removingAChannelPutsItBackInOrderAmongItsCategory() {
        EditColumnViewX editor = open();
        // Deletes 本地 at position 1 of the user grid. It goes back among the others ahead of 财经 and
        // 科技.
        editor.onDelete(editor.userAdapter, editor.userGridView.getChildAt(1), 1);
        settle();
        assertEquals(Arrays.asList("要闻", "体育"), names(editor.getUserChannelList()));
        assertEquals(Arrays.asList("本地", "财经", "科技"), names(editor.mChannelViewMap.get("推荐").getOtherAdapter().getChannelList()));
        // open set one fixed channel, and deleting the channel at position 0 must leave the list
        // as it was.
        editor.onDelete(editor.userAdapter, editor.userGridView.getChildAt(0), 0);
        settle();
        assertEquals("the first channel stays", Arrays.asList("要闻", "体育"), names(editor.getUserChannelList()));
    }

    @Test
    public void draggingInEditModeReordersAndTheOrderIsSaved() {
        EditColumnViewX editor = open();
        // Switches into edit mode before the long press that starts the drag.
        editor.mEditView.performClick();
        DragGridX grid = editor.userGridView;
        View first = grid.getChildAt(1);
        // The long press picks up the item at position 1 (本地). A move and an up event at the
        // centre of the position 2 cell then drop it there, giving 要闻, 体育, 本地.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 1, 1);
        View target = grid.getChildAt(2);
        touch(grid, MotionEvent.ACTION_MOVE, target);
        touch(grid, MotionEvent.ACTION_UP, target);
        assertEquals(Arrays.asList("要闻", "体育", "本地"), names(editor.getUserChannelList()));
        NavToolKt.saveChannel(editor);
        assertEquals(Arrays.asList("要闻", "体育", "本地"), names(open().getUserChannelList()));
    }

    @Test
    public void backClosesTheEditorOnce() {
        EditColumnViewX editor = open();
        editor.setCurrShowData(server);
        int[] changes = {0};
        editor.setOnChangeListener(data -> changes[0]++);
        // Both the down and the up of the back key are sent; the change listener must fire once,
        // not once per event.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(1, changes[0]);
    }

    private EditColumnViewX open() {
        EditColumnViewX editor = new EditColumnViewX(activity);
        editor.setCataLogId("9");
        NavToolKt.initData(editor, server);
        NavToolKt.setAdapters(editor);
        editor.setFixSecondNavNum(1);
        activity.setContentView(editor);
        editor.setVisibility(View.VISIBLE);
        settle();
        return editor;
    }

    private void tapOtherChannel(EditColumnViewX editor, int position) {
        ChannelView channelView = editor.mChannelViewMap.get("推荐");
        channelView.getGridView().performItemClick(channelView.getGridView().getChildAt(position), position, position);
        settle();
    }

    private void settle() {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out at 1080x1920 so the grids have child views to find and click.
        // After two seconds of looper time, the layout is repeated to place whatever the posted
        // work changed.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void touch(View grid, int action, View at) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at the centre of the target cell. getLeft and getTop are relative
        // to the parent, which is the grid that receives the event.
        grid.onTouchEvent(MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0));
    }

    private static CatalogItem item(String id, String name, int type) {
        CatalogItem item = new CatalogItem();
        item.setCatid(id);
        item.setCatname(name);
        item.setSnavigate_type(type);
        // Every item carries the tag 推荐, which matches the one group stored in CHANNEL_LIST.
        item.setTag_name("推荐");
        return item;
    }

    private static List<String> names(List<NavChannel> channels) {
        List<String> names = new ArrayList<>();
        for (NavChannel channel : channels) names.add(channel.getName());
        return names;
    }
}
