/*
 * Binds ArticleItem data into news list row views: type-dependent corner tags, titles with
 * live-status badges and paid labels, author rows for spider articles, and the clickability of
 * interaction buttons. Every function is stateless and writes only to the views passed in. Each
 * branch sets visibility, text and icons explicitly, so a reused row shows the item just bound.
 * Callers choose the tag variant that matches their layout: one tag view, two tag views plus a
 * play badge, or the headphone-count tag. setNewsTitle applies the live prefix before the paid
 * badge, and the badge is built from the text the live step left.
 */
package com.fenralia.app.newsmodule.adaptor.cmsfieldstyle

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.basenews.BaseStyleViewHolder
import com.fenralia.app.newsmodule.adaptor.video.vod.VideoNewsListDefaultStyleHolder
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.view.CBAlignTextViewV2
import com.fenralia.app.newsmodule.view.NewInfoView
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.RadiusBackgroundSpan
import com.utils.DisplayUtil
import com.utils.getLiveStatus
import com.utils.read.ReadPlayView2
import com.lanmelor.details.MediaAuthorDetailActivity

object NewsListUtil {
    /**
     * @param infoView： 用于 显示 点赞，评论，收藏的 view
     */
    fun setInfoView(
        rootView: View,
        item: ArticleItem,
        infoView: NewInfoView?,
        holder: BaseStyleViewHolder? = null
    ) {
        // Delegates entirely to NewInfoView.handleArticle, passing the row root and the optional
        // holder; when infoView is null nothing is bound.
        infoView?.handleArticle(rootView, item, holder)
    }


    /**
     *
     * @param item： 数据 model
     * @param newsTips： 角标
     * @param holder： 用于判断是那种
     */
    fun setNewsItemTip(item: ArticleItem, newsTips: TextView?, holder: BaseStyleViewHolder? = null) {
        // Item type picks the tag: 36/5 and 13 show prop4 with a video icon, 11 shows prop4 with
        // an audio icon, 2 shows the image count and 15 shows the hot count; any other type hides
        // the tag. Each visible branch sets its own drawable, so a reused tag view never keeps
        // another type's icon.
        when (item.type) {
            36, 5 -> {
                newsTips?.apply {
                    this.visibility = View.VISIBLE
                    text = item.prop4
                    var drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.icon_image_model_video)
                    // Only these three holder types get the video icon for types 36/5; every other
                    // holder, including a null one, has the drawables cleared and shows text only.
                    if (holder is VideoNewsListDefaultStyleHolder ||
                        holder is CMSFieldOnlyImgTag ||
                        holder is CMSFieldMultipleStyleTag
                    ) {
                        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    } else {
                        this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    }
                }
            }
            11 -> {
                newsTips?.apply {
                    this.visibility = View.VISIBLE
                    this.text = item.prop4
                    var drawable: Drawable? = ContextCompat.getDrawable(this.context, R.drawable.icon_image_model_audio)
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }
            13 -> {
                newsTips?.apply {
                    this.visibility = View.VISIBLE
                    this.text = item.prop4
                    var drawable: Drawable? = ContextCompat.getDrawable(this.context, R.drawable.icon_image_model_video)
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }
            2 -> {
                newsTips?.apply {
                    this.visibility = View.VISIBLE
                    // Example: image_counts 5 renders as "5图".
                    text = "${item.image_counts}图"
                    var drawable: Drawable? = ContextCompat.getDrawable(this.context, R.drawable.icon_image_model_img)
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }
            15 -> {
                newsTips?.apply {
                    this.visibility = View.VISIBLE
                    // Falls back to "0" when hot_number_format is null or empty, so the tag never
                    // shows a blank count.
                    text = if (item.hot_number_format != null && item.hot_number_format.isNotEmpty()) item.hot_number_format else "0"
                    var drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.icon_hot)
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }
            else -> {
                if (null != newsTips) {
                    newsTips.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Variant for layouts with two tag views. newsTips carries image-count and audio tags with a
     * leading icon, while newsTipsV2 and the iv_play_tag overlay carry the video text from prop4.
     * Each branch decides which of the two is visible; a null item falls through to the else
     * branch and hides both.
     */
    fun setNewsItemTipV2(item: ArticleItem?,
                         newsTips: TextView?,
                         holder: BaseStyleViewHolder? = null,
                         iv_play_tag: ImageView? = null,
                         newsTipsV2: TextView? = null,
                         textVoice: TextView? = null
    ) {
        // textVoice is hidden up front for every item type, and no branch below shows it again.
        textVoice?.visibility = View.GONE
        when (item?.type) {
            2 -> {
                newsTips?.apply {
                    this.visibility = View.VISIBLE
                    text = "${item?.image_counts}图"
                    var drawable: Drawable? = ContextCompat.getDrawable(this.context, R.drawable.icon_image_model_img)
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
                // Image items hide the play badge and the second tag, so a row that last showed a
                // video item loses its video overlay.
                iv_play_tag?.visibility = View.GONE
                newsTipsV2?.visibility = View.GONE
            }

            36, 5 -> {
                newsTips?.visibility = View.GONE
                // The second tag and play badge are shown only when newsTipsV2 exists; with a null
                // newsTipsV2 they are left untouched, while newsTips is still hidden.
                if (newsTipsV2 != null) {
                    newsTipsV2.visibility = View.VISIBLE
                    newsTipsV2.text = item?.prop4
                    iv_play_tag?.visibility = View.VISIBLE
                }
            }

            // Unlike 36/5, this branch does not touch newsTips, so its visibility stays as the
            // previous bind left it.
            13 -> {
                if (newsTipsV2 != null) {
                    newsTipsV2.visibility = View.VISIBLE
                    newsTipsV2.text = item?.prop4
                    iv_play_tag?.visibility = View.VISIBLE
                }
            }

            // iv_play_tag is not changed here; only newsTipsV2 is hidden before the audio tag is
            // shown.
            11 -> {
                if (newsTipsV2 != null) {
                    newsTipsV2.visibility = View.GONE
                }
                newsTips?.apply {
                    this.visibility = View.VISIBLE
                    this.text = item?.prop4
                    var drawable: Drawable? = ContextCompat.getDrawable(this.context, R.drawable.icon_image_model_audio)
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }

            15 -> {
                newsTipsV2?.visibility = View.GONE
                newsTips?.apply {
                    // The hot count and icon are written while the view stays GONE, so none of it
                    // is visible after this call; newsTipsV2 is hidden as well.
                    this.visibility = View.GONE
                    text = if (!TextUtils.isEmpty(item.hot_number_format)) item.hot_number_format else "0"
                    var drawable: Drawable? = ContextCompat.getDrawable(this.context, R.drawable.icon_hot)
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }

            1 -> {
                run {
                    newsTips?.apply {
                        this.visibility = View.GONE
                    }
                    newsTipsV2?.apply {
                        this.visibility = View.GONE
                    }
                }
            }

            else -> {
                if (newsTips != null) {
                    newsTips.visibility = View.GONE
                }
                if (newsTipsV2 != null) {
                    newsTipsV2.visibility = View.GONE
                }
            }
        }
    }

    fun setNewsItemTipForComponent74(item: ArticleItem?,
                                     newsTips: TextView?,
                                     holder: BaseStyleViewHolder? = null,
                                     iv_play_tag: ImageView? = null,
                                     newsTipsV2: TextView? = null,
                                     textVoice: TextView? = null
    ) {
        // Padding is reset to zero first because only type 35 sets a 4dp gap, so the gap does not
        // carry over from an earlier type 35 bind of the same view.
        newsTips?.compoundDrawablePadding = 0
        when (item?.type) {
            35 -> {
                newsTips?.apply {
                    this.visibility = View.VISIBLE
                    // Shows the formatted hit count, or "0" when hitCount_format is null or empty,
                    // beside a headphone icon; every other type, and a null item, hides the tag.
                    this.text = if (!TextUtils.isEmpty(item.hitCount_format)) item.hitCount_format else "0"
                    val drawable = ContextCompat.getDrawable(this.context, R.drawable.icon_component_74_headphone_sound)
                    this.compoundDrawablePadding = DisplayUtil.dip2px(this.context, 4f)
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }
            1 -> {
                run {
                    newsTips?.apply {
                        this.visibility = View.GONE
                    }
                }
            }

            else -> {
                if (newsTips != null) {
                    newsTips.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Same mapping as setNewsItemTip for types 36/5, 11 and 2, except that the video icon is shown
     * for every caller; types 13 and 15 are hidden along with all other types.
     */
    fun setCpNewsItemTip(item: ArticleItem, newsTips: TextView?) {
        when (item.type) {
            36, 5 -> {
                newsTips?.apply {
                    this.visibility = View.VISIBLE
                    this.text = item.prop4
                    var drawable: Drawable? = ContextCompat.getDrawable(this.context, R.drawable.icon_image_model_video)
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }
            11 -> {
                newsTips?.apply {
                    this.visibility = View.VISIBLE
                    this.text = item.prop4
                    var drawable: Drawable? = ContextCompat.getDrawable(this.context, R.drawable.icon_image_model_audio)
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }
            2 -> {
                newsTips?.apply {
                    this.visibility = View.VISIBLE
                    text = "${item.image_counts}图"
                    var drawable: Drawable? = ContextCompat.getDrawable(this.context, R.drawable.icon_image_model_img)
                    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }
            else -> {
                if (null != newsTips) {
                    newsTips.visibility = View.GONE
                }
            }
        }
    }

    /**
     * @param newsTitle ：显示项目
     * @param stateLayout ： 直播状态的 容器
     * @param readPlayView ： 正在直播的 动画 View
     * @param stateText：直播状态文本
     *
     */

    fun setNewsTitle(
        item: ArticleItem,
        newsTitle: TextView,
        stateLayout: View?,
        readPlayView: ReadPlayView2?,
        stateText: TextView?
    ) {

        // The custom alignment view is reset before the new text is set, and punctuation
        // conversion is enabled on every bind; plain TextViews skip this step.
        if (newsTitle is CBAlignTextViewV2) {
            newsTitle.reset()
            newsTitle.setPunctuationConvert(true)
        }
        // Type 15 marks a live item: its title gets a live-type prefix and the status badge is
        // shown. Every other type shows the plain title and hides the badge container.
        if (item.type == 15) {
            stateLayout?.visibility = View.VISIBLE
            // The animation is paused before the status switch and restarted only for status "1",
            // so a view reused from a live row stops animating for the other statuses.
            readPlayView?.pause()
            // Nothing is ever appended to stringBuffer, so its length is 0 and every span offset
            // below starts at index 0 of the title.
            val stringBuffer = StringBuffer()
            // The status codes match the labels their branches set: "1" live now, "2" ended, "0"
            // reservation and "3" replay, each on the same tinted background. Any other code hides
            // the badge container.
            when (getLiveStatus(item)) {
                "1" -> {
                    stateLayout?.apply {
                        readPlayView?.visibility = View.VISIBLE
                        readPlayView?.setPaintColor(Color.WHITE)
                        if (readPlayView != null) {
                            readPlayView.start()
                        }
                        stateText?.text = "直播中"
                        // Compound drawables are cleared for statuses "1", "2" and "3" because
                        // status "0" sets one and the same view is bound again.
                        stateText?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                        background = Utility.tintDrawable(
                            Color.parseColor("#35C5CE"),
                            ContextCompat.getDrawable(context, R.drawable.micro_live_play_state_bg)
                        )
                    }
                }

                "2" -> {
                    stateLayout?.apply {
                        readPlayView?.visibility = View.GONE

                        stateText?.text = "直播结束"
                        stateText?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                        background = Utility.tintDrawable(
                            Color.parseColor("#35C5CE"),
                            ContextCompat.getDrawable(context, R.drawable.micro_live_play_state_bg)
                        )
                    }
                }

                "0" -> {
                    stateLayout?.apply {
                        readPlayView?.visibility = View.GONE
                        stateText?.text = "直播预约"
                        val drawable: Drawable = ContextCompat.getDrawable(context, R.drawable.icon_image_live_yuyue)!!
                        stateText?.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                        background = Utility.tintDrawable(
                            Color.parseColor("#35C5CE"),
                            ContextCompat.getDrawable(context, R.drawable.micro_live_play_state_bg)
                        )
                    }
                }

                "3" -> {
                    stateLayout?.apply {
                        readPlayView?.visibility = View.GONE
                        stateText?.text = "回看"
                        stateText?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                        background = Utility.tintDrawable(
                            Color.parseColor("#35C5CE"),
                            ContextCompat.getDrawable(context, R.drawable.micro_live_play_state_bg)
                        )
                    }
                }

                else -> {
                    // An unknown status hides the container but leaves readPlayView paused and the
                    // earlier status text in place.
                    stateLayout?.visibility = View.GONE
                }
            }


            //处理直播类型
            val liveTypeName = when (item.prop4) {
                "1" -> "图文直播 | "
                "2" -> ""
                "3" -> "慢直播 | "
                "4" -> "VR直播 | "
                else -> ""
            }
            // The text is the empty buffer, then the live-type label, then the title; for example,
            // prop4 "3" with title "X" gives "慢直播 | X".
            val newsTitleWithPrex = SpannableString(
                stringBuffer.toString() + liveTypeName + item.title
            )
            val styleSpan = StyleSpan(Typeface.BOLD) //字体设为粗体
            // The bold span covers each label minus its trailing space. "图文直播 | " is 7 chars and
            // bold covers 6; "慢直播 | " is 6 and bold covers 5; "VR直播 | " is 7 and bold covers 6.
            // prop4 "2", or any other value, adds no prefix and no span.
            when (item.prop4) {
                "1" -> {
                    newsTitleWithPrex.setSpan(
                        styleSpan, stringBuffer.length, stringBuffer.length + 6,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                "3" -> {
                    newsTitleWithPrex.setSpan(
                        styleSpan, stringBuffer.length, stringBuffer.length + 5,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                "4" -> {
                    newsTitleWithPrex.setSpan(
                        styleSpan, stringBuffer.length, stringBuffer.length + 6,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }

            newsTitle.text = newsTitleWithPrex

        } else {
            newsTitle.text = item.title
            stateLayout?.visibility = View.GONE
        }

        // Paid items get a "付费" badge in front of whatever title the steps above produced, live or
        // plain.
        if (!TextUtils.isEmpty(item.goodsID)) {
            val title = newsTitle.text
            val strStart = "付费"

            // Concatenating with a String turns the CharSequence title into plain text, so spans
            // set above, such as the bold live label, are not kept in this builder.
            val ssb: SpannableStringBuilder = SpannableStringBuilder(strStart + title)
            // The badge uses a fixed background colour int with white text; its corner radius and
            // height come from dimension resources.
            val span = RadiusBackgroundSpan(
                newsTitle.context, -0xb6adb, Color.WHITE,
                newsTitle.resources.getDimensionPixelSize(R.dimen.pay_label_bgradius),
                newsTitle.resources.getDimensionPixelSize(com.fenralia.app.reslib.R.dimen.pay_mark_height)
            )
            // Both spans cover only the two badge characters, indices 0 to 2, so the title after
            // them keeps its default size and style.
            ssb.setSpan(span, 0, strStart.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val labelTextSpan =
                AbsoluteSizeSpan(newsTitle.resources.getDimensionPixelSize(R.dimen.pay_label_size))
            // The size span is inclusive at both ends, so text inserted at its edges would take
            // the label size; the built text is not edited after this point.
            ssb.setSpan(
                labelTextSpan,
                0,
                strStart.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            );

            // The styled builder is copied into a fresh builder before it is set on the view.
            val sb = SpannableStringBuilder()
            sb.append(ssb)


            newsTitle.text = sb
        }
    }


    fun spiderAction(
        item: ArticleItem, catalogItem: CatalogItem,
        spiderLayout: View?, spiderAvatar: ImageView?, spiderName: TextView?,
        spiderTime: TextView?, spiderAttention: TextView?,
    ) {
        // Nothing is bound when spiderLayout is null, even if the child views are present.
        spiderLayout?.let {
            val spider_user = item.spider_user
            spiderAvatar?.let { it1 ->
                load(it1, spider_user.userImage)
            }

            spiderName?.text = spider_user.userName

            if (!TextUtils.isEmpty(spider_user.userNickName)) {
                // The subtitle is a name followed directly by the publish date, with no separator.
                // The name is the spider nickname if set, else item.Author, else the app package
                // name.
                spiderTime?.text = spider_user.userNickName + item.publishdate_format
            } else {
                if (!TextUtils.isEmpty(item.Author)) {
                    spiderTime?.text = item.Author + item.publishdate_format

                } else {
                    spiderTime?.text = it.context.packageName + item.publishdate_format
                }
            }

            // Catalogs of type "30" hide the follow button; every other catalog type shows it.
            if (catalogItem.catalog_type == "30") {
                spiderAttention?.visibility = View.GONE
            } else {
                spiderAttention?.visibility = View.VISIBLE
            }

            // The follow listener reads item.spider_user at click time and passes the button view
            // along with the item. The avatar, name and row click use the spider_user captured
            // when binding.
            spiderAttention?.setOnClickListener {
                FollowKit.followOrNot(
                    null,
                    spiderAttention.context,
                    item.spider_user.userId,
                    item.spider_user.userNickName,
                    null,
                    item,
                    spiderAttention
                )
            }

            // Tapping anywhere on the spider row opens the author detail screen for that user id.
            it.setOnClickListener {
                MediaAuthorDetailActivity.start(it.context, spider_user.userId)
            }
        }
    }

    /**
     * JvmOverloads generates Java overloads for the trailing defaulted views, so Java callers can
     * pass only the like view or any leading subset of the list.
     */
    @JvmOverloads
    fun setInteractiveButtonClickable(
        context: Context?,
        likeview: View?,
        commentView: View? = null,
        shareView: View? = null,
        collectView: View? = null,
    ) {
        // All buttons are re-enabled first, so a view disabled on an earlier bind becomes
        // clickable again before the config is checked.
        likeview?.isClickable = true
        commentView?.isClickable = true
        shareView?.isClickable = true
        collectView?.isClickable = true
        if (context != null) {
            // With a null context, a missing config or a null key set, every passed button stays
            // clickable.
            val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
            val hashSet = appServerConfigInfo?.newsDetailConfig?.linkedHashSet
            if (hashSet != null) {
                // A button is disabled when its key is absent from newsDetailConfig.linkedHashSet.
                // For example, a set holding only "comment_button" leaves comments clickable and
                // disables like, share and collect.
                if (!hashSet.contains("good_button") && likeview != null) {
                    likeview.isClickable = false
                }
                if (!hashSet.contains("comment_button") && commentView != null) {
                    commentView.isClickable = false
                }
                // Share stays clickable if either "share_button" or "collection_button" is
                // present; it is disabled only when both are missing.
                if (!hashSet.contains("share_button") && !hashSet.contains("collection_button") && shareView != null) {
                    shareView.isClickable = false
                }
                if (!hashSet.contains("collection_button") && collectView != null) {
                    collectView.isClickable = false
                }
            }
        }
    }
}
