/*
 * Checks the comment label a news list row builds. serializeCommentNum takes a count, a context
 * for its text and the article whose show switch decides whether a label is built at all.
 */
package com.fenralia.app.newsmodule;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.adaptor.basenews.ViewHolderBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** News list rows: the comment count reads in 万/千 above a thousand, and not at all where comments are off. */
@RunWith(RobolectricTestRunner.class)
public class CommentCountTextTest {
    @Test
    public void countIsAbbreviatedAndHiddenWhenCommentsAreOff() {
        Context context = RuntimeEnvironment.getApplication();
        ViewHolderBase holder = new ViewHolderBase(new View(context));
        ArticleItem item = new ArticleItem();
        item.mShowSwitch = new ShowSwitch();
        item.mShowSwitch.allowShowComment = true;
        // 12345 shows as 1.2 with the 万 unit and 2500 as 2.5 with 千, so each large count keeps one
        // decimal place of its unit.
        assertEquals("1.2万评论", holder.serializeCommentNum(12345, context, item));
        assertEquals("2.5千评论", holder.serializeCommentNum(2500, context, item));
        // A negative count is shown as zero, not with its sign.
        assertEquals("0评论", holder.serializeCommentNum(-3, context, item));
        item.mShowSwitch.allowShowComment = false;
        // With the switch off, the same count yields an empty string: the switch overrides any
        // number.
        assertEquals("", holder.serializeCommentNum(12345, context, item));
    }
}
