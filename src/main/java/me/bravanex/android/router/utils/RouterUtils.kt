package me.bravanex.android.router.utils

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import androidx.fragment.app.FragmentActivity

/** The FragmentActivity this context is or wraps, or null. */
fun Context.getFragmentActivity(): FragmentActivity? {
    var c: Context? = this
    while (c != null) {
        if (c is FragmentActivity) return c
        c = (c as? ContextWrapper)?.baseContext
    }
    return null
}

/** The query parameters of uri, decoded; a name given twice keeps its first value. */
fun getQuery(uri: String): Map<String, String> {
    val parsed = Uri.parse(uri)
    if (parsed.isOpaque) return emptyMap()
    val result = LinkedHashMap<String, String>()
    for (name in parsed.queryParameterNames) {
        parsed.getQueryParameter(name)?.let { result[name] = it }
    }
    return result
}
