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

    private final SharedPreferences preferences;

    public AppConfig(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }
}
