package com.fenralia.app.newsmodule.adaptor.basenews;

import android.view.View;

/**
 * Holder of a news row's extra (outside the default) styles.
 */
public abstract class BaseExtraStyleViewHolder extends BaseStyleViewHolder {

    public BaseExtraStyleViewHolder(View rootView) {
        super(rootView);
    }
}
