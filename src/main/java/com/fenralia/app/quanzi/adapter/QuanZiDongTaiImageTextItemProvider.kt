/*
 * Binds one image-and-text post row in a multi-type list, filling author, time, text, image grid,
 * topic tag and action counts from a DongTaiBean. convert runs on every bind, so each view is set
 * again from the item or reset to a default, because recycled rows would otherwise keep the
 * previous post's state. The nested image RecyclerView gets its adapter, layout manager and
 * decoration once, and later binds reuse them. The text highlights a search keyword by
 * HTML-encoding the text, wrapping each match in a font tag with parseSearchKwData, and parsing it
 * back with Html.fromHtml.
 */
package com.fenralia.app.quanzi.adapter

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Parcelable
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.quanzi.DongTaiDetailActivity
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecorationX as GridSpacingItemDecoration
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.formatNumber
import com.utils.ClickUtils
import com.utils.DisplayUtil
import com.utils.RecyclerMarginClickHelper
import com.utils.TimeUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

class QuanZiDongTaiImageTextItemProvider(var currentActivity: Activity?, var mFromType: Int) : BaseItemProvider<DongTaiBean, BaseViewHolder>() {
    /**
     * One decoration instance is shared by every row this provider binds. It is added only when a
     * row's image list gets its first adapter, so rebinding does not stack spacing.
     */
    val itemDecoration: GridSpacingItemDecoration = GridSpacingItemDecoration(3, DisplayUtil.dip2px(currentActivity, 4f), DisplayUtil.dip2px(currentActivity, 4f), false)

    /**
     * The multi-type adapter routes items whose type is 0 to this provider.
     */
    override fun viewType(): Int {
        return 0
    }

    override fun layout(): Int {
        return R.layout.item_dongtai_image_text
    }

    override fun convert(helper: BaseViewHolder, item: DongTaiBean?, position: Int) {
        val civHead = helper.getView<CircleImageView>(R.id.civ_head)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        val recyclerviewImage: RecyclerView = helper.getView<RecyclerView>(R.id.recyclerview_image)
        val llHuaTi = helper.getView<LinearLayout>(R.id.layout_huati_tag)
        val ivHuaTi = helper.getView<ImageView>(R.id.iv_huati_icon)
        val tvHuaTi = helper.getView<TextView>(R.id.tv_huati)
        val llShare = helper.getView<LinearLayout>(R.id.layout_share)
        val ivShare = helper.getView<ImageView>(R.id.iv_share)
        val tvShareCount = helper.getView<TextView>(R.id.tv_shareCount)
        val llComment = helper.getView<LinearLayout>(R.id.layout_comment)
        val ivComment = helper.getView<ImageView>(R.id.iv_comment)
        val tvCommentCount = helper.getView<TextView>(R.id.tv_commentCount)
        val llLike = helper.getView<LinearLayout>(R.id.layout_like)
        val ivLike = helper.getView<ImageView>(R.id.iv_like)
        val tvLikeCount = helper.getView<TextView>(R.id.tv_likeCount)
        val llCollect = helper.getView<LinearLayout>(R.id.layout_collect)
        val ivCollect = helper.getView<ImageView>(R.id.iv_collect)
        val tvCollectCount = helper.getView<TextView>(R.id.tv_collectCount)
        // These ids are forwarded to the hosting adapter's item child click listener. The collect
        // button's listener is set again below and handled here.
        helper.addOnClickListener(R.id.civ_head)
        helper.addOnClickListener(R.id.layout_share)
        helper.addOnClickListener(R.id.layout_comment)
        helper.addOnClickListener(R.id.layout_like)
        helper.addOnClickListener(R.id.layout_collect)
        helper.addOnClickListener(R.id.recyclerview_image)
        helper.addOnClickListener(R.id.tv_content)
        // This resets the collect state on each bind so that a recycled row does not show the last
        // post's toggle.
        ivCollect?.isSelected = false
        tvCollectCount?.text = "收藏"
        llCollect?.setOnClickListener(View.OnClickListener {
            // When the user is not logged in, the source label is recorded and login is started,
            // and the toggle is skipped. When logged in, only the icon's selected state and the
            // label change. Nothing else is called here.
            val isLogin = UserInfo.isLogin(currentActivity)
            if (!isLogin) {
                //未登录
                LoginUtils.request_source = "收藏"
                LoginUtils.invokeLogin(currentActivity)
                return@OnClickListener
            }
            if (ivCollect != null) {
                ivCollect.isSelected = !ivCollect.isSelected
            }
            if (ivCollect?.isSelected == true) {
                if (tvCollectCount != null) {
                    tvCollectCount.text = "已收藏"
                }
            } else {
                if (tvCollectCount != null) {
                    tvCollectCount.text = "收藏"
                }
            }
        })
        tvName?.setIncludeFontPadding(false)
        tvTime?.setIncludeFontPadding(false)
        tvContent?.setIncludeFontPadding(false)
        tvHuaTi?.setIncludeFontPadding(false)
        tvShareCount?.setIncludeFontPadding(false)
        tvCommentCount?.setIncludeFontPadding(false)
        tvLikeCount?.setIncludeFontPadding(false)
        tvCollectCount?.setIncludeFontPadding(false)
        tvName?.getPaint()?.setFakeBoldText(true)
        // When there is no author info, the default avatar and an empty name are used so that old
        // values do not persist.
        if (item?.selfMediaInfoMeta != null) {
            val userInfoBean = item.selfMediaInfoMeta
            GlideUtils.loadUrl(userInfoBean.userImage, civHead as ImageView, null, ContextCompat.getDrawable(mContext, R.drawable.new_user_logo_login)!!)
            tvName?.setText(userInfoBean.userNickName)
        } else {
            civHead?.setImageResource(R.drawable.new_user_logo_login)
            tvName?.setText("")
        }
        tvTime?.setText(item?.publishDate.let { TimeUtils.getFriendlyTimeSpanByNow(it) }.toString() + "")
        tvContent?.setMovementMethod(LinkMovementMethod.getInstance())
        val content: String
        // A non-empty title is shown in place of the content.
        if (!TextUtils.isEmpty(item?.title)) {
            content = item?.title.orEmpty()
        } else {
            content = item?.content.orEmpty()
        }
        //高亮显示关键词
        if (TextUtils.isEmpty(item?.localKeyWord)) {
            // With no search keyword, the whole text is shown plainly in black.
            tvContent?.text = com.utils.TextUtils.getBuilder(mContext, "")
                    .append(content)
                    .setForegroundColor(ContextCompat.getColor(mContext, R.color.black)).create()
        } else {
            // Both the text and the keyword are HTML-encoded first so that they match each other,
            // and so that markup in the post is not parsed. For example, the keyword a&b becomes
            // a&amp;b, the same form it takes in the encoded content.
            val mydate = android.text.Html.fromHtml(parseSearchKwData(TextUtils.htmlEncode(content), item?.localKeyWord?.let { TextUtils.htmlEncode(it) }, "#FE4A45"))
            tvContent?.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            tvContent?.text = mydate
        }
        val localMediaList: MutableList<LocalMedia> = ArrayList()
        // GIF files are detected by a case-insensitive extension check, so A.GIF also counts.
        // Other files keep LocalMedia's default mime type.
        if (item != null) if (item.dongTaiImageInfoList != null) for (bean in item.dongTaiImageInfoList) {
            val media = LocalMedia()
            media.path = bean.path
            if (!TextUtils.isEmpty(bean.path)) {
                if (bean.path.lowercase().endsWith(".gif")) {
                    media.mimeType = PictureMimeType.ofGIF()
                }
            }
            localMediaList.add(media)
        }
        var imageAdapter: DongTaiDetailImageAdapter2? = null
        var gridLayoutManager: GridLayoutManager? = null
        if (localMediaList.size > 0) {
            // A null adapter means this RecyclerView has not been set up yet. After setup, the
            // casts in the else branch rely on the types assigned here.
            if (recyclerviewImage.getAdapter() == null) {
                recyclerviewImage.addItemDecoration(itemDecoration)
                imageAdapter = DongTaiDetailImageAdapter2(R.layout.item_dongtai_image_text_multiple_image2)
                gridLayoutManager = GridLayoutManager(mContext, 3)
                recyclerviewImage.setAnimation(null)
                recyclerviewImage.setLayoutManager(gridLayoutManager)
                recyclerviewImage.setAdapter(imageAdapter)
                recyclerviewImage.setNestedScrollingEnabled(false)
                imageAdapter.bindToRecyclerView(recyclerviewImage)
            } else {
                imageAdapter = recyclerviewImage.getAdapter() as DongTaiDetailImageAdapter2
                gridLayoutManager = recyclerviewImage.getLayoutManager() as GridLayoutManager
            }
            recyclerviewImage.setVisibility(View.VISIBLE)
            // Several images use a 3-column grid. A single image takes the full row, and the
            // adapter is told so through singleImage.
            if (localMediaList.size > 1) {
                // Three or more images, or just two, give a 3-column grid. Exactly one image gives
                // a single span.
                gridLayoutManager.setSpanCount(3)
                imageAdapter.singleImage = false
            } else {
                gridLayoutManager.setSpanCount(1)
                imageAdapter.singleImage = true
            }
            recyclerviewImage.setLayoutManager(gridLayoutManager)
            recyclerviewImage.setAdapter(imageAdapter)
            imageAdapter.setNewData(localMediaList)
            // Tapping an image opens full-screen preview at that index over the whole list. Any
            // exception thrown while doing so is printed and ignored.
            imageAdapter.setOnItemChildClickListener { adapter, view, position ->
                ClickUtils.delayClickable(view)
                if (view.id == R.id.iv_logo) {
                    try {
                        PictureSelector.create(ViewUtils.searchTintContextHostActivity(currentActivity) as Activity)
                                .themeStyle(R.style.picture_default_style) // xml设置主题
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .isNotPreviewDownload(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, localMediaList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // A tap on the empty space around the images opens the detail screen. The item is
            // passed as a Parcelable, together with mFromType.
            RecyclerMarginClickHelper.setOnMarginClickListener(recyclerviewImage, object : View.OnClickListener {
                override fun onClick(v: View) {
                    ClickUtils.delayClickable(v)
                    val intent = Intent()
                    intent.setClass(mContext, DongTaiDetailActivity::class.java)
                    intent.putExtra("tieZiBean", item as Parcelable?)
                    intent.putExtra("fromType", mFromType)
                    mContext.startActivity(intent)
                }
            })
        } else {
            // Rows with no images hide the grid entirely.
            recyclerviewImage.setVisibility(View.GONE)
        }
        // The topic tag is shown only when topicName is non-empty.
        if (TextUtils.isEmpty(item?.topicName)) {
            llHuaTi?.setVisibility(View.GONE)
        } else {
            llHuaTi?.setVisibility(View.VISIBLE)
            tvHuaTi?.setText(if (item?.topicName == null) null else item.topicName)
        }
        if (item != null) {
            // A count above zero is shown with formatNumber(1). A count of zero or less falls back
            // to the action's text label.
            tvShareCount?.setText((if (item.shareCount > 0) (item.shareCount.formatNumber(1)) else "分享").toString())
            tvCommentCount?.setText((if (item.commentCount > 0) item.commentCount.formatNumber(1) else "评论").toString())
            tvLikeCount?.setText((if (item.praiseCount > 0) item.praiseCount.formatNumber(1) else "点赞").toString())
            // The like icon's selected state follows isSupport for this item.
            ivLike?.setSelected(item.isSupport())
        }
    }

    private fun replaceString(keyString: String, color: String): String {
        return "<font color=\"" + color + "\">" + keyString + "</font>"
    }

    private fun parseSearchKwData(htmlString: String, keyString: String?, color: String): String {
        if (TextUtils.isEmpty(htmlString)) {
            return ""
        }
        if (TextUtils.isEmpty(keyString)) {
            return htmlString
        }
        // Spaces are removed, so a keyword that is only spaces becomes empty. Pattern.quote still
        // compiles an empty pattern, and that pattern matches at every position.
        val keyString = keyString!!.replace(" ", "")
        // the keyword is matched literally, not as a regular expression
        val pattern = Pattern.compile(Pattern.quote(keyString))
        val matcher = pattern.matcher(htmlString)
        val kwMap = HashMap<String, String>()
        // With a quoted pattern and no flags, every match equals the keyword. The map therefore
        // holds at most one entry, and this avoids wrapping the same match twice.
        while (matcher.find()) {
            val key = matcher.group()
            val html = matcher.group()
            kwMap[key] = html
        }
        var htmlStringNew: String = htmlString
        for ((key, _) in kwMap) {
            // Both the pattern and the replacement are escaped, so characters like $ or \ in the
            // key or the color are inserted as plain text.
            htmlStringNew = htmlStringNew.replace(Regex.escape(key).toRegex(), Regex.escapeReplacement(replaceString(key, color)))
        }
        return htmlStringNew
    }
}
