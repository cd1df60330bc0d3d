/*
 * Looks up the six views of a film row once, when the holder is built, so the code that binds a
 * row can fill them through the public fields without repeated findViewById calls.
 */
package com.fenralia.app.newsmodule.adaptor.movie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder;

/**
 * 电影列表的一行：海报、片名、外文名、年份、片长、简介。
 */
public class MovieViewHolder extends BaseStyleViewHolder {

    public ImageView moviePoster;
    public TextView movieTitle;
    public TextView movieEnName;
    public TextView movieYear;
    public TextView movieTime;
    public TextView movieSummary;

    /**
     * The catalog item goes to the base holder, and each lookup gives null if the inflated layout
     * has no view with that id.
     */
    public MovieViewHolder(View itemView, CatalogItem catalogItem) {
        super(itemView, catalogItem);
        moviePoster = itemView.findViewById(R.id.moviePoster);
        movieTitle = itemView.findViewById(R.id.movieTitle);
        movieEnName = itemView.findViewById(R.id.movieEnName);
        movieYear = itemView.findViewById(R.id.movieYear);
        movieTime = itemView.findViewById(R.id.movieTime);
        movieSummary = itemView.findViewById(R.id.movieSummary);
    }
}
