package com.talberio.assistantwrite.ui.settings

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

// Delivers the catalog request result back to the UI thread of the activity
internal class CatalogCallback(val activity: ChoseActivity) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        activity.runOnUiThread(CatalogFailureRunnable(this))
    }

    override fun onResponse(call: Call, response: Response) {
        val json = response.body()?.string()
        activity.runOnUiThread(CatalogResponseRunnable(this, json))
    }
}
