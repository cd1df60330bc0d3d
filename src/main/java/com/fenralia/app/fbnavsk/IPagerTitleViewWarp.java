package com.fenralia.app.fbnavsk;

/**
 * A channel-strip title whose colours and text the strip sets after it is built, when the theme or
 * a channel name changes.
 */
public interface IPagerTitleViewWarp {
    int getNormalColor();

    void setNormalColor(int normalColor);

    int getSelectedColor();

    void setSelectedColor(int selectedColor);

    void setTextColor(int color);

    void setText(CharSequence text);
}
