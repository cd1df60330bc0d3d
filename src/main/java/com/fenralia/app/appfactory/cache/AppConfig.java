package com.fenralia.app.appfactory.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's local settings store (preferences file "app_config"); a screen opens it with its
 * context.
 */
public class AppConfig {
    /**
     * Text size, in percent of the standard, of each article font grade (NEWS_FONT_SIZE): 0 small,
     * 1 standard, 2 large, 3 extra large.
     */
    public static final Map<Integer, Integer> zoomSize = new HashMap<>();

    static {
        zoomSize.put(0, 90);
        zoomSize.put(1, 100);
        zoomSize.put(2, 110);
        zoomSize.put(3, 120);
    }

    /** The album programme left playing when the album audio screen last closed (-1: none), and its catalog. */
    public static long albumItemId = -1L;
    public static String albumCatalogId = "";

    private final SharedPreferences preferences;

    public AppConfig(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /** Keeps the language the user chose, as language_COUNTRY ("zh_CN"). */
    public void setAppLanguage(String language) {
        preferences.edit().putString("app_language", language).apply();
    }

    /** Whether a place-bound (LBS) list follows where the user is (true until a place is chosen by hand). */
    public boolean lbsIsAutoMode() {
        return preferences.getBoolean("lbs_auto_mode", true);
    }
}
