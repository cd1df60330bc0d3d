package com.fenralia.app.reslib.model;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The languages the app can be shown in: language_COUNTRY key ("zh_CN") to the name shown in the
 * chooser, and the name of the one in use.
 */
public class Language {
    private final Map<String, String> languageMap = new LinkedHashMap<>();
    private final Context context;

    public Language(Context context) {
        this.context = context;
        languageMap.put("zh_CN", "简体中文");
        languageMap.put("zh_TW", "繁體中文");
        languageMap.put("en_US", "English");
    }

    public Map<String, String> getLanguageMap() {
        return languageMap;
    }

    /** The name of the current locale's language; the first entry when the locale is none of them. */
    public String getCurrentLanguage() {
        Locale locale = context.getResources().getConfiguration().locale;
        String name = languageMap.get(locale.getLanguage() + "_" + locale.getCountry());
        if (name == null) {
            for (Map.Entry<String, String> e : languageMap.entrySet()) {
                if (e.getKey().startsWith(locale.getLanguage() + "_")) return e.getValue();
            }
            name = languageMap.isEmpty() ? "" : languageMap.values().iterator().next();
        }
        return name;
    }
}
