/*
 * Builds the shared shell for navigation pages. onCreateView reads a Navigate parcel from the
 * fragment arguments, picks a top-level or second-level layout, inflates an optional toolbar and
 * places the subclass content below it. The top background view is then sized and filled from, in
 * order of precedence, a saved theme, the navigate header background or its top_background color
 * or image. Glide callbacks paint the image and tint the second-tab edit background. The class
 * also manages a floating button group and EventBus handlers for float-window visibility, ad
 * dialogs and the toolbar icon, and keeps a scroller flag bitmask that is pushed to registered
 * listeners. Registration with EventBus happens in onCreateView and is undone in onDestroy.
 */
package com.fenralia.app.nav2.fragment

import android.animation.ValueAnimator
import android.database.Observable
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gyf.barlibrary.ImmersionBar
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.admode.IAdResults
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.IsShowFloatWin
import com.fenralia.app.model.RecoverFloatWin
import com.fenralia.app.model.UpdateLbIcon
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.eventbus.event.AfpCatalogEventResult
import com.fenralia.app.model.eventbus.utils.NavigateAdUtils
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.fragment.INaviateState
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.nav2.interfaces.ISecondFragment
import com.fenralia.app.nav2.toolbar.HqySbToolBar
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.secondNavOnToolBar
import com.fenralia.app.reslib.enums.Navigate
import com.fenralia.app.reslib.model.NavBarBackground
import com.fenralia.app.reslib.model.NavHeaderBackground
import com.fenralia.app.scroller.IListItemScroller
import com.fenralia.app.scroller.IScrollerRangeChangeListener
import com.fenralia.app.scroller.IScrollerRangeChangeObserver
import com.fenralia.app.view.XSmartRefreshLayout
import com.tencent.mmkv.MMKV
import com.zalsatia.media.player.utils.dp2px

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements Handler.Callback so that messages sent to handler reach handleMessage. The two
 * scroller interfaces are served by scrollerFlags and ScrollRangeChangeObservable further down.
 */
abstract class HqyNavFragment : BaseFragment(), INaviateState, Handler.Callback,
    IListItemScroller, IScrollerRangeChangeObserver {
    /**
     * Bundle key under which onSaveInstanceState stores saveInstanceArguments.
     */
    @JvmField
    val SaveArgs = "SaveArgs"

    /**
     * Mirrors the last setUserVisibleHint value and is one of the three conditions checked by
     * checkIsLoadData.
     */
    var isVisibleToUser = false

    /**
     * Set in onViewCreated and cleared in onDestroyView, so checkIsLoadData waits for a live view.
     */
    var isViewInitialized = false

    /**
     * Once true, checkIsLoadData stops calling initToRefresh. onRestoreInstanceState sets it when
     * the view is recreated from saved state.
     */
    var isDataInitialized = false

    /**
     * Second choice in getFragmentArguments, used only when arguments is null.
     */
    @JvmField
    var saveInstanceArguments: Bundle? = null

    /**
     * Filled from the "navigate" argument in onCreateView. When it is null the second-level layout
     * is used and no toolbar stub is inflated.
     */
    open var navigate: Navigate? = null

    /**
     * Runs on the main looper with this fragment as callback. showAdDialog can post a delayed
     * runnable to it, and onDestroyView removes every pending callback and message.
     */
    protected var handler = Handler(Looper.getMainLooper(), this)

    /**
     * The view returned by layoutView, when the subclass provides one. It is added to
     * fragment_containerx.
     */
    var realyFragmentView: View? = null
    /**
     * Disposed in onDestroy. After that, RxJava disposes anything added to it at once.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * True when navigate.is_top_bar > 0, unless category is "13".
     */
    var showToolBar: Boolean = false

    /**
     * The subclass content container that receives the toolbar padding or the status-bar top
     * margin.
     */
    var realyContentView: ViewGroup? = null
    /**
     * Cached in onCreate and nulled in onDestroyView. initFloatWin reads it to get the status bar
     * height.
     */
    var mActivity: FragmentActivity? = null

    /**
     * Set to !showToolBar only when navigate is non-null. It triggers the status-bar top margin in
     * onViewCreated.
     */
    var when_toolbar_noshow: Boolean = false

    /**
     * Shown in the view's contentDescription set in onViewCreated.
     */
    @JvmField
    var navigateIndex = 0

    open var nid: String? = null

    /**
     * Found after the toolbar stub is inflated. Its container height is what toolbarLayoutHeight
     * reports.
     */
    var toolbar: HqySbToolBar? = null

    /**
     * Sized by setColorBgLayout or setImgBgLayout and painted by the background methods. Every use
     * is null-safe or checked first.
     */
    var top_back_ground: ImageView?=null
    var bottom_back_ground: ImageView?=null
    /**
     * Target of the tint and alpha animation in updateBgEditSeoncdTabUI and setAnimator.
     */
    var iv_bg_edit_second_tab: ImageView?=null

    // app工厂是否启用模板 26
    var cmp26Flag = false
    /**
     * -1 until setScrollerState is called. getScrollerState treats 2 as scrolling.
     */
    var mScrollState: Int = -1
    /**
     * Created once by setAnimator and reused by later calls.
     */
    var valueAnimator: ValueAnimator? = null

    /**
     * Toggles cmp26Flag. onDestroy calls removeCMP26Flag and then nulls the holder. currentCmp26
     * in this class does not read the flag.
     */
    var currentICMP26Holder: ICMP26Holder? = object : ICMP26Holder {
        override fun addCMP26Flag() {
            cmp26Flag = true
        }

        override fun removeCMP26Flag() {
            cmp26Flag = false
        }

        override fun hasCMP26(): Boolean {
            return cmp26Flag
        }
    };

    init {
        Log.w(TAG, javaClass.simpleName + "init")
    }

    var toolBarBgContainer: ViewGroup?=null
    /**
     * When an override returns true, the Glide results and the color-type background leave
     * top_back_ground untouched. The default is false.
     */
    open fun currentCmp26(): Boolean {
        return false
    }

    /**
     * Precedence is arguments, then saveInstanceArguments, then a new empty Bundle created on each
     * call. Values put into that empty Bundle are not kept.
     */
    public override fun getFragmentArguments(): Bundle {
        if (arguments != null) return arguments!!
        if (saveInstanceArguments != null) return saveInstanceArguments!!
        return Bundle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cached here because getActivity is the source. onDestroyView clears it.
        mActivity = getActivity()
    }

    /**
     * Hook for subclasses. onViewCreated calls it on every view creation, and checkIsLoadData
     * calls it once the load conditions hold.
     */
    open fun initToRefresh() {
    }

    /**
     * toobar layout height
     *
     * @return 0 表示没有布局, >0表示 布局高
     */
    val toolbarLayoutHeight: Int
        get() {
            // Also returns 0 before the first layout pass, because a view's height is 0 until it
            // is measured. Callers then post to the toolbar and retry.
            if (toolbar == null) {
                Log.w(TAG, "toolbar is null ")
                return 0
            }

            if (toolbar!!.container == null) {
                Log.w(TAG, "toolbar container is null ")
                return 0
            }

            return toolbar!!.container!!.height
        }

    /**
     * 恢复
     *
     * @param savedInstanceState
     */
    protected fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // Marks data as loaded so checkIsLoadData will not trigger initToRefresh again for the
        // restored view.
        isDataInitialized = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isViewInitialized = true
        // Runs before super.onViewCreated, so isDataInitialized is already set when the base class
        // sees the view.
        if (null != savedInstanceState) onRestoreInstanceState(savedInstanceState)

        super.onViewCreated(view, savedInstanceState)
        // Tags the root view with this fragment under R.id.topLevelNav so the fragment can be
        // found from its view.
        view.setTag(R.id.topLevelNav, this)
        // The description string joins navigateIndex, the class simple name and the current time.
        getView()?.contentDescription =
            "index:" + navigateIndex + "+  " + javaClass.simpleName + Calendar.getInstance().time
        // Under an ISecondFragment root the background is transparent so the parent's background
        // shows through. This runs after onCreateView set it to white, so this branch decides the
        // final color.
        if (rootFragment is ISecondFragment) {
            //处理二级导航之下的一级导航。。。
            mRootView?.setBackgroundColor(0x00000000)
        } else {
            mRootView?.setBackgroundColor(Color.WHITE)
        }

        top_back_ground = view.findViewById(R.id.top_back_ground)
        bottom_back_ground = view.findViewById(R.id.ivBg)



        // Without a visible toolbar, the content is pushed below the status bar with a top margin.
        // This only happens when the layout params are margin params, and subclasses opt out
        // through needSetRealContentMargin. setUserCenter resets this margin to 0.
        if (when_toolbar_noshow && needSetRealContentMargin()) {
            if (realyContentView != null) {
                realyContentView!!.setBackgroundColor(Color.WHITE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    var statusHeight = ViewUtils.getStatusBarHeight(view.context)
                    val layoutParams = realyContentView!!.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        layoutParams.topMargin = statusHeight
                        realyContentView!!.requestLayout()
                    }
                }
            }
        }

        // Called after every view creation, whatever the value of isDataInitialized.
        initToRefresh()
    }

    /**
     * realy Content view 是否需要setmargin
     * 默认需要setmargin，不需要的可以重写这个方法，return false
     *
     * @return
     */
    open fun needSetRealContentMargin(): Boolean {
        return true
    }

    @JvmField
    var hadChoosed = false
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stored so that checkIsLoadData can gate loading on visibility.
        this.isVisibleToUser = isVisibleToUser
    }

    /**
     * Example: visible true, view initialized true and data false sets data to true and calls
     * initToRefresh. Any further call does nothing until isDataInitialized is reset.
     */
    protected fun checkIsLoadData() {
        if (isVisibleToUser && isViewInitialized && !isDataInitialized) {
            isDataInitialized = true
            initToRefresh()
        }
    }

    /**
     * Open hook. The default applies the direct color and then the header or theme background
     * through setTopBackground2.
     */
    open fun setTopBackground(navBarBackground: NavBarBackground) {
        setTopBackground2(navBarBackground)
    }

    open fun setNavHeaderBackGround() {
        // A ThemeMeta parcel stored in MMKV under "IN_USE_THEME" wins and goes straight to
        // setTypeTopBg. Without it, the navigate header background is used. The page named "首页"
        // always counts as having a second navigation bar, and other pages count only when
        // categoryChildren is non-null. With no theme and no navigate, nothing changes.
        val saveTheme = MMKV.defaultMMKV().decodeParcelable(
            "IN_USE_THEME",
            ThemeMeta::class.java
        )
        if (saveTheme == null) {
            if (navigate != null) {
                if ("首页" == navigate!!.name) {
                    setNormalBackGround(navigate!!.header_background, true)
                } else {
                    setNormalBackGround(navigate!!.header_background, navigate!!.categoryChildren != null)
                }
            }
        } else { //主题皮肤配置
            setTypeTopBg(navigate?.categoryChildren != null)
        }
    }

    protected fun setNormalBackGround(
        componentItem: NavHeaderBackground?,
        hasSecondNav: Boolean = true
    ) {
        // Falls back to the top_background handling when the header is missing, is_enable is not
        // 1, or background_pic is empty.
        if (null == componentItem || componentItem.is_enable != 1 || TextUtils.isEmpty(componentItem.background_pic)) {
            setTypeTopBg(hasSecondNav)
            return
        }

        // Image mode with isTypeTopBg false: full width, wrap-content height and a minimum height,
        // so a taller image can grow the view.
        setImgBgLayout(hasSecondNav,false)

        if (top_back_ground != null) {
            // submit() loads without a view target, so the listener paints top_back_ground itself.
            // onLoadFailed returns true to mark the failure as handled.
            Glide.with(this).load(componentItem.background_pic)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the view is painted with the server-configured main color
                        // instead of the picture.
                        top_back_ground!!.setBackgroundColor(
                            AppFactoryGlobalConfig.getAppServerConfigInfo(
                                top_back_ground!!.context
                            )
                                .mainColor
                        )
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // With currentCmp26 true the image is not shown, but the second-tab tint
                        // below still changes.
                        if (!currentCmp26()) {

                            top_back_ground!!.setBackgroundColor(Color.WHITE)
                            top_back_ground!!.setImageDrawable(resource)
                        }

                        // The tint is transparent when a drawable arrived and white when the
                        // resource is null.
                        if (resource != null){
                            updateBgEditSeoncdTabUI(Color.TRANSPARENT)
                        }else{
                            updateBgEditSeoncdTabUI(Color.WHITE)
                        }
                        return false
                    }
                }).submit()
        }

        var transColor: Int
        // When is_trans is 1 the bottom view gets white or trans_color. The color is used only if
        // it starts with "#" and parses, so "#ff0000" gives red, while "red" or "#zz" keep white.
        // Any other is_trans value makes the bottom view transparent.
        if (componentItem.is_trans == 1) {
            transColor = Color.parseColor("#ffffff")

            val trans_color = componentItem.trans_color
            if (!TextUtils.isEmpty(trans_color) && trans_color.startsWith("#")) {
                try {
                    transColor = Color.parseColor(componentItem.trans_color)
                } catch (e: Exception) {
                }
            }
            bottom_back_ground?.setBackgroundColor(transColor)
        } else {
            bottom_back_ground?.setBackgroundColor(Color.TRANSPARENT)
        }


        if (TextUtils.isEmpty(componentItem.navigate_title_color)) {
        }
    }


    /**
     * 导航背景模式设置
     * @param hasSecondNav
     */
    fun setTypeTopBg(hasSecondNav: Boolean = true) {
        // Does nothing when navigate or its top_background is null. A type of "1" means a solid
        // color and every other type is treated as an image URL in img.
        if (navigate != null) {
            val top_background: NavBarBackground? = navigate!!.top_background
            if (null != top_background) {
                val bgType = top_background.type
                if (bgType == "1") {
                    //背景色
                    setColorBgLayout(hasSecondNav)
                    var bgColor: Int
                    // A color not starting with "#" falls back to the white resource. A
                    // "#"-prefixed value must still be a valid color string, since there is no
                    // catch around parseColor here.
                    if (!TextUtils.isEmpty(top_background.color) && top_background.color.startsWith("#")) {
                        bgColor = Color.parseColor(top_background.color)
                    } else {
                        bgColor = resources.getColor(R.color.white)
                    }
                    // The color, tint and cleared image are all skipped in cmp26 mode, while the
                    // height above is still applied.
                    if (!currentCmp26()) {
                        top_back_ground?.setBackgroundColor(bgColor)
                        updateBgEditSeoncdTabUI(bgColor)
                        top_back_ground?.setImageDrawable(null)
                    }

                } else {
                    // Image mode with isTypeTopBg true: the height is fixed to the computed value.
                    setImgBgLayout(hasSecondNav, true)
                    //背景图
                    Glide.with(this).load(top_background.img)
                        .listener(object : RequestListener<Drawable?> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable?>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // A failed image load leaves the current background as it is.
                                return true
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable?>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Unlike setNormalBackGround, the tint is updated here only when
                                // not in cmp26 mode.
                                if (!currentCmp26()) {
                                    top_back_ground?.setBackgroundColor(Color.WHITE)
                                    top_back_ground?.setImageDrawable(resource)

                                    if (resource != null){
                                        updateBgEditSeoncdTabUI(Color.TRANSPARENT)
                                    }else{
                                        updateBgEditSeoncdTabUI(Color.WHITE)
                                    }
                                }
                                return false
                            }
                        }).submit()
                }

                // Runs right away, before any Glide result, so the bottom view is transparent on
                // both the color and the image paths.
                bottom_back_ground?.setBackgroundColor(Color.TRANSPARENT)
            }
        }

    }

    /**
     * Same as the two-argument form without the alpha animation.
     */
    fun updateBgEditSeoncdTabUI(tintColor: Int){
        updateBgEditSeoncdTabUI(tintColor, false)
    }

    fun updateBgEditSeoncdTabUI(tintColor: Int, isAnim: Boolean){
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // users of bg_edit_second_tab.
        val bgBg = ContextCompat.getDrawable(requireContext(), R.drawable.bg_edit_second_tab)?.mutate();
        Utility.tintDrawable(tintColor, bgBg)
        iv_bg_edit_second_tab?.background = bgBg
        if (isAnim) {
            setAnimator()
        }
    }

    /**
     * Builds, once, a 2-second linear alpha animation from 0.9 to 1 on iv_bg_edit_second_tab. Each
     * call cancels a running pass and restarts from 0.9.
     */
    fun setAnimator() {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(0.9f, 1f).apply {
                interpolator = LinearInterpolator()
                duration = 2000
                addUpdateListener {
                    val animatedValue = it.animatedValue as Float
                    iv_bg_edit_second_tab?.setAlpha(animatedValue)
                }
            }
        }
        valueAnimator?.apply {
            if (isRunning) {
                cancel()
            }
            start()
        }

    }

    /**
     * Returns early without a context or when the activity is missing, detached, finishing or
     * destroyed. The status-bar top padding keeps the painted color behind the status bar while
     * inner content starts below it.
     */
    private fun setColorBgLayout(hasSecondNav:Boolean = true) {
        if (context == null) {
            return
        }
        if (activity == null || isDetached || requireActivity().isFinishing || requireActivity().isDestroyed) return
        val statusHeight = ViewUtils.getStatusBarHeight(context)
        top_back_ground?.setPaddingRelative(0, statusHeight, 0, 0)
        // Height is status bar plus toolbar plus dimen40 when a second navigation bar exists,
        // otherwise status bar plus toolbar. Example: 24 + 56 + 40 gives 120 px, or 80 px without
        // a second bar.
        var height = statusHeight + toolbarLayoutHeight
        height += context!!.resources.getDimension(R.dimen.dimen40).toInt()

        if(!hasSecondNav){
            height = statusHeight + toolbarLayoutHeight
        }

        top_back_ground?.layoutParams?.height = height
        top_back_ground?.requestLayout()



    }

    /**
     * Needs mRootView and context to be non-null, so it must run after onCreateView while
     * attached. The height formula matches setColorBgLayout, but here the padding is cleared so
     * the image covers the status bar.
     */
    private fun setImgBgLayout(hasSecondNav:Boolean = true,isTypeTopBg:Boolean) {
        val statusHeight = ViewUtils.getStatusBarHeight(mRootView!!.context)
        var height = statusHeight + toolbarLayoutHeight
        height += context!!.resources.getDimension(R.dimen.dimen40).toInt()

        if(!hasSecondNav){
            height = statusHeight + toolbarLayoutHeight
        }

        if (isTypeTopBg){
            top_back_ground?.layoutParams?.height = height
        }else{
            // Replaces the layout params with RelativeLayout params, which assumes the parent is a
            // RelativeLayout. The computed height then acts only as a minimum.
            top_back_ground?.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

            top_back_ground?.minimumHeight = height
        }

        top_back_ground?.setPaddingRelative(0, 0, 0, 0)
        top_back_ground?.requestLayout()
    }

    /**
     * The direct color, when valid, is applied first, then setNavHeaderBackGround may replace it with the
     * header or theme background.
     */
    open fun setTopBackground2(navBarBackground: NavBarBackground) {
        // The color applies only when it starts with "#". setNavHeaderBackGround may then
        // overwrite it.
        if (!TextUtils.isEmpty(navBarBackground.color) && navBarBackground.color.startsWith("#")) {
            top_back_ground?.setBackgroundColor(Color.parseColor(navBarBackground.color))
        }
        //恢复原来主题色
        setNavHeaderBackGround()
    }

    //重置顶部状态栏
    fun resetTopBackGroundHeight() {
        // Reapplies the whole top background only when the toolbar is shown and top_background
        // exists. It is posted from onCreateView so that the heights use the measured toolbar.
        if (this.showToolBar) {
            if (navigate != null) {
                val top_background = navigate!!.top_background
                if (top_background != null) {
                    this.setTopBackground(top_background)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // EventBus throws when the same subscriber registers twice, hence the check. Unregistering
        // happens in onDestroy, not onDestroyView, so a recreated view keeps the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Reads through getFragmentArguments, so a missing "navigate" leaves navigate null and
        // selects the second-level layout.
        val arguments = fragmentArguments
        navigate = arguments.getParcelable("navigate")
        var layoutid = R.layout._newnavbasefragment_secondlevel

        if (null != navigate) {
            showToolBar = navigate!!.is_top_bar > 0
            // Category "13" always hides the toolbar. Below, it also hides toolBarBgContainer and
            // the toolbar view.
            if ("13" == navigate?.category) {
                showToolBar = false
            }

            when_toolbar_noshow = !showToolBar
            layoutid = R.layout._newnavbasefragment_toplevel
        }

        // Inflated with a null root, so the layout's own root params are not resolved against a
        // parent.
        val view = inflater.inflate(layoutid, null) as ViewGroup
        mRootView = view

        // Because when_toolbar_noshow is !showToolBar whenever navigate is set, this is true
        // exactly when navigate is non-null.
        if (this.showToolBar || when_toolbar_noshow) {
            val stub = mRootView!!.findViewById<ViewStub>(R.id.toolbarStub)
            stub?.inflate()

            this.toolbar = mRootView!!.findViewById(R.id.mediacloudapp_toolbar)
            // The toolbar is not measured yet, so padding and background are redone in a post
            // after its first layout.
            if (this.toolbarLayoutHeight == 0 && this.showToolBar) {
                toolbar?.post {
                    this.setRelayContentViewPadding()
                    this.resetTopBackGroundHeight()
                }
            }

            if (!this.showToolBar) {
                stub?.visibility = View.GONE
            }

            if (null != navigate) {
                // The third argument is true when the toolbar is visible.
                toolbar?.update(navigate!!, this, !when_toolbar_noshow)
                Log.w(TAG, "MMP toolbarLayoutHeight " + this.toolbarLayoutHeight)
            }
        }
        if ("13" == navigate?.category){
            toolBarBgContainer = mRootView!!.findViewById(R.id.toolBarBgContainer)
            toolBarBgContainer?.visibility = View.GONE
            toolbar?.visibility = View.GONE
        }

        // Default white. onViewCreated later makes it transparent under an ISecondFragment root.
        mRootView!!.setBackgroundColor(Color.WHITE)


        // A subclass layoutView takes precedence and must be a ViewGroup. Otherwise layoutResID is
        // inflated into the navigateContentView stub, where a non-ViewGroup root leaves
        // realyContentView null.
        realyFragmentView = layoutView
        if (null != realyFragmentView) {
            val root = mRootView!!.findViewById<View>(R.id.fragment_containerx) as ViewGroup
            root.addView(realyFragmentView)
            realyContentView = realyFragmentView as ViewGroup?
        } else {
            val stub = mRootView!!.findViewById<ViewStub>(R.id.navigateContentView)
            stub.layoutResource = layoutResID
            realyContentView = stub.inflate() as? ViewGroup
            realyContentView?.setBackgroundColor(0x00000000)
        }

        // Only the visible-toolbar case uses padding. The hidden case is handled by the margin in
        // onViewCreated.
        if (this.showToolBar) {
            this.setRelayContentViewPadding()
        }

        return mRootView
    }

    /**
     * Sets the top padding to status bar height plus toolbar container height and keeps the other
     * paddings. Example: 24 + 56 gives 80 px. While the toolbar height is still 0 it reposts
     * itself to the toolbar, and each pass applies the current height. With showToolBar true,
     * toolbar and its container must not be null.
     */
    protected open fun setRelayContentViewPadding() {

        var relayContentView = this.realyContentView


        if (null != relayContentView) {
            relayContentView.setBackgroundColor(0x00000000)

            if (this.toolbarLayoutHeight == 0 && this.showToolBar) {
                toolbar?.post { this@HqyNavFragment.setRelayContentViewPadding() }
            }

            if (this.showToolBar) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val statusHeight = ViewUtils.getStatusBarHeight(
                        relayContentView!!.context
                    )
                    relayContentView.setPaddingRelative(
                        relayContentView.paddingStart, statusHeight + this.toolbar!!.container!!
                            .height, relayContentView.paddingEnd, relayContentView.paddingBottom
                    )
                    Log.w(
                        TAG,
                        "SecondNav 2左：" + relayContentView.paddingStart + " 上:" + relayContentView.paddingTop + " 右:" + relayContentView.paddingEnd + " 下" + relayContentView.paddingBottom + "  toolbarLayoutHeight: " + this.toolbarLayoutHeight
                    )
                } else {
                    // Below KitKat only the toolbar height is used, with no status bar offset.
                    relayContentView.setPaddingRelative(
                        relayContentView.paddingStart, this.toolbar!!.container!!
                            .height, relayContentView.paddingEnd, relayContentView.paddingBottom
                    )
                    Log.w(
                        TAG,
                        "SecondNav 1左：" + relayContentView.paddingStart + " 上:" + relayContentView.paddingTop + " 右:" + relayContentView.paddingEnd + " 下" + relayContentView.paddingBottom
                    )
                }
            }
        }
    }

    /**
     * 浮窗广告位
     */
    @JvmField
    var floatButtonGroup: FloatButtonGroup? = null
    /**
     * Returns when there is no activity or it is destroyed. The group is built once from data, and
     * nothing happens if it is already attached. Layout is deferred to a post on mRootView so that
     * the root height is known and the lifecycle can be checked again.
     */
    protected fun initFloatWin(data: JSONObject?) {
        //防止在获取广告位的时候APP闪退
        if (activity == null || requireActivity().isDestroyed) return
        if (floatButtonGroup == null) {
            floatButtonGroup = FloatButtonGroup(activity, data)
        }
        if (floatButtonGroup!!.parent != null) {
            return
        }

        mRootView?.post {
            if (activity == null || isDetached || isRemoving || requireActivity().isFinishing || requireActivity().isDestroyed) return@post
            val pendantJson = data?.optJSONObject("pendant")
            val wh = requireActivity().resources
                .getDimensionPixelSize(R.dimen.dimen70) // 宽高
            val stateHeight = requireActivity().resources
                .getDimensionPixelSize(R.dimen.dimen60)
            // The available height is the screen height minus dimen120, dimen60, the status bar
            // and the navigation bar. It caps the pendant offset below.
            val localHeight =
                resources.displayMetrics.heightPixels - resources.getDimension(R.dimen.dimen120) - stateHeight - ViewUtils.getStatusBarHeight(
                    mActivity
                ) - ImmersionBar.getNavigationBarHeight(requireActivity())

            val otherField = pendantJson?.optJSONObject("other_field")
            // With no "other_field" the button goes on the right. Otherwise pendant_pos "left"
            // aligns it to the start, and any other value aligns it to the end.
            var location =
                if (otherField == null) "right" else otherField.optString("pendant_pos")
            var intro_effect = otherField?.optInt("intro_effect")
            // A pendant_height of 0 or a missing value falls back to 70, which is later converted
            // with dp2px.
            var pendant_height = //非0
                if (otherField != null && otherField.optInt("pendant_height") != 0) otherField.optInt(
                    "pendant_height"
                ) else 70


            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                wh
            )
            params.alignWithParent = true
            if (location == "left") {
                params.addRule(RelativeLayout.ALIGN_PARENT_START)
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)

            // The button's bottom edge sits min(pendant_height px, available height) above the
            // bottom of the root. Example: root 2000, button height 180 and pendant 210 px with
            // 1500 available give a top margin of 2000 - 180 - 210 = 1610.
            params.topMargin =
                mRootView!!.height - params.height - (if (pendant_height.dp2px() > localHeight) localHeight.toInt() else pendant_height.dp2px())
            floatButtonGroup?.id = View.generateViewId()
            floatButtonGroup?.layoutParams = params
            // Detaches the group from any earlier parent before adding it to mRootView, since a
            // view can only have one parent.
            if (floatButtonGroup?.parent is ViewGroup) {
                (floatButtonGroup!!.parent as ViewGroup).removeView(floatButtonGroup)
            }
            mRootView!!.addView(floatButtonGroup)
            floatButtonGroup?.setData(data)
            val isFirstIn = SPUtils.getInstance().getBoolean("float_window", false)

        }
    }

    /**
     * Only an attached group is removed, cleared and nulled, and the next initFloatWin then builds
     * a new one. A group that exists but is not attached is kept.
     */
    fun hideFloatWin() {
        if (floatButtonGroup?.parent != null) {
            (floatButtonGroup!!.parent as ViewGroup).removeView(floatButtonGroup)
            floatButtonGroup?.clear()
            floatButtonGroup = null
        }

    }

    /**
     * 浮窗是否显示控制
     *
     * @param isShowFloatWin
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showAnimation(isShowFloatWin: IsShowFloatWin) {
        // Ignored until initFloatWin has created a group.
        if (floatButtonGroup != null) {
            if (isShowFloatWin.isShow) {
                setFloatWinVisible(View.VISIBLE)
            } else {
                setFloatWinVisible(View.GONE)
            }
        }
    }

    /**
     * 浮窗恢复
     *
     * @param recoverFloatWin
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recoverFloatWin(recoverFloatWin: RecoverFloatWin) {
        if (floatButtonGroup != null) {
            floatButtonGroup!!.recover()
        }
    }

    fun setFloatWinVisible(visible: Int) {
        if (floatButtonGroup != null) {
            floatButtonGroup!!.visibility = visible
        }
    }

    /**
     * True only when the group exists and carries a componentItem.
     */
    fun haveFloat(): Boolean {
        return floatButtonGroup != null && floatButtonGroup!!.componentItem != null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears cmp26Flag through the holder before dropping it, so the flag does not outlive the
        // fragment.
        if (currentICMP26Holder != null) {
            currentICMP26Holder?.removeCMP26Flag()
            currentICMP26Holder = null
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        compositeDisposable.dispose()
        if (toolbar != null) {
            toolbar!!.clearAnimation()
        }
        mRootView?.clearAnimation()
    }

    /**
     * isViewInitialized goes false so checkIsLoadData waits for the next view. Removing every
     * handler callback also drops any pending ad runnable.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isViewInitialized = false
        mActivity = null
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Writes the saved arguments and navigate before super, so both end up in the saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (saveInstanceArguments != null)
            outState.putBundle(SaveArgs, saveInstanceArguments)
        if (navigate != null)
            outState.putParcelable("navigate", navigate)
        super.onSaveInstanceState(outState)
    }

    /**
     * Ads are requested only when the "catalog" item has an AFP catalog with position_id > 0. The
     * key is catid + position_id, and showAdDialog later rebuilds the same key to match the event.
     */
    override fun choosed() {
        hadChoosed = true
        val catalogItem = fragmentArguments.getParcelable<CatalogItem?>("catalog")
        if (catalogItem != null) {
            if (catalogItem.getAfpAdCatalog() != null && catalogItem.getAfpAdCatalog().getPosition_id() > 0) {
                val currentNav = catalogItem.getCatid() + catalogItem.getAfpAdCatalog()
                    .getPosition_id()
                NavigateAdUtils.getInstance().setCurrentNav(currentNav)
                NavigateAdUtils.getInstance().getAfpData(catalogItem, currentNav)
                Log.w(TAG, "choosed:$catalogItem")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks the toolbar for getIntegral on every resume.
        toolbar?.getIntegral()
    }

    override fun unChosoed() {
        Log.w(TAG, "unChosoed")
        hadChoosed = false
    }

    /**
     * Sticky, so the last posted event is delivered even if it arrived before registration. The
     * dialog shows only when this page's key equals both NavigateAdUtils' current key and the
     * event type, that key has not been shown yet, and the results are non-empty.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun showAdDialog(result: AfpCatalogEventResult) {
        if (activity == null || isDetached || isRemoving || requireActivity().isFinishing || requireActivity().isDestroyed) return
        try {
            val catalogItem = fragmentArguments.getParcelable<CatalogItem>("catalog")
            val currentNav = catalogItem!!.getCatid() + catalogItem.getAfpAdCatalog()
                .getPosition_id()
            val current = NavigateAdUtils.getInstance().getCurrent()
            val results = (result.data as IAdResults)
            val aBoolean =
                (results.getAdResults() != null && results.getAdResults().isNotEmpty())
            if (currentNav == current && current == result.type && !NavigateAdUtils.getInstance()
                    .hasShowed(current) && aBoolean
            ) {
                // The runnable checks the lifecycle again before showing, then records the key so
                // the same navigation does not show the ad twice.
                val runnable = Runnable {
                    if (activity == null || isDetached || isRemoving || requireActivity().isFinishing || requireActivity().isDestroyed) return@Runnable
                    NavigateAdUtils.getInstance().showAdDialog(activity, result)
                    NavigateAdUtils.getInstance().addShowedNav(current)
                }
                // The runnable runs at once when an activity is present, and otherwise is posted
                // to handler after 500 ms.
                if (activity != null) {
                    runnable.run()
                } else {
                    handler.postDelayed(runnable, 500)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Top padding is top_action_bar_height plus the status bar height, or the action bar height
     * alone below KitKat.
     */
    fun appfacFit(v: View) {
        val top_action_bar_height =
            v.context.resources.getDimensionPixelOffset(R.dimen.top_action_bar_height)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusHeight = ViewUtils.getStatusBarHeight(v.context)
            v.setPaddingRelative(
                v.paddingStart, top_action_bar_height + statusHeight,
                v.paddingEnd, v.paddingBottom
            )
        } else {
            v.setPaddingRelative(
                v.paddingStart, top_action_bar_height,
                v.paddingEnd, v.paddingBottom
            )
        }
    }

    /**
     * 滚动消息 消费 接口
     */
    override fun dispatchScroller(): Boolean {
        // Delegates to handleScroller, so subclasses override only handleScroller.
        return handleScroller()
    }

    /**
     * 滚动消息 消费实现 ： 只需要重写具体实现逻辑即可
     */
    override fun handleScroller(): Boolean {
        return false
    }


    /**
     * Returning false lets Handler run its own handleMessage afterwards.
     */
    override fun handleMessage(msg: Message): Boolean {
        return false
    }

    /**
     * Bitmask of scroller flags. Each change through the flag methods below notifies every
     * registered listener with the new mask.
     */
    private var scrollerFlags = 0
    /**
     * A null listener throws. A duplicate is ignored by the observable, yet this call still
     * delivers the current flags so the listener starts in sync.
     */
    open override fun registerScrollerRangeChangeListener(listener: IScrollerRangeChangeListener?) {
        if (listener == null) throw RuntimeException("not allow register a null object into ScrollRangeChangeObservable")
        scrollRangeChangeObservable.registerObserver(listener)
        listener.onScrollRangeChange(scrollerFlags)
    }

    open override fun unregisterScrollerRangeChangeListener(listener: IScrollerRangeChangeListener?) {
        scrollRangeChangeObservable.unregisterObserver(listener)
    }

    /**
     * Backs register and unregister, and its notifyScrollRangeChange pushes the current
     * scrollerFlags.
     */
    @JvmField
    val scrollRangeChangeObservable = ScrollRangeChangeObservable()

    inner class ScrollRangeChangeObservable :
        Observable<IScrollerRangeChangeListener?>() {

        fun notifyScrollRangeChange() {
            for (listener in mObservers) {
                listener?.onScrollRangeChange(scrollerFlags)
            }
        }

        // The checks make null or unknown listeners a no-op, where android.database.Observable
        // would throw.
        override fun unregisterObserver(observer: IScrollerRangeChangeListener?) {
            if (observer != null && mObservers.contains(observer)) super.unregisterObserver(observer)
        }

        // Skips null and already registered listeners, which the base class would reject with an
        // exception.
        override fun registerObserver(observer: IScrollerRangeChangeListener?) {
            if (observer != null && !mObservers.contains(observer))
                super.registerObserver(observer)
        }

    }

    //设置滚动的状态,是否滚动中,滚动是否停止.
    protected fun setScrollerState(scrollState: Int) {
        mScrollState = scrollState
    }

    //返回是否在滚动中
    fun getScrollerState(): Boolean {
        // True only when the last recorded state is 2.
        return mScrollState == 2
    }

    /**
     * scrollerFlags and 0 is always 0, so the mask is replaced by flag. Example: 0b0101 set to
     * 0b0010 gives 0b0010 and notifies, and an equal value returns without notifying.
     */
    protected fun setScrollerFlag(flag: Int) {
        if (scrollerFlags == flag) return
        scrollerFlags = flag or (scrollerFlags and 0)
        scrollRangeChangeObservable.notifyScrollRangeChange()
    }

    /**
     * Example: 0b0001 plus 0b0100 gives 0b0101. A multi-bit flag that shares any bit is skipped,
     * so adding 0b0011 to 0b0001 leaves 0b0001 without notifying.
     */
    protected fun addScrollerFlag(flag: Int) {
        if (hasScrollerFlag(flag)) return
        scrollerFlags = scrollerFlags or flag
        scrollRangeChangeObservable.notifyScrollRangeChange()
    }

    /**
     * Example: 0b0101 minus 0b0100 gives 0b0001 and notifies. Removing bits that are not set
     * changes nothing and does not notify.
     */
    protected fun removeScrollerFlag(flag: Int) {
        val flags = scrollerFlags and flag.inv()
        if (flags == scrollerFlags) return
        scrollerFlags = flags
        scrollRangeChangeObservable.notifyScrollRangeChange()
    }

    /**
     * True when any bit of flag is set, not only when all of them are.
     */
    protected fun hasScrollerFlag(flag: Int): Boolean {
        return (scrollerFlags and flag) != 0
    }

    /**
     * Looks only at the first item, comparing its widget with two fixed values. A null, empty or
     * null-first list gives false.
     */
    protected fun needRemoveSelfBanner(itemList: List<ComponentItem?>?): Boolean {
        if (itemList != null && !itemList.isEmpty()) {
            val componentItem = itemList[0]
            return componentItem != null && (componentItem.getWidget() == 999926 || componentItem.getWidget() == 999942)
        } else {
            return false
        }
    }

    /**
     * Same first-item check against a single value.
     */
    fun needAddComponent31(itemList: List<ComponentItem?>?): Boolean {
        if (itemList != null && !itemList.isEmpty()) {
            val componentItem = itemList[0]
            return componentItem != null && componentItem.getWidget() == 999931
        } else {
            return false
        }
    }

    fun needAddComponent36(itemList: List<ComponentItem?>?): Boolean {
        if (itemList != null && !itemList.isEmpty()) {
            val componentItem = itemList[0]
            return componentItem != null && componentItem.getWidget() == 999936
        } else {
            return false
        }
    }

    /**
     * Undoes the status-bar top margin set in onViewCreated and paints the content white.
     */
    fun setUserCenter() {
        if (realyContentView != null) {
            realyContentView!!.setBackgroundColor(Color.WHITE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val layoutParams = realyContentView!!.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = 0
                    realyContentView!!.requestLayout()
                }
            }
        }
    }


    /**
     * 设置下拉刷新控件的背景色
     */
    fun setRefreshLayoutColor(refresh: XSmartRefreshLayout?, navigate: Navigate?) {
        // Does nothing without both a refresh layout and a navigate, or when special_effect is 1
        // or 2.
        if (refresh == null || navigate == null) return
        val effect = navigate.special_effect
        if (effect != 1 && effect != 2) {
            var navBarBgColor: Int
            var navigate_default_true = false
            // Branches on class simple names compared as strings, so renaming SecondNav,
            // NestedNav, HammerNavigateSub or NavigateActivity changes which branch runs. Color
            // parse failures are caught and printed.
            if (rootFragment.javaClass.simpleName == "SecondNav" || rootFragment.javaClass.simpleName == "NestedNav") {
                val parentSimple = parentFragment?.javaClass?.simpleName

                if ("HammerNavigateSub" == parentSimple) {
                    try {
                        navBarBgColor =
                            Color.parseColor(navigate.getThree_navigate()!!.getBackground_color())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val fragments = fragmentManager?.fragments
                    navigate_default_true = fragments != null && fragments.size == 1

                    try {
                        if (navigate.secondNavOnToolBar()) {
                            if (navigate.getTop_background()?.getType() == "1") {
                                navBarBgColor =
                                    Color.parseColor(navigate.getTop_background()!!.getColor())
                            }
                        } else if (navigate.second_navigate != null && navigate.second_navigate.style == 1) {
                            if (navigate.second_navigate
                                    .navigate_show_backgroud.type == 1
                            ) {
                                navBarBgColor =
                                    AppFactoryGlobalConfig.getAppServerConfigInfo(refresh.context).mainColor
                            } else {
                                navBarBgColor = Color.parseColor(
                                    navigate.second_navigate
                                        .navigate_show_backgroud.color
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                navigate_default_true = true
                if (navigate.getTop_background()?.getType() == "1") {
                    try {
                        navBarBgColor =
                            Color.parseColor(navigate.getTop_background()!!.getColor())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            if (navigate_default_true) {
                if (activity?.javaClass?.simpleName == "NavigateActivity") {
                    //如果设置了详情页导航栏背景色，就使用详情页背景色
                    val customDetailNavigateBgColor =
                        AppFactoryGlobalConfig.getAppServerConfigInfo(activity).customDetailNavigateBgColor
                    if (customDetailNavigateBgColor != null && customDetailNavigateBgColor.startsWith("#")) {
                        try {
                            Color.parseColor(customDetailNavigateBgColor)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        AppFactoryGlobalConfig.getAppServerConfigInfo(activity).mainColor
                    }
                }
            }

            // Every navigate that gets past the special_effect check ends with these settings:
            // footer drag rate 1.0, transparent backgrounds and black header text.
            refresh.setFooterMaxDragRate(1.0f)
            refresh.setBackgroundColor(Color.TRANSPARENT)
            refresh.setHeaderBackgroundColor(Color.TRANSPARENT)
            refresh.setHeaderTextColor(Color.BLACK)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLbIcon(updateLbIcon: UpdateLbIcon) {
        // The toolbar icon is updated only for navigates with toolbarHasLianbo equal to 1.
        if (navigate != null && navigate!!.toolbarHasLianbo == 1) {
            toolbar?.updateLbIcon(updateLbIcon.type)
        }
    }

}

/** 滚动标志 state 是否含 flag；flag 为 0 表示“没有任何标志” */
fun hasFlag(state: Int, flag: Int): Boolean {
    // Examples: hasFlag(0, 0) and hasFlag(5, 4) are true, while hasFlag(4, 0) and hasFlag(5, 2)
    // are false.
    if (flag == 0) return state == 0
    return (state and flag) != 0
}
