package com.fenralia.app.model.fragment;

/**
 * A navigation page that is told when its tab becomes the chosen one and when another tab is chosen.
 */
public interface INaviateState {
    void choosed();

    void unChosoed();
}
