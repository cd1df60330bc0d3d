/*
 * Binds a list of SmallVideoMod items into two row layouts, picked by each item's type: type 0
 * uses VideoHolder with a 3:4 poster and type 1 uses VideoHolder2 with a 16:9 poster. One shared
 * SimpleVideoUtil player is attached only to the row whose position equals playIndex, while the
 * other rows show just their poster. When isLoop is on and the list is not empty, the adapter
 * reports Int.MAX_VALUE rows and reduces every position modulo the list size, so the items repeat
 * endlessly. Taps on a video container and taps inside the player both reach the same click
 * listener with the reduced data index.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.fenralia.app.assembly.util.cropSizeUrl
import com.fenralia.app.assembly.util.getLogoUrl
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.BlurTransformation
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.SmallVideoMod
import com.fenralia.app.newsmodule.utils.SimpleVideoUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.utils.ClickUtils
import com.tencent.mmkv.MMKV

class SmallVideoListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {


    /**
     * Backing data for every row; setData replaces its contents rather than keeping the caller's
     * list.
     */
    val list = mutableListOf<SmallVideoMod>()
    /**
     * Turns on endless paging; it only takes effect while the list is non-empty, because
     * getItemCount, getItemViewType and onBindViewHolder all check the size first.
     */
    var isLoop: Boolean = false

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    var click: OnItemClickListener? = null
    /**
     * A single player shared by all rows, so its settings, such as containerRatio and click, are
     * whatever the last bind left.
     */
    private var simpleVideoUtil = SimpleVideoUtil(context)

    /**
     * Compared against the position after the modulo step, so in loop mode it matches a data
     * index: with 5 items, playIndex 2 matches adapter positions 2, 7, 12 and so on.
     */
    var playIndex = 0


    var is_title_read = 0

    /**
     * The tag was set during binding to the reduced position, so the listener receives an index
     * into list, not the raw adapter position.
     */
    override fun onClick(v: View?) {
        ClickUtils.delayClickable(v)
        click?.onItemClick(v?.tag as Int)
    }

    /**
     * Display switches read only by type 0 rows; the value 1 shows a field and any other value
     * hides it.
     */
    var article_show_title: Int = 0
    var article_show_reads: Int = 0
    var article_show_source: Int = 0

    /**
     * View type 0 inflates the VideoHolder layout; any other value, not just 1, gets VideoHolder2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 0) {
            var view =
                LayoutInflater.from(context).inflate(R.layout.component32_item, parent, false)
            holder = VideoHolder(view)
        } else {
            var view =
                LayoutInflater.from(context).inflate(R.layout.component32_item_, parent, false)
            holder = VideoHolder2(view)
        }
        return holder
    }


    /**
     * Copies the items, then redraws every row, since the whole list may have changed.
     */
    fun setData(list: List<SmallVideoMod>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Passing false does nothing; it never pauses playback.
     */
    fun changPlayState(autoPlay: Boolean) {
        if (autoPlay) {
            simpleVideoUtil.restart()
        }
    }

    var itemView: View? = null

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, p: Int) {
        var position = p
        // Reduces the endless position to a real index, for example position 12 with 5 items
        // becomes 2.
        if (isLoop && list.size > 0) {
            position %= list.size
        }
        val mod = list[position]
        var img_cut = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut
        when (mod.type) {
            0 -> {
                // Set only for type 0 rows; type 1 rows inherit whatever ratio was last set on the
                // shared player.
                simpleVideoUtil.containerRatio = 0.56f
                val holder = viewHolder as VideoHolder
                // A recycled holder may still hold the player view from an earlier bind; clearing
                // it means only the playIndex row gets the player back.
                holder.videoContainer.removeAllViews()

                //------------------------------------------开始设置数据----------------------------------------------//
                //标题
                if (article_show_title == 1) {
                    holder.title.visibility = View.VISIBLE
                    holder.title.text = mod.title
                } else {
                    holder.title.visibility = View.GONE
                }

                // Falls back to the app name when the item has no source name.
                val referName = if (mod.referName.isNullOrEmpty()) {
                    context.getString(R.string.app_name)
                } else {
                    mod.referName
                }
                // Both flags on: playCount shows the source and info2 shows the play count. Only
                // reads on: playCount shows the count. Only source on: playCount shows the source.
                // Otherwise both views are hidden.
                if (article_show_reads == 1 && article_show_source == 1) {
                    holder.playCount.visibility = View.VISIBLE
                    holder.info2.visibility = View.VISIBLE
                    holder.playCount.text = referName
                    holder.info2.text = StringUtils.toTenThousand(mod.hitCount) + "次播放"
                } else if (article_show_reads == 1 && article_show_source == 0) {
                    holder.playCount.visibility = View.VISIBLE
                    holder.info2.visibility = View.GONE
                    holder.playCount.text = StringUtils.toTenThousand(mod.hitCount) + "次播放"
                } else if (article_show_reads == 0 && article_show_source == 1) {
                    holder.playCount.visibility = View.VISIBLE
                    holder.info2.visibility = View.GONE
                    holder.playCount.text = referName

                } else {
                    holder.playCount.visibility = View.GONE
                    holder.info2.visibility = View.GONE
                }

                //------------------------------------------结束设置数据----------------------------------------------//
                holder.videoPoster.load(getLogoUrl(3, 4, mod.poster, mod.logoImgSize))
                // Stores the reduced index for onClick to read back.
                holder.videoContainer.tag = position
                holder.videoContainer.setOnClickListener(this)

                if (playIndex == position) {
                    try {
                        // Takes the first video address; an empty address list throws here, and
                        // the catch below logs it so other rows keep working.
                        simpleVideoUtil.setData(
                            holder.videoContainer,
                            mod.videoAddress?.get(0)?.url,
                            holder.mLoadingView,
                            getLogoUrl(3, 4, mod.poster, mod.logoImgSize),
                            position
                        )
                    } catch (e: Exception) {
                        //若该视频某个异常，保证可以播放其他视频
                        Log.e("SmallVideoListAdapter", "出错的小视频 名字： ${mod.title}  position $position")
                        e.printStackTrace()
                    }
                }


                // A value of 2 keeps the plain poster with a center crop; any other value reloads
                // it blurred.
                if (img_cut == 2) {
                    holder.videoPoster.scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    val defaultImageLoadDrawable =
                        AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
                    // Blurs a 100x100 decode of the poster and shows the default placeholder while
                    // it loads.
                    val options =
                        RequestOptions().transform(BlurTransformation(holder.title.context))
                            .placeholder(defaultImageLoadDrawable).override(100, 100)
                    // Requests the poster URL sized for the screen width, and the result replaces
                    // the image set earlier by load.
                    Glide.with(holder.videoPoster.context).asBitmap()
                            .load(cropSizeUrl(context, Utility.getScreenWidth(holder.title.context), getLogoUrl(3, 4, mod.poster, mod.logoImgSize)))
                            .apply(options).into(object : BitmapImageViewTarget(holder.videoPoster) {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                super.onResourceReady(resource, transition)
                                holder.videoPoster.setImageBitmap(resource)
                            }
                        })
                }


            }
            // Type 1 rows always show the title text and source, and ignore the article_show
            // flags.
            1 -> {
                val holder = viewHolder as VideoHolder2
                holder.videoContainer.removeAllViews()
                //标题
                holder.title.text = mod.title

                holder.source.text = mod.source

                holder.videoPoster.load(getLogoUrl(16, 9, mod.poster, mod.logoImgSize))

                holder.videoContainer.tag = position
                holder.videoContainer.setOnClickListener(this)

                // The same player setup as type 0, but without a try block. An empty
                // videoAddress list passes a null url.
                if (playIndex == position) {
                    simpleVideoUtil.setData(
                        holder.videoContainer,
                        mod.videoAddress?.getOrNull(0)?.url,
                        holder.mLoadingView,
                        getLogoUrl(16, 9, mod.poster, mod.logoImgSize),
                        position
                    )
                    MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false)

                } else {
                    // Only rows that do not play make the title visible; the playing row's title
                    // visibility is left as it was.
                    holder.title.visibility = View.VISIBLE
                }



                if (img_cut == 2) {
                    holder.videoPoster.scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    val defaultImageLoadDrawable =
                        AppFactoryGlobalConfig.getDefaultImageLoadDrawable()

                    val options =
                        RequestOptions().transform(BlurTransformation(holder.title.context))
                            .placeholder(defaultImageLoadDrawable).override(100, 100)
                    Glide.with(holder.videoPoster.context).asBitmap()
                        .load(
                            cropSizeUrl(
                                context,
                                Utility.getScreenWidth(context),
                                getLogoUrl(16, 9, mod.poster, mod.logoImgSize)
                            )
                        )
                        .apply(options).into(object : BitmapImageViewTarget(holder.videoPoster) {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                super.onResourceReady(resource, transition)
                                holder.videoPoster.setImageBitmap(resource)
                            }
                        })
                }


            }
        }

        // Reassigned on every bind; each time it forwards player taps to the adapter's current
        // click listener.
        simpleVideoUtil.click = object : SimpleVideoUtil.OnListener {
            override fun onItemClick(position: Int) {
                click?.onItemClick(position)
            }
        }
    }

    /**
     * Returns Int.MAX_VALUE in loop mode so scrolling never reaches an end; the real positions
     * come from the modulo step.
     */
    override fun getItemCount(): Int {
        if (isLoop && list.size > 0) {
            return Int.MAX_VALUE
        }
        return list.size
    }

     /**
      * Reports the item's type, which onCreateViewHolder uses to choose the layout, reduced modulo
      * the list size as in binding.
      */
     override fun getItemViewType(position: Int): Int {
        if (isLoop && list.size > 0) {
            return list[position % list.size].type
        }
        return list[position].type
    }

    /**
     * Views for type 0 rows; mLoadingView is handed to the player as its loading image.
     */
    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoContainer: FrameLayout = itemView.findViewById(R.id.videoContainer)
        val videoPoster: ImageView = itemView.findViewById(R.id.videoPoster)
        val title: TextView = itemView.findViewById(R.id.title)
        val playCount: TextView = itemView.findViewById(R.id.playCount)
        val info2: TextView = itemView.findViewById(R.id.info2)
        val mLoadingView: ImageView = itemView.findViewById(R.id.iv_thumb)
    }

    /**
     * Views for type 1 rows, with a source label in place of the play count fields.
     */
    inner class VideoHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoContainer: FrameLayout = itemView.findViewById(R.id.videoContainer)
        val videoPoster: ImageView = itemView.findViewById(R.id.videoPoster)
        val title: TextView = itemView.findViewById(R.id.title)
        val source: TextView = itemView.findViewById(R.id.source)
        val mLoadingView: ImageView = itemView.findViewById(R.id.iv_thumb)
    }
}
