/*
 * Shows a component as a horizontal strip of short-video cards, opening a player or detail screen
 * when a card is tapped and a grid or generic page from the header's more action. setData reads
 * display flags from the component's other_field into this holder and the adapter, then builds
 * dataList (articles) and smallVideoList (card models) from elementTypeAs in the same order, so
 * one card position indexes both. The scroll listener turns the horizontal offset into a card
 * index using singleWidth and rightBorder, which setData recomputes each time, and writes that
 * index to adapter.playIndex. The holder is registered on EventBus in init and setData and
 * unregistered in destroy, and an AutoPlayEvent switches the adapter's playback state.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.model.news.rebuilt.ArticleItemTypeA
import com.fenralia.app.model.news.rebuilt.VideoAddress
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.SmallVideoGridActivity
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity
import com.fenralia.app.newsmodule.model.Address
import com.fenralia.app.newsmodule.model.SmallVideoMod
import com.fenralia.app.newsmodule.utils.AutoPlayEvent
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.widget.AutoRecyclerView
import com.fenralia.app.reslib.enums.GlobalSwitch
import com.fenralia.app.reslib.util.HomeTab
import com.utils.BannerHelp
import com.utils.LinearItemDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.abs
import kotlin.math.ceil

class Component32Holder(itemView :View) : ComponentHolder(itemView),IEvent {
    /**
     * Card models handed to the adapter; index i always matches dataList[i] because setData
     * appends to both in the same loop.
     */
    private val smallVideoList = mutableListOf<SmallVideoMod>()
    var mRecyclerView :AutoRecyclerView= itemView.findViewById<AutoRecyclerView>(R.id.mRecyclerView)
    var bannerHelp :BannerHelp=BannerHelp()
    /**
     * Articles passed by tap position to TikTokActivity or the detail intent.
     */
    var dataList :ArrayList<ArticleItem> = ArrayList()
    var mShowSwitch = ShowSwitch()
    var article_show_style :Int=0
    var element_cover :Int=0
    var is_title_read :Int=0
    var more_read_total = 0
    /**
     * Pixel width of one card, used to turn scroll offset into a card index; taken from item_32_1
     * in init and chosen again from element_cover in setData.
     */
    var singleWidth=0
    var article_show_source :Int = 0//是否显示信息
    var article_show_reads :Int = 0//是否显示阅读数
    var article_show_title :Int = 0//是否显示标题
    var titleName:String?=null
    var moreName:String?=null
    var moreIcon:String?=null
    /**
     * Full strip width, singleWidth times card count, used to detect that the strip is scrolled to
     * its end.
     */
    var rightBorder = 0
    /**
     * Header handler: builds a CatalogItem from the raw JSON's navigate id and name, and
     * element_cover "1" in other_field sets catalogStyle 4.
     */
    var holder= object :XAbsComponentHolder(itemView){
        override fun onClick(v: View?) {
            val item = CatalogItem()
            componentItem?.orginDataObject?.let {
                it.optJSONObject("navigate")?.let {
                    item.catid=it.optString("id")
                    item.catname=it.optString("name")
                }
                it.optJSONObject("other_field")?.let{
                    if (it.optString("element_cover") == "1"){
                       item.catalogStyle = 4
                    }
                }
            }
            // Style 0 opens the grid, titled with the component title, else titleName, else an
            // empty string; any other style goes to ComponentClickUtils.
            if (article_show_style == 0){
                SmallVideoGridActivity.startActivity(
                        itemView.context, if (TextUtils.isEmpty(componentItem?.title)) {titleName ?: ""} else {componentItem?.title?:""}, item.catid,item)
            }else{
                ComponentClickUtils.OpenItemComponent(context,componentItem,null)
            }
            onMoreClick(v);
        }

        override fun isDetail(): Boolean {
            return false
        }
    }
    var adapter :SmallVideoListAdapter ?= null
    init {
        // setData registers again if destroy has unregistered it, so a holder that is bound again
        // still receives AutoPlayEvent.
        EventBus.getDefault().register(this)
        singleWidth = itemView.resources.getDimensionPixelOffset(R.dimen.item_32_1)
        adapter = SmallVideoListAdapter(itemView.context)
        adapter?.click = object :SmallVideoListAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // Navigation and reporting run only when isFastClick() returns true.
                if (isFastClick()){
                    TXReportManager.getInstance()
                        .bannerView_app_jhapp_carousels(mRecyclerView,
                            false, componentItem,
                            position, dataList, catalogItem);
                    // Style 0 hands the whole dataList and the tapped position to TikTokActivity;
                    // a null or empty catid is passed as "".
                    if (article_show_style == 0){
                        TikTokActivity.startActivity(itemView.context,dataList,
                            position,
                            if (TextUtils.isEmpty(catalogItem.catid)) {""} else{catalogItem.catid},
                            0,more_read_total)
                    }else {
                        // Other styles open the detail screen with only the tapped article and the
                        // catalog.
                        val videoDetailIntent = Intent(context, VideoVodDetailActivity::class.java)
                        videoDetailIntent.putExtra("data", dataList.get(position))
                        videoDetailIntent.putExtra("catalog", catalogItem)
                        context.startActivity(videoDetailIntent)
                    }
                    // The interaction report is sent only on the home tab when the first tab name
                    // equals a fixed label; the title comes from the raw JSON and is null without
                    // it.
                    if (HomeTab.isAtHome()) {
                        if (TXReportManager.getInstance().firstTabInfo.tabName == "首页") {
                            TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情",
                                componentItem?.let {
                                    if (it.orginDataObject != null) {
                                        it.orginDataObject.optString("title")
                                    } else null
                                },
                                catalogItem.name, "", "", "", "", "", dataList.get(position)
                            )
                        }
                    }
                }
            }
         }
        val linearLayoutManager=LinearLayoutManager(itemView.context,RecyclerView.HORIZONTAL,false)
        mRecyclerView.layoutManager=linearLayoutManager
        mRecyclerView.addItemDecoration(LinearItemDecoration(context.resources.getDimension(R.dimen.dimen15).toInt(),context.resources.getDimension(R.dimen.dimen8).toInt()))
        mRecyclerView.adapter=adapter

        // picks the item to auto-play from the horizontal scroll offset
        mRecyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            var lastScrollX = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast relies on the LinearLayoutManager set a few lines above.
                val scrollXDistance = getScrollXDistance(mRecyclerView.layoutManager as LinearLayoutManager)
                // Moves under 15px are ignored without updating lastScrollX, so small moves add up
                // until they pass the threshold.
                if (abs(scrollXDistance - lastScrollX) < 15) {
                    return
                }
                // Example with singleWidth 300 and width 1080: scrolling forward to 600 gives
                // 1680/300-1 = 4, the last card fully in view; scrolling back to 650 gives
                // ceil(2.17) = 3.
                var centerIndex = if (scrollXDistance > lastScrollX) (scrollXDistance + recyclerView.measuredWidth) / singleWidth - 1
                else ceil((scrollXDistance / singleWidth.toDouble())).toInt()
                // Near the start, the first card is always chosen.
                if (scrollXDistance < 15) centerIndex = 0
                // Within 15px of the end, the last card is chosen: 5 cards of 300 give rightBorder
                // 1500, and with width 1080 an offset of 410 leaves 10.
                if (rightBorder - mRecyclerView.measuredWidth - scrollXDistance < 15){
                    centerIndex = adapter!!.list.size - 1
                }
                Log.e("CCCCCC","$scrollXDistance  $centerIndex  ${if (scrollXDistance > lastScrollX)"<—" else "—>"}")
                lastScrollX = scrollXDistance
                // The adapter is refreshed only when the index changes, not on every scroll
                // callback.
                if (adapter!!.playIndex != centerIndex){
                    adapter!!.playIndex = centerIndex
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Estimates the offset as if every card had the first visible card's width: position 2, width
     * 300 and left -50 give 650; it returns 0 when that view is not laid out.
     */
    private fun getScrollXDistance(linearManager: LinearLayoutManager): Int {
        val position = linearManager.findFirstVisibleItemPosition()
        val firstVisibleChildView = linearManager.findViewByPosition(position) ?: return 0
        val itemWidth = firstVisibleChildView.width
        return position * itemWidth - firstVisibleChildView.left
    }
    override fun setData(componentItem: ComponentItem?) {
       if(!(EventBus.getDefault().isRegistered(this))){
            EventBus.getDefault().register(this)
        }
        mRecyclerView.isTemp = true
        // Both lists are cleared so a reused holder keeps no cards from its previous component.
        dataList.clear()
        smallVideoList.clear()
        holder.setComponent(componentItem)
        val componentItemNew=componentItem?.componentItemNew
        var array :ArrayList<ArticleItemTypeA> ?= null
        // A missing switch is built from GlobalSwitch defaults; if componentItemNew is null the
        // new switch is dropped and mShowSwitch keeps its previous value.
        if(componentItemNew == null || componentItemNew.getmShowSwitch() == null) {
            val ss = ShowSwitch()
            ss.allowShowHitCount = GlobalSwitch.allowShowHitCount
            ss.allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount
            ss.allowShowPublishDate = GlobalSwitch.allowShowPublishDate
            ss.allowShowSource = GlobalSwitch.allowShowSource
            ss.allowShowComment = GlobalSwitch.allowShowComment
            componentItemNew?.setmShowSwitch(ss)
        }
        componentItemNew?.let {
            mShowSwitch = it.getmShowSwitch()
        }
        componentItemNew?.other_field?.let {
            more_read_total=it.more_read_total
            article_show_style=it.article_show_style
            is_title_read=it.is_title_read
            article_show_source=it.article_show_source
            article_show_reads=it.article_show_reads
            article_show_title=it.article_title_is_show
            // Flags reach the adapter before adapter.setData, so the cards bind with the current
            // values.
            adapter?.let {
                it.is_title_read = is_title_read
                it.article_show_title=article_show_title
                it.article_show_source = article_show_source
                it.article_show_reads = article_show_reads
            }
            // Without other_field, element_cover and the other flags keep the values from the
            // previous bind.
            element_cover = it.element_cover
        }
        componentItemNew?.navigate?.let {
            titleName=it.name
        }
        componentItemNew?.let {
            array = it.elementTypeAs
        }
        array?.let {
            // Each element adds one article and one card; the poster is set only when a video is
            // present.
            it.forEach {
                val poster=it.logo
                dataList.add(it.autoParseArticle)
                val item = SmallVideoMod()
                item.type = element_cover
                smallVideoList.add(item)
                item.title = it.title
                item.hitCount = it.hitCount_format
                item.author = it.author
                item.spider_user = it.spider_user
                item.source = it.referName
                item.logoImgSize=it.logoImgSize
                it.video?.let {
                    item.poster=poster
                    // Address priority is mp4, then vod, then ts; with none of them, videoAddress
                    // stays unset.
                    if(!it.mp4Address.isNullOrEmpty()){
                        item.videoAddress=resolutionAddress(it.mp4Address)
                    }else if(!it.vodAddress.isNullOrEmpty()){
                        item.videoAddress=resolutionAddress(it.vodAddress)
                    }else if(!it.tsAddress.isNullOrEmpty()){
                        item.videoAddress=resolutionAddress(it.tsAddress)
                    }
                }
            }
        }
        // Card width is chosen after the loop: element_cover 0 uses item_32_1, any other value
        // uses item_32_2.
        singleWidth = if (element_cover == 0) itemView.resources.getDimensionPixelOffset(R.dimen.item_32_1) else itemView.resources.getDimensionPixelOffset(R.dimen.item_32_2)
        adapter?.setData( smallVideoList)
        bannerHelp.addSendTXScrollListener(componentItem,catalogItem,mRecyclerView,dataList)
        // Computed after the list is built, so it matches the card count the adapter received.
        rightBorder = singleWidth * smallVideoList.size
    }

    /**
     * Spacing: the first card gets twice the value on its left, the last card twice on its right,
     * middle cards half on each side; with 10 that is 20, 5/5 and 20, and a single card counts as
     * the last card.
     */
    class Divider constructor(var divierHeight:Int):RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if(parent.getChildAdapterPosition(view)== parent.adapter!!.itemCount-1){
                outRect.set(0, 0,divierHeight*2, 0)
            }else if(parent.getChildAdapterPosition(view)==0){
                outRect.set(divierHeight*2, 0, 0, 0)
            }else{
                outRect.set(divierHeight/2, 0,divierHeight/2, 0)
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
        }
    }
    /**
     * Copies each VideoAddress title and url into an Address; null input gives null and an empty
     * list gives an empty list.
     */
    private fun resolutionAddress(array: ArrayList<VideoAddress>?):ArrayList<Address>?{
        array?.run {
            val add=ArrayList<Address>()
            val size=this.size
            for(i in 0 until size){
                add.add(Address(this.get(i).title,this.get(i).url))
            }
            return add
        }
        return null
    }

    override fun destroy() {
        // The registration check makes repeated destroy calls do nothing.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
    /**
     * Runs on the main thread because it changes the adapter's playback state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoPlayStateChange(event:AutoPlayEvent){
        adapter?.changPlayState(event.autoPlay)
    }
}
