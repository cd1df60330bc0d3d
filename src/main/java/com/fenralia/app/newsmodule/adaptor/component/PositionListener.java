package com.fenralia.app.newsmodule.adaptor.component;

/**
 * Told which position of a list was picked.
 */
public interface PositionListener {
    void onPosition(int position);
}
