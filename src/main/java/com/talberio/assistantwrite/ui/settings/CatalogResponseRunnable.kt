/*
 * Runs on the UI thread with the raw catalog body and parses it with Gson into a CatalogResponse.
 * When the state flag is set and the meta list is non-empty, it caches that list and shows it
 * through a new adapter, preselecting the caller's first id. An unset state, a missing or empty
 * meta list or a parse failure all end in the catch block, which shows the empty notice instead of
 * the list.
 */
package com.talberio.assistantwrite.ui.settings

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.CatalogChoseAdapter
import com.talberio.assistantwrite.bean.response.CatalogResponse
import com.talberio.assistantwrite.utils.CatalogTools
import com.google.gson.Gson

internal class CatalogResponseRunnable(private val callback: CatalogCallback, private val json: String?) : Runnable {
    override fun run() {
        callback.activity.dismissDialog()
        // A null body skips both the list and the empty notice, so the list view stays visible but
        // empty after the dialog closes.
        json?.run {
            try {
                val response= Gson().fromJson(this, CatalogResponse::class.java)
                if(response.isState){
                    (response.data ?: throw Exception("meta error")).apply {
                        if(meta==null || meta!!.isEmpty()){
                            throw Exception("meta error")
                        }else{
                            // Caching the list lets the next opening of the activity build its
                            // adapter without a request.
                            CatalogTools.setCatalogList(meta)
                            callback.activity.adapter= CatalogChoseAdapter(callback.activity,callback.activity,meta!!)
                            callback.activity.findViewById<RecyclerView>(R.id.recyclerView).adapter=callback.activity.adapter
                            callback.activity.selectedIds.let {
                                if(!it.isNullOrEmpty()){
                                    callback.activity.adapter?.setAlreadySelected(it[0])
                                }
                            }
                        }
                    }
                }else{
                    throw Exception("服务器缺少catalogs")
                }
            }catch (e:Exception){
                callback.activity.findViewById<TextView>(R.id.emptyNotice).visibility=View.VISIBLE
                callback.activity.findViewById<RecyclerView>(R.id.recyclerView).visibility=View.GONE
            }
        }
        // Runs on every path, so the confirm button follows the adapter's selection, or stays
        // disabled while adapter is null.
        callback.activity.refreshStatusView()
    }
}
