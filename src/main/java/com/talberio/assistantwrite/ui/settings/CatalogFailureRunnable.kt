/*
 * On the UI thread after a failed catalog request, closes the progress dialog and swaps the list
 * for the empty notice, which the activity treats as a retry button.
 */
package com.talberio.assistantwrite.ui.settings

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talberio.assistantwrite.R

internal class CatalogFailureRunnable(private val callback: CatalogCallback) : Runnable {
    override fun run() {
        callback.activity.dismissDialog()
        callback.activity.findViewById<TextView>(R.id.emptyNotice).visibility=View.VISIBLE
        callback.activity.findViewById<RecyclerView>(R.id.recyclerView).visibility=View.GONE
    }
}
