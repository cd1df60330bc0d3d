/*
 * Builds an app toolbar from a Navigate configuration. The constructor inflates a container layout
 * and clears the default insets. update then sizes the bar to cover the status bar and lays the
 * left, right, middle and bottom items into that container as RelativeLayout children, positioned
 * relative to each other by view id. Each placed view is remembered with its item, so a last pass
 * can attach click behavior by control type or click type. Points-style views are collected in
 * integralMod during update, so getIntegral and clearnIntegral only reach views created by earlier
 * update calls.
 */
package com.fenralia.app.nav2.toolbar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.model.utils.WekaupManager
import com.fenralia.app.nav2.generateBottomSearchBox
import com.fenralia.app.nav2.generateLp
import com.fenralia.app.nav2.generateView
import com.fenralia.app.nav2.isImageIcon
import com.fenralia.app.nav2.isSearchBox
import com.fenralia.app.nav2.lbImg
import com.fenralia.app.nav2.lbLiveImg
import com.fenralia.app.nav2.lbNormalImg
import com.fenralia.app.nav2.selectTabCategory
import com.fenralia.app.nav2.startActivity
import com.fenralia.app.nav2.todayCatId
import com.fenralia.app.nav2.toolbarCatId
import com.fenralia.app.nav2.toolbarFirstId
import com.fenralia.app.newsmodule.utils.LoginUtils as LoginUtils2
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.App22MenuInfo
import com.fenralia.app.reslib.enums.Navigate
import com.fenralia.app.reslib.enums.NavigateHomeEvent
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.reslib.enums.TopBarControlClickType
import com.fenralia.app.reslib.enums.TopBarControlType
import com.fenralia.app.reslib.model.TopBarItem
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.WriteBottomSheetDialog

/**
 * description ：top/search bar
 */
class HqySbToolBar : Toolbar {
    /**
     * Holds the RelativeLayout found in the inflated layout; every item view, and the wrapper for
     * the middle item, is added here, and each addView is skipped if the lookup returned null.
     */
    var container: RelativeLayout? = null
    /**
     * Gets one entry for each points-type control that update places, and is never cleared, so
     * calling update again with child views appends duplicates for the new views.
     */
    var integralMod:MutableList<IntegralMod> = mutableListOf()

    /**
     * Start or end margin in pixels for left and right items, read once from dimen10 in the
     * constructor.
     */
    var itemMargin:Int = 0

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        // The title is blanked so the stock Toolbar title does not draw over the inflated
        // container.
        super.setTitle("")
        id = R.id.mediacloudapp_toolbar
        //set default margin is 0
        setContentInsetsAbsolute(0, 0)
        // Zero insets on both the absolute and relative axes, and next to navigation, let the
        // container span the full toolbar width.
        setContentInsetsRelative(0, 0)
        setContentInsetStartWithNavigation(0)
        LayoutInflater.from(context)
            .inflate(R.layout._newnavtoolbarcontainer, this)
        // Must run after the inflate above, because the container only exists once the layout is
        // attached to this view.
        container = findViewById(R.id.toolbarContainer)
        itemMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen10)
    }

    /**
     * Falls back to the AppCompat toolbarStyle attribute as the default style, as a toolbar
     * inflated from XML would get.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, androidx.appcompat.R.attr.toolbarStyle)
    constructor(context: Context) : this(context, null)

    /**
     * Writes a shared package-level value rather than a field, so any other code reading
     * selectTabCategory sees the new category at once.
     */
    fun updateSelectTab(category: String) {
        selectTabCategory = category
    }

    /**
     * Needs layoutParams to be set already, for example by adding the toolbar to a parent, because
     * the height code reads and changes them. Views are appended without clearing the container,
     * so each call with addChildView true adds another set on top of earlier ones.
     */
    fun update(
        navigate: Navigate,
        fragment: Any? = null,
        //true: add child view, update toolbar
        addChildView:Boolean = true
    ) {
        // let the top status is full
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar height becomes top padding, so the bar draws behind the status bar
            // while its content starts below it.
            val statusBarHeight = ViewUtils.getStatusBarHeight(context)
            setPaddingRelative(0, statusBarHeight, 0, 0)
            // Total height is status bar plus action bar dimension. For example, a 63 px status
            // bar and a 132 px bar dimension give a toolbar 195 px tall.
            val statusBar = (statusBarHeight + context.resources.getDimension(
                R.dimen.top_action_bar_height
            )).toInt()
            val lp = layoutParams
            lp.height = statusBar
            requestLayout()
        }

        // With addChildView false, only the height and padding are refreshed and no views or
        // listeners are touched.
        if(!addChildView) {
            return
        }

        // Collects every placed view with its item, so listeners are attached only after all
        // positions are set. HashMap iteration order is unspecified, so wiring order must not
        // matter.
        val savedViewMap:HashMap<TopBarItem, View> = HashMap()

        // Ends up as the id of the last left view added, which is the rightmost one, so the middle
        // item can start right after it.
        var leftContainRight: Int = 0

        // Id of the view placed just before, used to chain each new view next to the previous one.
        // Zero means nothing has been placed on this side yet.
        var previousId = 0

        // left
        navigate.top_bar?.left?.forEach {item ->
            val generate = item.generateView(
                context, navigate, false,
                item.font_color
            )
            generate?.first?.let {  view ->
                leftContainRight = view.id
                view.contentDescription = item.content
                // The member and logo flags come from the generated item's type and are passed to
                // generateLp, which creates the base layout params.
                val lp = generateLp(
                    context,
                    generate.second.type == TopBarControlType.member.value,
                    generate.second.type == TopBarControlType.logo.value
                ).apply {
                    this.leftMargin = itemMargin
                    // Left items chain from the start edge. With ids 5 and 7, view 5 aligns to the
                    // parent start and view 7 sits END_OF 5. Views without a positive id never
                    // become a chain anchor.
                    if (previousId > 0) {
                        addRule(RelativeLayout.END_OF, previousId)
                    } else {
                        addRule(RelativeLayout.ALIGN_PARENT_START)
                    }
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    // Image icons get a square-ish width equal to the action bar height dimension.
                    if (item.isImageIcon()) {
                        width = context.resources.getDimensionPixelOffset(R.dimen.top_action_bar_height)
                    }
                }
                previousId = view.id
                savedViewMap[item] = view

                // A null type becomes an empty string before the enum lookup. Points views are
                // recorded for getIntegral, and their margins are reset to dimen20 on both sides,
                // which overrides the leftMargin set above.
                if (TopBarControlType.integral == TopBarControlType.valueOf(generate.second.type?:"")) {
                    integralMod.add(IntegralMod(view, generate.second))
                    val margin =
                        context.resources.getDimensionPixelSize(R.dimen.dimen20)
                    lp.setMargins(margin, 0, margin, 0)
                }
                container?.addView(view, lp)
            }
        }

        // Ends up as the id of the last right view, which is the leftmost one because the right
        // side chains from the end edge.
        var topContainRight:Int = 0
        // Reset so the right side starts a new chain from the parent end.
        previousId = 0

        // right
        navigate.top_bar?.right?.forEach {item ->
            val generate = item.generateView(
                context, navigate, false,
                item.font_color
            )
            generate?.first?.let {  view ->
                topContainRight = view.id
                view.contentDescription = item.content
                Log.d("DDDDD",item.content?:"")
                val lp = generateLp(
                    context,
                    generate.second.type == TopBarControlType.member.value,
                    generate.second.type == TopBarControlType.logo.value
                ).apply {
                    // Right items wrap their content by default, unlike left items, which keep
                    // generateLp's width; image icons override this below.
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                    this.rightMargin = itemMargin
                    if (previousId > 0) {
                        // Each further right view goes START_OF the previous one, so the list
                        // order runs from the end edge inward.
                        addRule(RelativeLayout.START_OF, previousId)
                    } else {
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                    }
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    if (item.isImageIcon()) {
                        width = context.resources.getDimensionPixelOffset(R.dimen.top_action_bar_height)
                    }
                }
                previousId = view.id
                savedViewMap[item] = view
                if (TopBarControlType.integral == TopBarControlType.valueOf(generate.second.type?:"")) {
                    integralMod.add(IntegralMod(view, generate.second))
                    // Points views on the right use the smaller dimen10 margin on both sides,
                    // while left and middle use dimen20.
                    val margin =
                        context.resources.getDimensionPixelSize(R.dimen.dimen10)
                    lp.setMargins(margin, 0, margin, 0)
                }
                container?.addView(view, lp)
            }
        }

        // middle
        navigate.top_bar?.middle?.forEachIndexed { index, item ->
            if (index == 0) {
                // Only the first middle item is used. A centered wrapper fills the space between
                // the outer left and right views, or reaches the parent edges when a side is
                // empty.
                val relativeLayout = RelativeLayout(context)
                relativeLayout.gravity = Gravity.CENTER
                val lps = generateLp(context, false, false)
                // For example, with leftContainRight 7 and topContainRight 0, the wrapper starts
                // after view 7 and stretches to the parent end.
                if (leftContainRight > 0) {
                    lps.addRule(RelativeLayout.END_OF, leftContainRight)
                } else {
                    lps.addRule(RelativeLayout.ALIGN_PARENT_START)
                }
                if (topContainRight > 0) {
                    lps.addRule(RelativeLayout.START_OF, topContainRight)
                } else {
                    lps.addRule(RelativeLayout.ALIGN_PARENT_END)
                }

                // view folder
                container?.addView(relativeLayout, lps)
                // The wrapper is added before the item view is generated, so it stays in the
                // container, empty, if generateView yields no view.
                val generate = item.generateView(
                    context, navigate, true,
                    item.font_color
                )
                generate?.first?.let { view ->
                    view.contentDescription = item.content
                    val lp = generateLp(
                        context,
                        generate.second.type == TopBarControlType.member.value,
                        generate.second.type == TopBarControlType.logo.value
                    ).apply {
                        // Starts at full wrapper width and centered, then image icons shrink to
                        // the bar height and search boxes get a fixed height with side margins.
                        width = LinearLayout.LayoutParams.MATCH_PARENT
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    savedViewMap[item] = view
                    if (item.isImageIcon()) {
                        lp.width = context.resources
                            .getDimensionPixelOffset(R.dimen.top_action_bar_height)
                    }
                    else if(item.isSearchBox()) {
                        // A search box is held to the dimen33 height with dimen10 on each side, so
                        // it lines up inside the wrapper.
                        lp.height = context.resources.getDimensionPixelOffset(R.dimen.dimen33)
                        lp.setMargins(
                            context.resources.getDimensionPixelOffset(R.dimen.dimen10),
                            0,
                            context.resources.getDimensionPixelOffset(R.dimen.dimen10),
                            0
                        )
                    }
                    // Points views in the middle are recorded too, and this dimen20 margin
                    // replaces any search box margins set just above.
                    if (TopBarControlType.integral == TopBarControlType.valueOf(generate.second.type?:"")) {
                        integralMod.add(IntegralMod(view, generate.second))
                        val margin =
                            context.resources.getDimensionPixelSize(R.dimen.dimen20)
                        lp.setMargins(margin, 0, margin, 0)
                    }
                    relativeLayout.addView(view, lp)
                }
            }
        }

        //bottom
        navigate.top_bar?.bottom?.forEachIndexed { index, item ->
            if (index == 0) {
                // The item's type is overwritten so that the listener pass below wires this bottom
                // view as a search box, whatever the configuration said.
                item.type ="searchBox"
                val generate = item.generateBottomSearchBox(
                    context,
                    navigate.id,
                    item.font_color
                )
                generate?.let { view ->
                    view.contentDescription = item.content
                    // Spans the full width and sits at the container bottom, inset by dimen10 at
                    // each side and dimen8 at the bottom.
                    val lp = RelativeLayout.LayoutParams(
                       android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    lp.marginStart = generate.resources.getDimension(R.dimen.dimen10).toInt()
                    lp.marginEnd = generate.resources.getDimension(R.dimen.dimen10).toInt()
                    lp.bottomMargin = generate.resources.getDimension(R.dimen.dimen8).toInt()
                    savedViewMap[item] = view
                    container?.addView(view, lp)

                    Log.w("HqySbToolBar", "HqySbToolBar height =${layoutParams.height} searchbox H:${generate.height}")
                    // Adds dimen30 plus dimen8 to the current toolbar height to make room for the
                    // bottom search row. Because this adds to the existing height, the result
                    // depends on the status bar sizing above having run first in the same call.
                    var height = layoutParams.height + generate.resources.getDimension(R.dimen.dimen30)+ generate.resources.getDimension(R.dimen.dimen8)
                    layoutParams.height = height.toInt();
                    requestLayout()
                    Log.w("HqySbToolBar", "HqySbToolBar reset height =${layoutParams.height}  searchbox H:${generate.height}")
                }
            }
        }

        // 设置控制操作
        savedViewMap.forEach { (item, view) ->
            val navType = TopBarControlType.valueOf(item.type)
            // The type is looked up by name, so each item type must match a TopBarControlType
            // constant.
            when (navType) {
                TopBarControlType.member -> {
                    view.setOnClickListener {
                    // When the host context implements App22MenuInfo, a local broadcast asks for a
                    // side menu instead of opening a page.
                    if (context is App22MenuInfo) {
                            val intent = Intent()
                            intent.action = "android.intent.action.SYNC"
                            val data = context as App22MenuInfo
                            if (data.containLeftMember != null) { intent.action = "OpenLeftMenu" }
                            // The action starts as SYNC, becomes OpenLeftMenu when a left member
                            // exists, and becomes OpenRightMenu when a right member exists; if
                            // both exist, the right one wins.
                            if (data.containRightMember != null) { intent.action = "OpenRightMenu" }
                            LocalBroadcastManager
                                .getInstance(context!!)
                                .sendBroadcast(
                                    intent
                                )
                        } else {
                            // Hosts without the menu interface open the user center screen by
                            // class name.
                            val openCenterHomePageIntent: Intent = Intent()
                            openCenterHomePageIntent.setClassName(
                                context,
                                "com.fenralia.app.appfactory.activity.UserCeneterHomeActivity"
                            )
                            context.startActivity(openCenterHomePageIntent)
                        }
                    }
                }
                TopBarControlType.voiceHelper -> {
                    // The flag is checked once, at update time, so if it later changes the
                    // listener is neither added nor removed until update runs again.
                    if(WekaupManager.getInstance().isNeedAi) {
                        view.setOnClickListener {
                            TXReportManager.getInstance().app_jhapp_ai_assistant_wakeup("语音", "")
                            // The context must be a FragmentActivity, or the cast fails on click.
                            // Granting the permission and already having it both start the wake-up
                            // dialog, and a refusal does nothing.
                            PermissionUtil.invokeRecordPermission(
                                context as FragmentActivity,
                                object : IPermissionsAgree {
                                    override fun onAgree() {
                                        WekaupManager.getInstance().setContextInit(context,true)
                                        WekaupManager.getInstance().showWekeupDialog(context)
                                    }
                                    override fun onRefuse(){}

                                    override fun hasPermissions() {
                                        WekaupManager.getInstance().setContextInit(context,true)
                                        WekaupManager.getInstance().showWekeupDialog(context)
                                    }
                                }
                            )
                        }
                    }
                }
                TopBarControlType.qrCode -> {
                    view.setOnClickListener {
                        // Same permission pattern as the voice helper, but for the camera: both
                        // the granted and already-granted paths open the scan screen.
                        PermissionUtil.invokeCameraPermission(
                            context as FragmentActivity,
                            object : IPermissionsAgree {
                                override fun hasPermissions() {
                                    context.startActivity("com.fenralia.app.cloud.qrcodescan.ScanForQRActivity")
                                }

                                override fun onAgree() {
                                    context.startActivity("com.fenralia.app.cloud.qrcodescan.ScanForQRActivity")
                                }
                                override fun onRefuse(){}
                            }
                        )
                    }
                }
                TopBarControlType.searchBox, TopBarControlType.searchBtn -> {
                    view.setOnClickListener {
                        // The handler carries on only when isFastClick returns true; otherwise the
                        // click is dropped.
                        if(!isFastClick())
                        {
                            return@setOnClickListener
                        }

                        // A search_range of 0 opens search with false as the last argument, and
                        // any other value passes true, always together with this navigate's id.
                        if (item.search_range == 0) {
                            context.startActivity(
                                "com.fenralia.app.appfactory.activity.search.SearchActivity",
                                navigate.id,
                                false
                            )
                        } else {
                            context.startActivity(
                                "com.fenralia.app.appfactory.activity.search.SearchActivity",
                                navigate.id,
                                true
                            )
                        }
                        TXReportManager.getInstance().app_jhapp_search_page_ck()
                    }
                }
                TopBarControlType.navigate -> {
                    // The listener is attached only for image views hosted by an App22MenuInfo
                    // context; any other navigate view gets no listener here.
                    if (view is ImageView && context is App22MenuInfo) {
                        view.setOnClickListener {
                            val intent = Intent()
                            intent.action = "android.intent.action.SYNC"
                            val data = context as App22MenuInfo
                            if (data.containLeftNavigate != null) { intent.action = "OpenLeftMenu" }
                            // Same action choice as the member case, but based on the navigate
                            // entries: right overrides left, and SYNC is used when neither exists.
                            if (data.containRightNavigate != null) { intent.action = "OpenRightMenu" }
                            LocalBroadcastManager
                                .getInstance(context!!).sendBroadcast(intent)
                            //root open menu
                        }
                    }
                }

                else -> {
                    // An unknown click name makes valueOf throw, and the catch leaves the view
                    // without a listener. Exceptions raised later, inside the click handler, are
                    // not caught here.
                    try {
                        val clickType = TopBarControlClickType.valueOf(item.click)
                        view.setOnClickListener {
                            if(!isFastClick())
                            {
                                return@setOnClickListener
                            }

                            // The host activity is looked up on every click, though only the home
                            // case uses it.
                            val mainActivity = ViewUtils.searchTintContextHostActivity(
                                context
                            ) as Activity
                            when (clickType) {
                                TopBarControlClickType.refresh -> {
                                    // Refresh and scroll-to-top reach the fragment only when it
                                    // implements ToolBarActionF5OrTop; otherwise the click does
                                    // nothing.
                                    if (fragment is ToolBarActionF5OrTop) {
                                        fragment.f5()
                                    }
                                }
                                TopBarControlClickType.top -> {
                                    if (fragment is ToolBarActionF5OrTop) {
                                        fragment.gun()
                                    }
                                }
                                TopBarControlClickType.spider_creation -> {
                                    run {

                                        // Not logged in leads to the login flow, status 4 opens
                                        // the writing sheet, and any other status goes straight to
                                        // the auth chooser and reports that click.
                                        val user = UserInfo.getUserInfo(context)
                                        if (!user.isLogin()) {
                                            LoginUtils2.invokeLogin(context)
                                        } else if (user.status == 4) {
                                            val dialog = WriteBottomSheetDialog(context)
                                            dialog.setCall(object : WriteBottomSheetDialog.FunCallBack{
                                                override fun onCpy() {
                                                    context.startActivity(
                                                        "com.fenralia.app.appfactory.activity.auth.AuthChooseActivity"
                                                    )
                                                    TXReportManager.getInstance()
                                                        .app_jhapp_user_auth_ck()
                                                }

                                                // The publish and copy callbacks both open the same
                                                // auth chooser and report the same event.
                                                override fun onPgc() {
                                                    context.startActivity(
                                                        "com.fenralia.app.appfactory.activity.auth.AuthChooseActivity"
                                                    )
                                                    TXReportManager.getInstance()
                                                        .app_jhapp_user_auth_ck()
                                                }

                                                override fun onPublish() {
                                                    context.startActivity(
                                                        "com.talberio.assistantwrite.ui.DraftBoxActivity"
                                                    )
                                                    TXReportManager.getInstance()
                                                        .app_jhapp_user_draft()
                                                }
                                            })
                                            dialog.show()
                                        } else {
                                            val chooseActivity: Intent = Intent()
                                            chooseActivity.setClassName(
                                                context,
                                                "com.fenralia.app.appfactory.activity.auth.AuthChooseActivity"
                                            )
                                            context.startActivity(chooseActivity)
                                            TXReportManager.getInstance().app_jhapp_user_auth_ck()
                                        }
                                    }
                                }
                                TopBarControlClickType.home -> {
                                    // Only hosts that implement NavigateHomeEvent react; for other
                                    // activities the click is ignored.
                                    if (mainActivity is NavigateHomeEvent) {
                                        (mainActivity as NavigateHomeEvent).chooseHomePage()
                                    }
                                }
                                TopBarControlClickType.turn_link, TopBarControlClickType.third_link -> {
                                    val intent = Intent()
                                    // The Uri carries only query parameters. For example, url abc
                                    // builds ?title=&url=abc, which the web view screen receives
                                    // as intent data.
                                    val builder = Uri.Builder()
                                    builder.appendQueryParameter("title", "")
                                    builder.appendQueryParameter("url", item.url)
                                    intent.data = builder.build()
                                    intent.setClassName(
                                        view.getContext(),
                                        "com.fenralia.app.newsmodule.activity.WebViewPageActivity"
                                    )
                                    view.getContext().startActivity(intent)
                                }
                                TopBarControlClickType.lianbo_link -> {
                                    run {
                                        val intent = Intent()
                                        intent.setClassName(
                                            context!!,
                                            "com.fenralia.app.newsmodule.activity.CCTVNewsDetailActivity"
                                        )
                                        // These three values are shared package-level values read
                                        // at click time, so the screen gets whatever they hold
                                        // then, not what they held at update.
                                        intent.putExtra("todayCatalogId", todayCatId)
                                        intent.putExtra("catalogId", toolbarCatId)
                                        intent.putExtra("firstCatId", toolbarFirstId)
                                        context?.startActivity(intent)
                                    }
                                }
                                else -> return@setOnClickListener
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }

        }
    }

    /**
     * Each recorded points view either gets a request for the user's points or, for a guest, the
     * dash placeholder in its second child.
     */
    fun getIntegral(){
        if(UserInfo.isLogin(context)){
            val user = UserInfo.getUserInfo(context)
            integralMod.forEach {
                var type = 0
                // Maps the click name to a points type: normal_integral gives 1, study_integral
                // gives 2, and any other name, such as an empty one, gives 3.
                type = when(it.bar.click){
                    "normal_integral"->{
                        1
                    }
                    "study_integral"->{
                        2
                    }
                    else->{
                        3
                    }
                }
                // The view is asserted non-null with !!, and the result arrives later through the
                // callback built in getPoint.
                getPoint(user, type, it.view!!)
            }
        }else{
            // This assumes each points view is a LinearLayout whose child at index 1 is a
            // TextView; another layout makes the cast fail.
            integralMod.forEach {
                ((it.view as LinearLayout).getChildAt(1) as TextView).text = " —"
            }
        }
    }

    /**
     * Resets every points view to the dash placeholder, whatever the login state.
     */
    fun clearnIntegral(){
        integralMod.forEach {
            ((it.view as LinearLayout).getChildAt(1) as TextView).text = " —"
        }
    }

    /**
     * Sends the user's token and id with the points type. PointLoadCallback gets both the target
     * view and this toolbar to deliver the result.
     */
    private fun getPoint(user: UserInfo, type:Int, view:View){
            DataInvokeUtil.member_integral(
                user.token,
                user.userid,
                type,
                PointLoadCallback(view, this),
                BaseMessageReciver()
            )
    }

    /**
     * Live type 1 shows the live drawable and any other value shows the normal one. Nothing
     * happens when the shared lbImg view is null.
     */
    fun updateLbIcon(liveType:Int){
        if(liveType == 1){
            lbImg?.setImageDrawable(lbLiveImg)
        }else{
            lbImg?.setImageDrawable(lbNormalImg)
        }

    }

}
