/*
 * Lets the parent fill its viewFlipper with one row per item, then regroups those rows into
 * vertical pages of two, so each flip shows two items. Flipping is stopped while the pages are
 * rebuilt and restarted afterwards.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The home marquee with two titles per page: the rows HorseNightView builds are paired, so each
 * flip brings the next two items.
 */
public class HorseNightTwoView extends HorseNightView {

    public HorseNightTwoView(Context context) {
        super(context);
    }

    public HorseNightTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addHorsenightItem(List<ArticleItem> data, ComponentItem component, int horse_nav) {
        super.addHorsenightItem(data, component, horse_nav);
        viewFlipper.stopFlipping();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            rows.add(viewFlipper.getChildAt(i));
        }
        // Rows must leave the flipper before they can be added to a page, because a view can have
        // only one parent.
        viewFlipper.removeAllViews();
        for (int i = 0; i < rows.size(); i += 2) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            // An odd count leaves the last page with a single row. For example, 5 rows give pages
            // of 2, 2 and 1, and each row gets weight 1 of its page's height.
            for (int j = i; j < i + 2 && j < rows.size(); j++) {
                page.addView(rows.get(j), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            viewFlipper.addView(page);
        }
        viewFlipper.startFlipping();
    }
}
