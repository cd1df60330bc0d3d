package com.fenralia.app.newsmodule.utils;

import android.view.View;

/**
 * Click hook for a collect control. CollectionController ignores all three arguments and simply
 * toggles.
 */
public interface CollectionListener {
    /**
     * ClickListener executed when collection clicked
     */
    void onClick(View view, int position, int id);
}
