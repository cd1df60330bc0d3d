/*
 * Shows one signed-in user's own activity in a single RecyclerView, switching between five list
 * kinds keyed by the strings "全部", "回答", "提问", "关注" and "赞同". updateType puts the adapter for the
 * chosen kind on the list, empties it, resets paging and calls the matching loader.
 * Pull-to-refresh re-runs updateType, and load-more raises page before calling the same loader.
 * Each loader sends userInfo.userid, page and perPage through AnswerDataInvoker; its callback
 * stops the indicators, hides the loading view, adjusts or filters the rows, then replaces the
 * adapter data on page 1 or appends otherwise. userInfo is lateinit and set in initView, so a
 * loader that runs before initView throws.
 */
package com.torvarex.answer.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvarex.answer.activity.AnswerDetailActivity
import com.torvarex.answer.activity.AnswerListActivity
import com.torvarex.answer.adapter.AgreeAnswerAdapter
import com.torvarex.answer.adapter.MyAnswerAdapter
import com.torvarex.answer.adapter.MyQuestionAdapter
import com.torvarex.answer.adapter.MyZhuhuAdapter
import com.torvarex.answer.api.AnswerDataInvoker
import com.torvarex.answer.entity.AnswerEntity
import com.torvarex.answer.entity.AnswerEntityResult
import com.torvarex.answer.entity.AnswerListEntity
import com.torvarex.answer.entity.AnswerListEntityResult
import com.torvarex.answer.entity.ZhiHuEntity
import com.torvarex.answer.entity.ZhuHuEntityResult
import com.torvarex.answer.utils.BlockUtils
import com.google.android.answer.R
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout

class ZhiHuItemFragment : AnswerBaseFragment() {

    override fun getLayoutResID(): Int = R.layout.fragment_zhihu_item
    // 我的知乎列表适配器
    private val zhuhuAdapter = MyZhuhuAdapter(ArrayList())
    // 赞同的回答适配器
    private val agreeAnswerAdapter = AgreeAnswerAdapter(ArrayList())
    // 提问的回答适配器
    private val questionAdapter = MyQuestionAdapter(R.layout.my_question_item)
    // 我的回答的适配器
    private val myAnswerAdapter = MyAnswerAdapter(ArrayList())
    // 请求类
    private val invoker = AnswerDataInvoker()
    // 分页 起始页
    private var page = 1
    // 分页 每个10条
    private var perPage = 10
    // 当前请求的类型  全部  提问  回答  赞同  关注
    private var type = "全部"
    // 用户信息
    private lateinit var userInfo: UserInfo

    override fun initView() {
        userInfo = UserInfo.getUserInfo(activity)
    }

    fun updateType(type: String) {
        // The loading view is shown on every switch and hidden again by the loader's callback, on
        // success or error.
        view?.findViewById<View>(R.id.mLoadingView)?.visibility =View.VISIBLE
        // Reset so that the response for the new kind replaces rows instead of appending to them.
        page = 1
        this.type = type
        when (this.type) {
            "全部" -> {
                // Each branch puts its adapter on the list and empties it, so rows of the previous
                // kind never show while the request runs, then loads page 1.
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = zhuhuAdapter
                zhuhuAdapter.setNewData(java.util.ArrayList())
                getMyZhuHuList()
            }
            "回答" -> {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                    myAnswerAdapter
                myAnswerAdapter.setNewData(java.util.ArrayList())
                getMyReplyList()
            }
            "提问" -> {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                    questionAdapter
                questionAdapter.setNewData(java.util.ArrayList())
                // "提问" and "关注" share questionAdapter. focus is the only thing that tells the two
                // apart, so it is set again on each switch.
                questionAdapter.focus = false
                getMyQuestionList()
            }
            "关注" -> {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                    questionAdapter
                questionAdapter.setNewData(java.util.ArrayList())
                questionAdapter.focus = true
                getMyConcernQuestionList()
            }
            "赞同" -> {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                    agreeAnswerAdapter
                agreeAnswerAdapter.setNewData(java.util.ArrayList())
                getAgreeAnswerList()
            }
        }
    }

    override fun initOther() {
        // All four adapters get the same empty layout against the one RecyclerView. Only
        // zhuhuAdapter is bound here, because "全部" is the starting type; the others are attached
        // later by updateType.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        zhuhuAdapter.setEmptyView(R.layout.empty_new,requireView().findViewById<RecyclerView>(R.id.recyclerView) )
        agreeAnswerAdapter.setEmptyView(R.layout.empty_new,requireView().findViewById<RecyclerView>(R.id.recyclerView) )
        questionAdapter.setEmptyView(R.layout.empty_new,requireView().findViewById<RecyclerView>(R.id.recyclerView) )
        myAnswerAdapter.setEmptyView(R.layout.empty_new,requireView().findViewById<RecyclerView>(R.id.recyclerView) )
        zhuhuAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Refresh goes through updateType with the current type, so it clears the list and
            // restarts at page 1 instead of reloading the current page.
            updateType(this.type)
        }

        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // page is raised before the request. If the request fails, onError lowers it again: a
            // failed load-more of page 3 leaves page at 2, and the next attempt asks for page 3
            // again.
            page++
            when (this.type) {
                "全部" -> getMyZhuHuList()
                "回答" -> getMyReplyList()
                "提问" -> getMyQuestionList()
                "关注" -> getMyConcernQuestionList()
                "赞同" -> getAgreeAnswerList()
            }
        }

        setZhuhuClick()
        setAgreeClick()
        setQuestionClick()
        setMyAnswerClick()
        // The first load uses the default "全部" directly rather than through updateType, relying on
        // page still holding its initial value of 1.
        requireView().findViewById<View>(R.id.mLoadingView)?.visibility =View.VISIBLE
        getMyZhuHuList()
    }

     // 我的知乎
     private fun setZhuhuClick() {
        zhuhuAdapter.setOnItemClickListener { _, _, position ->
            val entity = zhuhuAdapter.data[position] as ZhiHuEntity
            val type = entity.type
            // Types 1 and 4 use relaId as the topic id for the list screen. Every other type,
            // including 5 to 8 produced by getMyZhuHuList, opens the detail screen with
            // interactionId as the topic and relaId as the answer.
            if (type == 1 || type == 4) {
                val interactionId = entity.relaId
                // 打开话题详情列表
                val intent = Intent(activity, AnswerListActivity::class.java)
                intent.putExtra("interaction_id", interactionId)
                startActivityForResult(intent, 0)


            } else {

                // 问答详情
                val interactionId = entity.interactionId
                val answerID = entity.relaId
                val intent = Intent(activity, AnswerDetailActivity::class.java)
                // The list screen is given the lowercase key and the detail screen the uppercase
                // keys. Extra keys are case-sensitive, so each spelling must match what its
                // activity reads.
                intent.putExtra("INTERACTION_ID", interactionId)
                intent.putExtra("ANSWER_ID", answerID)
                intent.putExtra("INTERACTION_TITLE", entity.title)
                startActivityForResult(intent, 0)
            }
        }
        zhuhuAdapter.setOnItemChildClickListener { _, view, position ->
            val entity = zhuhuAdapter.data[position] as ZhiHuEntity
            if (view.id == R.id.text_question) {
                // A tap on text_question picks the topic id by the same rule as the row click,
                // relaId for types 1 and 4 and interactionId otherwise, but it always opens the
                // list screen.
                val interactionId = when (entity.type) {
                    4 -> entity.relaId
                    1 -> entity.relaId
                    else -> entity.interactionId
                }
                // 话题 打开话题详情列表
                val intent = Intent(activity, AnswerListActivity::class.java)
                intent.putExtra("interaction_id", interactionId)
                startActivity(intent)
            }
        }
    }

    // 我的回答
    private fun setMyAnswerClick() {
        myAnswerAdapter.setOnItemClickListener { _, _, position ->
            val entity = myAnswerAdapter.data[position] as AnswerListEntity
            val interactionId = entity.interactionId
            // In AnswerListEntity rows the row id is the answer and interactionId is the topic,
            // the same mapping that setAgreeClick uses.
            val answerID = entity.id
            val intent = Intent(activity, AnswerDetailActivity::class.java)
            intent.putExtra("INTERACTION_ID", interactionId)
            intent.putExtra("ANSWER_ID", answerID)
            intent.putExtra("INTERACTION_TITLE", entity.title)
            startActivity(intent)
        }

        myAnswerAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.text_question) {
                val entity = myAnswerAdapter.data[position] as AnswerListEntity
                val interactionId = entity.interactionId
                // 话题 打开话题详情列表
                val intent = Intent(activity, AnswerListActivity::class.java)
                intent.putExtra("interaction_id", interactionId)
                startActivity(intent)
            }
        }
    }

    // 我的提问  我关注的提问
    private fun setQuestionClick() {
        questionAdapter.setOnItemClickListener { adapter, _, position ->
            // 点击打开回答列表
            val entity = adapter.data[position] as AnswerEntity
            // For question rows the row id itself is passed as the topic id, in both the "提问" and
            // the "关注" list.
            val interactionId = entity.id
            // 话题 打开话题详情列表
            val intent = Intent(activity, AnswerListActivity::class.java)
            intent.putExtra("interaction_id", interactionId)
            startActivity(intent)
        }
    }

    // 我的赞同回答
    private fun setAgreeClick() {
        agreeAnswerAdapter.setOnItemClickListener { _, _, position ->
            // 点击打开回答详情
            val entity = agreeAnswerAdapter.data[position] as AnswerListEntity
            val interactionId = entity.interactionId
            val answerID = entity.id
            val intent = Intent(activity, AnswerDetailActivity::class.java)
            intent.putExtra("INTERACTION_ID", interactionId)
            intent.putExtra("ANSWER_ID", answerID)
            intent.putExtra("INTERACTION_TITLE", entity.title)
            startActivity(intent)
        }

        agreeAnswerAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.text_question) {
                // 点击打开回答列表
                val entity = agreeAnswerAdapter.data[position] as AnswerListEntity
                val interactionId = entity.interactionId
                val intent = Intent(activity, AnswerListActivity::class.java)
                intent.putExtra("interaction_id", interactionId)
                startActivity(intent)
            }
        }
    }

    // 我的知乎列表
    private fun getMyZhuHuList() {
        invoker.getMyZhihuList(userInfo.userid, page, perPage, object : AnswerDataInvoker.ZhuHuCallBack {
            override fun onSuccess(data: ZhuHuEntityResult?) {
                // The callback can arrive after the fragment's view is gone. Returning early keeps
                // requireView from throwing.
                if (view == null) return
                // Both indicators are finished because the same callback serves both
                // pull-to-refresh and load-more.
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<View>(R.id.mLoadingView)?.visibility =View.GONE
                data?.data?.apply {
                    data.data.meta.forEach {
                        // Null rows are skipped. Non-null rows with type 2 or 3 are split by
                        // firstMaterial before they reach the adapter.
                        it?.run {
                            // Example: type 2 with firstMaterial "img" becomes 7, with "video"
                            // becomes 8, and with any other value stays 2.
                            if (this.type == 2) {
                                if (this.firstMaterial=="img"){   //img
                                    this.type=7
                                }else  if (this.firstMaterial=="video"){
                                    this.type=8
                                }else{
                                    this.type=2
                                }
                            }

                            // A row changed just above is now 7, 8 or 2, none of which is 3, so it
                            // is not changed again. Type 3 becomes 5 for "img", 6 for "video", and
                            // otherwise stays 3.
                            if (this.type == 3) {
                                   if (this.firstMaterial =="img"){
                                       this.type=5
                                   }else if (this.firstMaterial=="video"){
                                       this.type=6
                                   }else{
                                       this.type=3
                                   }

                            }

                        }
                    }

                    // Page 1 replaces the adapter data, so a refresh drops the old rows; later
                    // pages are appended.
                    if (page == 1) {
                        zhuhuAdapter.setNewData(data.data.meta)
                    } else {
                        zhuhuAdapter.addData(data.data.meta)
                    }
                }
            }

            // On failure the indicators, the loading view and any load-more page step are reset,
            // and the list keeps its current data.
            override fun onError() {
                // page is stepped back before the view check, so paging stays consistent even when
                // the view is already gone.
                if (page > 1) page--
                if (view == null) return
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<View>(R.id.mLoadingView)?.visibility =View.GONE
            }

        })
    }

    // 我赞同的回答
    private fun getAgreeAnswerList() {
        invoker.getMyAgreeAnswerList(userInfo.userid, page, perPage, object : AnswerDataInvoker.AnswerCallBack {
            override fun onSuccess(data: AnswerListEntityResult?) {
                if (view == null) return
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<View>(R.id.mLoadingView)?.visibility =View.GONE
                data?.data?.apply {
                    // 根据 firstMaterial 来判断 该答案是 文本 、图片 、视频
                    data.data.meta.forEach {
                        it?.run {
                            // 回答类型  1-文本 2-图片 3-视频
                            this.replyType = if (this.firstMaterial=="img"){
                                2
                            }else  if (this.firstMaterial=="video"){
                                3
                            }else{
                                1
                            }
                        }
                    }
                    if (page == 1) {
                        agreeAnswerAdapter.setNewData(data.data.meta)

                    } else {
                        agreeAnswerAdapter.addData(data.data.meta)
                    }
                }
            }

            override fun onError() {
                // The same recovery as the other loaders: page goes back one step unless it is
                // already 1.
                if (page > 1) page--
                if (view == null) return
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<View>(R.id.mLoadingView)?.visibility =View.GONE
            }
        })
    }

    //我关注的提问列表
    private fun getMyConcernQuestionList() {
        invoker.getMyConcernQuestionList(userInfo.userid, page, perPage, object : AnswerDataInvoker.QuestionCallBack {
            override fun onSuccess(data: AnswerEntityResult?) {
                if (view == null) return
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<View>(R.id.mLoadingView)?.visibility =View.GONE
                data?.data?.apply {
                    // 获取黑名单 id，跳过被屏蔽的提问
                    val blockUserIds = BlockUtils.getUserBlockedList(activity)
                    val resultData = java.util.ArrayList<AnswerEntity>()
                    for (answerEntity in data.data.meta) {
                        if (blockUserIds.contains(answerEntity.id.toString())) {
                            continue
                        }
                        resultData.add(answerEntity)
                    }
                    // A page whose entries are all filtered out still counts as a success. On page
                    // 1 it leaves the adapter empty, and on later pages it adds nothing.
                    if (page == 1) {
                        questionAdapter.setNewData(resultData)
                    } else {
                        questionAdapter.addData(resultData)
                    }
                }
            }

            override fun onError() {
                // page is restored here before the view check, as in the other loaders.
                if (page > 1) page--
                if (view == null) return
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<View>(R.id.mLoadingView)?.visibility =View.GONE
            }
        })
    }

    //我的提问列表
    private fun getMyQuestionList() {
        invoker.getMyQuestionList(userInfo.userid, page, perPage, object : AnswerDataInvoker.QuestionCallBack {
            override fun onSuccess(data: AnswerEntityResult?) {
                if (view == null) return
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<View>(R.id.mLoadingView)?.visibility =View.GONE
                data?.data?.apply {
                    // 获取黑名单 id，跳过被屏蔽的提问
                    val blockUserIds = BlockUtils.getUserBlockedList(activity)
                    val resultData = java.util.ArrayList<AnswerEntity>()
                    for (answerEntity in meta) {
                        if (blockUserIds.contains(answerEntity.id.toString())) {
                            continue
                        }
                        resultData.add(answerEntity)
                    }
                    // Both question loaders write into the same questionAdapter, so page 1 here
                    // replaces whatever the "关注" list showed.
                    if (page == 1) {
                        questionAdapter.setNewData(resultData)
                    } else {
                        questionAdapter.addData(resultData)
                    }

                }
            }

            override fun onError() {
                // On failure page is stepped back, then the indicators and loading view are reset
                // if the view still exists.
                if (page > 1) page--
                if (view == null) return
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<View>(R.id.mLoadingView)?.visibility =View.GONE
            }
        })
    }

    //我的回答列表
    private fun getMyReplyList() {
        invoker.getMyReplyList(userInfo.userid, page, perPage, object : AnswerDataInvoker.AnswerCallBack {
            override fun onSuccess(data: AnswerListEntityResult?) {
                if (view == null) return
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<View>(R.id.mLoadingView)?.visibility =View.GONE
                data?.data?.apply {
                    // 根据 firstMaterial 来判断 该答案是 文本 、图片 、视频
                    data.data.meta.forEach {
                        it?.run {
                            // 回答类型  1-文本 2-图片 3-视频
                            this.replyType = if (this.firstMaterial=="img"){
                                2
                            }else  if (this.firstMaterial=="video"){
                                3
                            }else{
                                1
                            }
                        }
                    }
                    // Page 1 replaces myAnswerAdapter's data and later pages append, the same as
                    // the other loaders.
                    if (page == 1) {
                        myAnswerAdapter.setNewData(data.data.meta)

                    } else {
                        myAnswerAdapter.addData(data.data.meta)
                    }
                }
            }

            override fun onError() {
                // page is stepped back before the view check, so a failed load-more retries the
                // same page next time.
                if (page > 1) page--
                if (view == null) return
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<View>(R.id.mLoadingView)?.visibility =View.GONE
            }
        })
    }
}
