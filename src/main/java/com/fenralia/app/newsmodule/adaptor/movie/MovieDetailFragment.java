/*
 * Builds its views in code rather than from a layout: a padded vertical column of three TextViews
 * inside a ScrollView. onCreateView takes the article from the arguments only when articleItem is
 * still null, so an item set by the page before the view exists is kept. bind runs on every
 * onResume and fills the texts from whatever articleItem holds at that moment.
 */
package com.fenralia.app.newsmodule.adaptor.movie;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenralia.app.model.news.ArticleItem;

/**
 * The part under the player of a film's detail page: the film's title, its source and date, and
 * its summary. The article comes as the argument "data"; the page sets articleItem when another
 * film is loaded, and the view shows it the next time the fragment resumes.
 */
public class MovieDetailFragment extends Fragment {
    /**
     * Public and written by the host page; only onCreateView and bind read it.
     */
    public ArticleItem articleItem;
    private TextView title, info, summary;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (articleItem == null && getArguments() != null) articleItem = getArguments().getParcelable("data");
        // Density converts dp to pixels, truncated: 15 dp at density 3 gives 45 px of padding on
        // each side.
        int pad = (int) (getResources().getDisplayMetrics().density * 15);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        title = text(column, 18, "#222222");
        info = text(column, 12, "#999999");
        summary = text(column, 14, "#555555");
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(column);
        return scroll;
    }

    /**
     * Adds a TextView to the column with its size in sp, its colour parsed from hex and 8 dp of
     * bottom padding, and returns it so bind can fill it later.
     */
    private TextView text(LinearLayout parent, int sp, String color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        tv.setPadding(0, 0, 0, (int) (getResources().getDisplayMetrics().density * 8));
        parent.addView(tv);
        return tv;
    }

    @Override
    public void onResume() {
        super.onResume();
        bind();
    }

    private void bind() {
        // Does nothing before the view exists or when there is no item; title stays null until
        // onCreateView has run.
        if (articleItem == null || title == null) return;
        title.setText(articleItem.getTitle());
        String source = articleItem.getReferName();
        String date = articleItem.getPublishdate_format();
        StringBuilder line = new StringBuilder();
        // Source is skipped when it is empty or the literal text "null". For example, source
        // "Daily" with an empty date gives "Daily" followed by two spaces. An empty source with an
        // empty date gives an empty line, which hides the info view.
        if (!TextUtils.isEmpty(source) && !"null".equals(source)) line.append(source).append("  ");
        if (!TextUtils.isEmpty(date)) line.append(date);
        info.setText(line);
        info.setVisibility(line.length() == 0 ? View.GONE : View.VISIBLE);
        summary.setText(articleItem.getSummary());
        // The summary view is hidden for an empty summary and shown again on a later bind once
        // there is one.
        summary.setVisibility(TextUtils.isEmpty(articleItem.getSummary()) ? View.GONE : View.VISIBLE);
    }
}
