/*
 * Builds the toolbox's two lists, the user's own tools and all remaining tools, from a remote
 * fetch, using per-tool flags kept in an MMKV store named "toolbox". getThirdApp fetches the
 * items, checkAndDeal splits them by the flag saved through saveItem, and the results go to
 * myToolData and allToolData, or null to both when nothing usable arrives. The same store keeps a
 * JSON copy of the user's tools written by saveLocal. That copy is compared with the fresh split
 * so OfflineWebUtil deletes offline packages of type 2 tools no longer among the user's tools.
 */
package com.fenralia.app.appfactory.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.fenralia.app.appfactory.model.ToolBoxData
import com.fenralia.app.appfactory.model.ToolBoxResultData
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.app.util.OfflineWebUtil
import com.tencent.mmkv.MMKV

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ToolBoxViewModel : ViewModel() {

    /**
     * MMKV key under which saveLocal stores the user's tools as JSON; getLocal reads it back.
     */
    private val key_local = "my_tool_data"
    val mmkv = MMKV.mmkvWithID("toolbox")
    val myToolData = MutableLiveData<List<ToolBoxData>?>()
    val allToolData = MutableLiveData<List<ToolBoxData>?>()

    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun getThirdApp() {

        DataInvokeUtil.getLanmeLorApi()
                .getThirdApp(1, 500)
                .compose(TransUtils.fastJSonTransform(ToolBoxResultData::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(object : Observer<ToolBoxResultData> {
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onNext(t: ToolBoxResultData) {
                        // An unsuccessful state clears both lists but leaves local offline
                        // packages untouched.
                        if (!t.isState) {
                            noResult()
                            return
                        }

                        val list = t.data?.meta
                        // A missing or empty list clears both lists and also deletes the offline
                        // packages of every locally saved tool, since none of them can still be
                        // the user's.
                        if (list == null || list.size == 0) {
                            noResult()
                            deleteLocalList(getLocal())
                            return
                        }

                        // first holds the user's tools, second the rest.
                        val pair = checkAndDeal(list)
                        myToolData.value = pair.first
                        allToolData.value = pair.second

                    }

                    // Errors clear both lists without deleting any offline package.
                    override fun onError(e: Throwable) {
                        noResult()
                    }

                    override fun onComplete() {

                    }

                    private fun noResult() {
                        myToolData.value = null
                        allToolData.value = null
                    }

                })
    }

    /**
     * Each item gets its position in the fetched list as index, then goes to myList if its
     * saveItem flag is true; never-flagged items default to false and land in allList. For
     * example, ids 7, 8 and 9 with only 8 flagged give myList [8] with index 1 and allList [7, 9]
     * with indexes 0 and 2.
     */
    private fun checkAndDeal(list: List<ToolBoxData>): Pair<List<ToolBoxData>, List<ToolBoxData>> {
        var myList = ArrayList<ToolBoxData>()
        var allList = ArrayList<ToolBoxData>()
        list.forEachIndexed { index, toolBoxData ->
            toolBoxData.index = index
            if (mmkv.getBoolean(generateItemKey(toolBoxData.id), false)) {
                myList.add(toolBoxData)
            } else {
                allList.add(toolBoxData)
            }
        }

        val local = getLocal()
        // With no tools of the user's, every locally saved offline package is deleted; otherwise
        // only those missing from myList are.
        if(myList.size == 0) {
            deleteLocalList(local)
        }else{
            dealDeleteOffline(local, myList)
        }
        return Pair(myList, allList)
    }

    //不是我的工具的离线包会被删除
    private fun dealDeleteOffline(localList: ArrayList<ToolBoxData>?, myToolList: ArrayList<ToolBoxData>) {
        if (localList != null) {
            var needDeleteList = ArrayList<ToolBoxData>()

            localList.forEach {
                // Only type 2 entries are candidates, and a local tool counts as still the user's
                // only when both id and appid_android match an entry in myToolList.
                if (it.type != 2) {
                    return@forEach
                }
                var isMine = false
                for (item in myToolList) {
                    if (item.id == it.id && item.appid_android == it.appid_android) {
                        isMine = true
                        break
                    }
                }

                if (!isMine) {
                    needDeleteList.add(it)
                }
            }

            deleteLocalList(needDeleteList)

        }
    }

    /**
     * 保存工具箱的标志，是我的工具还是所有工具
     */
    fun saveItem(id: Long, isMine: Boolean) {
        // checkAndDeal reads this flag on the next fetch to decide which list the tool joins.
        mmkv.putBoolean(generateItemKey(id), isMine)
    }

    /**
     * 保存我的工具到本地
     */
    fun saveLocal(myToolData: ArrayList<ToolBoxData>) {
        // Overwrites the whole saved list; getLocal later decodes it as ArrayList<ToolBoxData>
        // through a TypeToken.
        mmkv.putString(key_local, GsonUtils.toJson(myToolData))
    }

    private fun getLocal(): ArrayList<ToolBoxData>? {
        var value = mmkv.getString(key_local, "")
        // When nothing has been saved, null is returned, and deleteLocalList and dealDeleteOffline
        // then do nothing.
        if (TextUtils.isEmpty(value)) {
            return null
        }
        val type = object : TypeToken<ArrayList<ToolBoxData>>() {}.type
        return GsonUtils.fromJson(value, type)
    }

    private fun generateItemKey(id: Long): String {
        // For example, id 42 gives "tool_box_id_42".
        return "tool_box_id_${id}"
    }

    private fun deleteLocalList(list: ArrayList<ToolBoxData>?) {
        if (list != null) {
            list.forEach {
                // Only type 2 tools that have an appid_android have an offline package to delete;
                // the others are skipped.
                if (it.type == 2 && it.appid_android != null) {
                    OfflineWebUtil.delete(it.appid_android!!)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels a fetch still in flight, so it cannot write to the lists after
        // clearing.
        compositeDisposable.dispose()
    }

}
