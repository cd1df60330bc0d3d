/*
 * Keeps a process-wide list of offline web entries, keyed by bid and backed by an MMKV store
 * opened under its own ID. init stores the activity and opens the store, and it must run before
 * checkAndRemoveOld can return anything. addBusinessId and addBusinessIds pass each entry through
 * checkIsAdd, append the accepted ones to the shared list, then call downloadAndUnzip.
 * getBusinessIdSuffix builds a string from that same list. onDestroy clears the activity again,
 * and a DealCompleteCallback can be set or removed at any time.
 */
package com.fenralia.app.util

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.model.OfflineWebData
import com.tencent.mmkv.MMKV
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse

object OfflineWebUtil {
    const val TAG = "OfflineWebUtil"
    private var activity: AppCompatActivity? = null
    private var mmkv: MMKV? = null
    private const val ID_OFFLINE_WEB = "offlineweb"
    private val netOfflineDataList = ArrayList<OfflineWebData>()
    private var offlineWebSuffix = ""
    private var callback: DealCompleteCallback? = null
    fun init(activity: AppCompatActivity) {
        this.activity = activity
        mmkv = MMKV.mmkvWithID(ID_OFFLINE_WEB)
    }

    fun addBusinessId(data: OfflineWebData) {
        if (!checkIsAdd(data)) {
            this.netOfflineDataList.add(data)
        }
        downloadAndUnzip()
    }

    /**
     * Returns true, meaning skip, when bid or url is empty or the bid is already listed. Entries
     * are therefore deduplicated by bid alone, so a second entry with the same bid but a different
     * url is rejected.
     */
    private fun checkIsAdd(data: OfflineWebData): Boolean {
        var isAdd = true
        if (TextUtils.isEmpty(data.bid) || TextUtils.isEmpty(data.url)) {
            return isAdd
        }
        for (item in netOfflineDataList) {
            if (item.bid == data.bid) {
                return isAdd
            }
        }
        isAdd = false
        return isAdd
    }

    fun addBusinessIds(listData: ArrayList<OfflineWebData>) {
        for (item in listData) {
            if (!checkIsAdd(item)) {
                this.netOfflineDataList.add(item)
            }
        }
        downloadAndUnzip()
    }

    private fun downloadAndUnzip() {
    }

    /**
     * Returns an empty list before init or after onDestroy, because activity is null then.
     * Otherwise it collects the bid of every listed entry whose bid is non-empty, in list order.
     */
    private fun checkAndRemoveOld(): ArrayList<String> {
        val list = ArrayList<String>()
        if(activity == null)return list
        for (data in netOfflineDataList) {
            val key = mmkv?.getString(data.url, "") ?: ""
            val bid = data.bid
            if (TextUtils.isEmpty(bid)) continue
            key == bid
            list.add(bid!!)
        }
        return list
    }

    /**
     * Example: bids a and b give "_bids=a+b", because the trailing plus is deleted after the loop.
     * An empty list gives an empty string.
     */
    private fun getBusinessIdSuffix(): String {
        val size = netOfflineDataList.size
        val sb = StringBuilder()
        if (size > 0) {
            sb.append("_bids=")
            for (data in netOfflineDataList) {
                sb.append(data.bid)
                sb.append("+")
            }
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    fun shouldInterceptRequest(
        context: Context,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return null
    }

    fun delete(bid: String) {
    }

    fun setCallback(callback: DealCompleteCallback) {
        this.callback = callback
    }

    fun removeCallback() {
        this.callback = null
    }
    /**
     * Only the activity reference is dropped. The MMKV handle and the registered entries remain
     * for later calls.
     */
    fun onDestroy(){
        activity = null
    }
    interface DealCompleteCallback {
        fun dealComplete()
    }
}
