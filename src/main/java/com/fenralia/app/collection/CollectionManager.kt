/*
 * Keeps the user's collected items in memory, mirrors that map to MMKV as JSON, and syncs it with
 * the server. getMyCollection fetches only once until reset or a failure clears init. It restores
 * the cached map, merges the server's items, saves the result and stores the server's opt_time for
 * the next request. collect and unCollect change the map and report its size to the listener.
 */
package com.fenralia.app.collection

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.HashMap

object CollectionManager {

    /**
     * Key is the source number followed directly by the source id, and the value is the id, so
     * source 2 with id "57" is stored under "257".
     */
    var collectionIds: MutableMap<String, String> = HashMap()

    var listener: CollectionCountListener? = null

    interface CollectionCountListener {
        fun onCollectionCountChange(count: Int)
    }

    /**
     * Set when a fetch starts so later calls return early; reset, onError and the catch in onNext
     * clear it so the fetch can run again.
     */
    var init = false

    fun reset() {
        init = false
        collectionIds.clear()
        collectionIds2.clear()
        MMKV.defaultMMKV().encode("COLLECT_CREATEAT", 0)
        MMKV.defaultMMKV().removeValueForKey("COLLECT_LIST")
    }

    fun getCollectCount(): Int {
        return collectionIds.size
    }

    /**
     * Every call stages the item in collectionIds2, but only isSingle calls change the visible map
     * and the cache. The listener always gets the collectionIds size, so a sync call reports an
     * unchanged count.
     */
    fun collect(source: Int, sourceId: String, isSingle: Boolean) {
        collectionIds2[source.toString() + sourceId] = sourceId
        if (isSingle) {
            collectionIds[source.toString() + sourceId] = sourceId
            MMKV.defaultMMKV().putString("COLLECT_LIST", Gson().toJson(collectionIds))
        }
        listener?.onCollectionCountChange(getCollectCount())
    }

    fun unCollect(source: Int, sourceId: String) {
        collectionIds.remove(source.toString() + sourceId)
        listener?.onCollectionCountChange(getCollectCount())
        MMKV.defaultMMKV().putString("COLLECT_LIST", Gson().toJson(collectionIds))
    }

    fun isCollect(source: Int, sourceId: String): Boolean {
        return collectionIds.containsKey(source.toString() + sourceId)
    }

    /**
     * Returns the stored source id for the pair, or "0" when it is not collected.
     */
    fun getCollectId(source: Int, sourceId: String): String {
        val id = collectionIds[source.toString() + sourceId]
        return if (id != null) {
            id
        } else {
            "0"
        }
    }

    /**
     * Staging map filled during a sync. After an is_all reply, collectionIds points at this same
     * map object until setList replaces it.
     */
    var collectionIds2: MutableMap<String, String> = HashMap()

    fun getMyCollection(context: Context) {
        Log.w("CollectionManager", "获取我的收藏列表 " + !init)
        if (init) {
            return
        } else {
            init = true
        }
        val lastUpdateTime = MMKV.defaultMMKV().decodeLong("COLLECT_CREATEAT")

        // The request runs on the io scheduler and the callbacks on the main thread, so the maps
        // are changed on the main thread.
        DataInvokeUtil.getLanmeLorApi().getMyCollectionList(UserInfo.getUserInfo(context).userid,
                MMKV.defaultMMKV().decodeLong("COLLECT_CREATEAT"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: JSONObject) {
                        try {
                            if (t.optBoolean("state")) {
                                // Restores collectionIds from the cache before merging, so the
                                // merge builds on what was last saved.
                                setList()

                                val data = t.optJSONObject("data")
                                if (data != null) {
                                    val meta = data.optJSONArray("meta")
                                    if (meta != null) {
                                        for (i in 0 until meta.length()) {
                                            val contentObj = meta.optJSONObject(i)
                                            val source = contentObj.optInt("source")
                                            val sourceId = contentObj.optString("source_id")
                                            contentObj.optInt("id")
                                            collect(source, sourceId, false)
                                        }
                                    }
                                    // is_all 1 replaces the map with the staged set. Otherwise
                                    // staged items are added on top: cache {"11"} plus staged
                                    // {"25"} gives {"11","25"}.
                                    if (data.optInt("is_all") == 1) {
                                        collectionIds = collectionIds2
                                    } else {
                                        collectionIds.putAll(collectionIds2)
                                    }
                                    MMKV.defaultMMKV().putString("COLLECT_LIST", Gson().toJson(collectionIds))
                                    // Saved only when positive; a missing opt_time keeps the old
                                    // value for the next request.
                                    if (data.optLong("opt_time") > 0) {
                                        MMKV.defaultMMKV().encode("COLLECT_CREATEAT", data.optLong("opt_time"))
                                    }

                                }
                            }else{
                                setList()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A parse failure drops the staged items, lets the fetch run again and
                            // falls back to the cached map.
                            collectionIds2.clear()
                            init = false
                            setList()
                        }
                    }

                    // Errors end like a parse failure; onComplete is not called, so no
                    // CollectEvent is posted.
                    override fun onError(e: Throwable) {
                        collectionIds2.clear()
                        init = false
                        setList()
                    }

                    override fun onComplete() {
                        EventBus.getDefault().post(CollectEvent(false))
                    }
                })


    }

    /**
     * Replaces collectionIds only when cached JSON exists; with no cache the current map stays.
     */
    private fun setList() {
        val grncollect_listen = MMKV.defaultMMKV().getString("COLLECT_LIST","")
        if(!TextUtils.isEmpty(grncollect_listen)){
            val Collect_listen: MutableMap<String, String> = Gson().fromJson(grncollect_listen, object : TypeToken<Map<String, String>>() {}.type)
            collectionIds = Collect_listen
        }

    }
}
