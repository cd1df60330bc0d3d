/*
 * Shows the program guide for one article in a list, marks the entry that is playing or being
 * replayed, and fetches a playback address when a live or replay entry is tapped. getInstance
 * fills programList, articleItem and hashCode before the fragment is shown. initView builds the
 * callback and invoker, setUrl reads cdn and reviewUrl from the article's media JSON, and
 * setRecycler binds the list. A tap on a REPLAY or LIVE row sends reviewUrl, an encryption code
 * and the row's start and end times to the invoker. LivePlayBackUrlReciver then posts a
 * ProgramClick on EventBus, and callers push the current item in through itemUpdate.
 */
package com.torvarex.project.shanshipin.fragment

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvarex.project.shanshipin.listadpter.ProgramAdapter
import com.torvarex.project.shanshipin.widget.CenterLayoutManager
import com.fenralia.app.assembly.util.DateParse
import com.fenralia.app.assembly.util.load
import com.zalsatia.media.player.utils.auth.URLAuth
import com.fenralia.app.model.ProgramClick
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LiveMediaPlayBackInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

import kotlinx.android.synthetic.main.fragment_program_list.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 节目指南列表
 */
class ProgramListFragment : BaseFragment() {
    //适配器
    val programAdapter = ProgramAdapter(R.layout.item_program_list)

    /**
     * Backs the adapter through setNewData; setProgramList clears and refills it without notifying
     * the adapter.
     */
    var programList: ArrayList<ProgramListItem> = ArrayList()
    /**
     * Read by setUrl; if it is null, the thrown exception is caught there and cdn and reviewUrl
     * stay empty.
     */
    var articleItem: ArticleItem? = null

    /**
     * 现在播放的节目Item
     */
    var livingItem: ProgramListItem? = null
    /**
     * The row tapped most recently; the playback callback sends it inside ProgramClick.
     */
    var programItem: ProgramListItem? = null
    /**
     * Copied unchanged into every ProgramClick this fragment posts.
     */
    var hashCode: Int = 0

    override fun getLayoutResID(): Int {
        return R.layout.fragment_program_list
    }
    fun setProgramList(dataList: List<ProgramListItem>) {
        this.programList.clear()
        this.programList.addAll(dataList)
    }

    /**
     * Taken from the first address entry's reviewUrl; stays empty when there are no entries.
     */
    var reviewUrl = ""
    var livePlayBackUrlReciver: LivePlayBackUrlReciver? = null
    var liveMediaPlayBackInvoker: LiveMediaPlayBackInvoker? = null

    /**
     * The callback must exist before the invoker that receives it, and setUrl fills cdn and
     * reviewUrl before any click can read them.
     */
    override fun initView() {
        livePlayBackUrlReciver = LivePlayBackUrlReciver()
        liveMediaPlayBackInvoker = LiveMediaPlayBackInvoker(livePlayBackUrlReciver)
        setUrl()
        setRecycler()
    }

    /**
     *  定位到正在播放或者正在回看的位置
     */
    private fun getLivsPos() {
        // Finds the row whose id matches livingItem. If nothing matches, selectedIndex stays -1.
        programAdapter.selectedIndex = -1
        for (it in 0 until programList.size) {
            if (livingItem?.id == programList.get(it).id) {
                programAdapter.selectedIndex = it;
                break
            }
        }
        // Redraws the highlight before the delayed scroll or fallback runs.
        programAdapter.notifyDataSetChanged()
        // After 200 ms, if no id matched, the first row in LIVE state is highlighted without
        // scrolling; otherwise the list scrolls to the match. For example, with three rows, no
        // match and row 2 live, selectedIndex becomes 2. Any exception in here is caught and
        // ignored.
        recycler_program.postDelayed({
            try {
                if (programAdapter.selectedIndex == -1) {
                    (0 until programList.size).forEach {
                        if (ProgramListItem.getItemState(programList.get(it)) == ProgramListItem.GuideItemState.LIVE) {
                            programAdapter.selectedIndex = it;
                            programAdapter.notifyDataSetChanged()
                            return@postDelayed
                        }
                    }
                } else {
                    recycler_program?.smoothScrollToPosition(programAdapter.selectedIndex)
                }
            } catch (e: Exception) {

            }

        }, 200)
    }
    /**
     * Holds the cdnConfigEncrypt value, or an empty string when the key is absent.
     */
    var cdn = ""

    private fun setUrl() {
        val jsonObject = try {
            // Type 10 reads the audio JSON and every other type reads the video JSON.
            if (articleItem!!.type == 10) {
                JSONObject(articleItem?.audio)
            } else {
                JSONObject(articleItem?.video)
            }
        } catch (e: Exception) {
            null
        }
        if (jsonObject != null) {
            cdn = jsonObject.optString("cdnConfigEncrypt")
            val videoAddressList = VideoAddressGet.getAddress(jsonObject)
            // Only the first address entry is used.
            if (videoAddressList.length() != 0) {
                reviewUrl = videoAddressList.optJSONObject(0).optString("reviewUrl")
            }
        }

    }

    private fun setRecycler() {
        // Stays null when the fragment has no activity.
        var centerLayoutManager = activity?.let { CenterLayoutManager(it) }
        recycler_program.layoutManager = centerLayoutManager
        recycler_program.adapter = programAdapter
        programAdapter.setNewData(programList)
        programAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            programItem = adapter.getItem(position) as ProgramListItem
            // Rows in any other state do nothing when tapped.
            when (ProgramListItem.getItemState(programItem)) {
                ProgramListItem.GuideItemState.REPLAY, ProgramListItem.GuideItemState.LIVE -> {
                    // The null format argument is passed to DateParse as it stands; the parsed
                    // times go to the invoker in milliseconds.
                    var startData = DateParse.parseDate(programItem!!.starttime, null)
                    var endDate = DateParse.parseDate(programItem!!.endtime, null)
                    val encrptMode =
                            URLAuth.EncrptMode(cdn,
                                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
                                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv)
                    // An empty code is sent if no encryption mode was built.
                    liveMediaPlayBackInvoker!!.getLiveUrlPlayBackUrl(reviewUrl, encrptMode?.code
                            ?: "", startData.time, endDate.time)
                }
                else -> {}
            }
        }
        // The empty view shows the configured noContent image and falls back to the bundled
        // no_content drawable.
        val view = View.inflate(activity, R.layout.empty_new, null)
        val mImageView = view.findViewById<ImageView>(R.id.imageView)
        var load = AppFactoryGlobalConfig.getAppServerConfigInfo(activity).noContent
        mImageView.load(load, resources.getDrawable(R.drawable.no_content))
        programAdapter.setEmptyView(view)
    }

    companion object {
        /**
         * Copies dataList into the new fragment's own list, so later changes to the caller's list
         * do not reach it.
         */
        fun getInstance(dataList: List<ProgramListItem>, articleItem: ArticleItem, hashCode: Int): ProgramListFragment {
            val programListFragment = ProgramListFragment()
            programListFragment.programList.clear()
            programListFragment.programList.addAll(dataList)
            programListFragment.articleItem = articleItem
            programListFragment.hashCode = hashCode
            return programListFragment
        }
    }

    override fun onDestroy() {
        // Releases the invoker that initView created.
        liveMediaPlayBackInvoker!!.destory()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sets the playing item from outside and runs the highlight and scroll again.
     */
    fun itemUpdate(item: ProgramListItem?) {
        livingItem = item
        getLivsPos()
    }

    /**
     * Handles the invoker's reply: a successful state with a non-empty data.url is broadcast, and
     * a missing url or a fault shows the error toast.
     */
    inner class LivePlayBackUrlReciver : DataInvokeCallBack<BaseMessageReciver> {
        override fun success(data: BaseMessageReciver) {
            Log.w("TAG", "LivePlayBackUrlReciver success")
            // When state is false, nothing is shown at all.
            if (data.state) {
                var orginData: JSONObject? = data.orginData
                var url = ""
                var dataObject = orginData!!.optJSONObject("data")
                if (dataObject != null && !TextUtils.isEmpty(dataObject.optString("url"))) {
                    url = dataObject.optString("url")
                    EventBus.getDefault().post(ProgramClick(url, hashCode, programItem))
                } else {
                    ToastUtil.show(activity, R.string.getplaybackurlerror)
                }
            }
        }

        override fun fault(data: Any) {
            ToastUtil.show(activity, R.string.getplaybackurlerror)
        }

    }
}
