/*
 * Shows the detail screen for a single short post that carries text plus either a video or an
 * image grid, followed by a paged comment list. `onCreate` registers for EventBus events and calls
 * `setData`, which builds `articleItem` and `catalogItem` from a deep link or from intent extras.
 * It then calls `getNewsDetail`, whose callback runs `initView` to bind the header, the media, the
 * counts and the comment list. `CommentListCallBack` flattens each page of comments and appends it
 * to the adapter, and `page` is moved forward on load-more and moved back on failure. The shared
 * `rect` and the `isAutoPlay` flag drive the delayed first-play check and the scroll-based play
 * and pause, while the lifecycle methods resume, pause and release the player.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Intent
import com.fenralia.app.newsmodule.R
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvarex.project.shanshipin.activity.TikTokActivity
import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.cache.AppConfig
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.views.FontResizeView
import com.fenralia.app.model.CommentCommitPushEvent
import com.fenralia.app.model.FacadeBean
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener
import com.fenralia.app.newsmodule.adaptor.comment.x.CommentAdapter
import com.fenralia.app.newsmodule.adaptor.comment.x.MoreReplyItem
import com.fenralia.app.newsmodule.adaptor.microdynamic.ImgData
import com.fenralia.app.newsmodule.model.CommentListDataReciver
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.NotifyEvent
import com.fenralia.app.newsmodule.utils.VideoAddressGet
import com.fenralia.app.newsmodule.utils.share.OnShareClickListener
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.newsmodule.view.FontResizeDialog
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.DisplayUtils
import com.fenralia.app.util.TimeUtils
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.tencent.mmkv.MMKV
import com.utils.UriTool
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import com.lanmelor.details.MediaAuthorDetailActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import xyz.doikki.videoplayer.player.VideoView

class MicroDynamicDetailActivity : StyleSetActivity(), FontResizeView.OnFontChangeListener, CommentReplyListener {

    /**
     * Read from the "article_id" extra only when the screen is not opened through a deep link, and
     * used as the fallback id when no parcelable article is passed.
     */
    var article_id: String? = null
    /**
     * Set only from intent extras, then copied into `catalogItem.catid` and sent with the detail
     * request.
     */
    var navigate_id: String? = null

    var commentListInvoker: CommentListDataInvoker? = null
    var newsDetailInvoker: NewsDetailInvoker? = null
    var adapter: CommentAdapter? = null
    /**
     * One-based comment page number: load-more increments it before requesting, and
     * `CommentListCallBack.fault` decrements it so the next attempt asks for the same page again.
     */
    var page = 1
    override fun getLayoutResID(): Int = R.layout.activity_detail_micro_dynamic

    /**
     * Set to the same current time as `mTyReportEndTime` when the detail response carries an
     * article; `finish` updates the end time only if this start time is positive.
     */
    var mTyReportStartTime: Long = 0
    var mTyReportEndTime: Long = 0

    var commentListCallBack: CommentListCallBack? = null
    var fontShare: ShareWrap? = null
    var fontResizeDialog: FontResizeDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The guard keeps a second registration from throwing if `onCreate` runs while this
        // instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        try {
            // The comment entry row is shown only when the server config's news-detail set
            // contains "comment_box", so a missing config, missing detail config or missing set
            // all hide it. Any exception is swallowed and leaves the layout's default visibility.
            val appConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(this)
            val newsDetailConfig = appConfigInfo?.newsDetailConfig
            val set = newsDetailConfig?.linkedHashSet
            val isCommentBox = appConfigInfo != null && newsDetailConfig != null && set != null && set.contains("comment_box")
            if (!isCommentBox) {
                findViewById<View>(R.id.tv_letme_say_gp)?.visibility = View.GONE
            } else {
                findViewById<View>(R.id.tv_letme_say_gp)?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
        // `setData` must run before `getNewsDetail`, because the detail request reads
        // `articleItem.id` and `navigate_id`.
        setData()
        getNewsDetail()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun commentCommitPush(data: CommentCommitPushEvent) {
        // Forwards a posted comment event to `collectComment` with its content and the name and id
        // of the user being replied to.
        collectComment(data.content, data.beReplayUserName, data.beReplayUserId)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun likeCountChange(data: NotifyEvent) {
        // The support count is read from a multi-process MMKV cache keyed by the same prefix plus
        // the article id, so likes recorded in another process reach this screen. When no entry
        // exists for this article, the label is left unchanged.
        val mmkv = MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE)
        val facadeBean = mmkv.decodeParcelable(
            "FACADE_CACHE_MMKV" + articleItem.id,
            FacadeBean::class.java
        )
        if (facadeBean != null) {
            findViewById<TextView>(R.id.tvLikeCount).text =
                StringUtils.toTenThousand(facadeBean.supportCount) + "点赞"
        }

    }

    /**
     * Runs from every branch of the detail callback that fires, after `articleItem` may have been
     * replaced by the server copy. It relies on `fontShare` having been created in
     * `toggleTitleBar` beforehand, otherwise the `!!` throws.
     */
    private fun initView() {
        refreshBottomStyle(articleItem, 1)
        fontShare!!.init(articleItem, catalogItem, object : OnShareClickListener {
            override fun onSharePraiseClick() {
            }

            override fun onShareCommentClick() {

            }

            override fun onShareCollectionClick() {

            }

            // The font dialog is created lazily on the first tap and reused afterwards, and this
            // activity is its font-change listener.
            override fun onTextFontClick() {
                if (fontResizeDialog == null) {
                    fontResizeDialog =
                        FontResizeDialog(this@MicroDynamicDetailActivity, this@MicroDynamicDetailActivity)
                }
                fontResizeDialog?.show()
            }
        })

        // The author header exists only for posts that carry a `spider_user`; otherwise the whole
        // top layout is hidden.
        if (articleItem.spider_user != null) {
            findViewById<ConstraintLayout>(R.id.topLayout).visibility = View.VISIBLE
            // Shows the formatted `publishdate` when it is present, and falls back to the
            // preformatted `publishdate_format` string when it is not.
            if (articleItem.publishdate != null) {
                findViewById<TextView>(R.id.tvDate).text =
                    TimeUtils.originalTimeToEndDay(articleItem.publishdate)
            } else {
                findViewById<TextView>(R.id.tvDate).text = articleItem.publishdate_format
            }
            findViewById<CircleImageView>(R.id.authorIcon).load(articleItem.spider_user.userImage)
            findViewById<TextView>(R.id.tvAuthorName).text = articleItem.spider_user.userNickName
            findViewById<TextView>(R.id.tvAttention).visibility = View.VISIBLE
            val followed = articleItem.isFollowed
            findViewById<TextView>(R.id.tvAttention).isSelected = followed
            // The follow button text and selected state both mirror `isFollowed`, and `onResume`
            // reapplies them from `FollowKit`.
            if (followed) {
                findViewById<TextView>(R.id.tvAttention).text = "已关注"
            } else {
                findViewById<TextView>(R.id.tvAttention).text = "+ 关注"
            }
            findViewById<ConstraintLayout>(R.id.topLayout).setOnClickListener {
                if (isFastClick()) {
                    val intent = Intent(this, MediaAuthorDetailActivity::class.java)
                    intent.putExtra("author_id", articleItem.spiderId)
                    it.context.startActivity(intent)
                }
            }
            findViewById<TextView>(R.id.tvAttention).setOnClickListener {
                // Clicks are disabled while the follow request runs and re-enabled in both the
                // result and the failure callbacks, which stops repeated taps from sending
                // overlapping requests.
                it.isClickable = false
                FollowKit.followOrNot(
                    null, it.context,
                    articleItem.spiderId, articleItem.spider_user.userNickName,
                    object : IAttentionCall {
                        override fun onAttentionResult(followed: Boolean) {
                            it.isClickable = true
                            if (followed) {
                                findViewById<TextView>(R.id.tvAttention).text = "已关注"
                            } else {
                                findViewById<TextView>(R.id.tvAttention).text = "+ 关注"
                            }
                        }

                        override fun onAttentionFail() {
                            it.isClickable = true

                        }
                    }, articleItem, findViewById<TextView>(R.id.tvAttention)
                )
            }

        } else {
            findViewById<ConstraintLayout>(R.id.topLayout).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tvContent).text = articleItem.content

        // A `prop1` value of "3" selects the video layout and "2" selects the image grid; any
        // other value shows text only.
        val isVideo = articleItem.prop1 == "3"
        if (isVideo) {
            try {
                findViewById<TextView>(R.id.tvNewsTip).text = articleItem.prop4

                // The auto-play preference is read here and then shared with the delayed
                // visibility check and with the scroll listener.
                isAutoPlay = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false)
                val playInfo = XVideoItem(articleItem?.title)
                // Each address entry becomes a bit-rate option, and `setUrl` is called for every
                // entry, so the player ends up with the last entry's url.
                val jsonArray = VideoAddressGet.getAddress(JSONObject(articleItem.video))
                if (jsonArray != null) {
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject1 = jsonArray.optJSONObject(i)
                        val rate = XVideoBitRate()
                        rate.path = jsonObject1.optString("url")
                        rate.title = jsonObject1.optString("title")
                        findViewById<VideoView>(R.id.playerV).setUrl(rate.path)
                        playInfo.bitRates.add(rate)
                    }
                }

                val jsonObject = JSONObject(articleItem.video)
                val videoInfo = jsonObject.optJSONObject("video_info")
                findViewById<AppCompatImageView>(R.id.guideImg).loadX(
                    jsonObject.optString("poster"),
                    3,
                    1,
                    false,
                    null
                )
                // Both dimensions stay 0 when `video_info` is missing, because the `optInt` call
                // on null throws and the exception is caught here.
                var width = 0;
                var height = 0;
                try {
                    width = videoInfo.optInt("width")
                    height = videoInfo.optInt("height")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                findViewById<ConstraintLayout>(R.id.videoContainer).visibility = View.VISIBLE
                findViewById<VideoView>(R.id.playerV)
                    .setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
                findViewById<VideoView>(R.id.playerV).setLooping(true)
                findViewById<ImageView>(R.id.ivVideo).setOnClickListener {
                    findViewById<FrameLayout>(R.id.posterLayout).visibility = View.GONE
                    findViewById<VideoView>(R.id.playerV).start()
                }
                findViewById<AppCompatImageView>(R.id.guideImg).setOnClickListener {
                    if (isFastClick()) {
                        val childList: ArrayList<ArticleItem> =
                            ArrayList<ArticleItem>()
                        childList.add(articleItem)
                        TikTokActivity.startActivity(
                            findViewById<TextView>(R.id.tvContent).context,
                            childList,
                            0,
                            "",
                            0,
                            0,
                            false
                        )
                    }
                }
                findViewById<VideoView>(R.id.playerV).setOnClickListener {
                    if (isFastClick()) {
                        val childList: ArrayList<ArticleItem> =
                            ArrayList<ArticleItem>()
                        childList.add(articleItem)
                        TikTokActivity.startActivity(
                            findViewById<TextView>(R.id.tvContent).context,
                            childList,
                            0,
                            "",
                            0,
                            0,
                            false
                        )
                    }
                }
                // With a missing dimension and width not above height (for example 0x0 or 0x720),
                // the ratio becomes "W,6:5". With width above a zero height the existing layout
                // ratio is kept.
                if (width == 0 || height == 0) {
                    if (width <= height) {
                        val params = findViewById<VideoView>(R.id.playerV).layoutParams as
                                ConstraintLayout.LayoutParams
                        params.dimensionRatio = "W,6:5"
                        findViewById<VideoView>(R.id.playerV).layoutParams = params
                    }
                } else {
                    val params =
                        findViewById<VideoView>(R.id.playerV).layoutParams as ConstraintLayout.LayoutParams

                    // The string passes height before width, so a 1280x720 video gives
                    // "W,720:1280" for the player's constrained width.
                    params.dimensionRatio = "W,$height:$width"
                    findViewById<VideoView>(R.id.playerV).layoutParams = params
                }
                // The 200 ms delay gives the layout time to measure. Playback is considered only
                // when the top edge is not clipped (`rect.top` is 0) and at least half of the
                // player is visible; for example, with a measured height of 600 the visible bottom
                // must be 300 or more.
                findViewById<VideoView>(R.id.playerV).postDelayed({
                    findViewById<VideoView>(R.id.playerV).getLocalVisibleRect(rect)
                    if (rect.top != 0) {
                        return@postDelayed
                    }
                    if (rect.bottom - rect.top >= findViewById<VideoView>(R.id.playerV).measuredHeight * 1 / 2) {
                        // With auto-play on, the poster is hidden and playback starts; otherwise
                        // the poster stays visible so the user starts playback with the play icon.
                        if (isAutoPlay) {
                            findViewById<FrameLayout>(R.id.posterLayout).visibility = View.GONE
                            findViewById<VideoView>(R.id.playerV).start()
                        } else {
                            findViewById<FrameLayout>(R.id.posterLayout).visibility = View.VISIBLE
                        }
                    }
                }, 200)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (articleItem.prop1 == "2") {
            try {
                // Each entry of the image JSON array supplies `src`, `width` and `height`, and the
                // list keeps the array order.
                val jsonArray = JSONArray(articleItem.image)
                val listImage = ArrayList<ImgData>()
                for (i in 0 until jsonArray.length()) {
                    val item = jsonArray.optJSONObject(i)
                    val src = item.optString("src")
                    val height = item.optInt("height")
                    val width = item.optInt("width")
                    val data = ImgData()
                    data.imgUrl = src
                    data.height = height
                    data.width = width
                    listImage.add(data)
                }
                val params = findViewById<RecyclerView>(R.id.imageRv).layoutParams as FrameLayout.LayoutParams

                // The layout depends on the image count: 0 hides the grid, 2 or 4 use a 230dp-wide
                // two-column grid, 1 uses a single full-width column, and every other count uses
                // three full-width columns with spacing.
                if (listImage.size == 0) {
                    findViewById<RecyclerView>(R.id.imageRv).visibility =
                        View.GONE
                } else {
                    if (listImage.size == 2 || listImage.size == 4) {

                        findViewById<RecyclerView>(R.id.imageRv).visibility =
                            View.VISIBLE
                        params.width = SmartUtil.dp2px(230f)
                        findViewById<RecyclerView>(R.id.imageRv).layoutParams = params
                        findViewById<RecyclerView>(R.id.imageRv).setLayoutManager(
                            GridLayoutManager(
                                this,
                                2
                            )
                        )
                    } else {


                        findViewById<RecyclerView>(R.id.imageRv).visibility =
                            View.VISIBLE
                        var spanCount = 3
                        if (listImage.size == 1) {
                            spanCount = 1
                        }
                        findViewById<RecyclerView>(R.id.imageRv).addItemDecoration(
                            GridSpacingItemDecoration(
                                spanCount,
                                resources.getDimension(R.dimen.dimen3).toInt(), false
                            )
                        )
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        findViewById<RecyclerView>(R.id.imageRv).layoutParams = params

                        findViewById<RecyclerView>(R.id.imageRv).setLayoutManager(
                            GridLayoutManager(
                                this,
                                spanCount
                            )
                        )
                    }
                    // A new adapter is attached on each run of `initView`, so its data is always
                    // the list parsed just above.
                    val gridAdapter = GridAdapter(R.layout.item_media_microimage)

                    findViewById<RecyclerView>(R.id.imageRv).adapter = gridAdapter
                    gridAdapter.setNewData(listImage)
                    gridAdapter.setOnItemClickListener { adapter, view, position ->
                        if (isFastClick()) {
                            val jumpIntent =
                                Intent(view.context, GroupPhotoNewsDetailActivity::class.java)
                            // The tapped index is passed so the photo screen opens on the same
                            // image, along with the whole article as a parcelable.
                            articleItem.localShareType = -1
                            articleItem.localSpinder = false
                            jumpIntent.putExtra("index", position)
                            jumpIntent.putExtra(
                                "data",
                                articleItem as Parcelable
                            )
                            jumpIntent.putExtra("isImgNewsJump", true)
                            view.context.startActivity(jumpIntent)
                        }
                    }
                }
            } catch (e: Exception) {
                findViewById<RecyclerView>(R.id.imageRv).visibility =
                    View.GONE
            }
        }

        findViewById<TextView>(R.id.tvCommentCount).text = "评论"
        findViewById<TextView>(R.id.tvLikeCount).text =
            StringUtils.toTenThousand(articleItem.supportCount) + "点赞"

        // Pull-to-refresh is turned off, so this layout is used only to trigger load-more for the
        // comment pages.
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout).setOnLoadMoreListener {
            page++
            getNewsComment()
        }

        findViewById<RecyclerView>(R.id.commentRv).layoutManager =
            LinearLayoutManager(this)

        adapter = CommentAdapter(this@MicroDynamicDetailActivity)

        // The adapter gets the article id as a string; a null article here gives the string
        // "null".
        adapter?.articleId = articleItem?.id.toString()
        adapter?.articleItem = articleItem
        findViewById<RecyclerView>(R.id.commentRv).adapter = adapter
        adapter?.commentReplyListener = this
        commentListCallBack = CommentListCallBack()
        // The invoker is created before the first `getNewsComment` call, because that call is a
        // no-op while `commentListInvoker` is null.
        commentListInvoker = CommentListDataInvoker(commentListCallBack)

        getNewsComment()

        // Only reacts while the video container is visible, that is, for video posts that parsed
        // without a JSON error.
        findViewById<NestedScrollView>(R.id.scrollview).setOnScrollChangeListener(View.OnScrollChangeListener { view: View, i1: Int, i2: Int, i3: Int, i4: Int ->
            if (findViewById<ConstraintLayout>(R.id.videoContainer).visibility != View.VISIBLE) {
                return@OnScrollChangeListener
            }
            findViewById<VideoView>(R.id.playerV).getLocalVisibleRect(rect)
            // With auto-play on, scrolling the player into view starts it and scrolling it out
            // pauses it. With auto-play off, it only resumes a paused player when visible and
            // pauses a playing one when hidden.
            if (isAutoPlay) {
                if (TXReportManager.getVisibility(findViewById<VideoView>(R.id.playerV))) {
                    findViewById<FrameLayout>(R.id.posterLayout).visibility =
                        View.GONE
                    findViewById<VideoView>(R.id.playerV).start()
                } else {
                    findViewById<VideoView>(R.id.playerV).pause()
                }
            } else {
                if (TXReportManager.getVisibility(findViewById<VideoView>(R.id.playerV))) {
                    if (!findViewById<VideoView>(R.id.playerV).isPlaying) {
                        findViewById<VideoView>(R.id.playerV).resume()
                    }
                } else {
                    if (findViewById<VideoView>(R.id.playerV).isPlaying) {
                        findViewById<VideoView>(R.id.playerV).pause()
                    }
                }
            }
        })


    }

    /**
     * 微动态详情接口
     */
    private fun getNewsDetail() {
        // Each callback path that fires calls `initView`, so the screen is built from the intent
        // data when the request fails or reports a false state. A null response in `success`
        // builds nothing.
        newsDetailInvoker = NewsDetailInvoker(object : DataInvokeCallBack<ArticleItemReciver> {
            override fun success(data: ArticleItemReciver?) {
                if (data != null) {
                    if (data.state) {
                        if (data.articleItem != null) {
                            mTyReportStartTime = System.currentTimeMillis()
                            mTyReportEndTime = mTyReportStartTime
                        }
                        if (data.articleItem != null) {
                            // The server article replaces the one from the intent only when it is
                            // present, so the locally built item is kept as the fallback.
                            articleItem = data.articleItem
                        }
                        initView()
                    } else {
                        initView()
                    }
                }
            }

            override fun fault(errMess: Any?) {
                initView()
            }
        })
        newsDetailInvoker?.getArticleById("${articleItem?.id}", navigate_id)

    }

    /**
     * 获取新闻评论列表
     */
    private fun getNewsComment() {
        // A logged-in request sends the user id and an anonymous one sends an empty string, so
        // both use the same article id and current page.
        if (UserInfo.isLogin(this)) {
            val initParam = UserInfo.getUserInfo(this)
            commentListInvoker?.getCommentList(
                1, articleItem?.id.toString(), page,
                initParam.userid
            )
        } else {
            commentListInvoker?.getCommentList(
                1, articleItem?.id.toString(), page,
                ""
            )
        }

    }

    private fun setData() {
        // A deep-link uri takes precedence over extras: the article is built from its query
        // parameters, and its id stays unset when "articleid" is empty or not a number.
        val uri = intent.data
        if (uri != null) {
            isFromH5OpenToReStart = UriTool.isFromH5OpenToReStart(this, uri)
            val articleId = uri.getQueryParameter("articleid")
            val title = uri.getQueryParameter("title")
            val cname = uri.getQueryParameter("cname")
            uri.getQueryParameter("tag")


            catalogItem = CatalogItem()
            catalogItem.catname = cname
            articleItem = ArticleItem()
            try {
                articleItem.title = title
                if (!TextUtils.isEmpty(articleId)) {
                    articleItem.id = articleId!!.toLong()
                }
            } catch (e: Exception) {
            }
        } else {
            article_id = intent.getStringExtra("article_id")
            navigate_id = intent.getStringExtra("navigate_id")
            // Either extra may be missing; the checks below replace a null catalog and a null
            // article.
            catalogItem = intent.getParcelableExtra("catalog")
            articleItem = intent.getParcelableExtra("data")
        }
        if (catalogItem == null) {
            catalogItem = CatalogItem()
        }
        // The category extra is applied in both branches, after `catalogItem` is guaranteed to be
        // non-null.
        catalogItem.catalog_type = intent.getStringExtra("category")
        if (!TextUtils.isEmpty(navigate_id)) {
            catalogItem.catid = navigate_id
        }

        // When no parcelable article was supplied, one is assembled from individual extras and its
        // id comes from the "article_id" string.
        if (articleItem == null) {
            articleItem = ArticleItem()
            articleItem.id = ("" + article_id).toLong()

            articleItem.summary = intent.getStringExtra("summary")
            articleItem.title = intent.getStringExtra("title")
            articleItem.url = intent.getStringExtra("url")

            articleItem.isAdvertisement = intent.getIntExtra("isAdvertisement", 0)
            articleItem.isBarrage = intent.getIntExtra("isBarrage", 0)

            articleItem.referSourceID = intent.getStringExtra("ReferSourceID")

            articleItem.isComment = intent.getStringExtra("isComment")
        }
    }

    override fun openTitleBarSetting(): Boolean = true
    override fun toggleTitleBar(open: Boolean) {
        super.toggleTitleBar(open)
        // Each call creates a new `ShareWrap`; `initView` depends on this having happened before
        // it runs.
        fontShare = ShareWrap(this, false)
        fontShare!!.setShowFunction(true)
        textSizeCtl.setImageResource(R.drawable.imagetext_more)   //分享按钮
        if (open) {
            textSizeCtl.visibility = View.VISIBLE
            textSizeCtl.setOnClickListener {
                fontShare?.show(it)
            }
        } else {
            textSizeCtl.visibility = View.GONE
        }
    }

    override fun onFontChange(levelIndex: Int) {
        // Repeated notifications for the current level are ignored. `lastLevel` starts at -1, so
        // the first real level is always applied.
        if (levelIndex == lastLevel) return
        lastLevel = levelIndex
        // The level index is mapped to a zoom percentage through `AppConfig.zoomSize`, and an
        // index missing from that map throws here.
        val fontSize = AppConfig.zoomSize.get(levelIndex)!!
        resizeFont(levelIndex, fontSize)
    }

    /**
     * Holds the last applied font level index, shared between `onFontChange` and the saved
     * preference.
     */
    var lastLevel = -1
    private fun resizeFont(levelIndex: Int, zoom: Int) {
        // The chosen level is saved under "MICRO_FONT_SIZE". The size is the 18-dimension base
        // scaled by the zoom percentage; for example, a 54px base at zoom 120 gives 64.8px.
        MMKV.defaultMMKV().putInt("MICRO_FONT_SIZE", levelIndex)
        val textSize: Float =
            resources.getDimension(R.dimen.dimen18) * (zoom / 100f)
        findViewById<TextView>(R.id.tvContent).setTextSize(
            TypedValue.COMPLEX_UNIT_PX, textSize
        )
    }

    /**
     * Handles each comment-page response: a good page is appended to the adapter, and any other
     * result goes through `fault`.
     */
    inner class CommentListCallBack : DataInvokeCallBack<CommentListDataReciver> {

        override fun success(data: CommentListDataReciver) {
            findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)?.finishLoadMore()
            // Load-more stays enabled only while the server reports more pages.
            findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)?.setEnableLoadMore(data.more)
            // The flattened rows are appended to the existing list rather than replacing it,
            // because each response is the next page.
            if (data.state && data.commentList != null) {

                buildListDate(data.commentList)?.let {
                    if (it.size > 0) {
                        adapter?.dataList?.addAll(it)
                    }
                }

                adapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvCommentCount).text =
                    "评论  " + StringUtils.toTenThousand(data.total.toLong())
                return
            }
            // A response with a false state or a null list is treated as a failure, which rolls
            // back `page` and disables load-more.
            fault(null)
        }

        /**
         * Flattens comments into adapter rows. Each comment is followed by at most its first two
         * replies, each tagged with the parent id and text, and then one more-replies row holding
         * the full count. For example, five replies give comment, reply, reply, MoreReplyItem(5).
         * A null list returns null and an empty list returns an empty list.
         */
        private fun buildListDate(commentList: List<NewsCommentItem>?): List<Any>? {
            commentList?.let {
                val list = ArrayList<Any>()
                it.forEach { item ->
                    list.add(item)
                    val replays = item.replays
                    // Any non-empty reply list, even one with a single reply, still adds a
                    // more-replies row.
                    if (!replays.isNullOrEmpty()) {
                        if (replays.size > 0) {
                            for (index in 0 until min(replays.size, 2)) {
                                replays[index].let { replyItem ->
                                    replyItem.parentCid = item.commentid
                                    replyItem.mainComment = item.content
                                    list.add(replyItem)
                                }
                            }
                            list.add(MoreReplyItem(replays.size, item))
                        }
                    }
                }

                return list
            }

            return null
        }

        override fun fault(errMess: Any?) {
            // Undoes the increment made by load-more, so a retry asks for the same page again.
            page--

            findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)?.finishLoadMore()

            // Load-more stays off after a failure until a later successful response enables it
            // again.
            findViewById<XSmartRefreshLayout>(R.id.mRefreshLayout)?.setEnableLoadMore(false)
            findViewById<View>(R.id.mEmptyContent)?.visibility = View.GONE
        }

    }

    override fun onResume() {
        super.onResume()
        // Resumes the player and refreshes the follow state from `FollowKit`, so a follow change
        // made on another screen shows up when the user returns.
        findViewById<VideoView>(R.id.playerV).resume()
        findViewById<TextView>(R.id.tvAttention).isSelected =
            FollowKit.isFollowed(articleItem.spiderId)
        if (findViewById<TextView>(R.id.tvAttention).isSelected) {
            findViewById<TextView>(R.id.tvAttention).text = "已关注"
        } else {
            findViewById<TextView>(R.id.tvAttention).text = "+ 关注"
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the screen leaves the foreground; `onResume` resumes it.
        findViewById<VideoView>(R.id.playerV).pause()
    }

    override fun finish() {
        super.finish()

        // The end time is recorded only when a start time was set by a successful detail load.
        if (articleItem != null && mTyReportStartTime > 0) {
            mTyReportEndTime = System.currentTimeMillis()
        }
        // The player is released in finish as well as onDestroy, so playback stops as soon as the
        // screen starts closing.
        findViewById<VideoView>(R.id.playerV).release()
    }

    /**
     * Logged-in users get the reply dialog for the tapped comment along with their access token.
     * Others are sent to login with a request-source label, and `item` must be non-null for the
     * logged-in path.
     */
    override fun onCommentReply(item: NewsCommentItem?) {
        if (UserInfo.isLogin(this)) {
            val param = UserInfo.getUserInfo(this)
            CommentDialog.startActivity(
                this,
                this.articleItem,
                1, param.access_token, false, true, item!!
            )
        } else {
            LoginUtils.request_source = "发表评论"
            LoginUtils.invokeLogin(this@MicroDynamicDetailActivity)
        }
    }

    /**
     * Tapping a reply row performs no action on this screen.
     */
    override fun onCommentReply(item: ReplyCommentItem?) {
    }

    override fun onDestroy() {
        // Unregisters before the view is destroyed so EventBus no longer delivers events to this
        // finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        findViewById<VideoView>(R.id.playerV)?.release()
        super.onDestroy()
    }

    /**
     * Rectangle shared by the delayed first-play check and the scroll listener, filled by
     * `getLocalVisibleRect`.
     */
    val rect = Rect()
    var isAutoPlay = false

    /**
     * Binds image rows: a single image is sized from its loaded bitmap, while multiple images use
     * fixed-height center-cropped cells.
     */
    class GridAdapter(layoutResId: Int) : BaseQuickAdapter<ImgData, BaseViewHolder>(layoutResId) {
        /**
         * Error and fallback both use the app's default placeholder drawable, so failed loads and
         * null urls show the same image.
         */
        private val options: RequestOptions =
            RequestOptions()
                .error(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                .fallback(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())

        override fun convert(helper: BaseViewHolder, item: ImgData) {
            val view: ImageView = helper.getView(R.id.image)
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            params.width = matchParent
            // `itemCount` is the adapter's total, so the single-image path applies only when the
            // post has exactly one image.
            if (itemCount == 1) {
                Glide.with(view.context)
                    .setDefaultRequestOptions(options)
                    .asBitmap()
                    .load(item.imgUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            view.setImageDrawable(errorDrawable)
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The single image is widened to the screen width minus 30dp with a
                            // wrapped height; for example, a 1080px screen at density 3 gives 1080
                            // - 90 = 990px.
                            val screenWidth: Int = DisplayUtils.getScreenWidth(view.context)
                            val maxWidth: Int = screenWidth - DisplayUtils.dp2px(view.context, 30f)
                            // FIT_CENTER is applied only when the decoded bitmap has positive
                            // dimensions; otherwise the view keeps its current scale type.
                            if (resource.width > 0 && resource.height > 0) {
                                //当宽高都大于0 获取到图片尺寸再设置加载方式
                                view.scaleType = ImageView.ScaleType.FIT_CENTER
                            }
                            val layoutParams: ViewGroup.LayoutParams? =
                                view.layoutParams
                            layoutParams?.let {
                                layoutParams.width = maxWidth
                                layoutParams.height = wrapContent
                                view.layoutParams = layoutParams
                            }
                            view.setImageBitmap(resource)
                        }
                    })

            } else {
                params.width = matchParent
                // Multi-image cells are cropped to a fixed 112-dimension height, so rows line up
                // whatever the source aspect ratios are.
                view.scaleType = ImageView.ScaleType.CENTER_CROP
                params.height =
                    view.context.resources.getDimension(R.dimen.dimen112).toInt()
                view.layoutParams = params
                view.load(item.imgUrl)
            }
        }

    }
}
