package com.fenralia.app.model.interfaces;

/**
 * A screen that colours its own status bar: refreshStatusBarColor() applies the screen's own
 * colour choice again (e.g. after dark mode changes), refreshStatusBarColor(color) sets a given one.
 */
public interface IStatusBarColor {
    void refreshStatusBarColor();

    void refreshStatusBarColor(int color);
}
