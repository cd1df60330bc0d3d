/*
 * Builds a comment preview view in code and fills it from a comment list request.
 * setDetailComponent fixes the row limit and the heading, then asks CommentListDataInvoker for
 * page one of the article's comments. The invoker answers through success or fault, and both
 * rebuild the rows. setCCTVDetailComponent stores the count label before it starts the same
 * request, so that label is updated only when this entry point is used.
 */
package com.fenralia.app.newsmodule.newsdetail_component.comment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.model.CommentListDataReciver;
import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker;

/**
 * The comment block of a news detail page (components 1004 and 1005): a heading, then the first
 * comments of the article (at most relatedSize of them, or the component's page size when it sets
 * one) with who wrote each; "no comments yet" when there are none. The CCTV detail page also gets
 * the count on its own comment label. The page's FragmentManager is taken for the page's sake; the
 * block needs none.
 */
public class CommentComponent extends LinearLayout implements DataInvokeCallBack<CommentListDataReciver> {
    /**
     * The fallback row limit, used when the component sets no page size; a value below 1 is raised
     * to 1.
     */
    private final int relatedSize;
    private final TextView heading;
    private final LinearLayout rows;
    /**
     * The row limit in effect, set by setDetailComponent before each request and read by success.
     */
    private int shown;
    /**
     * Stays null unless setCCTVDetailComponent was called; when set, success writes the comment
     * count into it.
     */
    private TextView countLabel;
    /**
     * Created with this view as its callback, so results arrive in success and fault.
     */
    private final CommentListDataInvoker invoker = new CommentListDataInvoker(this);

    public CommentComponent(Context context, FragmentManager manager, int relatedSize) {
        super(context);
        this.relatedSize = relatedSize;
        setOrientation(VERTICAL);
        int pad = dp(15);
        setPadding(pad, pad, pad, pad);
        heading = text(17, "#FF333333");
        heading.setText("评论");
        addView(heading);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
    }

    public void setDetailComponent(ArticleItem articleItem, ComponentItem componentItem) {
        // A positive page size from the component takes precedence; otherwise relatedSize is used
        // with a floor of 1. For example, page 0 with relatedSize 3 gives 3, and page 0 with
        // relatedSize 0 gives 1.
        shown = componentItem != null && componentItem.getPage() > 0 ? componentItem.getPage() : Math.max(relatedSize, 1);
        // The default heading stays when the component's title is null or empty.
        if (componentItem != null && componentItem.getTitle() != null && componentItem.getTitle().length() > 0) {
            heading.setText(componentItem.getTitle());
        }
        if (articleItem != null) {
            // Requests page 1 by the article id as a string; with a null article no request is
            // made and the rows keep what they held.
            invoker.getCommentList(String.valueOf(articleItem.getId()), 1, null);
        }
    }

    public void setCCTVDetailComponent(ArticleItem articleItem, ComponentItem componentItem, TextView commentLabel) {
        // The label is stored before the request starts, so the answer is able to update it.
        countLabel = commentLabel;
        setDetailComponent(articleItem, componentItem);
    }

    @Override
    public void success(CommentListDataReciver data) {
        // Clearing first means a repeated answer replaces the earlier rows instead of adding to
        // them.
        rows.removeAllViews();
        int total = data == null || data.commentList == null ? 0 : data.commentList.size();
        if (countLabel != null) {
            // Shows the larger of the reported total and the page's size, or 0 for a null answer;
            // total 0 with 5 comments on the page shows 5.
            countLabel.setText(String.valueOf(data == null ? 0 : Math.max(data.total, total)));
        }
        if (total == 0) {
            TextView empty = text(14, "#FF999999");
            empty.setText("暂无评论");
            rows.addView(empty);
            return;
        }
        // Stops at the smaller of the comments received and shown, and adds two views per comment
        // (nickname, then content), so a limit of 3 with 5 received adds 6 views.
        for (int i = 0; i < total && i < shown; i++) {
            NewsCommentItem item = data.commentList.get(i);
            TextView name = text(13, "#FF999999");
            name.setText(item.getNickname());
            name.setPadding(0, dp(10), 0, 0);
            TextView content = text(15, "#FF333333");
            content.setText(item.getContent());
            rows.addView(name);
            rows.addView(content);
        }
    }

    @Override
    public void fault(Object data) {
        // A failure is shown like an empty answer: the empty message appears and any count label
        // shows 0.
        success(null);
    }

    private TextView text(int sp, String color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        return tv;
    }

    private int dp(int dp) {
        // Converts dp to pixels with the display density and truncates the result, e.g. 15 dp at
        // density 2 gives 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The invoker is final and never recreated, and it is released only here, once the view
        // leaves the window.
        invoker.destory();
    }
}
