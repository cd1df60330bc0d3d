/*
 * Supplies the pages of a VerticalBannerView from a list of Model. The banner reads getCount and
 * calls getView for each position inside fill(). setData swaps the list and, once setBannerView
 * has linked a banner, rebuilds the pages at once; VerticalBannerView.setAdapter makes that link.
 * Each page is a vertical LinearLayout of one or two single-line TextViews built by line().
 */
package com.fenralia.app.newsmodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * Pages of a VerticalBannerView: each Model's title (and title2 in the two-row mode) as a line that
 * opens its article through its component.
 */
public class SampleAdapter {
    /**
     * Null is allowed here: getCount then reports 0, so fill() never reaches getView with it.
     */
    private List<Model> data;
    private VerticalBannerView bannerView;

    public SampleAdapter(List<Model> data) {
        this.data = data;
    }

    public void setData(List<Model> data) {
        this.data = data;
        // Without a linked banner the new list is only stored, and it appears when setAdapter
        // later calls fill().
        if (bannerView != null) {
            bannerView.fill();
        }
    }

    void setBannerView(VerticalBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public View getView(ViewGroup parent, int position) {
        Model model = data.get(position);
        LinearLayout page = new LinearLayout(parent.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(android.view.Gravity.CENTER_VERTICAL);
        page.addView(line(parent.getContext(), model.getTitle(), model.getComponentItem(), model.getItem()));
        // The second row is added only for a non-null title2, so an empty string still produces an
        // empty second row.
        if (model.getTitle2() != null) {
            page.addView(line(parent.getContext(), model.getTitle2(), model.getComponentItem2(), model.getItem2()));
        }
        return page;
    }

    private TextView line(Context context, String title, ComponentItem componentItem, ArticleItem item) {
        TextView textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(0xff333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_15));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen3);
        textView.setPadding(0, padding, 0, padding);
        textView.setText(title);
        // A title with no article stays unclickable. The article's extendField is passed on only
        // when it is a JSONObject; otherwise null is passed.
        if (item != null) {
            textView.setOnClickListener(v -> ComponentClickUtils.OpenItemComponent(v.getContext(), componentItem,
                    item.getExtendField() instanceof JSONObject ? (JSONObject) item.getExtendField() : null));
        }
        return textView;
    }
}
