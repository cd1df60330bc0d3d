/*
 * Callback that passes a user id together with the TextView linked to it.
 */
package com.torvarex.answer.utils

import android.widget.TextView

interface PreViewAttentionListener {
    fun onPreAttention(userId:Long, textView: TextView)
}
