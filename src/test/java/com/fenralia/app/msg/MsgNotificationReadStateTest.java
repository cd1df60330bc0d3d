/*
 * Checks the read state of the rows in MsgNotificationListActivity with no server. The screen is
 * opened for type cmc_notice with an unread count of 150, three hand-made items go into its
 * adapter, and the RecyclerView is laid out by hand so its rows exist. Of the three, only the
 * unread cmc_notice item is expected to show the red dot. Tapping its content area must set
 * is_read to 1 and hide the dot after the next layout.
 */
package com.fenralia.app.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.ralrevo.app.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** The "latest reminders" list: an unread cmc_notice shows a red dot, a tap marks it read and its dot goes; the header caps the unread count. */
@RunWith(RobolectricTestRunner.class)
public class MsgNotificationReadStateTest {

    @Test
    public void tapMarksANoticeReadAndDropsItsRedDot() {
        Application app = RuntimeEnvironment.getApplication();
        DataInvokeUtil.initVariable(app); // as the app's start does
        Intent intent = new Intent(app, MsgNotificationListActivity.class)
                .putExtra("title", "最新消息提醒").putExtra("type", "cmc_notice").putExtra("unRead", 150);
        ActivityController<MsgNotificationListActivity> screen = Robolectric.buildActivity(MsgNotificationListActivity.class, intent).setup();
        View root = screen.get().getWindow().getDecorView();
        RecyclerView list = screen.get().findViewById(R.id.rvMsgList);
        MsgNotificationListAdapter adapter = (MsgNotificationListAdapter) list.getAdapter();
        // Each title also serves as the message id, so the three items have distinct ids.
        MsgNoteItem unread = item("cmc_notice", 0, "新提醒"), read = item("cmc_notice", 1, "旧提醒"), other = item("comment", 0, "评论");
        adapter.setNewData(new ArrayList<>(Arrays.asList(unread, read, other)));
        // Without this pass the RecyclerView has no attached rows for row() to search.
        layout(list);
        assertNotNull("the unread count isn't capped at 99+", StandInApp.findText(root, "您有99+条新提醒"));
        assertEquals("an unread notice shows no red dot", View.VISIBLE, dot(list, "新提醒").getVisibility());
        assertEquals("a read notice shows a red dot", View.GONE, dot(list, "旧提醒").getVisibility());
        assertEquals("a non-notice item shows a red dot", View.GONE, dot(list, "评论").getVisibility());

        row(list, "新提醒").findViewById(R.id.item_msg_list_ll_content).performClick();
        // Lays the list out again so the row is bound anew before its dot is read.
        layout(list);
        assertEquals("the tapped notice isn't marked read", 1, unread.getIs_read());
        assertEquals("the tapped notice keeps its red dot", View.GONE, dot(list, "新提醒").getVisibility());
        screen.pause().stop().destroy();
    }

    private static MsgNoteItem item(String classKey, int isRead, String title) {
        MsgNoteItem item = new MsgNoteItem();
        item.setClass_key(classKey);
        item.setIs_read(isRead);
        item.setMsg_id(title);
        item.setMessage_title(title);
        return item;
    }

    private static void layout(RecyclerView list) {
        list.setItemAnimator(null); // rows are redrawn at once, not animated
        // An exact 1080 by 1920 px size leaves room for all three rows at once.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The shown row whose title is the given text. */
    private static View row(RecyclerView list, String title) {
        // Searches only rows attached as children, so layout must run first. A title with no row
        // fails the test here, not later.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (StandInApp.findText(row, title) != null) return row;
        }
        throw new AssertionError("no row titled " + title);
    }

    /**
     * Looks the red-dot view up inside the row found by title, so each check reads its own row's
     * dot.
     */
    private static View dot(RecyclerView list, String title) {
        return row(list, title).findViewById(R.id.item_msg_list_shape_red_dot);
    }
}
