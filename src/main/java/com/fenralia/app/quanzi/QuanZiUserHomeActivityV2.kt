/*
 * Shows a media account's profile page: a header with avatar, background image, intro and like,
 * follow and fan counts; a collapsing app bar that fades in a title bar; and a tab pager of feed
 * fragments. onCreate binds the views. initData then reads the SelfMediaInfoMeta extra, renders
 * it, builds the tabs, checks the follow status and fetches fresh details, and initListener wires
 * up clicks and the scroll-driven header styling. Follow results are posted on the
 * "SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION" LiveEventBus channel, and getAttentionStatus passes its
 * results straight to onChanged, which updates selfMediaInfoMeta, the fan count and the follow
 * button. Login changes arrive through EventBus; they refetch the data and add or remove the reply
 * tab on the user's own page.
 */
package com.fenralia.app.quanzi

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaeger.library.StatusBarUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.assembly.adapter.CatalogContentFragmentAdapter
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.fragment.INaviateState
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAccessToken
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.newsmodule.utils.spider.SpiderKit
import com.fenralia.app.newsmodule.utils.spider.SpiderKit.SpiderMediaNumberAttention
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.utils.ClickUtils
import com.fenralia.app.util.DataUtils
import com.lanmelor.details.been.info.SelfMediaInfoMeta
import com.lanmelor.details.been.info.SelfMediaInfoMode

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor

/**
 * Implements Observer through onChanged, which initData registers on the LiveEventBus channel and
 * onDestroy removes again.
 */
class QuanZiUserHomeActivityV2 : BaseBackActivity(), View.OnClickListener, Observer<SpiderMediaNumberAttention> {
    private var iv_share: ImageView? = null
    private var iv_top_bg: ImageView? = null
    private var tv_huozan_number: TextView? = null
    private var tv_guanzhu_number: TextView? = null
    private var iv_back: ImageView? = null
    private var tv_fensi_number: TextView? = null
    private var iv_head: CircleImageView? = null
    private var view_titlebar_bg: View? = null
    private var tv_top_title: TextView? = null
    /**
     * The profile being shown. It starts as the intent extra, is replaced by the fetched meta in
     * getMediaNumberInfo, and is changed in place by onChanged (isHasAttention, fansNumber). It
     * stays null when no extra was passed, and then taps on the follow button do nothing.
     */
    private var selfMediaInfoMeta: SelfMediaInfoMeta? = null
    private var toolbar: Toolbar? = null
    private var appBarLayout: AppBarLayout? = null
    private var slidingTabLayout: SlidingTabLayout? = null
    private var viewPager: ViewPager? = null
    /**
     * Index of the selected tab. onPageSelected updates it, onSaveInstanceState saves it, and
     * changeLoginStatus moves it back by one when the selected reply tab is removed.
     */
    private var mCurrentPosition: Int = 0
    /**
     * mTitles and mFragments are parallel lists: the title at index i names the fragment at index
     * i. Every add or remove must change both lists, or getPageTitle goes out of range.
     */
    private val mTitles = ArrayList<String>()
    private val mFragments = ArrayList<Fragment>()
    private var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var mAdapter: CatalogContentFragmentAdapter? = null
    /**
     * userId from the meta, or "" when it is missing. It is the id used for follow calls, the
     * detail fetch and the fragment arguments. Comparing it with the logged-in spider_userid
     * decides whether this is the user's own page.
     */
    protected var author_id: String? = ""
    private var tv_tag: TextView? = null
    private var tv_intro: TextView? = null


    override fun getLayoutResID(): Int {
        return R.layout.activity_quanzi_user_home_v2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run first, because initData and initListener read the view fields it sets.
        initView()
        initData(savedInstanceState)
        initListener()
    }

    // 初始化view成员变量
    fun initView() {
        view_titlebar_bg = findViewById<View>(R.id.view_titlebar_bg)
        toolbar = findViewById<Toolbar>(R.id.titleLayout)
        tv_top_title = findViewById<TextView>(R.id.tv_top_title)
        iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_share = findViewById<ImageView>(R.id.iv_share)
        iv_top_bg = findViewById<ImageView>(R.id.iv_top_bg)
        appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
        iv_head = findViewById<CircleImageView>(R.id.iv_head)
        tv_tag = findViewById<TextView>(R.id.tv_tag)
        tv_intro = findViewById<TextView>(R.id.tv_intro)
        tv_huozan_number = findViewById<TextView>(R.id.tv_huozan_number)
        tv_guanzhu_number = findViewById<TextView>(R.id.tv_guanzhu_number)
        tv_fensi_number = findViewById<TextView>(R.id.tv_fensi_number)
        slidingTabLayout = findViewById<SlidingTabLayout>(R.id.slidingTabLayout)
        viewPager = findViewById<ViewPager>(R.id.viewPager)
    }

    private fun initData(savedInstanceState: Bundle?) {
        // The guard prevents a second registration, which greenrobot EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The activity is both the lifecycle owner and the observer, so posts on this key reach
        // onChanged, including the ones this activity makes in followMediaNumber.
        LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION", SpiderMediaNumberAttention::class.java).observe(this, this)

        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt("currentTabPosition")
        }

        selfMediaInfoMeta = intent.getParcelableExtra<SelfMediaInfoMeta?>(
            "selfMediaInfoMeta"
        )
        // The "" fallback makes the later TextUtils.isEmpty checks treat a missing id as no
        // author.
        author_id = selfMediaInfoMeta?.userId ?: ""
        // true also loads the avatar and background images. The refresh after the network fetch
        // passes false and updates only the texts.
        updateUserInfoUI(true)

        // initFragment runs after author_id is set, because it passes the id to the tab fragments.
        initFragment()
        // getAttentionStatus works synchronously before the asynchronous detail request starts, so
        // the follow flag is already on the meta when the fetched meta replaces it.
        getAttentionStatus()
        getMediaNumberInfo()
    }


    private fun initListener() {
        iv_head?.setOnClickListener(this)
        iv_back?.setOnClickListener(this)
        iv_share?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_guanzhu).setOnClickListener(this)
        val v: QuanZiUserHomeActivityV2 = this
        // A one-element array, so the lambda can change it. It holds the scroll distance at which
        // the header counts as fully collapsed, and is 0 until it is first measured.
        var yOff = intArrayOf(0)
        if (collapsingToolbarLayout != null) {
            // Posting defers the work until after layout, so measuredHeight and height have real
            // values when yOff is computed.
            collapsingToolbarLayout?.post(Runnable {
                var appBarLayout = appBarLayout
                if (appBarLayout != null) {
                    appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                        if (yOff[0] <= 0) {
                            var collapsingToolbarLayout = collapsingToolbarLayout
                            var toolbar = toolbar
                            if (collapsingToolbarLayout != null && toolbar != null) {
                                // For example, a collapsing height of 600 and a toolbar height of
                                // 150 give yOff 450.
                                yOff[0] = collapsingToolbarLayout.measuredHeight - toolbar.height
                            }
                        }
                        // verticalOffset is 0 when the bar is expanded and grows negative as it
                        // collapses. With yOff 450, an offset of -450 or beyond takes this branch.
                        // While yOff is still 0, every offset passes this test, so the division
                        // below never sees zero.
                        if (Math.abs(verticalOffset) >= yOff[0]) {
                            Log.w("APPTAG", "verticalOffset:" + verticalOffset + ",,,yOff[0]:" + yOff[0] + ",,,alpha:1")
                            view_titlebar_bg!!.setAlpha(1f)
                            tv_top_title?.setAlpha(1f)
                            findViewById<RelativeLayout>(R.id.rlayout_tab).setBackgroundResource(R.color.white)
                            iv_back?.setImageResource(R.drawable.icon_huati_type_back_gray)
                            iv_share?.setImageResource(R.drawable.icon_huati_type_share_gray)
                            tv_top_title?.textColor = ResourcesCompat.getColor(resources, R.color.color_333333, null)
                            StatusBarUtil.setLightMode(v)
                            v.setEnableRefresh(false);
                        } else {
                            var rlayout_tab = v.findViewById<RelativeLayout>(R.id.rlayout_tab)
                            rlayout_tab.setBackgroundResource(R.drawable.shape_user_home_tab_bg)
                            // Rate runs from 0 when expanded to just under 1. For example, offset
                            // -225 with yOff 450 gives 0.5 for both title bar alphas.
                            var rate = Math.abs(verticalOffset * 1f / yOff[0])
                            v.view_titlebar_bg!!.setAlpha(rate)
                            v.tv_top_title?.setAlpha(rate)

                            Log.w("APPTAG", "verticalOffset:" + verticalOffset + ",,,yOff[0]:" + yOff[0] + ",,,rate:" + rate)
                            // Only a fully expanded header (rate 0) gets white icons, a dark
                            // status bar and pull-to-refresh. Any partial collapse switches to
                            // gray icons and a light status bar, and disables refresh.
                            if (DataUtils.isFloatEquals(rate, 0f)) {
                                v.iv_back?.setImageResource(R.drawable.icon_huati_type_back_white)
                                v.iv_share?.setImageResource(R.drawable.icon_huati_type_share)
                                v.tv_top_title?.textColor = ResourcesCompat.getColor(resources, R.color.transparent, null)
                                StatusBarUtil.setDarkMode(v)
                                v.setEnableRefresh(true)
                            } else {
                                v.iv_back?.setImageResource(R.drawable.icon_huati_type_back_gray)
                                v.iv_share?.setImageResource(R.drawable.icon_huati_type_share_gray)
                                v.tv_top_title?.textColor = ResourcesCompat.getColor(resources, R.color.color_333333, null)
                                StatusBarUtil.setLightMode(v)
                                v.setEnableRefresh(false);
                            }
                        }
                    })
                }
            })
        }
    }

    /**
     * 限制刷新
     */
    fun setEnableRefresh(enable: Boolean) {
        if (mFragments != null) {
            // Passes the flag only to the feed and reply fragment types; any other fragment is
            // left alone.
            for (fragment in mFragments) {
                if (fragment is UserHomeDongTaiFragmentV2) {
                    fragment.setEnableRefresh(enable)
                }
                if (fragment is UserHomeHuiFuFragmentV2) {
                    fragment.setEnableRefresh(enable)
                }
            }
        }
    }

    override fun onClick(v: View) {
        ClickUtils.delayClickable(v);
        val id = v.id
        when (id) {
            R.id.iv_back -> onBackPressed()
            R.id.iv_share -> {}
            R.id.iv_head -> {}
            // Asks for the opposite of the current follow flag, so a tap toggles the follow state.
            R.id.layout_guanzhu -> if (selfMediaInfoMeta != null) {
                // 关注媒体号接口使用的Id == getAttentionStatus使用的Id
                followMediaNumber(!selfMediaInfoMeta!!.isHasAttention)
            }
        }
    }

    /**
     * 关注媒体号
     */
    fun followMediaNumber(isFollow: Boolean) {
        // The checks run in order: logged in, non-empty id, not the user's own account, access
        // token present. Only after all of them pass is FollowKit called.
        val context: Context = this;
        //未登录--->去登录
        if (!UserInfo.getUserInfo(context).isLogin()) {
            // The source label is set before invoking login so the login flow can read it.
            LoginUtils.request_source = "关注"
            LoginUtils.invokeLogin(context)
            return
        }
        //已经登录
        // 如果当前的媒体号ID为空--->关注失败
        if (TextUtils.isEmpty(author_id)) {
            ToastUtil.showToast(context, getString(R.string.sub_fail), R.drawable.attention_failed)
            return
        }

        // 如果关注的是自己--->不支持
        if (!TextUtils.isEmpty(author_id) && (author_id == UserInfo.getUserInfo(context).spider_userid)) {
            ToastUtil.show(context, "不支持用户自己关注自己")
            return
        }
        val userInfo = UserInfo.getUserInfo(context)
        if (userInfo.getAccess_token() != null) {
            // The button stays disabled while the request runs. Both callbacks enable it again, so
            // repeated taps cannot start overlapping requests.
            findViewById<LinearLayout>(R.id.layout_guanzhu).setEnabled(false)
            FollowKit.followOrNot(
                null,
                context,
                author_id,
                selfMediaInfoMeta?.userNickName,
                object : IAttentionCall {
                    override fun onAttentionResult(attention: Boolean) {
                        if (findViewById<LinearLayout>(R.id.layout_guanzhu) != null) {
                            findViewById<LinearLayout>(R.id.layout_guanzhu).setEnabled(true)
                        }
                        // The result is posted on the channel instead of being applied here, and
                        // onChanged handles it. isFromGetAttentionStatus is false, so onChanged
                        // also adjusts the fan count by one.
                        if (attention) {
                            LiveEventBus.get<Any>("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION")
                                .post(SpiderMediaNumberAttention(author_id!!, 1, false))
                        } else {
                            LiveEventBus.get<Any>("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION")
                                .post(SpiderMediaNumberAttention(author_id!!, 0, false))
                        }
                    }

                    override fun onAttentionFail() {
                        if (findViewById<LinearLayout>(R.id.layout_guanzhu) != null) {
                            findViewById<LinearLayout>(R.id.layout_guanzhu).setEnabled(true)
                        }
                    }
                },
                null
            )
            return
        } else {
            context.toast(getString(R.string.cmstokenisempty))
        }
    }

    /**
     * 更新用户信息 UI
     */
    fun updateUserInfoUI(isFirst: Boolean) {
        // Each count falls back to "0" when the meta or the field is null, so the header never
        // shows empty numbers.
        if (isFirst) {
            // 加载头像、背景图片
            iv_head?.let { load(it, selfMediaInfoMeta?.userImage, ContextCompat.getDrawable(this, R.drawable.default_head)!!) }
            iv_top_bg?.let {
                load(
                    it,
                    selfMediaInfoMeta?.backgroundImageUrl,
                    ContextCompat.getDrawable(this, R.drawable.bg_user_home_default_v2)!!,
                )
            }
        }

        // 媒体号名称
        tv_tag?.text = selfMediaInfoMeta?.userName
        // 顶部名称
        tv_top_title?.text = selfMediaInfoMeta?.userName
        // 个人介绍
        tv_intro?.text = selfMediaInfoMeta?.description
        // 获得赞数量
        tv_huozan_number?.text = selfMediaInfoMeta?.circlePraisedCount?.toString() ?: "0"
        // 关注媒体数量
        tv_guanzhu_number?.text = selfMediaInfoMeta?.attentionNumber?.toString() ?: "0"
        // 粉丝数量
        tv_fensi_number?.text = selfMediaInfoMeta?.fansNumber?.toString() ?: "0"
        //查看自己的就不显示关注按钮
        if (!TextUtils.isEmpty(author_id) && (author_id == UserInfo.getUserInfo(this).spider_userid)) {
            findViewById<LinearLayout>(R.id.layout_guanzhu).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_guanzhu).visibility = View.VISIBLE
        }
    }

    /**
     * 初始化各个 tab 对应的 fragment
     */
    fun initFragment() {
        // Both standard tabs use UserHomeDongTaiFragmentV2, with different titles. A third reply
        // tab is added only when the viewer is logged in and author_id equals their own
        // spider_userid.
        viewPager?.visibility = View.VISIBLE
        mTitles.clear()
        mFragments.clear()

        mTitles.add(getString(R.string.user_home_tab_dongtai))
        mTitles.add(getString(R.string.user_home_tab_zanguo))
        var fragment1: Fragment = UserHomeDongTaiFragmentV2.newInstance(
            mTitles[0], author_id
        )
        var fragment2: Fragment = UserHomeDongTaiFragmentV2.newInstance(
            mTitles[1], author_id
        )
        mFragments.add(fragment1)
        mFragments.add(fragment2)
        val context: Context = this;
        if (!UserInfo.isLogin(context) || TextUtils.isEmpty(author_id) || (author_id != UserInfo.getUserInfo(context).spider_userid)) {
            //do nothing
        } else {
            mTitles.add(getString(R.string.user_home_tab_huifu))
            val fragment3 = UserHomeHuiFuFragmentV2.newInstance()
            mFragments.add(fragment3)
        }

        // The adapter, the tab binding and the page listener are set up only on the first call.
        // Later calls refill the lists here but do not notify the adapter.
        if (null == mAdapter) {
            mAdapter = object : CatalogContentFragmentAdapter(supportFragmentManager, mFragments) {
                override fun getPageTitle(position: Int): CharSequence {
                    return mTitles[position]
                }
            }
            mAdapter?.needDestory = false
            viewPager!!.setAdapter(mAdapter)
            slidingTabLayout!!.setViewPager(viewPager)
            viewPager?.addOnPageChangeListener(this.onPageChangeListener)
            if (mTitles.size > 0) {
                mCurrentPosition = 0
                viewPager?.setCurrentItem(0)
                val v: QuanZiUserHomeActivityV2 = this
                // Setting the current item to the page that is already selected does not trigger
                // onPageSelected, so this posted step tells the first tab that it is selected.
                viewPager?.post(Runnable {
                    if (null != mFragments && mFragments.size > 0 && mFragments.size > v.mCurrentPosition) {
                        if (v.mFragments[mCurrentPosition] is INaviateState) {
                            (v.mFragments.get(v.mCurrentPosition) as INaviateState).choosed()
                        }
                    }
                })
            }
        }
    }


    val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // The bounds check skips positions beyond the list, which can happen right after
        // changeLoginStatus removes the reply tab.
        override fun onPageSelected(position: Int) {
            mCurrentPosition = position
            if (null != mFragments && mFragments.size > 0 && mFragments.size > position) {
                if (mFragments[position] is INaviateState) {
                    (mFragments[mCurrentPosition] as INaviateState).choosed()
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the page listener, the LiveEventBus observer and the EventBus subscriber, which
        // are the three registrations made in initListener, initData and initFragment.
        viewPager?.removeOnPageChangeListener(onPageChangeListener)
        LiveEventBus.get("SPIDER_QUANZI_MEDIA_NUMBER_ATTENTION", SpiderMediaNumberAttention::class.java).removeObserver(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key must match the one initData reads from savedInstanceState.
        outState.putInt("currentTabPosition", mCurrentPosition)
        super.onSaveInstanceState(outState)
    }

    fun getMediaNumberInfo() {
        // The follow button stays disabled while details load, and the subscribe and token-fail
        // callbacks enable it again. When no one is logged in, no request is made and the button
        // stays enabled, so a tap leads to login.
        // 获取媒体号详情
        val context: Context = this
        if (UserInfo.isLogin(context)) {
            findViewById<LinearLayout>(R.id.layout_guanzhu).setEnabled(false)
            val userInfo = UserInfo.getUserInfo(
                context
            )
            // The detail request uses the UserInfo handed to success, not the one read above, so
            // it carries the token the call returns.
            SpiderKit.getAccessToken(
                context,
                userInfo,
                object : IAccessToken {
                    override fun success(info: UserInfo) {
                        DataInvokeUtil.getLanmeLorApi().getSelfMediaNumberInfo(author_id, info.access_token, 1)
                            .compose(TransUtils.fastJSonTransform(SelfMediaInfoMode::class.java))
                            .compose(RxUtils.schedulersTransformer())
                            .subscribe(
                                {
                                    if (isFinish) {
                                        return@subscribe
                                    }

                                    try {
                                        val meta: SelfMediaInfoMeta? = it?.data?.meta
                                        if (meta != null) {
                                            // Copying the flag keeps the value set earlier by
                                            // getAttentionStatus or onChanged when the whole meta
                                            // object is swapped.
                                            meta.isHasAttention = (selfMediaInfoMeta?.isHasAttention ?: false) // 对于媒体号详情信息，不含有是否关注媒体号信息
                                            selfMediaInfoMeta = meta
                                        }
                                        // Runs even when the response had no meta, and then
                                        // re-renders the old data. The images are not reloaded
                                        // because isFirst is false.
                                        updateUserInfoUI(false)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    findViewById<LinearLayout>(R.id.layout_guanzhu).setEnabled(true)
                                },
                                {
                                    if (isFinish) {
                                        return@subscribe
                                    }

                                    findViewById<LinearLayout>(R.id.layout_guanzhu).setEnabled(true)
                                },
                            )
                    }

                    override fun fail() {
                        findViewById<LinearLayout>(R.id.layout_guanzhu)?.setEnabled(true)
                    }
                }
            )
        }
    }

    /**
     * 更新关注按钮状态
     */
    fun updateFollowUI(isFollow: Boolean) {
        // 是否已关注媒体号
        if (isFollow) {
            findViewById<LinearLayout>(R.id.layout_guanzhu)?.setBackgroundResource(R.drawable.icon_all_default_already_guanzhu)
        } else {
            findViewById<LinearLayout>(R.id.layout_guanzhu)?.setBackgroundResource(R.drawable.icon_all_default_guanzhu)
        }
        //查看自己的就不显示关注按钮
        if (!TextUtils.isEmpty(author_id) && (author_id == UserInfo.getUserInfo(this).spider_userid)) {
            findViewById<LinearLayout>(R.id.layout_guanzhu).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_guanzhu).visibility = View.VISIBLE
        }
    }


    /**
     * Ignores events whose id is empty or belongs to another account. Only an event matching the
     * shown meta's userId changes state.
     */
    override fun onChanged(t: SpiderMediaNumberAttention?) {
        if (isFinishing) {
            return
        }
        val meta = selfMediaInfoMeta
        if (meta != null && t != null && !TextUtils.isEmpty(t.id) && t.id == meta.userId) {
            meta.isHasAttention = t.attention == 1
            // Events from getAttentionStatus only set the flag. Events from a follow action also
            // move the fan count by one.
            if (!t.isFromGetAttentionStatus) {
                try {
                    if (meta.isHasAttention) {
                        // For example, "12" becomes "13" on follow. An empty or "0" count becomes
                        // "1" on follow and stays "0" on unfollow. A non-numeric count makes
                        // toLong throw, which the catch absorbs, and the count stays the same.
                        meta.fansNumber = (if (!TextUtils.isEmpty(meta.fansNumber) && meta.fansNumber != "0" ) (meta.fansNumber.toLong() + 1) else 1).toString()
                    } else {
                        meta.fansNumber = (if (!TextUtils.isEmpty(meta.fansNumber) && meta.fansNumber != "0") (meta.fansNumber.toLong() - 1) else 0).toString()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Reads through selfMediaInfoMeta, which is the same object as meta here, so the
                // label shows the count just updated.
                tv_fensi_number?.text = selfMediaInfoMeta?.fansNumber ?: "0"
            }
            //如果没有登录状态不展示已关注状态
            if (UserInfo.isLogin(this)) {
                // A logged-out viewer always sees the not-followed background, whatever the flag
                // holds.
                updateFollowUI(meta.isHasAttention)
            } else {
                updateFollowUI(false)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (isFinishing) {
            return
        }

        val context: Context = this;
        // Any login, and any logout event, refetches the details and the follow status so the
        // header matches the new account.
        if (UserInfo.isLogin(context) || loginEvent.type == LoginEvent.LoginOut) {
            // 登录了就重新获取媒体号信息
            getMediaNumberInfo()
            // 重新获取当前用户对该媒体号的关注状态
            getAttentionStatus()
        }

        if (TextUtils.isEmpty(author_id)) {
            return
        }
        //如果当前主页所属用户 == 用户登录账号--->说明看的是用户自己的主页
        if (author_id == UserInfo.getUserInfo(context).spider_userid) {
            if (loginEvent.type == LoginEvent.LoginOut) {
                run {
                    var i = 0;
                    // After removing the reply tab, the loop returns at once, because continuing a
                    // forEach over an ArrayList that was just changed would throw
                    // ConcurrentModificationException.
                    mFragments.forEach {
                        if (it is UserHomeHuiFuFragmentV2) {
                            // If the removed reply tab was selected, the selection moves back one
                            // index. For example, with three tabs, 2 becomes 1.
                            if (mCurrentPosition == i) {
                                //临界点处理
                                mCurrentPosition -= 1
                            }
                            mFragments.remove(it)
                            mTitles.removeAt(i)
                            //通知adapter数据变化
                            mAdapter?.notifyDataSetChanged()
                            //更新指示条
                            slidingTabLayout?.notifyDataSetChanged()
                            return@run
                        }
                        i++
                    }
                }
            } else if (UserInfo.isLogin(context)) {
                //确认是否包含了回复fragment，如果没有就添加进去
                var isContains = false;
                // On login, the reply tab is appended only if it is not already present, so
                // repeated login events do not duplicate it.
                mFragments.forEach {
                    if (it is UserHomeHuiFuFragmentV2) {
                        isContains = true
                    }
                }
                if (!isContains) {
                    mTitles.add(getString(R.string.user_home_tab_huifu))
                    var fragment3: Fragment = UserHomeHuiFuFragmentV2.newInstance()
                    mFragments.add(fragment3)
                    mAdapter?.notifyDataSetChanged()
                    slidingTabLayout?.notifyDataSetChanged()
                }
            }
        }

    }


    /**
     *  获取当前登录用户的关注媒体号的信息，判断当前媒体号是否是已关注状态
     */
    fun getAttentionStatus() {
        // Checks the follow state through FollowKit.isFollowed and passes the result straight to
        // onChanged with isFromGetAttentionStatus true, so only the flag and the button change and
        // the fan count is left alone.
        val context: Context = this
        if (UserInfo.isLogin(context)) {
            if (FollowKit.isFollowed(author_id)) {
                onChanged(SpiderMediaNumberAttention(author_id!!, 1, true))
            } else {
                onChanged(SpiderMediaNumberAttention(author_id!!, 0, true))
            }
        }
    }


    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun getBarTextColorIsDefault(): Boolean {
        return false
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }
}
