package com.fenralia.app.model.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * Theme colours of the app: the tint (main) colour from the server configuration, the title
 * colour that goes with the title bar, and plain backgrounds drawn in them.
 */
public class DefaultBgUtil {
    /** Title text on a bar configured as light (text_bar_color 1). */
    public static final int TITLE_COLOR_DARK = 0xFF222222;
    /** Title text on a coloured bar. */
    public static final int TITLE_COLOR_LIGHT = Color.WHITE;

    public static int getTintColor(Context context) {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor();
    }

    /** Dark text when the server marks the bar text as default (text_bar_color 1), else white. */
    public static int getappfacTitleColor(Context context) {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getText_bar_color() == 1 ? TITLE_COLOR_DARK : TITLE_COLOR_LIGHT;
    }

    public static GradientDrawable generateRoundShapeDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** The colour with its alpha replaced by alpha (0..1). */
    public static int getColorWithAlpha(float alpha, int color) {
        return (Math.round(Math.max(0f, Math.min(1f, alpha)) * 255) << 24) | (color & 0x00FFFFFF);
    }

    /** Background shown under images that have not loaded yet. */
    public static int getDefaultImageBg(Context context) {
        return R.drawable.coreui_default_image_bg;
    }
}
