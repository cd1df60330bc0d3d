/*
 * Binds a list of DongTaiBean posts into full-screen video pages, one inflated
 * item_huati_detail_video layout per item. Each bind pushes the topic tag below the status bar,
 * loads a blurred background from the item logo, a cover thumbnail from the first video poster or
 * the logo, the nickname, a collapsible description and the avatar. ViewHolder finds every view
 * once in its init, most of them inside the HuaTiDetailVideoView, and binding only sets data on
 * them. Topic authorities are fetched over RxJava on the io scheduler and written into a HuaTiBean
 * on the main thread, which can then open the topic detail screen.
 */
package com.fenralia.app.quanzi.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.quanzi.HuaTiDetailActivityV4
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.quanzi.model.DongTaiVideoInfoBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.quanzi.model.TopicAuthoritiesInfoBean
import com.fenralia.app.quanzi.view.HuaTiDetailVideoView
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils
import com.utils.DisplayUtil
import com.lanmelor.details.been.info.SelfMediaInfoMeta
import com.lanmelor.view.CollapsedTextViewAppfac

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject
import com.zalsatia.media.player.utils.widget.BlurTransformation

/**
 * RecyclerView adapter whose item count and bound data come straight from mData, so the list must
 * not shrink while positions from it are still being bound or clicked.
 */
class DongTaiDetailVideoViewPagerAdapter(
    context: Context?,

    private val mData: List<DongTaiBean>
) : RecyclerView.Adapter<DongTaiDetailVideoViewPagerAdapter.ViewHolder>() {
    /**
     * Nullable, yet onBindViewHolder and loadLogo force it with !!, so binding needs a non-null
     * context; only the network and navigation methods check it for null.
     */
    private var mContext: Context? = context
    /**
     * Created once from the constructor context and reused for every onCreateViewHolder call.
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    // 高斯模糊
    private val blurOptions: RequestOptions = RequestOptions
        .bitmapTransform(CircleCrop())
        .transform(BlurTransformation(context))
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .override(100, 100)

    /**
     * Default options for the thumbnail request: error covers a failed load, fallback covers a
     * null model, e.g. a null logo with no usable poster.
     */
    private val options: RequestOptions = RequestOptions()
        .error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
        .fallback(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view: View = mInflater.inflate(R.layout.item_huati_detail_video, parent, false)
        return ViewHolder(view)
    }

    /**
     * Runs again each time a holder is recycled onto a new position, so every view it touches is
     * reset from mData here; anything it skips would keep the previous item's state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_huati_name?.setIncludeFontPadding(false)
        holder.tv_title?.setIncludeFontPadding(false)
        holder.tv_desc?.setIncludeFontPadding(false)
        holder.tv_commentCount?.setIncludeFontPadding(false)
        holder.tv_likeCount?.setIncludeFontPadding(false)
        holder.tv_shareCount?.setIncludeFontPadding(false)
        holder.tv_say?.setIncludeFontPadding(false)
        holder.tv_huati_name?.paint?.setFakeBoldText(true)

        /**
         * 增加状态栏高度值
         */
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext)
        // The top margin is 25dp plus the status bar height, e.g. at density 3 with a 72px status
        // bar: 75 + 72 = 147px. Writing layoutParams back is what makes the new margin take
        // effect.
        val params = holder.layout_huati_tag.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = DisplayUtil.dip2px(mContext, 25f) + statusBarHeight
        holder.layout_huati_tag.layoutParams = params

        /**
         * 设置话题名称
         */
        holder.tv_huati_name?.let{
            // A topicName of "abc" gives "#abc#"; a null name gives "##".
            it.text = StringBuilder().append("#").append(mData[position]?.topicName ?: "").append("#").toString()
        }

        holder.layout_huati_tag.setOnClickListener {
            ClickUtils.delayClickable(it)

            if(mContext != null){
                val huatiBean = HuaTiBean()
                mData[position]?.let {
                    huatiBean.name = it.topicName
                    huatiBean.id = it.topicId
                }
            }
        }

        // Records which mData index this recycled holder now shows.
        holder.mPosition = position // 更新绑定position

        holder.mPlayerContainer.setBackgroundColor(Color.BLACK)

        // The blurred background always uses the item logo, even when loadLogo picks a video
        // poster for the thumbnail.
        Glide.with(mContext!!)
            .load(mData[position].logo)
            .apply(blurOptions)
            .into(holder.bgImage!!)

        loadLogo(holder, position)

        /**
         * 标题
         */
        holder.tv_title?.let {
            it.text = mData[position]?.selfMediaInfoMeta?.userNickName
            it.paint?.setFakeBoldText(true)
        }

        // Description setup: white tips text, open and close icons, and the labels shown for
        // collapse and expand.
        val normalTextColor = Color.parseColor("#ffffff")
        holder.tv_desc?.setTipsColor(normalTextColor) // 设置 Tips 字体颜色
        val collapsedDrawable = ResourcesCompat.getDrawable(mContext!!.resources, R.drawable.icon_quanzi_video_detail_content_close, null) //收起图标
        holder.tv_desc?.setCollapsedDrawable(collapsedDrawable)
        val expandedDrawable = ResourcesCompat.getDrawable(mContext!!.resources, R.drawable.icon_quanzi_video_detail_content_open, null) // 展开图标
        holder.tv_desc?.setExpandedDrawable(expandedDrawable)
        holder.tv_desc?.setCollapsedText("收起", true)
        holder.tv_desc?.setExpandedText("展开全部", true)
        holder.tv_desc?.setShowTipsTextAndDrawable(true)

        holder.tv_desc?.let {
            // A non-empty title wins; a null or empty title falls back to content.
            it.text = if(!TextUtils.isEmpty(mData[position]?.title)) mData[position]?.title else mData[position]?.content
        }

        /**
         * 用户头像
         */
        val userInfo: SelfMediaInfoMeta? = mData[position].selfMediaInfoMeta
        // With no self-media info, the else branch resets the avatar to the default so a recycled
        // holder does not keep an earlier user's picture.
        if(userInfo != null){
            val image = userInfo.userImage
            GlideUtils.loadUrl(image, holder.iv_head, null, ContextCompat.getDrawable(mContext!!, R.drawable.new_user_logo_login)!!)
        }else{
            holder.iv_head.setImageResource(R.drawable.new_user_logo_login)
        }

        // 拦截右下角区域的点击事件
        holder.layout_bottom_right.setOnClickListener { _ ->
        }
    }

    /**
     * 加载封面
     */
    fun loadLogo(holder: ViewHolder, position: Int) {
        // Chooses the thumbnail source: the first video's poster if the list has at least one
        // entry with a non-empty poster, otherwise the logo. E.g. logo "a.jpg" and list [poster
        // ""] gives "a.jpg"; list [poster "p.jpg"] gives "p.jpg".
        val logo: String? = mData[position].logo
        val list: List<DongTaiVideoInfoBean>? = mData[position].dongTaiVideoInfoList
        var loadType = logo // 默认加载封面logo
        if (list != null && list.size > 0 && !TextUtils.isEmpty(list[0].poster) // 加载海报poster
        ) {
            loadType = list[0].poster
        }

        // Clears the request this holder started earlier, so a late bitmap for a previous position
        // cannot land on the current item; clearing also triggers onLoadCleared on that old
        // target.
        Glide.with(mContext!!).clear(holder.thumbTarget)
        // The target is stored on the holder so the next loadLogo call for this holder can clear
        // it first.
        holder.thumbTarget = Glide.with(mContext!!)
            .setDefaultRequestOptions(options)
            .asBitmap()
            .load(loadType)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    holder.iv_thumb.setImageBitmap(resource)
                }

                // Sets whatever placeholder Glide passes, which resets the view when the request
                // is cleared.
                override fun onLoadCleared(placeholder: Drawable?) {
                    holder.iv_thumb.setImageDrawable(placeholder)
                }
            })
    }

    /**
     * Looks up the current user's authorities for the topic and writes them into huaTiBean. When
     * isStartHuaTiDetail is true, the detail screen opens after the response or an error, so it
     * can open without authorities.
     */
    fun getTopicAuthoritiesToStartHuaTiDetail(huaTiBean: HuaTiBean, isStartHuaTiDetail: Boolean = false) {
        if(mContext == null)
            return

        val userInfo = UserInfo.getUserInfo(mContext)
        // A user who is not logged in is sent as a null user id.
        val userId = if(userInfo.isLogin) userInfo.userid else null
        val jsonoObservable = SpiderCmsLowApi.getSpiderCmsLowApiJson(mContext).getTopicAuthorities(userId, huaTiBean.id.toString())

        // The request runs on the io scheduler and its callbacks on the main thread, which is why
        // onNext and onError may touch the activity.
        jsonoObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: JSONObject) {
                    // Results that arrive after the context is gone, or after its Activity is
                    // finishing or destroyed, are dropped, and no navigation happens.
                    if(mContext == null)
                        return

                    if(mContext is Activity){
                        if((mContext as Activity).isFinishing)
                            return

                        if((mContext as Activity).isDestroyed)
                            return
                    }


                    try {
                        // Expects {"success":true,"data":{...}} where data maps topic ids to
                        // authority info. For topic id 42 the entry is read from jsonMap["42"].
                        val success: Boolean = t.optBoolean("success", false)
                        if(success){
                            val data = t.optString("data", "{}")
                            val jsonMap: MutableMap<String, Any?>? = JSON.parseObject(data, HashMap::class.java) as? MutableMap<String, Any?>
                            if(jsonMap != null && jsonMap.size > 0){
                                var info: TopicAuthoritiesInfoBean? = null
                                // Any parse failure here leaves info null, and the setters below
                                // then receive nulls, so failed parsing does not stop navigation.
                                try {
                                    info = JSON.parseObject(jsonMap[huaTiBean.id.toString()].toString(), TopicAuthoritiesInfoBean::class.java)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                // Only reached when data has at least one entry; an empty or
                                // unsuccessful response leaves the bean's authorities unchanged.
                                huaTiBean.setLackingTopicAuthorities(info?.lackingTopicAuthorities)
                                huaTiBean.setTopicAuthorities(info?.topicAuthorities)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Reached even when parsing threw, because the outer try only wraps the
                    // parsing.
                    if(isStartHuaTiDetail){
                        startHuaTiDeatialActivity(huaTiBean)
                    }
                }

                // On failure the same lifecycle checks apply, then the bean is passed on without
                // authority data.
                override fun onError(e: Throwable) {
                    if(mContext == null)
                        return
                    if(mContext is Activity){
                        if((mContext as Activity).isFinishing)
                            return

                        if((mContext as Activity).isDestroyed)
                            return
                    }

                    if(isStartHuaTiDetail){
                        startHuaTiDeatialActivity(huaTiBean)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 进入话题详情
     * @param huaTiBean 话题bean对象
     */
    fun startHuaTiDeatialActivity(huaTiBean: HuaTiBean){
        // Copied to a local so the null check smart-casts for the call below.
        val context = mContext
        if(context != null){
            HuaTiDetailActivityV4.startActvity(context, huaTiBean)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Every view is resolved once in init. Most are looked up inside huatiDetailVideoView rather
     * than itemView, so the layout must nest them there or findViewById fails.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mPosition = 0
        lateinit var mPlayerContainer: FrameLayout // 播放器容器

        lateinit var huatiDetailVideoView : HuaTiDetailVideoView // 自定义播放器Control

        // 话题
        lateinit var layout_huati_tag: LinearLayout // 话题描述（顶部）
        lateinit var tv_huati_name: TextView // 话题名称

        // 播放控制
        lateinit var progressBar: ProgressBar // 缓冲进度
        lateinit var bgImage: ImageView // 背景（高斯模糊）
        lateinit var iv_thumb: ImageView // 封面
        /**
         * Last thumbnail request for this holder; null until loadLogo first runs.
         */
        var thumbTarget: CustomTarget<Bitmap>? = null
        lateinit var videoContainer: FrameLayout // 视频播放器容器
        lateinit var iv_play: ImageView // 播放显示/隐藏

        // 底部描述(左下角)
        lateinit var tv_title: TextView // 标题
        lateinit var tv_desc: CollapsedTextViewAppfac // 描述

        // 底部功能栏(右下角)
        lateinit var layout_bottom_right: ConstraintLayout
        // 点赞
        lateinit var iv_like: ImageView // 喜欢
        lateinit var tv_likeCount: TextView // 喜欢数
        // 评论
        lateinit var iv_comment: ImageView // 评论
        lateinit var tv_commentCount: TextView // 评论数

        // 分享
        lateinit var iv_share: ImageView // 分享
        lateinit var tv_shareCount: TextView // 分享数

        lateinit var iv_head: CircleImageView // 头像
        lateinit var iv_guanzu: ImageView // 关注

        lateinit var tv_say: TextView // 同城热议

        // 播放进度(底部)
        lateinit var seekbar: SeekBar // 播放进度条

        /**
         * Runs once per created holder; binding later only changes data on the views found here.
         */
        init {
            mPlayerContainer = itemView.findViewById(R.id.container)

            huatiDetailVideoView = itemView.findViewById(R.id.huatiDetailVideoView)

            // 话题
            layout_huati_tag = huatiDetailVideoView.findViewById(R.id.layout_huati_tag)
            tv_huati_name = layout_huati_tag.findViewById(R.id.tv_huati_name)

            // 播放控制
            progressBar = huatiDetailVideoView.findViewById(R.id.progressBar)
            bgImage = huatiDetailVideoView.findViewById(R.id.bgImage)
            iv_thumb = huatiDetailVideoView.findViewById(R.id.iv_thumb)
            videoContainer = huatiDetailVideoView.findViewById(R.id.videoContainer)
            iv_play = huatiDetailVideoView.findViewById(R.id.iv_play)

            // 播放描述
            tv_title = huatiDetailVideoView.findViewById(R.id.tv_title)
            tv_desc = huatiDetailVideoView.findViewById(R.id.tv_desc)

            layout_bottom_right = huatiDetailVideoView.findViewById(R.id.clayout_right)
            // 点赞
            iv_like = huatiDetailVideoView.findViewById(R.id.iv_like)
            tv_likeCount = huatiDetailVideoView.findViewById(R.id.tv_likeCount)
            // 评论
            iv_comment = huatiDetailVideoView.findViewById(R.id.iv_comment)
            tv_commentCount = huatiDetailVideoView.findViewById(R.id.tv_commentCount)

            // 分享
            iv_share = huatiDetailVideoView.findViewById(R.id.iv_share)
            tv_shareCount = huatiDetailVideoView.findViewById(R.id.tv_shareCount)

            // 头像/关注
            iv_head = huatiDetailVideoView.findViewById(R.id.iv_head)
            iv_guanzu = huatiDetailVideoView.findViewById(R.id.iv_guanzu)

            // 同城热议
            tv_say = huatiDetailVideoView.findViewById(R.id.tv_say)

            // 播放进度（底部）
            seekbar = huatiDetailVideoView.findViewById(R.id.seekbar)
        }
    }

}
