/*
 * Binds one feed entry with a video cover into a list row: author, relative time, text with
 * optional keyword highlight, topic tag, share/comment/like counters and a local collect toggle.
 * convert looks up the row's views, registers child click ids with the adapter and fills each view
 * from the DongTaiBean. It loads the cover as a bitmap through Glide, and the bitmap's shape
 * decides the layout through updateConstraintSet, which rewrites constraints on two nested
 * ConstraintLayouts. Rows are recycled, so the bound item is kept as a tag on the card, and any
 * Glide callback for an item the row no longer shows is dropped. Keyword highlighting runs through
 * parseSearchKwData and replaceString, which build HTML for Html.fromHtml.
 */
package com.fenralia.app.quanzi.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.model.DongTaiVideoInfoBean
import com.fenralia.app.quanzi.view.DongTaiVideoView
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.formatNumber
import com.utils.TimeUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap
import java.util.regex.Pattern

/**
 * currentActivity is only read by the collect click handler, for the login check and for starting
 * login.
 */
class QuanZiDongTaiVideoItemProvider(var currentActivity: Activity?) : BaseItemProvider<DongTaiBean, BaseViewHolder>() {
    /**
     * Cover-load defaults: the same default drawable is shown on error and when the URL is null;
     * applied via setDefaultRequestOptions in convert.
     */
    private val options:RequestOptions

    init {
        options = RequestOptions().error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable()).fallback(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
    }

    private var blurOptions: RequestOptions? = null
    override fun layout(): Int {
        return R.layout.item_dongtai_video
    }

    /**
     * With a null helper every view lookup yields null, and all view work below is skipped by the
     * safe calls.
     */
    override fun convert(
        helper: BaseViewHolder?,
        item: DongTaiBean?,
        position: Int
    ) {
        val clayout_item: ConstraintLayout? = helper?.getView(R.id.clayout_item)
        val civ_head: CircleImageView? = helper?.getView(R.id.civ_head)
        val tv_name: TextView? = helper?.getView(R.id.tv_name)
        val tv_time: TextView? = helper?.getView(R.id.tv_time)
        val tv_content: TextView? = helper?.getView(R.id.tv_content)
        val clayout_video_info: ConstraintLayout? = helper?.getView(R.id.clayout_video_info)
        val cardview_videoview = helper?.getView<CardView>(R.id.cardview_videoview)
        val dongtai_videoview = helper?.getView<DongTaiVideoView>(R.id.dongtai_videoview)
        val iv_video_bgimage = dongtai_videoview?.findViewById<ImageView>(R.id.iv_video_bgimage)
        val videoContainer = dongtai_videoview?.findViewById<FrameLayout>(R.id.videoContainer)
        val iv_thumb = dongtai_videoview?.findViewById<ImageView>(R.id.iv_thumb)
        val iv_play = dongtai_videoview?.findViewById<ImageView>(R.id.iv_play)
        val layout_huati_tag = helper?.getView<LinearLayout>(R.id.layout_huati_tag)
        val iv_huati_icon = helper?.getView<ImageView>(R.id.iv_huati_icon)
        val tv_huati = helper?.getView<TextView>(R.id.tv_huati)
        val layout_share = helper?.getView<LinearLayout>(R.id.layout_share)
        val iv_share = helper?.getView<ImageView>(R.id.iv_share)
        val tv_shareCount = helper?.getView<TextView>(R.id.tv_shareCount)
        val layout_comment = helper?.getView<LinearLayout>(R.id.layout_comment)
        val iv_comment = helper?.getView<ImageView>(R.id.iv_comment)
        val tv_commentCount = helper?.getView<TextView>(R.id.tv_commentCount)
        val layout_like = helper?.getView<LinearLayout>(R.id.layout_like)
        val iv_like = helper?.getView<ImageView>(R.id.iv_like)
        val tv_likeCount = helper?.getView<TextView>(R.id.tv_likeCount)
        val layout_collect = helper?.getView<LinearLayout>(R.id.layout_collect)
        val iv_collect = helper?.getView<ImageView>(R.id.iv_collect)
        val tv_collectCount = helper?.getView<TextView>(R.id.tv_collectCount)
        // These ids reach the adapter's child-click listener; layout_collect is not registered and
        // is handled locally below instead.
        helper?.addOnClickListener(R.id.civ_head)
        helper?.addOnClickListener(R.id.layout_share)
        helper?.addOnClickListener(R.id.layout_comment)
        helper?.addOnClickListener(R.id.layout_like)
        helper?.addOnClickListener(R.id.iv_play)
        helper?.addOnClickListener(R.id.dongtai_videoview)
        helper?.addOnClickListener(R.id.tv_content)
        // Collect state is not stored on the item, so every bind resets it to unselected; a toggle
        // is lost once the row is rebound.
        iv_collect?.isSelected = false
        tv_collectCount?.text = "收藏"
        // Logged in: flips the icon's selected state and switches the label to match; otherwise
        // records the source label and starts login without toggling.
        layout_collect?.setOnClickListener(View.OnClickListener { v: View ->
            if (UserInfo.isLogin(currentActivity)) {
                iv_collect?.isSelected = !iv_collect!!.isSelected
                if (iv_collect?.isSelected == true) {
                    tv_collectCount?.text = "已收藏"
                } else {
                    tv_collectCount?.text = "收藏"
                }
            } else {
                LoginUtils.request_source = "收藏"
                LoginUtils.invokeLogin(currentActivity)
            }
        })
        tv_name?.setIncludeFontPadding(false)
        tv_time?.setIncludeFontPadding(false)
        tv_content?.setIncludeFontPadding(false)
        tv_huati?.setIncludeFontPadding(false)
        tv_shareCount?.setIncludeFontPadding(false)
        tv_commentCount?.setIncludeFontPadding(false)
        tv_likeCount?.setIncludeFontPadding(false)
        tv_collectCount?.setIncludeFontPadding(false)
        tv_name?.getPaint()?.setFakeBoldText(true)
        val selfMediaInfoMeta = item?.selfMediaInfoMeta
        // The else branch resets the avatar and name so a recycled row never keeps the previous
        // author's avatar or name.
        if (selfMediaInfoMeta != null) {
            GlideUtils.loadUrl(
                selfMediaInfoMeta.userImage, civ_head,
                null, ContextCompat.getDrawable(mContext, R.drawable.new_user_logo_login)!!
            )
            tv_name?.text = selfMediaInfoMeta.userNickName
        } else {
            civ_head?.setImageResource(R.drawable.new_user_logo_login)
            tv_name?.text = ""
        }
        tv_time?.text= java.lang.String.valueOf(TimeUtils.getFriendlyTimeSpanByNow(item?.publishDate))

        tv_name?.getPaint()?.setFakeBoldText(true)
        // LinkMovementMethod lets clickable spans in the content text react to taps.
        tv_content?.setMovementMethod(LinkMovementMethod.getInstance())
        // Use the title when present, otherwise fall back to the content
        val title = if (!TextUtils.isEmpty(item?.title)) {
            item?.title ?: ""
        } else {
            item?.content ?: ""
        }
        // No search keyword: plain black text; otherwise the keyword occurrences are wrapped in
        // colored font tags.
        if (TextUtils.isEmpty(item?.localKeyWord)) {
            tv_content?.setText(
                com.utils.TextUtils.getBuilder(mContext, "")
                    .append(title)
                    .setForegroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.black
                        )
                    ).create()
            )
        } else {
            // Title and keyword are both HTML-escaped first, so markup typed in the text shows
            // literally and the keyword is matched against the escaped title; only the inserted
            // font tags are parsed as HTML.
            var htmlInfo: Spanned = Html.fromHtml(parseSearchKwData(TextUtils.htmlEncode(title), item?.localKeyWord?.let { TextUtils.htmlEncode(it) }, "#FE4A45"))
            tv_content?.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            tv_content?.setText(htmlInfo)
        }
        // Runs only when blurOptions is set; it loads the item's logo into the background image.
        if (blurOptions != null && iv_video_bgimage != null) {
            Glide.with(mContext!!).load(item?.logo.toString()).apply(blurOptions!!).into(iv_video_bgimage)
        }
        // Cover URL: the first video's poster when present and non-empty, otherwise the item logo.
        var logoUrl:String? = item?.logo
        var dongTaiVideoInfoList:List<DongTaiVideoInfoBean>? = item?.dongTaiVideoInfoList
        if(dongTaiVideoInfoList!=null&&dongTaiVideoInfoList!!.size>0){
            if(!TextUtils.isEmpty(dongTaiVideoInfoList!!.get(0).poster)){
                logoUrl = dongTaiVideoInfoList!!.get(0).poster
            }
        }
        // The card stays hidden until the cover result decides its size; the tag records which
        // item this bind belongs to.
        cardview_videoview?.visibility = View.GONE
        cardview_videoview?.setTag(R.id.cardview_videoview, item)
        // SimpleTarget is not tied to the row, so its callbacks can arrive after the row has been
        // rebound to another item.
        Glide.with(mContext!!).setDefaultRequestOptions(options).asBitmap().load(logoUrl).into(object : SimpleTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // Identity check: a late result for an item the row no longer shows is ignored.
                if (cardview_videoview?.getTag(R.id.cardview_videoview) !== item) return
                // A failed cover falls back to the landscape layout with the 16:9 ratio and shows
                // the error drawable.
                updateConstraintSet(clayout_item, clayout_video_info, false, 0, 0)
                item?.isVerticalVideo = false
                iv_thumb?.setImageDrawable(errorDrawable)
                cardview_videoview?.visibility = View.VISIBLE
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (cardview_videoview?.getTag(R.id.cardview_videoview) !== item) return
                Log.i("APPTAG", "Glide-video_fengmian_w_h:" + resource.width + "_" + resource.height)
                // Orientation comes from the cover: 720x1280 is vertical (card width percent 0.6,
                // ratio 3:4); 1280x720 is horizontal (percent 1, ratio 1280:720); a zero dimension
                // falls back to 16:9.
                if (resource.width > 0 && resource.height > 0) {
                    if (resource.height > resource.width) {
                        item?.isVerticalVideo = true
                        updateConstraintSet(clayout_item, clayout_video_info, true, resource.width, resource.height)
                    } else {
                        item?.isVerticalVideo = false
                        updateConstraintSet(clayout_item, clayout_video_info, false, resource.width, resource.height)
                    }
                } else {
                    item?.isVerticalVideo = false
                    updateConstraintSet(clayout_item, clayout_video_info, false, resource.width, resource.height)
                }
                iv_thumb?.setImageBitmap(resource)
                cardview_videoview?.visibility = View.VISIBLE
            }

        })

        // The topic tag is shown only when topicName is non-empty.
        if (TextUtils.isEmpty(item?.topicName)) {
            layout_huati_tag?.visibility = View.GONE
        } else {
            layout_huati_tag?.visibility = View.VISIBLE
            tv_huati?.setText(item?.topicName)
        }
        if(item!=null) {
            // Counts above zero are formatted; zero or less shows the action label instead.
            tv_shareCount?.setText(if (item?.shareCount!! > 0) formatNumber(item?.shareCount!!, 1) else "分享")
            tv_commentCount?.setText(if (item?.commentCount!! > 0) formatNumber(item?.commentCount!!, 1) else "评论")
            tv_likeCount?.setText(if (item?.praiseCount!! > 0) formatNumber(item?.praiseCount!!, 1) else "点赞")
            // Like icon is selected only when isSupport() returns true.
            iv_like?.isSelected = item?.isSupport() == true
        }
    }

    /**
     * Clones the current constraints of the outer row and the inner video block, edits them and
     * applies them back. Each call therefore overrides whatever an earlier bind of this recycled
     * row set.
     */
    fun updateConstraintSet(
        clayout_item:ConstraintLayout?,
        clayout_video_info:ConstraintLayout?,
        isVerticalVideo:Boolean,bitmapWidth:Int=0,bitmapHeight:Int=0) {
        val set:ConstraintSet = ConstraintSet()
        val set2:ConstraintSet = ConstraintSet()
        set.clone(clayout_item)
        set2.clone(clayout_video_info)
        if(isVerticalVideo){
            set.constrainDefaultWidth(R.id.cardview_videoview, 0)
            set.constrainPercentWidth(R.id.cardview_videoview, 0.6f)
            // The "h," prefix makes height follow width: at 3:4 a 300px-wide view becomes 400px
            // tall.
            set2.setDimensionRatio(R.id.dongtai_videoview, "h,3:4")
        }else{
            set.constrainDefaultWidth(R.id.cardview_videoview, 0)
            set.constrainPercentWidth(R.id.cardview_videoview, 1f)
            if(bitmapWidth>0&&bitmapHeight>0){
                // Uses the cover's own proportions, so the view matches the bitmap exactly.
                set2.setDimensionRatio(R.id.dongtai_videoview, "h,$bitmapWidth:$bitmapHeight")
            }else{
                set2.setDimensionRatio(R.id.dongtai_videoview, "h,16:9")
            }
        }
        // Both sets must be applied; the width percent lives on the outer layout, the ratio on the
        // inner one.
        set.applyTo(clayout_item)
        set2.applyTo(clayout_video_info)
    }


    /**
     * Wraps keyString in a font tag whose color attribute is s, e.g. "#FE4A45".
     */
    private fun replaceString(keyString: String, s: String): String {
        val res = StringBuilder()
        res.append("<font color=\"").append(s).append("\">").append(keyString).append("</font>")
        return res.toString()
    }

    /**
     * Returns "" for an empty title and the title unchanged for an empty keyword. Spaces are
     * removed from the keyword, and Pattern.quote makes it match literally. Every match is
     * collected in the map, so each distinct matched text is replaced once, covering all its
     * occurrences. Example: title "cat and cat" with keyword "c at" wraps both "cat" occurrences.
     */
    private fun parseSearchKwData(title: String, kw: String?, s: String): String {
        var result = title
        if (TextUtils.isEmpty(title)) {
            return ""
        }
        if (TextUtils.isEmpty(kw)) {
            return result
        }
        val keyString = kw!!.replace(" ", "")
        val p = Pattern.compile(Pattern.quote(keyString))
        val m = p.matcher(title)
        val hash: MutableMap<String, String> = HashMap()
        while (m.find()) {
            hash[m.group()] = m.group()
        }
        for ((key) in hash) {
            val value = replaceString(key, s)
            result = result.replace(key, value)
        }
        return result
    }

    /**
     * This provider binds the items whose view type is 1.
     */
    override fun viewType(): Int {
        return 1
    }


}
