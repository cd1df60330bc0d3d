package com.fenralia.app.newsmodule.adaptor.microlive;

import android.view.View;

import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;

/**
 * The micro-live row of essence and recommend lists (micro-live setting 3): the base news row over
 * the row's micro-live layout, with no catalog of its own.
 */
public class MicroLiveStyleHolder extends NewsListViewBaseStyleHolder {

    public MicroLiveStyleHolder(View convertView) {
        super(convertView, null);
    }
}
