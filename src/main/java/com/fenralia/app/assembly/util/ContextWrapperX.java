/*
 * Builds a Context whose resources use a chosen Locale: wrap copies the current configuration,
 * sets the locale and creates a configuration context from it, and changeLanguage also makes that
 * locale the JVM default.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 按语言（如 "zh"、"en"）与地区（如 "CN"）换资源的 Context。updateApp 为 true 时同时改掉传入
 * Context 自己的资源配置（应用启动时用），为 false 时只得到新的 Context。
 */
public class ContextWrapperX extends ContextWrapper {

    public ContextWrapperX(Context base) {
        super(base);
    }

    public static Locale getSystemLocale(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a locale list, and its first entry is the one
            // in use.
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    public static ContextWrapperX wrap(Context context, String language, String country, boolean updateApp) {
        // Example: ("zh", "cn") gives zh_CN; uppercasing with Locale.ENGLISH keeps the result
        // independent of the current default locale.
        Locale locale = TextUtils.isEmpty(country) ? new Locale(language) : new Locale(language, country.toUpperCase(Locale.ENGLISH));
        Resources res = context.getResources();
        // Copying leaves the live configuration unchanged unless updateApp asks for it.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        if (updateApp) {
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return new ContextWrapperX(context.createConfigurationContext(config));
    }

    /** 用户换语言：同时设为进程的默认 Locale */
    public static ContextWrapperX changeLanguage(Context context, String language, String country, boolean updateApp) {
        ContextWrapperX wrapper = wrap(context, language, country, updateApp);
        // Reads the locale back from the new resources, so the default matches exactly what they
        // use.
        Locale.setDefault(getSystemLocale(wrapper.getResources().getConfiguration()));
        return wrapper;
    }
}
