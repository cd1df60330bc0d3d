/*
 * Shows a vertically paged feed of short videos in a full-screen ViewPager, playing one item at a
 * time with a single VideoView that is moved from the old page to the selected page's container.
 * Start data arrives either as a parcelled start mode or as an article id that is first fetched
 * from the server and wrapped into a one-item mode; both paths end in initView, which wires the
 * controls, the pager and the player. Each newly selected page runs startPlay and then
 * setVideoInfo, which refreshes the like, collect, comment and caption UI for that item and asks
 * for the next page when playback nears the end of the list. Page results come back through
 * success or fault, which append deduplicated items under an optional count cap or roll back the
 * page index. Network requests are held in one CompositeDisposable that onDestroy clears, and the
 * EventBus subscription stays registered until onDestroy.
 */
package com.fenralia.app.newsmodule.fragment.ugc.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.torvarex.project.shanshipin.activity.IVideoSizeChange
import com.torvarex.project.shanshipin.utils.tiktok.TikTokController
import com.torvarex.project.shanshipin.utils.tiktok.TikTokRenderViewFactory
import com.torvarex.project.shanshipin.utils.tiktok.TimeProgressListener
import com.google.android.graphics.SelectStateDrawable
import com.jaeger.library.StatusBarUtil
import com.lzf.easyfloat.utils.DisplayUtils
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.CommentDismissEvent
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentDialogFragment
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.newsmodule.view.CommentDialog
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.tencent.mm.opensdk.utils.Log
import com.zalsatia.media.player.utils.cache.PreloadManager

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_liteav_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.L

/**
 * Acts as the callback for paged feed data, the listener for collect results and the target of
 * like updates, so the invokers, controllers and presenter created in this class report back
 * through the overrides below.
 */
class LiteAvDetailActivity : HandleDataCollectActivity(),DataInvokeCallBack<ArticleListData>,CollectionController.CollectStatusListener ,
    ILikesNumUpdate {
    companion object {
        /**
         * Clears content, customColumns, customColumn and movie on every item of the caller's own
         * objects before parcelling the mode, so the detail screen never receives those fields. A
         * result is requested only when the context is an Activity and requestCode is positive;
         * the default of -1 always uses a plain start.
         */
        @JvmStatic
        fun startActivity(context: Context, mod: LiteAvStartMod, requestCode: Int = -1) {
            val intent = Intent(context, LiteAvDetailActivity::class.java);
            mod.items.forEach {
                it.content = null
                it.customColumns = null
                it.customColumn = null
                it.movie = null
            }

            intent.putExtra("MOD", mod);
            if (context is Activity && requestCode > 0)
                context.startActivityForResult(intent, requestCode)
            else
                context.startActivity(intent);
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_liteav_detail
    }

    /**
     * Resolves playable URLs and preloads neighbouring videos; obtained as a shared instance in
     * initViewPager and emptied in onDestroy.
     */
    private var mPreloadManager: PreloadManager? = null
    /**
     * Upper bound on the number of items in the list; 0 means no cap, which success checks before
     * appending a page.
     */
    var limitVideoCount: Int = 0
    /**
     * Cover image of the page that now holds the player, assigned in setVideoView and shown again
     * when playback goes idle.
     */
    lateinit var thumb: View
    /**
     * Index in items of the video now playing; the page listener compares against it to skip
     * restarting the same page.
     */
    var mPlayPosition = 0

    lateinit var adapter: LiteAvDetailAdapter
    lateinit var mod: LiteAvStartMod
    internal val items = ArrayList<ArticleItem>();
    val pageSize = 15;
    var haveMore = true
    /**
     * Last requested page: preloadNextPageData increments it before a request, and the failure
     * paths decrement it so a retry asks for the same page. initView replaces this start value
     * with the mode's page index.
     */
    var pageIndex = -1;
    var catalogId: String? = null

    /**
     * Reports a view for each item shown in setVideoInfo; the results are only logged.
     */
    var readStatusInvoker =
        ReadStatusInvoker(object : DataInvokeCallBack<BaseMessageReciver> {
            override fun success(data: BaseMessageReciver?) {
                Log.w(TAG, "readStatusInvoker success")
            }

            override fun fault(data: Any) {
                Log.w(TAG, "readStatusInvoker fault")
            }
        })

    /**
     * Builds the one VideoView reused for every page, plus its controller; it must run before
     * initViewPager, because the pager posts startPlay, which releases and reattaches this player.
     */
    private fun initVideoView() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        player = VideoView(this)
        player?.setLooping(true)

        // When the render view reports the video size, the zero size set in setVideoView is
        // replaced by full width and wrapped height, centred vertically. The full-screen toggle
        // appears only for landscape video: 1920x1080 shows it, 720x1280 hides it.
        player?.setRenderViewFactory(TikTokRenderViewFactory.create(object : IVideoSizeChange {
            override fun onVideoSize(width: Int, height: Int) {
                //重新设置视频大小
                val layoutParams = player?.layoutParams
                if (layoutParams != null) {
                    val layoutParams = layoutParams as FrameLayout.LayoutParams
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.gravity = Gravity.CENTER_VERTICAL
                    player?.layoutParams = layoutParams
                }

                if (width > height) {
                    toggleButton.setVisibility(View.VISIBLE)
                } else {
                    toggleButton.setVisibility(View.GONE)
                }
            }
        }))
        mController = TikTokController(this)
        // Mirrors the controller's playback time onto the bottom seekbar, with the duration as max
        // and the position as progress.
        mController?.timeProgressListener = object : TimeProgressListener {
            override fun onTimeProgress(duration: Int, position: Int) {
                seekbar?.setMax(duration)
                seekbar?.setProgress(position)
            }

        }
        player?.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                Log.e("wywwy", "" + playState)
                // Progress updates run only while playing or buffered, so a paused or idle video
                // stops moving the seekbar.
                if (VideoView.STATE_PLAYING == playState || VideoView.STATE_BUFFERED == playState) {
                    mController?.startProgress()
                } else {
                    mController?.stopProgress()
                }

                // Idle shows the cover again, pause shows the paused icon, and playing hides the
                // cover and flashes the playing icon, which is cleared 100 ms later.
                when (playState) {
                    VideoView.STATE_IDLE -> {
                        thumb.setVisibility(View.VISIBLE)
                    }
                    VideoView.STATE_PAUSED -> iv_isplay.setImageResource(R.drawable.icon_stop)
                    VideoView.STATE_PLAYING -> {
                        thumb.setVisibility(View.GONE)
                        iv_isplay.setImageResource(R.drawable.icon_playing)
                        Handler().postDelayed({
                            iv_isplay.setImageResource(0)
                        }, 100)
                    }
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {
            }
        })
        player?.setVideoController(mController)
    }


    /**
     * Fills the pager from items, jumps to mPlayPosition and starts playback once layout has
     * created the page views.
     */
    private fun initViewPager() {
        mPreloadManager = PreloadManager.getInstance(this)
        // Keeps up to four pages on each side alive, so startPlay can find their ViewHolders among
        // the pager's children.
        mViewPager.setOffscreenPageLimit(4)


        // Items passed under ACTION_ATTACH_DATA replace the list taken from the start mode when
        // present.
        val articleItems =
            intent.getParcelableArrayListExtra<ArticleItem>(Intent.ACTION_ATTACH_DATA)
        if (articleItems != null) {
            items.clear()
            items.addAll(articleItems)
        }
        // A non-zero cap is raised by the current list size, so it counts additional items: a cap
        // of 10 with 5 items becomes 15.
        if (limitVideoCount != 0) {
            limitVideoCount += items.size
        }


        adapter = LiteAvDetailAdapter(this, items)
        mViewPager.setAdapter(adapter)
        mViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER)
        mViewPager.setCurrentItem(mPlayPosition)
        // Posted because startPlay searches the pager's child views, which exist only after
        // layout.
        mViewPager.post { startPlay(mPlayPosition) }
        mViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Page that was current when the last drag began.
            private var mCurItem: Int = 0
            // True when the drag moved toward lower indexes; passed to the preloader to choose the
            // direction to preload.
            private var mIsReverseScroll: Boolean = false

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (position == mCurItem) {
                    return
                }
                // While scrolling, ViewPager reports the position of the left page, so a position
                // below mCurItem means a backward scroll.
                mIsReverseScroll = position < mCurItem
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Prevents the initial setCurrentItem, or a re-selection of the playing page, from
                // restarting that video.
                if (position == mPlayPosition) return

                startPlay(position)
                setVideoInfo()
                Log.e("YYYYYY", "onPageSelected")
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                Log.e("YYYYYY", "onPageScrollStateChanged " + state)
                // Preloading pauses for the whole gesture and resumes only when the pager settles.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPreloadManager?.resumePreload(mPlayPosition, mIsReverseScroll);
                } else {
                    mPreloadManager?.pausePreload(mPlayPosition, mIsReverseScroll);
                }
            }
        })
    }

    /**
     * Detaches the view only when its parent is a FrameLayout; any other parent, or none, leaves
     * it in place.
     */
    private fun removeViewFormParent(v: View?) {
        if (v == null) {
            return
        }
        val parent = v.parent
        if (parent is FrameLayout) {
            (v.parent as FrameLayout).removeView(v)
        }
    }

    /**
     * Finds the child whose holder is bound to position; if none is laid out, the player is left
     * untouched.
     */
    private fun startPlay(position: Int) {
        var count: Int = mViewPager.getChildCount()
        for (i in 0 until count) {
            val itemView = mViewPager.getChildAt(i)
            val viewHolder = itemView.tag as LiteAvDetailAdapter.ViewHolder
            val index = viewHolder.mPosition
            if (index == position) {
                // The single player is released and removed from the old page before it is
                // attached to the new one, because a View can have only one parent.
                player?.release()
                removeViewFormParent(player)

                val videoUrl = items[position].tipVideoAdress

                setVideoView(viewHolder!!, videoUrl, position)


                break
            }
        }
    }


    /**
     * 设置播放地址
     */
    private fun setVideoView(viewHolder: LiteAvDetailAdapter.ViewHolder, url: String, position: Int) {
        // Remembers this page's cover so the play state listener can hide or show it.
        thumb = viewHolder.mThumb

        var playUrl: String?
        playUrl = mPreloadManager?.getPlayUrl(url)
        L.i("startPlay: " + "position: " + position + "  url: " + playUrl)
        player?.setUrl(playUrl)
        mController?.addControlComponent(viewHolder.mTikTokView, true)
        // Inserted at child index 1 of the page container, so it sits above child 0 and below any
        // later children.
        viewHolder.mPlayerContainer.addView(player, 1)
        val layoutParams = player?.layoutParams
        if (layoutParams != null) {
            val layoutParams = layoutParams as FrameLayout.LayoutParams
            // A zero size keeps the player invisible until the size callback in initVideoView sets
            // its real layout.
            layoutParams.height = 0
            layoutParams.width = 0
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            player?.layoutParams = layoutParams
        }
        player?.start()
        // Updated only after start, so it names the page the player is now attached to.
        mPlayPosition = position
    }

    protected var collectionController: CollectionController? = null
    /**
     * Chooses one of three entry paths: a deep link with an articleid query, an article_id extra,
     * or a parcelled MOD. The first two fetch the article and build the screen in getDetail's
     * callback; only the last calls initView directly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uri = intent.data

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Created before any entry path runs, so setVideoInfo and the collect button find a
        // controller; the item is assigned per page later.
        collectionController = CollectionController(this, CatalogItem(), null, this);
        if (uri != null) {
            val articleId = uri.getQueryParameter("articleid")
            val title = uri.getQueryParameter("title")
            val cname = uri.getQueryParameter("cname")
            val tag = uri.getQueryParameter("tag")
            getDetail(articleId.toString(), true)
        } else {
            val articleId = intent.getStringExtra("article_id");
            if (!TextUtils.isEmpty(articleId)) {
                getDetail(articleId.toString(), true)
            } else {
                mod = intent.getParcelableExtra("MOD")!!;
                initView()

            }
        }


        val params = toggleButton.getLayoutParams() as ViewGroup.MarginLayoutParams
        // Places the full-screen toggle at eleven sixteenths of the screen width from the top,
        // with integer division first: a 1080 px wide screen gives 1080 / 16 = 67, times 11 = 737
        // px.
        params.topMargin = DisplayUtils.getScreenWidth(this) / 16 * 11;
        toggleButton.setLayoutParams(params)
        toggleButton.setOnClickListener {
            mController?.toggleFullScreen()
        }
    }


    private var collectSourceId: String? = null

    private val disposables = CompositeDisposable()


    /**
     * After a login, the collect state of the current item is checked again, because it depends on
     * the user.
     */
    @Subscribe
    fun loginState(loginEvent: LoginEvent) {
        if (UserInfo.isLogin(this)) {
            collectionController?.checkCollection()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Disposes every pending detail and list request, so their callbacks cannot reach the
        // destroyed views.
        disposables.clear()
        mPreloadManager?.removeAllPreloadTask()
    }


    private var player: VideoView? = null
    private var mController: TikTokController? = null


    var newsLikePresenter: NewsLikePresenter? = null
    var shareWrap: ShareWrap? = null
    var dataInvoker: NewsListDataInvoker? = null



    var newsDetailDataInvoker: NewsDetailInvoker? = null

    /**
     * Copies the start mode into the list and paging state, then wires icons, player, pager and
     * click handlers; mod must be set before this runs.
     */
    internal fun initView() {

        items.addAll(mod.items)
        pageIndex = mod.pageIndex
        mPlayPosition = mod.position;
        limitVideoCount = mod.limitVideoCount;

        // The like and collect icons swap between a normal and a selected drawable through
        // SelectStateDrawable, tinted with the app's tint colour.
        val grayDrawable = ContextCompat.getDrawable(this, R.drawable.douhuier_like_normal)!!
        val selDrawable = ContextCompat.getDrawable(this, R.drawable.douhuier_like_select)!!
        val likeDrawable =
            SelectStateDrawable(grayDrawable, selDrawable, DefaultBgUtil.getTintColor(this))


        val grayDrawable1 = ContextCompat.getDrawable(this, R.drawable.liteav_start0)!!
        val selDrawable1 = ContextCompat.getDrawable(this, R.drawable.liteav_start1)!!
        val likeDrawable1 =
            SelectStateDrawable(grayDrawable1, selDrawable1, DefaultBgUtil.getTintColor(this))

        collectImage?.setImageDrawable(likeDrawable1)
        collectLayout?.setOnClickListener {

            // The collect button stays disabled until the controller answers through
            // onCollectionStatus or onCollectionOk; users who are not logged in are sent to login
            // instead.
            if (UserInfo.isLogin(this)) {
                collectLayout?.setEnabled(false)
                collectionController?.collection()
            } else {
                LoginUtils.request_source = "收藏"
                LoginUtils.invokeLogin(this)
            }
        }

        likeImage?.setImageDrawable(likeDrawable)

        newsLikePresenter = NewsLikePresenter(this, this)
        shareWrap = ShareWrap(this, true)

        initVideoView()
        StatusBarUtil.setDarkMode(this)

        initViewPager()

        findViewById<View>(R.id.image_top_back)?.setOnClickListener { view: View? -> finish() }
        val navigateId = mod.navigateId
        // An empty navigateId turns paging off; a null one leaves haveMore unchanged.
        if (navigateId != null) {
            if (navigateId.isEmpty()) {
                haveMore = false;
            }
        }



        commentLayout.setOnClickListener {
            // The comment sheet pauses playback, and its close callback resumes it.
            if (articleItem != null) {
                val fragment = XCommentDialogFragment()
                val data = Bundle()
                data.putParcelable("data", articleItem)
                data.putBoolean("HIDE_COMMENT_ICO", true)
                data.putInt("type", 12)
                fragment.arguments = data
                fragment.show(supportFragmentManager, "bottom")
                player?.pause();
                fragment.onFragmentCloseCallBack = { player?.resume() }

            }
        }

        val letmeSayRootContainer = findViewById<LinearLayout>(R.id.letmesayRootContainer)
        val letmeSayEt = findViewById<TextView>(R.id.letmeSay)
        letmeSayEt.setTextColor(Color.parseColor("#6F95F7"))
        // The comment input pauses playback; it resumes through the CommentDismissEvent handled in
        // onCommentDismiss.
        letmeSayRootContainer.setOnClickListener {
            CommentDialog.startActivity(this, this.articleItem, false, 12);
            player?.pause();
        }

        // The list invoker is created only when no catalog is given.
        if (mod.catalog == null) {
            dataInvoker = NewsListDataInvoker(this)
        }

        // A negative position, or one equal to the list size, skips setVideoInfo and every handler
        // wired below, including seek, share and onPageStart.
        if (mPlayPosition < 0 || mPlayPosition == items.size) {
            return
        }
        setVideoInfo()

        seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // -1 marks that no value has arrived since the touch began.
            var progress = -1
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                this.progress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                progress = -1
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks only when the last value is above 0, so a touch that reports no change, or
                // a drag to the very start, does not seek.
                if (progress > 0) {
                    player?.seekTo(progress.toLong())
                }
            }
        })


        shareLayout?.setOnClickListener {
            shareWrap?.setShowFunction(false)
            // Both share buttons share the item at mPlayPosition; the top button also shows the
            // function row.
            shareWrap?.init(items.get(mPlayPosition) ,CatalogItem())
            shareWrap?.show(mRootView)
        }


        topMore?.setOnClickListener {
            shareWrap?.setShowFunction(true)
            shareWrap?.init(items.get(mPlayPosition) ,CatalogItem())
            shareWrap?.show(mRootView)
        }


        if (mod.catalog != null) {
            // For a catalog whose status is anything other than "2", the share, comment, like,
            // user and top menu controls are hidden.
            if (mod.catalog!!.status != "2") {
                shareLayout.visibility = View.GONE
                commentLayout.visibility = View.GONE
                likeLayout.visibility = View.GONE
                userLayout.visibility = View.GONE
                comment_layout.visibility = View.GONE
                topMore.visibility = View.GONE
            }
        }

        onPageStart()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDismiss(event: CommentDismissEvent) {
        player?.resume()
    }

    /**
     * Back first closes an open share panel and leaves the screen only when no panel is showing.
     */
    override fun onBackPressed() {
        if (shareWrap != null && shareWrap!!.isShowing) {
            shareWrap?.dismiss();
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Fetches one short-video detail. With init true, it builds the whole screen from the
     * response; otherwise it only refreshes the counts, share URL, title and cover of the matching
     * list item.
     */
    private fun getDetail(articleId: String, init: Boolean = false) {
        DataInvokeUtil.getLanmeLorApi().getShortVideoDetail(articleId)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<JSONObject> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: JSONObject) {
                    // Responses without a true state or without a data object are ignored.
                    if (t.optBoolean("state")) {
                        val data = t.optJSONObject("data")
                        if (data != null) {


                            if (!init) {
                                val articleId = data.optLong("id");
                                items.forEach {
                                    // Only the first item with the response id is updated; the
                                    // return leaves onNext as soon as that item is done.
                                    if (it.id == articleId) {
                                        it.favorCount_format = data.optString("favorCount_format")
                                        it.commentCount_format = data.optString("commentCount_format")
                                        it.url = data.optString("shareHtml")
                                        it.title = data.optString("title")
                                        it.logo = data.optString("tipImage")
                                        // The visible counters change only if that item is still
                                        // the one on screen.
                                        if (articleId == articleItem.id) {

                                            // An empty or "0" like count shows the plain label
                                            // instead of a number.
                                            if (it.favorCount_format.isNullOrEmpty() || it.favorCount_format == "0") {
                                                likeCount?.setText("赞")
                                            } else {
                                                likeCount?.setText(StringUtils.toTenThousand(it.favorCount_format))
                                            }
                                            commentCount.setText(
                                                if ("0" == it.commentCount_format) "评论" else StringUtils.toTenThousand(
                                                    it.commentCount_format
                                                )
                                            )
                                        }
                                        return
                                    }
                                }
                            } else {
                                val item = ArticleItem.parse(data)
                                val arrayList = ArrayList<ArticleItem>();
                                arrayList.add(item)
                                // Wraps the single fetched item as the start mode and builds the
                                // screen from it.
                                this@LiteAvDetailActivity.mod = LiteAvStartMod(arrayList, 0, 0, 0, null, null)
                                this@LiteAvDetailActivity.initView()
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Failures are reported only for the initial load; later refreshes fail
                    // silently.
                    if (init) {
                        ToastUtil.show(this@LiteAvDetailActivity, "网络异常，请检查网络")
                    }
                }

            })
    }

    /**
     * Requests a page of the catalog's video list by catalog id, user id and status, then passes
     * the parsed result to success.
     */
    private fun getListData() {
        DataInvokeUtil.getLanmeLorApi().getMyVideoList(
            mod.catalog?.getCatalog_id(), mod.catalog?.getUser_id(), mod.catalog?.getStatus(),
            pageIndex,
            pageSize
        )
            .subscribeOn(Schedulers.computation())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(
                object : io.reactivex.Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t: JSONObject) {
                        val articleListData = ArticleListData()
                        articleListData.readFromJson(t)
                        success(articleListData)
                    }

                    override fun onError(e: Throwable) {
                        // Undoes the increment from preloadNextPageData, so the next attempt asks
                        // for the same page.
                        pageIndex--
                    }

                    override fun onComplete() {
                    }

                }
            )
    }


    private fun preloadNextPageData() {
        if (!haveMore)
            return

        Log.w("XXQA", "预加载下一页数据")

        // The page is advanced before the request. The condition reduces to catalogId being null
        // and navigateId being non-null, which goes through the list invoker with ads; every other
        // case uses getListData.
        pageIndex++
        if (catalogId == null && (catalogId != null || mod.navigateId != null)) {
            dataInvoker?.getContentListWithAd(mod.navigateId, pageIndex, pageSize, null);
        } else {
            getListData()
        }
    }

    fun setVideoInfo() {
        if (mPlayPosition >= items.size) return
        // Starts loading the next page when the playing item is one of the last two, for example
        // position 13 of 15 items.
        if (mPlayPosition >= items.size - 2) {
            preloadNextPageData();
        }
        seekbar?.setMax(0)
        seekbar?.setProgress(0)
        videoDuration?.setText("00:00/00:00")
        articleItem = items.get(mPlayPosition)
        // Disabled until the collect check for this item answers; collectSourceId lets the
        // callbacks ignore answers meant for earlier items.
        collectLayout?.setEnabled(false)
        collectSourceId = CollectionController.convertappfacSourceId(articleItem);
        collectionController?.articleItem = articleItem
        collectionController?.checkCollection()


        if (!articleItem.location.isBlank()) {
            location.visibility = View.VISIBLE
            location.text = articleItem.location
        } else {
            location.visibility = View.GONE
        }
        if (articleItem.catalogName.isNullOrEmpty()) {
            titleText?.visibility = View.GONE
            summary?.text = articleItem.title
        } else {
            titleText?.visibility = View.VISIBLE
            titleText?.text = "@" + articleItem.catalogName

            // With a catalog name, the caption becomes the trimmed title plus " #" and the name,
            // and only that suffix is coloured. A title of "Sunset " with catalog "Travel" gives
            // "Sunset #Travel", with the span over indexes 6 to 14.
            var title = articleItem.title

            title = title.trimEnd()
            var totalText = title + " #" + articleItem.catalogName
            //设置颜色高亮
            val mSpannableString = SpannableString(totalText)
            mSpannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#3368EA")),
                title.length,
                totalText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            summary?.text = mSpannableString


        }


        readStatusInvoker.readStatistics(articleItem!!.id.toString(), 1, 0)
        userIcon.load(articleItem.avatar, ContextCompat.getDrawable(this, R.drawable.new_user_logo_login)!!)

        // Refreshes the counts from the server without rebuilding the screen.
        getDetail(articleItem.id.toString())

        NewsLikePresenter.initLikes(
            newsLikePresenter!!.addLikeDataInvoke, likeImage,
            likeLayout,likeCount, articleItem, this, 12
        );
        SupportKit.initSupportViewState(this, SupportKit.getType(articleItem.type), articleItem.id, likeImage!!)
        likeCount.visibility = View.VISIBLE;
        // Shows the raw formatted count here, while the getDetail refresh passes it through
        // StringUtils.toTenThousand.
        if (articleItem.favorCount_format.isNullOrEmpty() || articleItem.favorCount_format == "0") {
            likeCount?.setText("赞")
        } else {
            likeCount?.setText(articleItem.favorCount_format)
        }

        var item = CatalogItem()
        item.catalog_type = ("81")
        NewsItemClickUtils.addHistory(this, articleItem, item)
    }


    /**
     * The player follows the activity: it pauses in onPause and resumes in onResume.
     */
    override fun onPause() {
        super.onPause()
        player?.pause()
    }


    override fun onResume() {
        super.onResume()
        player?.resume()
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    /**
     * Releases the player and destroys the invokers before finishing, so playback stops before
     * onDestroy runs.
     */
    override fun finish() {
        player?.release()
        if (dataInvoker != null) {
            dataInvoker!!.destory()
        }
        if (newsDetailDataInvoker != null) {
            newsDetailDataInvoker!!.destory()
        }
        super.finish()
    }

    /**
     * Handles a page of list results from either request path. A response with state false shows
     * its message and changes nothing, and a null response ends paging.
     */
    override fun success(data: ArticleListData?) {

        if (data != null && data.state == false) {
            toast(this, data.message)
            return
        }
        haveMore = data?.more ?: false
        if (!haveMore) {
            Log.w("XXQA", "没有更多数据了")
        }

        var articleItems = ArrayList<ArticleItem>()
        data?.articleList?.let { articleItems.addAll(it) }


        // Drops items already in the list, using ArticleItem equality, so overlapping pages do not
        // repeat a video.
        val iterator = articleItems.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next();
            if (items.contains(next)) {
                iterator.remove()
            }
        }

        // With a cap, only the remaining room is filled: a cap of 20 with 15 items leaves 5, so a
        // page of 15 new items adds its first 5. Room larger than the page size takes the whole
        // page, and no room leaves the list and the adapter untouched.
        if (limitVideoCount == 0) {
            items.addAll(articleItems)
        } else {
            val count = limitVideoCount - items.size;
            if (count <= 0) return
            if (count > pageSize) {
                items.addAll(articleItems)
            } else {
                if (articleItems.size > count) {
                    items.addAll(articleItems.subList(0, count))
                } else {
                    items.addAll(articleItems)
                }
            }
        }
        adapter.notifyDataSetChanged()
        Log.w("XXQA", "添加刷新数据")
    }

    /**
     * Rolls back the page advanced in preloadNextPageData.
     */
    override fun fault(data: Any?) {
        pageIndex--
    }

    override fun updateLikesFault(data: Any?) {
        ToastUtil.show(this, "网络异常，请检查网络")
    }




    private fun memberAttention(  ) {
        val map: HashMap<String, String> = HashMap()
        val userid: String = UserInfo.getUserInfo(this).getUserid();
        map.put("attention_uid", userid);
        map.put("attentioned_uids", "");
        DataInvokeUtil.getLanmeLorApi()
            .memberAttention(map)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: JSONObject) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            });
    }



    /**
     * Treats the item's isSupport as the state after the toggle: the shown count rises by one for
     * a like and falls by one for an unlike, and a result of 0 or less shows the label.
     */
    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver?) {
        val articleItem = items.get(mPlayPosition)
        SupportKit.initSupportViewState(this, 1, articleItem.id, likeImage!!)
        try {

            // The label "赞" counts as 0; text that does not parse as a whole number throws, and
            // the catch leaves the display unchanged.
            val likeNumStr = if (likeCount?.text.toString() == "赞") 0L else likeCount?.text.toString().toLong()
            val likeNum: Long
            if (articleItem.isSupport) {
                if (data == null || !data.state) {
                    updateLikesFault(null)
                    return
                }
                likeNum = likeNumStr + 1
                likeCount?.text = likeNum.toString()

            } else {
                if (data == null || !data.state) {
                    updateLikesFault(null)
                    return
                }
                likeNum = likeNumStr - 1
                if (likeNum <= 0)
                    likeCount?.text = "赞"
                else
                    likeCount?.text = likeNum.toString()

            }
            // Stores the new count on the item, so the list keeps the value shown.
            articleItem.supportCount = likeNum
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateLikesNum(value: Int) {
        ToastUtil.show(this, "更新数量")
    }

    /**
     * Collect callbacks apply only to the item on screen; answers for an item the user has already
     * swiped past are ignored.
     */
    override fun onCollectionStatus(sourceId: String?, collected: Boolean) {
        if (sourceId == collectSourceId) {
            collectLayout?.setEnabled(true)
            collectImage.setSelected(collected)
        }
    }

    override fun onCollectionOk(sourceId: String?, collected: Boolean, msg: String?) {
        if (sourceId == collectSourceId) {
            collectLayout?.setEnabled(true)
            collectImage.setSelected(collected)
        }
    }

    override fun onCollectionErr(msg: String?) {
    }
}
