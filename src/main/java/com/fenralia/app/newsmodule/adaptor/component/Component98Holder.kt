/*
 * Shows a ranked wiki list as a paged banner with a row of indicator dots, plus a title header
 * that opens the full list. setData resets the pages and dots, reads rank_type from other_field
 * and calls getBkData. The request's callback hands the returned records to setWikidata.
 * setWikidata keeps at most ten non-null entries, groups them into pages of three, builds one dot
 * per page and installs a MilitaryEncyclopediaAdapter. A request counter lets only the newest
 * request's response update the views, so a reused holder does not show an earlier item's
 * rankings.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.military_encyclopedia.WikiListActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.model.BaseDataListBean
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @Description 军事百科
 */
class Component98Holder(itemView: View) : ComponentHolder(itemView) {

    /**
     * Each banner page is one list of up to three WikiRankList entries, taken from elements.
     */
    val banner: Banner<List<WikiRankList>, MilitaryEncyclopediaAdapter<List<WikiRankList>>?>

    /**
     * Holds one dot per banner page, in page order; emptied in setData and refilled in
     * setWikidata.
     */
    val indicatorContainer: LinearLayout


    /***
     * 排行类型，取自 other_field 的 rank_type，随请求传给榜单接口
     */
    var rankType =0;







    /**
     * dimen6 is each dot's width and height, and dimen4 is its start margin, both in pixels and
     * read once in init.
     */
    val dimen6: Int
    val dimen4: Int
    /**
     * Pages built by setWikidata and given to the banner adapter; setData clears it before each
     * new request.
     */
    var elements: MutableList<List<WikiRankList>> = ArrayList()
    /**
     * Index i here matches banner page i, which the page-change listener relies on to highlight
     * the current dot.
     */
    var indicatorViews: MutableList<View> = ArrayList()
    /**
     * Incremented for every request; a response whose captured id no longer equals this value is
     * ignored.
     */
    private var bkRequestId = 0

    init {
        banner =itemView.findViewById(R.id.bkBanner)
        indicatorContainer =itemView.findViewById(R.id.indicatorContainer)
        val dimeRes:Resources= itemView.context.resources
        dimen6= dimeRes.getDimensionPixelSize(R.dimen.dimen6)
        dimen4= dimeRes.getDimensionPixelSize(R.dimen.dimen4)
    }


    /**
     * Header handler built over the same itemView; a tap opens WikiListActivity with the current
     * rankType and the title text as extras.
     */
    var  titleHolder :XAbsComponentHolder? =object :XAbsComponentHolder(itemView){

        override fun onClick(v: View?) {

            // The list screen opens only when isFastClick() returns true and a view is given;
            // onMoreClick runs first.
            if (isFastClick()&&v!=null){
                onMoreClick(v)
                val intent = Intent(v.context, WikiListActivity::class.java)
                intent.putExtra("wikiType",rankType)
                intent.putExtra("wikiTitle",titleNameText?.text?.toString())
                v.context.startActivity(intent)
            }

        }

        override fun isDetail(): Boolean {
           return false
        }

    }


    /**
     * Pages and dots are cleared before the request returns, so old rankings are gone while the
     * new request is in flight. A null item or missing origin data sends no request; only the
     * title is updated.
     */
    override fun setData(componentItem: ComponentItem?) {
        elements.clear()
        indicatorViews.clear()
        indicatorContainer.removeAllViews()
        if (componentItem != null) {
            val orgeDataObj = componentItem.orginDataObject
            if (orgeDataObj != null) {
                val otherFieldObj = orgeDataObj.optJSONObject("other_field")
                // A missing other_field, or a missing rank_type inside it, gives 0.
                rankType = otherFieldObj?.optInt("rank_type") ?: 0

                // The same rankType is stored in the field, so the adapter and the title click use
                // the value from the latest bind.
                getBkData(componentItem.page,rankType)
            }

        }
        titleHolder?.setComponent(componentItem)
    }

    private fun setWikidata(metaData: MutableList<WikiRankList>?) {
        try {
            // 截取前10个元素到新列表 topTenList
            val topTenList=ArrayList<WikiRankList>()

            // Null records are skipped, and entries stop being added once ten are kept. For
            // example, 15 records with 2 nulls among the first 11 keep the first ten non-null
            // ones.
            var i = 0
            while (metaData != null && i < metaData.size) {
                var temBk = metaData.get(i)
                if (temBk != null) {
                    if (topTenList.size>9){
                       break
                    }
                    topTenList.add(temBk)
                }
                i++
            }

            if (topTenList.size>0){
                // Page count rounded up: 10 entries give 10/3 = 3 with remainder 1, so 4 pages; 9
                // entries give exactly 3.
                val ceil:Int = if (topTenList.size%3==0) {
                    topTenList.size/3
                }else{
                    topTenList.size/3+1
                }

                // The window [s, e) moves forward by 3 for each page, and indices past the end are
                // skipped. Ten entries therefore give pages of 3, 3, 3 and 1.
                var s=0
                var e=3
                for (j in 0 until ceil){
                    val  wikiLists=ArrayList<WikiRankList>()
                    for(m in s until e){
                        if (m < topTenList.size){
                            wikiLists.add(topTenList.get(m))
                        }
                    }
                    s += 3
                    e += 3
                    elements.add(wikiLists)
                }

            }


            // 指示器
            val size: Int = elements.size
            // One dot per page; only the first starts selected, matching the banner's first page.
            for (i in 0 until size) {
                val indicatorView = View(itemView.context)
                indicatorView.setBackground(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.indicator_selector_x3
                    )
                )
                val layoutParams =
                    LinearLayout.LayoutParams(dimen6, dimen6)
                layoutParams.setMarginStart(dimen4)
                indicatorViews.add(indicatorView)
                indicatorContainer.addView(indicatorView, layoutParams)
                if (i == 0) {
                    indicatorView.setSelected(true)
                }
            }


            // The dot row appears only with two or more pages; with no pages the banner itself is
            // hidden.
            if (elements.size > 1) {
                indicatorContainer.setVisibility(View.VISIBLE)
            } else {
                indicatorContainer.setVisibility(View.GONE)
            }
            if (elements.size > 0) {
                banner.setVisibility(View.VISIBLE)
                // Automatic looping is turned off, so pages change only when the user swipes.
                banner.isAutoLoop(false)
                banner.setAdapter(MilitaryEncyclopediaAdapter(elements,rankType))
            } else {
                banner.setVisibility(View.GONE)
            }

            banner.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Selects exactly the dot whose index equals the new page position and deselects
                // the rest.
                override fun onPageSelected(position: Int) {
                    val size: Int = indicatorViews.size
                    for (i in 0 until size) {
                        indicatorViews.get(i).setSelected(position == i)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

        }catch (e:Exception){
            // An exception while building is printed and swallowed; pages and dots added before it
            // stay in place.
            e.printStackTrace()
        }


    }


    private fun getBkData(page:Int,rankType:Int) {
        val tyApi = SpiderCmsApi.getSpiderCmsApi(itemView.context)
        // The pre-incremented id is captured by the callback below and compared against the field
        // when the response arrives.
        val requestId = ++bkRequestId
        tyApi.getWikiRanking(1, page,rankType).enqueue(object :
            Callback<BaseDataListBean<WikiRankList>> {
            override fun onResponse(
                call: Call<BaseDataListBean<WikiRankList>>,
                response: Response<BaseDataListBean<WikiRankList>>
            ) {
                // A newer getBkData call has started since this one, so this response is dropped.
                if (requestId != bkRequestId) return
                // Pages are built only for a non-null, successful body with non-null data. Any
                // other response, or a failure, leaves the cleared banner as it is.
                if (response.body() != null && response.body()!!.isSuccess) {
                    val dataDTO = response.body()?.getData()
                    if (dataDTO != null){
                        setWikidata(dataDTO.pageRecords)
                    }
                }
            }

            override fun onFailure(call: Call<BaseDataListBean<WikiRankList>>, t: Throwable) {

            }

        })
    }


}
