package com.fenralia.app.newsmodule.adaptor.activity;

import android.view.View;

/** A row of the activity list in style 3 (the title alone, with its time). */
public class ActivityStyle3ViewHolder extends ActivityStyle1ViewHolder {
    public ActivityStyle3ViewHolder(View itemView) {
        super(itemView);
    }
}
