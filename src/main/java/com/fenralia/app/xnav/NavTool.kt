/*
 * Builds the user and other channel lists for a channel-editing view, lays out one grouped channel
 * view per category, and saves the arrangement. initData runs first. It compares a JSON
 * fingerprint of the server catalog with the one stored in MMKV for parentNid. It then either
 * rebuilds the channels from the catalog or reuses the DAO's stored channels with refreshed names
 * and tags. setAdapters reads both lists, so it must run after initData. saveChannel replaces
 * every stored channel with the user adapter's list followed by otherChannelList, under a shared
 * lock, and closeProcess runs it on a GlobalScope coroutine.
 */
package com.fenralia.app.xnav

import android.text.TextUtils
import android.util.Log
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.quaroTo.TXReportManager
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.fragment.cebian.NavigateTagBean
import com.fenralia.app.xnav.room.NavChannel
import com.tencent.mmkv.MMKV
import java.util.Collections
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

fun EditColumnViewX.initData(mCatalogItems: List<CatalogItem>?) {
    userChannelList.clear()
    otherChannelList.clear()
    if (mCatalogItems != null) {
        val jsonArray = JSONArray()
        for (catalogItem in mCatalogItems) {
            // Keyed by catid; the reuse branch below looks channels up here by channel.id.
            catalogItemMap[catalogItem.catid] = catalogItem
            val item = JSONObject()
            item.put("id", catalogItem.catid)
            item.put("snavigate_type", catalogItem.snavigate_type)
            jsonArray.put(item)
        }

        val serverCatalogbk: String? =
            MMKV.defaultMMKV().getString("SERVER_CATALOG_BK_${parentNid}", "")
        // The fingerprint holds only id and snavigate_type, so a changed name or tag alone does
        // not trigger a rebuild.
        val channelIdAaary = jsonArray.toString()
        val channelList: MutableList<NavChannel> = dao.channelList
        val forceUpdate = MMKV.defaultMMKV().getBoolean("UPDATE_DB", false)

        // Rebuild when the fingerprint differs, UPDATE_DB is set, or the DAO has no channels; for
        // example, adding one catalog item changes the fingerprint.
        if (channelIdAaary != serverCatalogbk || forceUpdate || channelList.isEmpty()) {
            /**
             * 重新拉取数据，清空数据库
             */
            Log.e("DINOLOGO", "清空数据库")
            // Clears only the list returned by the DAO; nothing is deleted from storage here.
            channelList.clear();

            for (catalogItem in mCatalogItems) {
                // Replaces a null or empty tag with "" before it is passed to NavChannel.
                if (catalogItem.tag_name.isNullOrEmpty()) {
                    catalogItem.tag_name = ""
                }
            }

            for ((index, catalogItem) in mCatalogItems.withIndex()) {
                // The catalog index is stored as the channel's position.
                val channel = NavChannel(
                    catalogItem.id,
                    catalogItem.name,
                    catalogItem.tag_name,
                    catalogItem.snavigate_type,
                    buildShow(catalogItem),
                    index
                );
                channelList.add(channel);

                if (channel.show == 1) {
                    userChannelList.add(channel);
                } else {
                    otherChannelList.add(channel);
                }
            }

            // Storing the fingerprint lets the next call with the same catalog take the reuse
            // branch.
            MMKV.defaultMMKV().putString("SERVER_CATALOG_BK_${parentNid}", channelIdAaary)

            /**
             * 取消强制升级
             */
            MMKV.defaultMMKV().putBoolean("UPDATE_DB", false)

        } else {
            /**
             * 数据库有完整数据
             */
            for (channel in channelList) {
                // A stored channel whose id is no longer in the catalog is logged and left out of
                // both lists.
                val catalogItem = catalogItemMap[channel.id]
                if (catalogItem != null) {
                    channel.name =  catalogItem.name
                    channel.tag_name =  catalogItem.tag_name

                    if (channel.show == 1) {
                        userChannelList.add(channel)
                    } else {
                        otherChannelList.add(channel)
                    }
                } else {
                    Log.e("DINOLOGO", "${channel.id}")
                }
            }
            // Only otherChannelList is sorted; the user list keeps its stored order.
            Collections.sort(otherChannelList, MComparator())
        }
    }
}

fun EditColumnViewX.setAdapters() {
    userAdapter = DragAdapterX(mContext, userChannelList)
    userAdapter.setOnExchangeListner{ aBoolean ->
        MMKV.defaultMMKV().putBoolean("IS_EDITING",aBoolean)
    }
    userAdapter.setOnDeleteListener(this)
    // If parsing fails, the stack trace is printed and categoryList keeps its earlier contents.
    val json = MMKV.defaultMMKV().getString("CHANNEL_LIST", "")
    if (!TextUtils.isEmpty(json)) {
        try {
            categoryList.addAll(
                JSON.parseArray(
                    json,
                    NavigateTagBean.DataBean.MetaBean::class.java
                )
            )
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    for (metaBean in categoryList) {
        channelMap[metaBean.name] = arrayListOf<NavChannel>()
    }

    for (channel in otherChannelList) {
        // A channel whose tag_name matches no category name finds no group and is not shown.
        var channelGroup = channelMap[channel.tag_name]
        channelGroup?.add(channel)
    }
    userGridView.setOnItemClickListener(this)

    for (metaBean in categoryList) {
        // When privacy_switch is false, the "智能推荐" category gets no view.
        if (MMKV.defaultMMKV().getBoolean("privacy_switch", true)) {
        } else {
            if (metaBean.name.equals("智能推荐")) {
                continue;
            }
        }
        val velView = ChannelView(mContext)
        velView.setChannelName(metaBean.name)
        // Every category name was given a list above, so this lookup is non-null.
        velView.setGridData(mContext, channelMap[metaBean.name] as ArrayList<NavChannel?>)
        velView.setUserAdapter(userAdapter)
        velView.setUserGridView(userGridView)
        velView.setEditColumnView(this)

        velView.setOnAddItemClickListener { position, catlog ->
            TXReportManager.getInstance().app_jhapp_home_subtab_edit(
                catlog.name,
                catlog.tag_name,
                "点击添加频道"
            )
            // Clicking add on a channel hands it to removeColumn.
            removeColumn(catlog)
        }

        channelMap[metaBean.name].also {
            mChannelViewMap[metaBean.name] = velView
        }
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        params.topMargin =  context.resources.getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dimen10);
        mRootParentView.addView(velView, params)
    }
}

private val saveChannelLock = ReentrantLock()

fun EditColumnViewX.saveChannel() {
    val lock = saveChannelLock
    lock.lock()
    // isLocked is always true, so the save block always runs once the lock is held.
    val isLocked = true

    if (isLocked) {
        try {
            // All rows are deleted, then user channels are inserted ahead of other channels.
            dao.deleteAllChannel()
            val channelItemList = arrayListOf<NavChannel>()
            channelItemList.addAll(userAdapter.channelList)
            channelItemList.addAll(otherChannelList)

            dao.insertChannel(*channelItemList.toTypedArray())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            lock.unlock()
        }
    }
}

fun EditColumnViewX.closeProcess() {
    GlobalScope.launch {
        saveChannel()
    }
}

/**
 * 是否默认显示在用户频道
 * @param catlogItem
 * @return 1 显示，0 不显示
 */
private fun EditColumnViewX.buildShow(catlogItem: CatalogItem): Int {
    // The channel whose id equals parentNid is always shown, whatever its snavigate_type.
    if (catlogItem.id == parentNid) {
        return 1
    }
    return if (catlogItem.snavigate_type == 1 || catlogItem.snavigate_type == 2) {
        1
    } else {
        0
    }
}
