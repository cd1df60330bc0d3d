package me.bravanex.android.router.base

import android.os.Bundle

/** The extras a route carries to its destination (an Activity gets them as its intent's extras). */
abstract class DataExtras<T : DataExtras<T>> {

    val extra: Bundle = Bundle()

    @Suppress("UNCHECKED_CAST")
    open fun putString(key: String, value: String?): T {
        extra.putString(key, value)
        return this as T
    }
}
