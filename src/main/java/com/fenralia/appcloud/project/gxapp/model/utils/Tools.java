package com.fenralia.appcloud.project.gxapp.model.utils;

import android.app.Activity;

import com.utils.KeyBoardUtils;

/**
 * Screen helpers of the community pages.
 */
public class Tools {
    /** Hides the soft keyboard of the activity. */
    public static void hideSoftInput(Activity activity) {
        KeyBoardUtils.hideSoftInput(activity);
    }
}
