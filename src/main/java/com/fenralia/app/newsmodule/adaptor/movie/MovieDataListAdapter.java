/*
 * Binds film rows for BaseNewsListStyleItemAdaptor using the yod_moivelist_item layout.
 * setNewsTypeViewHolderData fetches or creates the MovieViewHolder kept in the row's tag. Then
 * setViewHolderData fetches the item again by position and fills the poster, titles, year, running
 * time and summary.
 */
package com.fenralia.app.newsmodule.adaptor.movie;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenralia.app.assembly.util.GlideUtils;
import com.fenralia.app.model.news.AppCustomMovie;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseNewsListStyleItemAdaptor;

/**
 * 电影（类型 17）列表：海报和片名取自条目，外文名、年份、片长取自条目的电影信息（appCustomParams.movie），空的项不显示。
 */
public class MovieDataListAdapter extends BaseNewsListStyleItemAdaptor {

    public MovieDataListAdapter() {
    }

    public MovieDataListAdapter(Context context) {
        super(context);
    }

    public MovieDataListAdapter(Context context, CatalogItem catalogItem) {
        super(context, catalogItem);
    }

    @Override
    protected void setNewsTypeViewHolderData(ViewGroup convertView, ArticleItem item, int position) {
        MovieViewHolder holder = (MovieViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new MovieViewHolder(convertView, catalogItem);
            convertView.setTag(holder);
        }
        setViewHolderData(convertView, holder, position);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.yod_moivelist_item;
    }

    public void setViewHolderData(View convertView, MovieViewHolder holder, int position) {
        ArticleItem item = getItem(position);
        // A null item leaves the row as it was last bound, so a recycled view keeps the earlier
        // item's content.
        if (item == null) {
            return;
        }
        AppCustomMovie movie = item.getMovie();
        // Only the poster is loaded from the item's logo; every text field goes through show so it
        // hides when empty.
        GlideUtils.loadUrl(item.getLogo(), holder.moviePoster);
        show(holder.movieTitle, item.getTitle());
        show(holder.movieEnName, movie.getEnName());
        show(holder.movieYear, movie.getYear());
        show(holder.movieTime, movie.getMvTime());
        show(holder.movieSummary, item.getSummary());
    }

    /**
     * Sets visibility on every bind, so a recycled row shows a field again once the new item has
     * text. For example, an empty year hides the view and "1999" shows it. Both null and "" count
     * as empty.
     */
    private static void show(TextView view, String text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }
}
