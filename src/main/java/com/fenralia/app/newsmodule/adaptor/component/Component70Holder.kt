/*
 * Fills a ranked-article component. setData hands the component to a title-bar holder, reads
 * list_type from other_field and requests articles from the spider CMS API. Each successful
 * response is turned into ArticleItem rows and handed to Component70Adapter. Clicking the title
 * bar opens MediaListActivity, and clicking a row opens that article through NewsItemClickUtils.
 * init creates the RecyclerView's layout manager and adapter before setData can start any request.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.MediaListActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.model.MediaListBean
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.quanzi.model.BaseDataListBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

/**
 * Component showing a ranked list of hot or local articles, picked by "list_type".
 */
class Component70Holder(itemView: View) : ComponentHolder(itemView) {

    var rvList: RecyclerView

    /**
     * This is the title bar. A click acts only when isFastClick returns true; it then calls
     * onMoreClick and starts MediaListActivity. The head_img and list_type extras are added only
     * when otherField is present, and each defaults to "".
     */
    var armyTitleComponentHolder: XAbsComponentHolder? = object : XAbsComponentHolder(itemView) {
            override fun onClick(v: View) {
                if (isFastClick()) {
                    onMoreClick(v)
                    val intent = Intent(itemView.context, MediaListActivity::class.java)
                    intent.putExtra("title", titleNameText?.text)
                    val otherField = otherField
                    if (otherField != null) {
                        intent.putExtra("head_img", otherField.optString("head_img", ""))
                        intent.putExtra("list_type", otherField.optString("list_type", ""))
                    }
                    itemView.context.startActivity(intent)
                }
            }

            override fun isDetail(): Boolean = false
        }

    var component70Adapter: Component70Adapter? = null

    init {
        rvList = itemView.findViewById(R.id.recyclerview)

        val linearLayoutManager = LinearLayoutManager(rvList.context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvList.layoutManager = linearLayoutManager
        component70Adapter = Component70Adapter()
        component70Adapter?.bindToRecyclerView(rvList)
        // A row click is also gated by isFastClick. The first custom image path is copied into
        // logo, so the item passed on carries the same image the row displays. The item's type is
        // force-unwrapped and throws if null.
        component70Adapter?.setOnItemClickListener { adapter, _, position ->
            if (isFastClick()) {
                val articleResultItem = adapter?.getItem(position) as ArticleItem
                val cmsCustomStyle = articleResultItem.cmsCustomStyle
                if (cmsCustomStyle != null) {
                    if (cmsCustomStyle.imgPath.size != 0)
                        articleResultItem.logo = cmsCustomStyle.imgPath[0]
                }
                NewsItemClickUtils.OpenItemNewsHandle(rvList.context, articleResultItem.type!!, articleResultItem, null)
            }
        }
    }

    /**
     * list_type maps "1"→"1", "2"→"3", "3"→"4" and "6"→"6" for getHotList, each asking for 5
     * items, while "4" loads the local list. Any other value, or a missing other_field, starts no
     * request, and the adapter keeps its current rows.
     */
    override fun setData(componentItem: ComponentItem?) {
        armyTitleComponentHolder?.setComponent(componentItem)
        val listType = componentItem?.orginDataObject?.optJSONObject("other_field")?.optString("list_type", "")
        if (listType != null) {
            when (listType) {
                "1" -> getHotList("1",5)
                "2" -> getHotList("3",5)
                "3" -> getHotList("4",5)
                "4" -> getLocalList()
                "6" -> getHotList("6",5)
            }
        }
    }

    /**
     * The API receives the type, 1, the page value with 0 replaced by 5, and the tenant id string
     * resource. For example, getHotList("3", 0) sends 5.
     */
    fun getHotList(type: String, page: Int) {
        SpiderCmsApi.getSpiderCmsApi(itemView.context)
            .getSpiderHotArticle(
                type,
                1,
                if (page == 0) 5 else page,
                itemView.context.getString(
                    R.string.tenantid
                )
            )
            .enqueue(object : Callback<BaseDataListBean<MediaListBean>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<MediaListBean>>,
                    response: Response<BaseDataListBean<MediaListBean>>?
                ) {
                    // The adapter's list is replaced only when the body reports success and has at
                    // least one record. A failed, null or empty result leaves the existing rows.
                    if (response != null && response.body()?.isSuccess == true) {
                        if ((response.body()?.data?.pageRecords?.size ?: 0) > 0) {
                            val articles = ArrayList<ArticleItem>()
                            for (bean in response.body()?.data?.pageRecords!!) {
                                val articlesDTO = ArticleItem()
                                articlesDTO.id = bean.id
                                articlesDTO.type = bean.resourceType
                                articlesDTO.title = bean.title
                                articlesDTO.logo = bean.logo
                                articlesDTO.prop4 = bean.prop4
                                // Author falls back to "APP" when there is no spider or its
                                // userName is empty.
                                articlesDTO.Author = if (bean.spider != null && !TextUtils.isEmpty(bean.spider?.userName)) {
                                    bean.spider?.userName
                                } else {
                                    "APP"
                                }
                                articlesDTO.appCustomParams = bean.appCustomParams
                                // publishDate is copied as-is into publishdate_format, which the
                                // adapter prints after the author.
                                articlesDTO.publishdate_format = bean.publishDate
                                articles.add(articlesDTO)
                            }
                            component70Adapter?.setNewData(articles)
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataListBean<MediaListBean>>, t: Throwable) {

                }
            })
    }

    /**
     * This requests articles for a fixed city string, passing 1 and the tenant id, with the same
     * success and non-empty checks as getHotList.
     */
    fun getLocalList() {
        SpiderCmsApi.getSpiderCmsApi(itemView.context)
            .getSpiderHotArticleByCity(
                "北京",
                1,
                itemView.context.getString(
                    R.string.tenantid
                )
            )
            .enqueue(object : Callback<BaseDataListBean<MediaListBean>> {
                override fun onResponse(
                    call: Call<BaseDataListBean<MediaListBean>>,
                    response: Response<BaseDataListBean<MediaListBean>>
                ) {
                    if (response.body()?.isSuccess == true) {
                        if ((response.body()?.data?.pageRecords?.size ?: 0) > 0) {
                            val articles = ArrayList<ArticleItem>()
                            // Only id, type and title are copied here. Type comes from bean.type
                            // rather than resourceType, so the adapter's type switch sees that
                            // field.
                            for (bean in response.body()?.data?.pageRecords!!) {
                                val articlesDTO = ArticleItem()
                                articlesDTO.id = bean.id
                                articlesDTO.type = bean.type
                                articlesDTO.title = bean.title
                                articles.add(articlesDTO)
                            }
                            component70Adapter?.setNewData(articles)
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataListBean<MediaListBean>>, t: Throwable) {

                }
            })
    }
}
