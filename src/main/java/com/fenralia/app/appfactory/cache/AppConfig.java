package com.fenralia.app.appfactory.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's local settings store (preferences file "app_config"); a screen opens it with its
 * context.
 */
public class AppConfig {
    private final SharedPreferences preferences;

    public AppConfig(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }
}
