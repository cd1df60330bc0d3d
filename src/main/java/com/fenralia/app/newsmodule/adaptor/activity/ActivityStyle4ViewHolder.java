package com.fenralia.app.newsmodule.adaptor.activity;

import android.view.View;

/** A row of the activity list in style 4 (the picture on the right of the title). */
public class ActivityStyle4ViewHolder extends ActivityStyle1ViewHolder {
    public ActivityStyle4ViewHolder(View itemView) {
        super(itemView);
    }
}
