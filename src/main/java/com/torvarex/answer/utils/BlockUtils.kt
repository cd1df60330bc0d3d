package com.torvarex.answer.utils

import android.content.Context

/** The questions the member chose not to see ("不想看此条"), kept by id on this device. */
object BlockUtils {
    private const val PREFS = "answer_block"
    private const val KEY = "blocked_ids"

    fun addUserBlockItem(context: Context?, id: String) {
        val prefs = context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return
        val ids = HashSet(prefs.getStringSet(KEY, emptySet()) ?: emptySet())
        ids.add(id)
        prefs.edit().putStringSet(KEY, ids).apply()
    }

    fun getUserBlockedList(context: Context?): Set<String> {
        return context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getStringSet(KEY, emptySet())?.toSet() ?: emptySet()
    }
}
