package com.fenralia.app.newsmodule.newsdetail_component.comment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.ComponentRelativeInvoker;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

/**
 * The related tip-offs of a detail page (component 1015): a heading and the titles of the tip-offs
 * the component lists for the article; a tap opens one. The block stays hidden while there are
 * none. relativeViewDialog, the page's tip-off panel when it has one, is shown together with the list.
 */
public class RelativeBaoLiao extends LinearLayout implements DataInvokeCallBack<ArticleListData> {
    private final View relativeViewDialog;
    private final LinearLayout rows;
    private final ComponentRelativeInvoker invoker = new ComponentRelativeInvoker(this);

    public RelativeBaoLiao(Context context, View relativeViewDialog) {
        super(context);
        this.relativeViewDialog = relativeViewDialog;
        setOrientation(VERTICAL);
        int pad = dp(15);
        setPadding(pad, pad, pad, pad);
        TextView heading = text(17, "#FF333333");
        heading.setText("相关爆料");
        addView(heading);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        setVisibility(GONE);
    }

    /** fromFlag tells where the page was opened from; the list is the same from everywhere. */
    public void bindData(ArticleItem articleItem, ComponentItem componentItem, String fromFlag) {
        if (articleItem == null || componentItem == null) {
            return;
        }
        invoker.getContentComponent(articleItem, componentItem.getId() + "", articleItem.getId() + "", null, null, 1, 0, 0);
    }

    @Override
    public void success(ArticleListData data) {
        rows.removeAllViews();
        if (data == null || data.articleList == null || data.articleList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        for (ArticleItem item : data.articleList) {
            TextView title = text(15, "#FF333333");
            title.setText(item.getTitle());
            title.setPadding(0, dp(10), 0, dp(10));
            title.setOnClickListener(v -> NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item, new CatalogItem()));
            rows.addView(title);
        }
        setVisibility(VISIBLE);
        if (relativeViewDialog != null) {
            relativeViewDialog.setVisibility(VISIBLE);
        }
    }

    @Override
    public void fault(Object data) {
        setVisibility(GONE);
    }

    private TextView text(int sp, String color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        return tv;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        invoker.destory();
    }
}
