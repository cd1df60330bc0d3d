/*
 * Fills a list component with either circle posts or an activity list, chosen by recommend_type in
 * the component's configuration, and redraws it when a NotifyEvent arrives. setData registers the
 * holder on EventBus, clears the shown items, reads type and page, and then starts one network
 * load. The load's callback appends its results to bannerData and hands them to mListView. A load
 * counter shared by both loaders lets only the newest bind's reply reach the list, and destroy
 * ends the EventBus registration.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import androidx.core.widget.NestedScrollView
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.Spider
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.newsmodule.utils.NotifyEvent
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Component101Holder(itemView: View) : ComponentHolder(itemView), IEvent {
    /**
     * Items shown by mListView. They are cleared on every bind and filled by whichever load reply
     * is current, and onNotifyEvent redraws from them as well.
     */
    var bannerData: ArrayList<ArticleItem> = arrayListOf()

    var mListView: ComponentListViewX = itemView.findViewById(R.id.mListView)
    var holder: BaseComponentHolder = BaseComponentHolder(itemView, null)
    var type = 1//内容组件 1 圈子内容，其他 活动
    var nestedScrollView: NestedScrollView = itemView.findViewById(R.id.nestedScrollView)
    /**
     * Page size of each request, read from the "page" key on every bind. Both loaders ask only for
     * page number 1 of this size.
     */
    var page = 5
    /**
     * Bind generation: each setData increments it and each request captures the value, so a reply
     * is used only if no newer bind has happened. Example: bind A sets 1, bind B sets 2, and A's
     * reply still carries 1, so it is dropped.
     */
    private var loadSeq = 0

    init {
        nestedScrollView.isNestedScrollingEnabled = false
    }

    override fun setData(componentItem: ComponentItem?) {
        // The check comes first because a holder is rebound many times, and EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        bannerData.clear()
        // Incremented before either loader captures it, so any reply still in flight from the
        // previous bind is ignored.
        loadSeq++
        this.componentItem = componentItem
        holder.setComponent(componentItem)
        try {
            // 缺少配置时抛出异常，保留原有的 type 和 page
            type =
                componentItem?.orginDataObject?.optJSONObject("other_field")?.optInt("recommend_type", 1)!!
            // If other_field is present but has no page key, page falls back to the default 5.
            page = componentItem?.orginDataObject!!.optInt("page", 5)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //区分圈子和活动
        if (type == 1) {//圈子内容
            getCircle()

        } else {
            getActivityList()
        }


    }

    /**
     * 获取活动列表数据
     */
    private fun getActivityList() {

        val seq = loadSeq
        DataInvokeUtil.activeList(1, page, object : LoadNetworkBack<ArticleListData> {


            override fun Success(result: ArticleListData) {
                // A false state or a stale seq leaves the list as cleared in setData. Failure and
                // otherData do nothing, so an error shows no items.
                if (result.state && seq == loadSeq) {
                    val articleList: List<ArticleItem> = result.articleList
                    bannerData.addAll(articleList)
                    mListView.playClickListener = playClickListener
                    mListView.setData(bannerData, catalogItem)
                }
            }

            override fun otherData(result: String?) {
            }

            override fun Failure(obj: Any?) {
            }

        }, ArticleListData())
    }

    //请求圈子动态
    private fun getCircle() {
        val seq = loadSeq
        val userInfo = UserInfo.getUserInfo(context)

        val jsonObj = JSONObject()
        try {
            // userId is sent only for a logged-in user, and anonymous requests omit the key. The
            // other fields ask for posts sorted newest first by publishDate.
            if (userInfo.isLogin) {
                jsonObj.put("userId", userInfo.userid)
            }
            jsonObj.put("cmsAppId", DataInvokeUtil.Cms_App_Id)
            jsonObj.put("orderField","publishDate")
            jsonObj.put("orderDirection","desc")
            jsonObj.put("pageNumber", 1)
            jsonObj.put("pageSize", page)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=UTF-8"),
            jsonObj.toString()
        )

        SpiderCmsLowApi.getSpiderCmsLowApi(context)
            .getAllDongTaiList(requestBody, context.getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataListBean<DongTaiBean>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<DongTaiBean>>,
                    response: Response<BaseDataListBean<DongTaiBean>>
                ) {
                    val body = response.body()
                    if (body != null)
                        // A reply with no body, an unsuccessful reply, or one from an older bind
                        // is ignored. onFailure does nothing either.
                        if (body.isSuccess && seq == loadSeq) {
                            val pageRecords = body.data.pageRecords
                            for (bean in pageRecords) {
                                // Each post becomes an ArticleItem: the poster name goes into a
                                // Spider nickname, the content becomes the title, addDate fills
                                // both date fields, and type is fixed at 1.
                                val item = ArticleItem()
                                val spider = Spider()
                                spider.userNickName = bean.addUser
                                item.logo = bean.logo
                                item.title = bean.content
                                item.spider = spider
                                item.publishdate = bean.addDate
                                item.hitCount = bean.hitCount
                                item.type = 1
                                item.publishDate_format = bean.addDate
                                bannerData.add(item)
                            }
                            mListView.playClickListener = playClickListener
                            mListView.isCircle = true
                            // The raw records are passed along with the converted items, and
                            // isCircle marks the list as showing posts.
                            mListView.dongtaiList = body.data.pageRecords
                            mListView.setData(bannerData, catalogItem)
                        }

                }

                override fun onFailure(call: Call<BaseDataListBean<DongTaiBean>>, t: Throwable) {

                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(event: NotifyEvent) {
        // Redraws from the items already held, without making a new request.
        mListView.setData(bannerData, catalogItem)
    }

    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
