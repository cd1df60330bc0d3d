/*
 * Shows a vertical, numbered list of article titles inside a component card. setData sets up the
 * header holder, puts a fresh Component67Adapter on rvList and picks a request from
 * other_field.list_type. The async callbacks turn each MediaListBean record into an ArticleItem
 * that has only id, type and title set, then replace the adapter's data. Failures and empty
 * responses leave the new adapter with no rows. Clicking the header opens MediaListActivity.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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

class Component66Holder(itemView: View):ComponentHolder(itemView) {

    var rvList = itemView.findViewById<RecyclerView>(R.id.jhList)
    var component67Adapter: Component67Adapter? = null
    var holder: XAbsComponentHolder = object: XAbsComponentHolder(itemView) {
        override fun isDetail(): Boolean {
            return false
        }

        // Calls onMoreClick first, then passes the title text. When other_field exists, it also
        // passes head_img and list_type, each defaulting to an empty string.
        override fun onClick(v: View?) {
            onMoreClick(v)
            val intent = Intent(itemView.context, MediaListActivity::class.java)
            intent.putExtra("title", titleNameText?.text)
            otherField?.let {
                intent.putExtra("head_img", it.optString("head_img",""))
                intent.putExtra("list_type", it.optString("list_type",""))
            }
            itemView.context.startActivity(intent)

        }
    }


    override fun setData(componentItem: ComponentItem?) {
        holder.setComponent(componentItem)
        // The layout manager and adapter are rebuilt on every setData, so a reused holder starts
        // empty instead of showing the previous component's rows.
        rvList.layoutManager = LinearLayoutManager(rvList.context).apply { orientation = RecyclerView.VERTICAL }
        component67Adapter = Component67Adapter(R.layout.item_list)
        component67Adapter?.bindToRecyclerView(rvList)

        // A missing other_field or list_type gives null or an empty string, which matches no
        // branch, so no request is sent.
        val listType = componentItem?.orginDataObject?.optJSONObject("other_field")?.optString("list_type","")
        // optInt gives 0 when page is absent, and getHotList treats 0 the same as null.
        val page = componentItem?.orginDataObject?.optInt("page")
        // Maps list_type to the request type as "1"→"1", "2"→"3", "3"→"4" and "6"→"6". "4" uses
        // the local request instead, and any other value, such as "5", sends nothing.
        when(listType){
            "1"-> getHotList("1",page)
            "2"-> getHotList("3",page)
            "3"-> getHotList("4",page)
            "4"-> getLocalList()
            "6"-> getHotList("6",page)
        }

        // Items created by the requests carry only id, type and title, so the click handler gets
        // only those fields.
        component67Adapter?.setOnItemClickListener { adapter, _, i ->
            val item = adapter?.getItem(i) as ArticleItem
            NewsItemClickUtils.OpenItemNewsHandle(rvList.context,
                item.type,
                item as Parcelable?,
                null)
        }
    }

    /**
     * The second argument is always 1, and the third is page, falling back to 10. Examples: page
     * null or 0 sends 10; page 20 sends 20.
     */
    fun getHotList(type:String,page:Int?){
        val adapter = component67Adapter
        SpiderCmsApi.getSpiderCmsApi(itemView.context).getSpiderHotArticle(type,1,
        if (page==null||page==0) 10 else page ,itemView.context.getString(R.string.tenantid)).enqueue(object :
            Callback<BaseDataListBean<MediaListBean>> {
            override fun onResponse(
                call: Call<BaseDataListBean<MediaListBean>>,
                response: Response<BaseDataListBean<MediaListBean>>
            ) {
             val bean = response.body()
                // Goes on only when the body is non-null, isSuccess is true and there is at least
                // one record. Otherwise the adapter keeps its current data.
                if (bean!=null && bean.isSuccess && (bean.data?.pageRecords?.size ?: 0)>0){
                   val data =  ArrayList<ArticleItem>()
                    bean.data.pageRecords.forEach { mediaListBean ->
                        val item = ArticleItem()
                        item.id=mediaListBean.id
                        item.type=mediaListBean.type
                        item.title=mediaListBean.title
                        data.add(item)
                    }
                    // This uses the adapter the field held when the request was made. If
                    // setData ran again since, that adapter is no longer shown.
                    adapter?.setNewData(data)
                }
            }

            // Failures are ignored, and the list stays as it was.
            override fun onFailure(
                call: Call<BaseDataListBean<MediaListBean>>,
                t: Throwable
            ) {
            }
        })
    }

    fun getLocalList(){
        val adapter = component67Adapter
        // Takes a fixed string, 1 and the tenant id resource. The component's page value is not
        // used here.
        SpiderCmsApi.getSpiderCmsApi(itemView.context).getSpiderHotArticleByCity("北京",1,itemView.context.getString(R.string.tenantid)).enqueue(object :
            Callback<BaseDataListBean<MediaListBean>> {
            override fun onResponse(
                call: Call<BaseDataListBean<MediaListBean>>,
                response: Response<BaseDataListBean<MediaListBean>>
            ) {
                val bean = response.body()
                // Uses the same success and non-empty check as getHotList, and the same mapping of
                // three fields.
                if (bean!=null && bean.isSuccess && (bean.data?.pageRecords?.size ?: 0)>0){
                    val data =  ArrayList<ArticleItem>()
                    bean.data.pageRecords.forEach { mediaListBean ->
                        val item = ArticleItem()
                        item.id=mediaListBean.id
                        item.type=mediaListBean.type
                        item.title=mediaListBean.title
                        data.add(item)
                    }
                    adapter?.setNewData(data)
                }
            }

            override fun onFailure(
                call: Call<BaseDataListBean<MediaListBean>>,
                t: Throwable
            ) {
            }
        })
    }
}
