/*
 * Binds rich media thumbnails for a message detail grid and sends taps one of two ways by media
 * type. Items with mediaType 1 show a play icon, and a tap on one opens VideoPreActivity with the
 * rich data URL. Any other item opens the news handler as a type-2 gallery built from all
 * non-video items in the adapter. The gallery and the tapped position are rebuilt from mData on
 * each tap, so they follow the list as it stands when clicked, not as it was when bound.
 */
package com.fenralia.app.message.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaoLiaoMeta
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.activity.VideoPreActivity
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.dralania.model.RichMedia
import org.json.JSONArray
import org.json.JSONObject

class MsgDetailMediaAdapter : BaseQuickAdapter<RichMedia, BaseViewHolder>(R.layout.item_msg_detail) {
    override fun convert(helper: BaseViewHolder, item: RichMedia) {
        val imageIV = helper.getView<ImageView>(R.id.imageIv)
        val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
        item.let {itemMedia->
            imageIV.loadX(itemMedia.logo, 1, 1, true)
            // Only a mediaType of exactly 1 counts as video; null or any other value is treated as
            // an image, and the click handler below applies the same test.
            if (null != itemMedia.mediaType && 1 == itemMedia.mediaType) {
                ivIcon.visibility = View.VISIBLE
            } else {
                ivIcon.visibility = View.GONE
            }
            // The listener captures itemMedia, so rebinding a recycled row replaces it with a
            // listener for the new item.
            helper.itemView.setOnClickListener {
                if (null != itemMedia.mediaType && 1 == itemMedia.mediaType) {
                    val bundel = Bundle()
                    val baoLiaoMeta = BaoLiaoMeta()
                    val obj = JSONObject()
                    obj.putOpt("poster", itemMedia.logo)
                    // Only the first content entry's formats are used: fastjson serialises them
                    // and they are re-parsed into an org.json array stored under ANDROID next to
                    // the poster.
                    itemMedia.richData?.let {
                        it.contentInfoBean?.forEachIndexed { index, contentItem ->
                            if (index == 0) {
                                val str = JSON.toJSONString(contentItem.formats)
                                val jsonArray = JSONArray(str)
                                obj.putOpt("ANDROID", jsonArray)
                            }
                        }
                    }
                    baoLiaoMeta.video = mutableListOf(obj.toString())
                    bundel.putParcelable("meta", baoLiaoMeta)
                    var intent = Intent(it.context, VideoPreActivity::class.java)
                    // When richData is null no activity is started, so tapping the video has no
                    // effect.
                    if (null != itemMedia.richData) {
                        intent.putExtra("URL", itemMedia.richData?.url)
                        it.context.startActivity(intent)
                    }
                } else {
                    val array = JSONArray() //数据集合
                     // 点击的图集小按钮
                    val articleItem = ArticleItem().apply {
                        title = itemMedia.title
                        type = 2
                    }
                    var isHasVideo = false // 是否包含视频
                    var clickIndex = 0 // 点击条目的位置
                    // The gallery holds only non-video items, in adapter order. clickIndex is the
                    // clicked item's position in the gallery, videos excluded.
                    mData.withIndex().forEach{ (index, item) ->
                        if (item == itemMedia) {
                            // Reading array.length() before this item is appended gives the number
                            // of images ahead of it. For example, data [image, video, clicked
                            // image] yields 1. If two entries compare equal, the later one's
                            // position wins.
                            clickIndex = array.length()
                        }
                        if(item.mediaType==null||item.mediaType!=1) {
                            val jsonItem = JSONObject().apply {
                                putOpt("info", item.des)//图集介绍文字
                                putOpt("src", item.logo)//图集url
                            }
                            array.put(jsonItem)
                        }else {
                            isHasVideo=true
                        }
                    }
                    // The gallery goes to the handler as a JSON array string in image, with each
                    // entry holding info and src.
                    articleItem.image = array.toString()
                    // 视频条目不在图集中
                    NewsItemClickUtils.OpenItemNewsHandle(it.context, 2, articleItem, CatalogItem(), clickIndex, true)
                }

            }
        }
    }
}
