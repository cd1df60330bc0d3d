/*
 * Shows a programme's home screen with a collapsing header over three tabbed fragments: intro,
 * programme list and recommendations. Callers open it through the companion startActivity, which
 * packs the article, its title and an optional catalog item into the intent. onCreate binds the
 * views, reads the extras, builds the tabs and requests the article detail through
 * changeProgramToUpdateUI. The same method is the IChangeProgram entry point, and the
 * recommendation fragment is given this activity. An app bar offset listener fades the title bar
 * and switches icons, status bar mode and pull-to-refresh as the header collapses, while network
 * subscriptions live in compositeDisposable until onDestroy.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.assembly.adapter.CatalogContentFragmentAdapter
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.fragment.INaviateState
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveColumnHomeIntroFragment
import com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveColumnHomeProgrammeListFragment
import com.fenralia.app.newsmodule.fragment.audio.live.AudioLiveColumnHomeRecommendListFragment
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.utils.ClickUtils
import com.fenralia.app.util.DataUtils
import com.utils.DisplayUtil

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import retrofit2.Response

import kotlin.math.abs

class AudioLiveColumnHomeActivity : BaseBackActivity(), View.OnClickListener,
    IChangeProgram {
    private var view_titlebar_bg: View? = null
    private var toolbar: Toolbar? = null
    private var tv_top_title: TextView? = null
    private var iv_back: ImageView? = null
    private var iv_share: ImageView? = null
    private var iv_logo: CornerBlurView? = null
    private var tv_title: TextView? = null
    private var iv_top_bg: ImageView? = null

    private var appBarLayout: AppBarLayout? = null
    private var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var slidingTabLayout: SlidingTabLayout? = null
    private var viewPager: ViewPager? = null
    /**
     * Index of the selected tab; onPageSelected updates it, onSaveInstanceState saves it, and
     * initFragment uses it to pick the page to open.
     */
    private var mCurrentPosition: Int = 0
    /**
     * True only when the tab position came from saved state; initFragment reads it once and then
     * resets it, so later rebuilds open on the default tab.
     */
    private var mTabRestored: Boolean = false

    private var mAdapter: CatalogContentFragmentAdapter? = null
    /**
     * Parallel to mFragments: the title at index i belongs to the fragment at index i, because the
     * adapter's getPageTitle reads mTitles by pager position, so both lists must be filled in the
     * same order.
     */
    private val mTitles: ArrayList<String> = ArrayList()
    private val mFragments: ArrayList<Fragment> = ArrayList()
    /**
     * Replaced by each changeProgramToUpdateUI call and again when the detail response carries a
     * meta object.
     */
    private var programArticleItem: ArticleItem? = null
    private var programCatalogItem: CatalogItem? = null

    private var mTitleStr: String? = null
    private var shareWrap: ShareWrap? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_program_home
    }

    /**
     * The order matters: initData writes into the views and builds fragments, so initView must run
     * first, and the listeners are attached only once everything exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        initData(savedInstanceState)
        initListener()
    }


    override fun getStatusBarColor(): Int = 0

    override fun getFitSystemWindow(): Boolean = false

    override fun getBarTextColorIsDefault(): Boolean = false

    fun initView() {
        view_titlebar_bg = findViewById(R.id.view_titlebar_bg)
        toolbar = findViewById(R.id.titleLayout)
        tv_top_title = findViewById(R.id.tv_top_title)
        iv_back = findViewById(R.id.iv_back)
        iv_share = findViewById(R.id.iv_share)
        iv_logo = findViewById(R.id.iv_logo)
        tv_title = findViewById(R.id.tv_title)
        iv_top_bg = findViewById(R.id.iv_top_bg)
        appBarLayout = findViewById(R.id.appBarLayout)
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout)
        slidingTabLayout = findViewById(R.id.slidingTabLayout)
        viewPager = findViewById(R.id.viewPager)
    }

    private fun initData(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Restoring the position here lets initFragment keep it instead of forcing the default
        // middle tab.
        savedInstanceState?.apply {
            mCurrentPosition = savedInstanceState.getInt("currentTabPosition", 0)
            mTabRestored = true
        }
        mTitleStr = intent.getStringExtra("title")
        programArticleItem = intent.getParcelableExtra("data")
        programCatalogItem = intent.getParcelableExtra("catalogItem")

        // ShareWrap is built here from the item read out of the intent; changeProgramToUpdateUI
        // does not rebuild it.
        initShare()

        //view_titlebar_bg 增加statusbar高度
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        // The bar height is the pixel value dip2px gives for 42 plus the status bar height, e.g.
        // 126 + 72 = 198 px, so the background also covers the transparent status bar area.
        val layoutParams = view_titlebar_bg?.layoutParams as ConstraintLayout.LayoutParams
        val dimension = DisplayUtil.dip2px(this, 42f).toFloat() + statusBarHeight
        layoutParams.height = dimension.toInt()
        view_titlebar_bg?.layoutParams = layoutParams
        changeProgramToUpdateUI(intent.getParcelableExtra("data"))
    }

    /**
     * Every call recreates all three fragments and the adapter, then issues a new detail request;
     * the logo is loaded with a corner value of 10 converted by dip2px.
     */
    override fun changeProgramToUpdateUI(articleItem: ArticleItem?) {
        programArticleItem = articleItem
        tv_top_title?.text = articleItem?.title
        iv_logo?.load(programArticleItem?.logo, DisplayUtil.dip2px(this, 10f))
        tv_title?.text = programArticleItem?.title
        initFragment()
        getNewsDetail()
    }

    private fun initListener() {
        iv_back?.setOnClickListener(this)
        iv_share?.setOnClickListener(this)
        // collapse distance of the header, measured on the first offset change
        val yOff = intArrayOf(0)
        // Registration is posted so it happens after the layout pass. yOff is a one-element array
        // so the lambda can write to it.
        collapsingToolbarLayout?.post(Runnable {
            appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (yOff[0] <= 0 && null != collapsingToolbarLayout && toolbar != null) {
                    yOff[0] = collapsingToolbarLayout!!.measuredHeight - toolbar!!.height
                }
                // Fully collapsed case, e.g. yOff = 300 and verticalOffset = -300: abs gives 300 ≥
                // 300, so the bar becomes opaque, the tab strip white, the icons grey, the status
                // bar light and refresh is turned off. If yOff is still 0 or below, this branch is
                // always taken, so the division below never sees a zero yOff.
                if (abs(verticalOffset) >= yOff[0]) {
                    view_titlebar_bg!!.alpha = 1f
                    tv_top_title?.alpha = 1f
                    (findViewById<View>(R.id.rlayout_tab) as RelativeLayout).setBackgroundResource(R.color.white)
                    iv_back?.setImageResource(R.drawable.icon_program_home_back_gray)
                    var tintColor = Color.parseColor("#666666")
                    var drawable = ResourcesCompat.getDrawable(resources, R.drawable.icon_program_home_share, null)
                    drawable = Utility.tintDrawable(tintColor, drawable?.mutate())
                    iv_share?.setImageDrawable(drawable)
                    StatusBarUtil.setLightMode(this)
                    setEnableRefresh(false)
                } else {
                    (findViewById<View>(R.id.rlayout_tab) as RelativeLayout).setBackgroundResource(R.drawable.shape_user_home_tab_bg)
                    // Partial collapse, e.g. verticalOffset = -150 with yOff = 300 gives alpha 0.5
                    // for both the bar and the top title.
                    val ratio = abs(verticalOffset * 1f / (yOff[0]))
                    view_titlebar_bg!!.alpha = ratio
                    tv_top_title?.alpha = ratio
                    // Only a fully expanded header (ratio about 0) gets white icons, dark status
                    // bar mode and refresh enabled; any partial collapse already switches to the
                    // grey, light-mode look.
                    if (DataUtils.isFloatEquals(ratio, 0f)) {
                        iv_back?.setImageResource(R.drawable.icon_program_home_back_white)
                        iv_share?.setImageResource(R.drawable.icon_program_home_share)
                        StatusBarUtil.setDarkMode(this)
                        setEnableRefresh(true)
                    } else {
                        iv_back?.setImageResource(R.drawable.icon_program_home_back_gray)
                        var tintColor = Color.parseColor("#666666")
                        var drawable = ResourcesCompat.getDrawable(resources, R.drawable.icon_program_home_share, null)
                        drawable = Utility.tintDrawable(tintColor, drawable?.mutate())
                        iv_share?.setImageDrawable(drawable)
                        StatusBarUtil.setLightMode(this)
                        setEnableRefresh(false)
                    }
                }
            })
        })
    }

    /**
     * Called on every header offset change; only the programme list and recommendation fragments
     * are told, and the intro fragment is left out.
     */
    fun setEnableRefresh(enableRefresh: Boolean) {
        for (fragment in mFragments) {
            if (fragment is AudioLiveColumnHomeProgrammeListFragment) {
                fragment.setEnableRefresh(enableRefresh)
            } else if (fragment is AudioLiveColumnHomeRecommendListFragment) {
                fragment.setEnableRefresh(enableRefresh)
            }
        }
    }

    override fun onClick(v: View) {
        ClickUtils.delayClickable(v)
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.iv_share -> {
                shareWrap?.show(v)
            }
        }
    }

    companion object {

        @JvmStatic
        fun startActivity(context: Context?, articleItem: ArticleItem?, catalogItem: CatalogItem? = null) {
            context?.apply {
                val intent = Intent(this, AudioLiveColumnHomeActivity::class.java)
                intent.putExtra("title", articleItem?.title)
                intent.putExtra("data", articleItem as Parcelable?)
                intent.putExtra("catalogItem", catalogItem as Parcelable?)
                startActivity(intent)
            }
        }
    }

    protected fun initShare() {
        shareWrap = ShareWrap(this@AudioLiveColumnHomeActivity, false)
        shareWrap?.setShowFunction(true)
        // The share helper gets a fresh CatalogItem, not programCatalogItem.
        shareWrap?.init(programArticleItem, CatalogItem())
    }

    /**
     * Rebuilds both parallel lists from scratch in intro, programme, recommend order and installs
     * a new adapter each time. The page listener is removed before it is added, so repeated calls
     * leave it registered once.
     */
    fun initFragment() {
        viewPager?.setVisibility(View.VISIBLE)
        mTitles.clear()
        mFragments.clear()
        mTitles.add(getString(R.string.program_home_tab_jianjie))
        mFragments.add(AudioLiveColumnHomeIntroFragment.newInstance(getString(R.string.program_home_tab_jianjie), programArticleItem))
        mTitles.add(getString(R.string.program_home_tab_jiemu))
        mFragments.add(AudioLiveColumnHomeProgrammeListFragment.newInstance(getString(R.string.program_home_tab_jiemu), programArticleItem))
        mTitles.add(getString(R.string.program_home_tab_tuijian))
        mFragments.add(
            AudioLiveColumnHomeRecommendListFragment.newInstance(
                getString(R.string.program_home_tab_tuijian),
                programArticleItem,
                programCatalogItem,
                this
            )
        )
        mAdapter = object : CatalogContentFragmentAdapter(supportFragmentManager, mFragments) {
            override fun getPageTitle(position: Int): CharSequence? {
                return mTitles[position]
            }
        }

        mAdapter!!.needDestory = false
        viewPager!!.adapter = mAdapter
        slidingTabLayout!!.setViewPager(viewPager)
        viewPager?.removeOnPageChangeListener(onPageChangeListener)
        viewPager?.addOnPageChangeListener(onPageChangeListener)
        if (mTitles.size > 1) {
            // With three tabs this always holds. The pager opens on index 1 unless a position was
            // restored in initData, which is used once on the first setup.
            if (!mTabRestored) {
                mCurrentPosition = 1
            }
            mTabRestored = false
            viewPager?.setCurrentItem(mCurrentPosition)
            // Posted so the fragment on the opening tab is told it is chosen once the pager has
            // settled; the size checks keep a stale position from indexing past the list.
            viewPager?.post(Runnable {
                if (mFragments.size > 0 && mFragments.size > mCurrentPosition && mFragments.get(
                        mCurrentPosition
                    ) is INaviateState
                ) {
                    (mFragments[mCurrentPosition] as INaviateState).choosed()
                }
            })
        }
    }

    val onPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Keeps mCurrentPosition in step for saving state and notifies the newly shown
            // fragment if it implements INaviateState.
            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
                if (mFragments.size > 0 && mFragments.size > position && mFragments[position] is INaviateState) {
                    (mFragments[position] as INaviateState).choosed()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }

    /**
     * Clearing the disposables drops any detail request still in flight, and EventBus is
     * unregistered to balance the registration done in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewPager?.removeOnPageChangeListener(onPageChangeListener)
        compositeDisposable.clear()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written under the same key that initData reads back on recreation.
        outState.putInt("currentTabPosition", mCurrentPosition)
        super.onSaveInstanceState(outState)
    }

    /**
     * Fetches the article detail with client=android. A missing item or id sends an empty string
     * as the id.
     */
    fun getNewsDetail() {
        val map = HashMap<String, String>()
        map["client"] = "android"
        DataInvokeUtil.getLanmeLorApi().getArticleById(programArticleItem?.id?.toString() ?: "", map)
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<Response<JSONObject>> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onNext(response: Response<JSONObject>) {
                    if (isFinishing) return
                    // Only a non-null body whose state flag is true is used; meta, when present,
                    // replaces programArticleItem and is pushed to the intro fragment only, while
                    // the list fragments keep the item they were built with.
                    if (response.body() != null && response.body()!!.optBoolean("state")) {
                        val data = response.body()?.optJSONObject("data")
                        val meta = data?.optJSONObject("meta")
                        meta?.apply {
                            programArticleItem = ArticleItem.parse(this.toString())
                        }

                        mFragments.forEachIndexed { index, fragment ->
                            if (fragment is AudioLiveColumnHomeIntroFragment) {
                                fragment.updateUI(programArticleItem)
                            }
                        }
                    }
                }

                // Errors are dropped, so the screen keeps whatever the intent supplied.
                override fun onError(e: Throwable) {
                    if (isFinishing) return
                }

                override fun onComplete() {}
            })
    }

    /**
     * Although declared last, this is initialised during construction, before onCreate, so both
     * getNewsDetail and onDestroy always find it ready.
     */
    val compositeDisposable = CompositeDisposable()
}
