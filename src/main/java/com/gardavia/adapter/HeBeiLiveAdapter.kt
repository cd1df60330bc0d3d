/*
 * Feeds a RecyclerView with PageList entries in two row layouts, video rows and image-text rows.
 * setNewData and addData keep every item whose topflag is 1 ahead of all others in data, the list
 * all adapter callbacks read. Binding fills name, time and summary text and picks text colours
 * from LIVE_STYLE in the default MMKV store. A video row hands itself to the shared
 * XPlayerVideoListPlayerUtil on tap, and an image-text row fills a nested image grid. The owner
 * calls destroy to release the player helper.
 */
package com.gardavia.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gardavia.HeBeiXMLDetailActivity
import com.gardavia.bean.PageList
import com.fenralia.app.assembly.views.CircularImageViewX
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.XPlayerVideoListPlayerUtil
import com.fenralia.app.newsmodule.model.JSImgItem
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.tencent.mmkv.MMKV
import com.utils.decodeFaceFormStr
import org.jetbrains.anko.matchParent
import org.json.JSONArray

class HeBeiLiveAdapter(context: Context, recyclerView: RecyclerView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Rows in display order, rebuilt from topData then bottomData by addData; getItemCount and
     * binding read only this list.
     */
    var data: MutableList<PageList> = mutableListOf()
    /**
     * Type codes compared with PageList.type: 2 selects the video layout, any other value the
     * image-text layout.
     */
    var video = 2
    var imageText = 1

    var context: Context = context

    /**
     * Created with the adapter and shared by every video row; destroy tears it down.
     */
    var videoListPlayerUtil: XPlayerVideoListPlayerUtil? = XPlayerVideoListPlayerUtil(context, recyclerView)

    var topData: MutableList<PageList> = mutableListOf()
    var bottomData: MutableList<PageList> = mutableListOf()

    fun setNewData(list: List<PageList>) {
        data.clear()
        topData.clear()
        bottomData.clear()

        addData(list)
    }

    /**
     * Splits the new items by topflag and rebuilds data so pinned items precede all others,
     * keeping arrival order in each group. Example: with top [A] and bottom [B] already held,
     * adding [C (topflag 1), D] gives data A, C, B, D.
     */
    fun addData(list: List<PageList>) {
        list.forEach {
            if (it.topflag == 1) {
                topData.add(it)
            } else {
                bottomData.add(it)
            }
        }

        data.clear()
        data.addAll(topData)
        data.addAll(bottomData)

        notifyDataSetChanged()
    }

    /**
     * Appends to the end of data without sorting by topflag; these items are not stored in topData
     * or bottomData, so the next addData rebuild leaves them out.
     */
    fun addData2(list: List<PageList>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        val type = data[position].type
        // Example: type 2 maps to 2 (video); types 1, 0 or any other value map to 1, so unknown
        // types render as image-text rows.
        return if (type == video) video else imageText
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType  == video){
            val view = LayoutInflater.from(context).inflate(R.layout.hebei_item_live_video, null)
            holder = VideoHolder(view)
        } else {
            val imageView = LayoutInflater.from(context).inflate(R.layout.hebei_item_live_imagetext, null)
            holder = ImageTextHolder(imageView)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var bean = data[position]
        if (getItemViewType(position) == video) {
            // 视频和标题
            holder as VideoHolder
            holder.ivHead.load(bean.userPic)

            if (TextUtils.isEmpty(bean.userNick)) {
                holder.tvName.text = context.resources.getString(R.string.app_name)
            } else {
                holder.tvName.text = bean.userNick
            }
            holder.tvTime.text = bean.publishdate
            holder.poster.load(bean.imagepath, true)
            holder.ivPlay.visibility = View.VISIBLE
            if (TextUtils.isEmpty(bean.content)) {
                holder.summary.visibility = View.GONE
            } else {
                holder.summary.visibility = View.VISIBLE
                // content is non-empty here because of the check above; it is converted by
                // decodeFaceFormStr using the row's own context.
                holder.summary.text = bean.content!!.decodeFaceFormStr(holder.itemView.context)
            }
            // LIVE_STYLE 1 gives #222222 text; any other value, including an absent key read as 0,
            // gives white name and time with a #F8F8F8 summary.
            if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                holder.tvName.setTextColor(Color.parseColor("#222222"))
                holder.tvTime.setTextColor(Color.parseColor("#222222"))
                holder.summary.setTextColor(Color.parseColor("#222222"))
            } else {
                holder.tvName.setTextColor(Color.parseColor("#FFFFFF"))
                holder.tvTime.setTextColor(Color.parseColor("#FFFFFF"))
                holder.summary.setTextColor(Color.parseColor("#F8F8F8"))
            }
            // Registered on each video bind; when the helper reports true, the context is cast to
            // HeBeiXMLDetailActivity and stopPlay is called, so the adapter must be built with
            // that activity as its context.
            videoListPlayerUtil?.setPlayCallBack {
                if (it) (context as HeBeiXMLDetailActivity).stopPlay()
            }
            // Tapping the poster hides the play button, then attaches the player to this row's
            // container and passes the row's cover and video paths; the play-button listener does
            // the same but passes ivPlay as the view argument.
            holder.poster.setOnClickListener {
                holder.ivPlay.visibility = View.GONE
                videoListPlayerUtil?.setPlayerContainer(holder.itemView, holder.videoPlayer, holder.poster)
                videoListPlayerUtil?.setVideoData(bean.imagepath, bean.videopath)
            }
            holder.ivPlay.setOnClickListener {
                videoListPlayerUtil?.setPlayerContainer(holder.itemView, holder.videoPlayer, holder.ivPlay)
                videoListPlayerUtil?.setVideoData(bean.imagepath, bean.videopath)
            }

        } else {
            // 图文 名称 时间 摘要  图片
            holder as ImageTextHolder
            holder.ivHead.load(bean.userPic)

            if (TextUtils.isEmpty(bean.userNick)) {
                holder.tvName.text = context.resources.getString(R.string.app_name)
            } else {
                holder.tvName.text = bean.userNick
            }
            holder.tvTime.text = bean.publishdate
            if (TextUtils.isEmpty(bean.content)) {
                holder.summary.visibility = View.GONE
            } else {
                holder.summary.visibility = View.VISIBLE
                holder.summary.text = bean.content!!.decodeFaceFormStr(holder.itemView.context)
            }
            if (MMKV.defaultMMKV().decodeInt("LIVE_STYLE") == 1) {
                holder.tvName.setTextColor(Color.parseColor("#222222"))
                holder.summary.setTextColor(Color.parseColor("#222222"))
            } else {
                holder.tvName.setTextColor(Color.parseColor("#FFFFFF"))
                holder.summary.setTextColor(Color.parseColor("#F8F8F8"))
            }

            // The grid shows only for type 1 rows with image paths; other non-video types, such as
            // 0, show text only.
            if (bean.type == imageText && !bean.imagepath.isNullOrEmpty() && !TextUtils.isEmpty(bean.imagepath)) {
                // imagepath holds comma-separated URLs and their count sets the columns: 1 image
                // gives 1 column, 2 or 4 give 2 (a 2x2 block for four), 3 or 5 and more give 3.
                val list = bean.imagepath!!.split(",")
                var column = when (list.size) {
                    1 -> 1
                    2, 4 -> 2
                    else -> 3
                }

                // A new layout manager and GridAdapter are made on every bind, so a recycled
                // holder never shows the previous row's images.
                holder.gridRv.layoutManager = GridLayoutManager(context, column)
                val adapter = GridAdapter(R.layout.hebei_item_image)
                holder.gridRv.adapter = adapter
                adapter.setNewData(list)

                // Builds a JSON array of every URL in the row, each with empty info and no link,
                // sets it as the image field of a type 2 ArticleItem, and opens it through
                // NewsItemClickUtils at the tapped image's index.
                adapter.setOnItemClickListener { adapter, view, position ->
                    val imageItems = arrayListOf<JSImgItem>()
                    for (imgUrl in list) {
                        val info = JSImgItem()
                        info.src = imgUrl
                        info.info = ""
                        info.hasATag = false
                        imageItems.add(info)
                    }
                    var jsimg = JSONArray()
                    for ((index, jsImgItem) in imageItems.withIndex()) {
                        jsimg.put(index, jsImgItem.toJsonObject())
                    }

                    var ai = ArticleItem()
                    ai.title = ""
                    ai.image = jsimg.toString()
                    ai.type = 2
                    ai.localShareType = -1
                    ai.localSpinder = false

                    NewsItemClickUtils.OpenItemNewsHandle(context, 2, ai, CatalogItem(), position)
                }
                holder.gridRv.visibility = View.VISIBLE
            } else {
                // Hiding the grid here clears one left visible by a recycled holder.
                holder.gridRv.visibility = View.GONE
            }

        }
    }

    class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvName: TextView = itemView.findViewById(R.id.tv_nickName)
        var tvTime: TextView = itemView.findViewById(R.id.tv_publish_time)
        var ivHead: CircularImageViewX = itemView.findViewById(R.id.iv_head)
        var ivPlay: ImageView = itemView.findViewById(R.id.centerButton)
        var summary: TextView = itemView.findViewById(R.id.summary)
        var videoPlayer: RelativeLayout = itemView.findViewById(R.id.liveVideo)
        var poster: CornerBlurView = itemView.findViewById(R.id.livePoster)
    }

    class ImageTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvName: TextView = itemView.findViewById(R.id.tv_nickName)
        var tvTime: TextView = itemView.findViewById(R.id.tv_publish_time)
        var ivHead: CircularImageViewX = itemView.findViewById(R.id.iv_head)
        var summary: TextView = itemView.findViewById(R.id.summary)
        var gridRv: RecyclerView = itemView.findViewById(R.id.gridRv)
    }

    /**
     * Releases the shared player helper; the adapter calls this nowhere itself, so the owner must
     * call it on teardown.
     */
    fun destroy(){
        videoListPlayerUtil?.onDestroy()
    }

    class GridAdapter(layoutResId: Int): BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: String) {
            var imageView = helper.getView<CornerBlurView>(R.id.image)
            var layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = matchParent
            // itemCount is this grid's image count, so a single image gets the taller dimen195
            // cell and larger sets get the dimen114dp height.
            layoutParams.height = if (itemCount == 1) {
                imageView.context.resources.getDimension(R.dimen.dimen195).toInt()
            } else {
                imageView.context.resources.getDimension(R.dimen.dimen114dp).toInt()
            }

            imageView.layoutParams = layoutParams
            imageView.load(item, imageView.context.resources.getDimensionPixelOffset(R.dimen.dimen2))
        }
    }

}
