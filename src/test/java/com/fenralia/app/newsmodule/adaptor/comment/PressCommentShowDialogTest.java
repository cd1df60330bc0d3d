/*
 * Shows the comment long-press sheet under a server config whose newsDetailConfig lists only
 * comment_button, then checks which actions are visible and what a tap on reply does. A recording
 * listener appends each callback's name in the order it fires, so the final list shows exactly
 * which callbacks ran and how often.
 */
package com.fenralia.app.newsmodule.adaptor.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.CommentPopFactroy;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press sheet of a comment: reply and share show only where the detail bar config lists
 * comment_button and share_button, and a tap is handed on and closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class PressCommentShowDialogTest {

    @Test
    public void replyAndShareFollowTheDetailBarConfigAndATapClosesTheSheet() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MMKV has to be initialised with a Context before any MMKV instance is used, so it is
        // done before the config and the sheet.
        MMKV.initialize(activity);
        // The show list names comment_button but not share_button, so reply is expected visible
        // and share hidden; report is also expected hidden under this config.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject("{\"newsDetailConfig\":{\"show\":[\"comment_button\"]}}"), activity);
        List<String> taps = new ArrayList<>();
        PressCommentShowDialog sheet = new PressCommentShowDialog(activity);
        // Every callback adds a fixed tag, so a wrong or extra callback would change the list
        // compared below.
        sheet.setSelectListen(new CommentPopFactroy.OnSelectListener() {
            @Override public void onPraise(ArticleItem item) { taps.add("praise"); }
            @Override public void onReply(ArticleItem item) { taps.add("reply"); }
            @Override public void onShare(ArticleItem item) { taps.add("share"); }
            @Override public void onCopy() { taps.add("copy"); }
            @Override public void onDelete() { taps.add("delete"); }
            @Override public void onReport() { taps.add("report"); }
            @Override public void onSharePoster() { taps.add("poster"); }
        });
        sheet.show();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.reply).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.share).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.report).getVisibility());
        sheet.findViewById(R.id.reply).performClick();
        assertEquals("[reply]", taps.toString());
        // The sheet closes itself after passing the tap on; the test never calls dismiss.
        assertFalse(sheet.isShowing());
    }
}
