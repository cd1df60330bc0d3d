package com.fenralia.app.model.utils

import android.content.Context

/*
 * The placeholder images the server configures (config-other: loading, network, noContent), kept
 * per type so screens can show them before the configuration is read again.
 */
private const val PLACEHOLDER_STORE = "placeholder_image"

fun savePlaceholderPath(context: Context, type: String, path: String?) {
    context.getSharedPreferences(PLACEHOLDER_STORE, Context.MODE_PRIVATE).edit().putString(type, path).apply()
}

fun getPlaceholderPath(context: Context?, type: String?): String? {
    if (context == null || type == null) return null
    return context.getSharedPreferences(PLACEHOLDER_STORE, Context.MODE_PRIVATE).getString(type, null)
}
