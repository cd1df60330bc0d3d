package com.fenralia.app.newsmodule.adaptor.activity;

import android.view.View;

/** A row of the activity list in style 2 (the picture on the left of the title). */
public class ActivityStyle2ViewHolder extends ActivityStyle1ViewHolder {
    public ActivityStyle2ViewHolder(View itemView) {
        super(itemView);
    }
}
