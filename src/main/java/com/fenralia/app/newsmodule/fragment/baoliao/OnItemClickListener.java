package com.fenralia.app.newsmodule.fragment.baoliao;

/**
 * Hears a tap on a row of a list, by the row's position.
 */
public interface OnItemClickListener {
    void onClick(int position);
}
