package com.fenralia.app.reslib.util.infalte;

import android.content.Context;

/**
 * Text size of the news pages, chosen in the settings; a TYPE is posted on the event bus when it
 * changes, and open activities then update their views.
 */
public class ImgTxtNewsFontControl {
    public enum TYPE {
        SMALL, NORMAL, BIG, BIGGER
    }

    private final Context context;

    public ImgTxtNewsFontControl(Context context) {
        this.context = context.getApplicationContext();
    }
}
