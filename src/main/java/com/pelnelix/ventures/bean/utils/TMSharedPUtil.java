package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ventures framework's saved settings: whether the user agreed to the user agreement, and the
 * app's base configuration (JSON text, with the share platforms' keys under "thirdPlatform").
 */
public class TMSharedPUtil {
    private static final String FILE = "tm_shared";
    private static final String AGREE_AGREEMENT = "tm_agree_agreement";
    private static final String BASE_CONFIG = "tm_base_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** false until the user has agreed. */
    public static boolean getTMAgreeAgreement(Context context) {
        return sp(context).getBoolean(AGREE_AGREEMENT, false);
    }

    /** The saved base configuration; "" when none is saved. */
    public static String getTMBaseConfigString(Context context) {
        return sp(context).getString(BASE_CONFIG, "");
    }
}
