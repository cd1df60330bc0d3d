/*
 * Shows the signed-in user's grade page: a paged carousel of levels, a five-column grid of rights,
 * and five task lists, each filled from a LiveData in UserGradeViewModel. onCreate registers with
 * EventBus, builds the views and adapters, attaches click listeners to those adapters, observes
 * the view model and then asks it to load. Observers for levels, rights and the daily and new task
 * lists copy values into the public string fields and each call sendTxReort, which sends one
 * report after the fourth call. Task clicks route by action code to signing, another screen, or an
 * EventBus event for the home screen followed by finish(). A LoginEvent either reloads the page or
 * leaves it.
 */
package com.fenralia.app.appfactory.activity.home

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.quaroTo.TXReportManager
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.invite.InviteMyCodeActivity
import com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity
import com.fenralia.app.appfactory.activity.sign.NewUserProfileActivity
import com.fenralia.app.appfactory.activity.sign.UserProfileNewActivity
import com.fenralia.app.appfactory.adaptor.UserGradeLevelAdapter
import com.fenralia.app.appfactory.adaptor.UserGradeRightAdapter
import com.fenralia.app.appfactory.adaptor.UserGradeTaskAdapter
import com.fenralia.app.appfactory.dialog.UserGradeEquityDialog
import com.fenralia.app.appfactory.model.SignResultData
import com.fenralia.app.appfactory.model.UserGradeLevelData
import com.fenralia.app.appfactory.model.UserGradeRightData
import com.fenralia.app.appfactory.model.UserGradeTaskData
import com.fenralia.app.appfactory.utils.MarginItemDecoration
import com.fenralia.app.appfactory.utils.MultiplePagerScaleInTransformer
import com.fenralia.app.appfactory.view.SignDialogUtil
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.NotifyHomeSwitchTab
import com.fenralia.app.model.eventbus.event.IntentAppHomeEvent
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.user.model.UserInfo
import com.utils.DeviceUtils
import com.lanmelor.activity.XSubscribeMoreActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserGradeActivity : HandleDataCollectActivity() {
    private var viewModel: UserGradeViewModel? = null
    /**
     * Stays true until findCurrentLevel first finds the current level. The pager jumps there
     * without animation the first time and animates on later updates.
     */
    private var isFirst = true
    private var levelAdapter: UserGradeLevelAdapter? = null
    private var rightAdapter: UserGradeRightAdapter? = null
    private var taskAdapter: UserGradeTaskAdapter? = null
    /**
     * Each task section has its own adapter: daily (taskAdapter), new, monthly, yearly and
     * regular. Only the daily and new adapters take the isSign flag, and only those two feed the
     * report fields.
     */
    private var taskNewAdapter: UserGradeTaskAdapter? = null
    private var monthlyAdapter: UserGradeTaskAdapter? = null
    private var yearlyAdapter: UserGradeTaskAdapter? = null
    private var regularAdapter: UserGradeTaskAdapter? = null
    /**
     * Stays null until generateShareItem runs for a current level. Until then, showSharePop
     * returns without showing anything.
     */
    private var shareItem: ArticleItem? = null
    /**
     * Built on the first share and reused afterwards, so it keeps the shareItem it was initialised
     * with.
     */
    private var shareWrap: ShareWrap? = null
    /**
     * Created on the first right tapped and reused for later taps, with only its data replaced.
     */
    private var rightTipsDialog: UserGradeEquityDialog? = null
    /**
     * These report fields stay null until filled. user_level and user_growth are set by
     * findCurrentLevel, and the task fields by setTxReortData; any field not yet set is sent as
     * null.
     */
    public var user_level: String? = null
    public var user_growth: String? = null
    /**
     * Collects every right's name followed by a space, for example "A B ". Each delivery of rights
     * data appends to it again.
     */
    public var grade_equity:StringBuilder = StringBuilder()
    public var read_news: String? = null
    public var comment_news: String? = null
    public var like_task: String? = null
    public var view_video: String? = null
    public var play_video: String? = null
    public var followee: String? = null
    public var daily_sign: String? = null
    public var first_start: String? = null
    public var improve_info: String? = null
    public var registered_account: String? = null
    public var open_push: String? = null
    /**
     * Counts sendTxReort calls, and the report goes out only when this reaches exactly 4.
     */
    public var setTxDataTimes: Int = 0
    override fun getLayoutResID() = R.layout.activity_user_grade

    override fun getStatusBarColor(): Int {
        // As an ARGB int, 0 is fully transparent. initView pushes layoutTitle down by the status
        // bar height itself.
        return 0
    }

    override fun getFitSystemWindow(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check prevents registering the same subscriber twice, which greenrobot EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        // Order matters. initView creates the view model and adapters, and initListener reaches
        // them through null-safe calls, so running it earlier would silently attach no listeners.
        // loadData runs last, once observers are in place.
        initView()
        initListener()
        initObserver()
        loadData()
    }

    private fun initView() {
        viewModel = ViewModelProvider(this).get(UserGradeViewModel::class.java)
        mRootView.setBackgroundColor(Color.parseColor("#F8F8F8"))
        loadingView = findViewById(R.id.mLoadingView)
        // The loading state stays on screen until the loadComplete observer sees true and calls
        // closeStateView.
        showStateView("loading",false)
        val layoutTitle=findViewById<LinearLayout>(R.id.layoutTitle)
        val layoutParams=layoutTitle.layoutParams
        // The margin is applied only when the title's params support margins; otherwise the title
        // is left unshifted.
        if (layoutParams is ViewGroup.MarginLayoutParams){
            layoutParams.topMargin= StatusBarUtil.getStatusBarHeight(this)
        }
        initLevelList()
        initRightList()
        initTaskList()
    }
    private fun initLevelList() {
        val dimen26 = resources.getDimensionPixelOffset(R.dimen.dimen26)
        findViewById<ViewPager2>(R.id.listLevel).apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // One page on each side stays laid out, so the page transformer can show the
            // neighbours of the current level next to it.
            offscreenPageLimit = 1
            adapter = UserGradeLevelAdapter().also { levelAdapter = it }
            // The transformer is set on the pager that apply returns, after the adapter and margin
            // decoration are in place.
            addItemDecoration(
                MarginItemDecoration(
                    dimen26
                )
            )
        }.setPageTransformer(
            MultiplePagerScaleInTransformer(
                resources.getDimensionPixelOffset(R.dimen.dimen42),
                0.1f
            )
        )
    }

    private fun initRightList() {
        findViewById<RecyclerView>(R.id.listRight).apply {
            isNestedScrollingEnabled = true
            // Rights are laid out five per row.
            layoutManager = GridLayoutManager(this@UserGradeActivity, 5)
            adapter = UserGradeRightAdapter().also { rightAdapter = it }
        }
    }

    private fun initTaskList() {
        // Only the daily list enables nested scrolling explicitly. The other four lists keep their
        // layout's default.
        findViewById<RecyclerView>(R.id.listTask).apply {
            isNestedScrollingEnabled = true
            layoutManager = LinearLayoutManager(this@UserGradeActivity)
            adapter = UserGradeTaskAdapter().also { taskAdapter = it }
        }
        findViewById<RecyclerView>(R.id.listNewTask).apply {
            layoutManager = LinearLayoutManager(this@UserGradeActivity)
            adapter = UserGradeTaskAdapter().also { taskNewAdapter = it }
        }
        findViewById<RecyclerView>(R.id.monthlyRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@UserGradeActivity)
            adapter = UserGradeTaskAdapter().also { monthlyAdapter = it }
        }
        findViewById<RecyclerView>(R.id.yearlyRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@UserGradeActivity)
            adapter = UserGradeTaskAdapter().also { yearlyAdapter = it }
        }
        findViewById<RecyclerView>(R.id.regularRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@UserGradeActivity)
            adapter = UserGradeTaskAdapter().also { regularAdapter = it }
        }
    }

    private fun initListener() {
        // Tapping a right opens the tips dialog for that item; an out-of-range position yields
        // null and is ignored.
        rightAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = rightAdapter?.getItem(position)
            if (item != null) {
                showRightTipsDialog(item)
            }
        }
        // Only taps on the status view inside a row act on the task. The five task listeners are
        // identical apart from the adapter they read from.
        taskAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_task_status) {
                val item = taskAdapter?.getItem(position)
                if (item != null) {
                    toDoTask(item)
                }
            }
        }
        taskNewAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_task_status) {
                val item = taskNewAdapter?.getItem(position)
                if (item != null) {
                    toDoTask(item)
                }
            }
        }
        yearlyAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_task_status) {
                val item = yearlyAdapter?.getItem(position)
                if (item != null) {
                    toDoTask(item)
                }
            }
        }
        monthlyAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_task_status) {
                val item = monthlyAdapter?.getItem(position)
                if (item != null) {
                    toDoTask(item)
                }
            }
        }
        regularAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_task_status) {
                val item = regularAdapter?.getItem(position)
                if (item != null) {
                    toDoTask(item)
                }
            }
        }
        findViewById<View>(R.id.img_title_back).setOnClickListener {
            onBackPressed()
        }
        // When the check fails, INVISIBLE hides the share icon but keeps its space in the title
        // bar. The click listener below is attached either way.
        if(DeviceUtils.isCus(this)){
            findViewById<ImageView>(R.id.img_title_share).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.img_title_share).visibility = View.INVISIBLE
        }
        findViewById<View>(R.id.img_title_share).setOnClickListener {
            showSharePop()
        }
    }
    private fun initObserver(){
        // Hands levelAdapter to the view model before any data is observed.
        viewModel?.setAdapter(levelAdapter)
        // Each level list replaces the adapter's data. A non-null list is then scanned to move the
        // pager to the current level.
        viewModel?.levelData?.observe(this) {
            levelAdapter?.setNewData(it)
            it?.let {
                findCurrentLevel(it)
            }
        }
        viewModel?.rightsData?.observe(this) {
            rightAdapter?.setNewData(it)
            // orEmpty makes a null list append nothing, yet sendTxReort below still counts the
            // delivery.
            for(data in it.orEmpty()){
                grade_equity.append(data.name+" ")
            }
            sendTxReort()
        }
        viewModel?.taskData?.observe(this) {
            // The daily header is shown only for a non-empty list. Its visibility is read later by
            // the taskNewData observer.
            if(!it.isNullOrEmpty()){
                findViewById<TextView>(R.id.dayTask).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.dayTask).visibility = View.GONE
            }
            taskAdapter?.setNewData(it)
            setTxReortData(it)
        }
        viewModel?.taskNewData?.observe(this) {
            if(!it.isNullOrEmpty()){
                findViewById<TextView>(R.id.newTask).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.newTask).visibility = View.GONE
            }
            // The shared container is recomputed only when new-task data arrives. It reflects
            // whatever the daily header's visibility is at that moment.
            if(findViewById<TextView>(R.id.newTask).visibility == View.VISIBLE || findViewById<TextView>(R.id.dayTask).visibility == View.VISIBLE){
                findViewById<LinearLayout>(R.id.taskLin).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.taskLin).visibility = View.GONE
            }
            taskNewAdapter?.setNewData(it)
            setTxReortData(it)
        }
        // Regular, monthly and yearly sections hide both header and list when empty. They do not
        // feed the report.
        viewModel?.regularData?.observe(this) {
            if(!it.isNullOrEmpty()){
                findViewById<TextView>(R.id.regularTask).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.regularRecyclerView).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.regularTask).visibility = View.GONE
                findViewById<RecyclerView>(R.id.regularRecyclerView).visibility = View.GONE
            }
            regularAdapter?.setNewData(it)
        }
        viewModel?.monthlyData?.observe(this) {
            if(!it.isNullOrEmpty()){
                findViewById<TextView>(R.id.monthlyTask).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.monthlyRecyclerView).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.monthlyTask).visibility = View.GONE
                findViewById<RecyclerView>(R.id.monthlyRecyclerView).visibility = View.GONE
            }
            monthlyAdapter?.setNewData(it)
        }
        viewModel?.yearlyData?.observe(this) {
            if(!it.isNullOrEmpty()){
                findViewById<TextView>(R.id.yearlyTask).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.yearlyRecyclerView).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.yearlyTask).visibility = View.GONE
                findViewById<RecyclerView>(R.id.yearlyRecyclerView).visibility = View.GONE
            }
            yearlyAdapter?.setNewData(it)
        }
        viewModel?.isSign?.observe(this) {
            // Only true is applied. A later false leaves both adapters' flags as they were, and
            // notifyDataSetChanged rebinds every row with the new flag.
            if (it == true){
                taskAdapter?.isSign = it
                taskAdapter?.notifyDataSetChanged()
                taskNewAdapter?.isSign = it
                taskNewAdapter?.notifyDataSetChanged()
            }
        }
        // Each non-null sign result goes to dealSignStatus, which shows the matching dialog.
        viewModel?.signData?.observe(this) {
            it?.apply {
                dealSignStatus(it)
            }
        }
        // Only true closes the loading view. If the user is not logged in, loadData never asks the
        // view model, and the loading view stays.
        viewModel?.loadComplete?.observe(this) {
            if (it == true) {
                closeStateView()
            }
        }
    }
    // The report is sent once, on the fourth call, after levels, rights and both task lists have arrived.
    fun sendTxReort(){
        setTxDataTimes = setTxDataTimes + 1
        // Because the test is equality, calls after the fourth send nothing more. Values written
        // after that point, such as from re-emitted data, are never reported.
        if (setTxDataTimes == 4){
            TXReportManager.getInstance().app_jhapp_my_lv_ck(
                user_level,
                user_growth,
                grade_equity.toString(),
                read_news,
                comment_news,
                like_task,
                view_video,
                play_video,
                followee,
                daily_sign,
                first_start,
                improve_info,
                registered_account,
                open_push
            )
        }
    }
    /**
     * Maps each task's action code to one report field as "complete/limit"; for example,
     * complete_rules 3 and limit_count 5 give "3/5". Action 1 instead builds a label around
     * finished_count, and unmatched codes are skipped. Both task observers call this, so a code
     * present in both lists ends up with the value from the later delivery. The report call is
     * counted even for a null list.
     */
    private fun setTxReortData(it: MutableList<UserGradeTaskData>?) {
        it?.let {
            for (item in it){
                when(item.action){
                    1 ->{
                        daily_sign = "已连续签到"+item.finished_count+"天"
                    }
                    2 ->{
                        read_news = item.status_detail.complete_rules.toString()+"/"+item.status_detail.limit_count
                    }
                    3 ->{
                        comment_news = item.status_detail.complete_rules.toString()+"/"+item.status_detail.limit_count
                    }
                    5 ->{
                        registered_account = item.status_detail.complete_rules.toString()+"/"+item.status_detail.limit_count
                    }
                    8 ->{
                        view_video = item.status_detail.complete_rules.toString()+"/"+item.status_detail.limit_count
                    }
                    15 ->{
                        followee = item.status_detail.complete_rules.toString()+"/"+item.status_detail.limit_count
                    }
                    16 ->{
                        like_task = item.status_detail.complete_rules.toString()+"/"+item.status_detail.limit_count
                    }
                    42 ->{
                        play_video = item.status_detail.complete_rules.toString()+"/"+item.status_detail.limit_count
                    }
                    40 ->{
                        first_start = item.status_detail.complete_rules.toString()+"/"+item.status_detail.limit_count
                    }
                    43 ->{
                        improve_info = item.status_detail.complete_rules.toString()+"/"+item.status_detail.limit_count
                    }
                    27 ->{
                        open_push = item.status_detail.complete_rules.toString()+"/"+item.status_detail.limit_count
                    }
                }
            }
        }
        sendTxReort()
    }
    /**
     * The first entry whose status is "2" is the current level, and its index becomes the pager
     * position. For statuses ["1","1","2","0"], the pager moves to 2. With no "2", the pager stays
     * put, user_level stays null and no share item is made, but the report call is still counted.
     */
    private fun findCurrentLevel(it: MutableList<UserGradeLevelData>) {
        var pagerPosition = 0
        for (levelData in it) {
            if ("2" != levelData.status) {
                pagerPosition++
                continue
            }
            findViewById<ViewPager2>(R.id.listLevel).setCurrentItem(
                pagerPosition, !isFirst
            )
            user_level = levelData.rankTitle
            // The growth value goes through toInt() before becoming a string, so the report gets
            // an integer form.
            user_growth = levelData.totalGrowthValue.toInt().toString()
            isFirst = false
            generateShareItem(levelData)
            break
        }
        sendTxReort()
    }

    /**
     * Builds the share content from the stored user profile, with the level's shareUrl used for
     * both url and wechatUrl.
     */
    private fun generateShareItem(levelData: UserGradeLevelData) {
        val userInfo = UserInfo.getUserInfo(this)
        shareItem = ArticleItem()
        shareItem?.title = userInfo.nickname
        shareItem?.share_title = userInfo.nickname
        shareItem?.logo = userInfo.avatar
        shareItem?.summary = userInfo.intro
        shareItem?.url = levelData.shareUrl
        shareItem?.wechatUrl = levelData.shareUrl
    }

    /**
     * Status 0 shows the failure dialog. Statuses 1 and 2 send a bonus report and show the success
     * dialog with the day count and points. Any other status does nothing.
     */
    private fun dealSignStatus(s: SignResultData) {
        when (s.signStatus) {
            0 -> {
                SignDialogUtil.showSignFaultDialog(this)
            }
            1,2 -> {
                TXReportManager.getInstance().app_jhapp_bonus_distrbtn("签到","每日签到",s.integral,s.toIntegral,"","","我的等级","","","","")
                SignDialogUtil.showSignSuccessDialog(
                    this.let { this },
                    true, s.day, s.integral, s.toIntegral, "", ""
                )
            }
        }
    }

    private fun loadData() {
        // Without a login, the request source is tagged and login is started. changeLoginStatus
        // calls loadData again when the LoginEvent arrives.
        if (!UserInfo.isLogin(this)) {
            LoginUtils.request_source="我的等级"
            LoginUtils.invokeLogin(this)
            return
        }
        viewModel?.loadData(this)
    }

    private fun showRightTipsDialog(data: UserGradeRightData) {
        // hideButton is set only when the dialog is first built. Later taps just swap in the new
        // data before showing it again.
        if (rightTipsDialog == null) {
            rightTipsDialog = UserGradeEquityDialog(this, data).apply { hideButton = true }
        } else {
            rightTipsDialog?.setData(data)
        }
        rightTipsDialog?.show()
    }

    /**
     * Checks run in order, and the first matching action code decides. Most codes post an
     * IntentAppHomeEvent naming a home tab path and close this page. A few codes open a screen
     * directly, and 27 only offers notification settings. Codes not listed fall through to the
     * final completion check.
     */
    private fun toDoTask(data: UserGradeTaskData) {
        if(data.action==1){
            // Signing (action 1) is a no-op once the view model reports the user as signed;
            // otherwise the view model performs the sign, and the result returns through signData.
            if(viewModel?.isSign?.value==true){
                return
            }
            viewModel?.sign(this)
            return
        }
        if (data.action == 52 || data.action == 54 || data.action == 55) {
            EventBus.getDefault().post(IntentAppHomeEvent("发现|服务"))
            finish()
            return
        }
        if (data.action == 50 || data.action == 51) {
            EventBus.getDefault().post(IntentAppHomeEvent("发现|活动精选"))
            finish()
            return
        }
        if (data.action == 53) {
            EventBus.getDefault().post(IntentAppHomeEvent("我的|"))
            finish()
            return
        }
        if(data.action == 46){
            jumpToUserProFileNewActivity()
            return
        }
        if (data.action == 45){
            EventBus.getDefault().post(IntentAppHomeEvent("军媒|杂志"))
            finish()
            return
        }
        if (data.action == 47 || data.action == 49){
            EventBus.getDefault().post(IntentAppHomeEvent("军媒|电台"))
            finish()
            return
        }
        if (data.action == 48){
            EventBus.getDefault().post(IntentAppHomeEvent("军媒|军报"))
            finish()
            return
        }
        if (data.action == 44){
            EventBus.getDefault().post(IntentAppHomeEvent("发现|活动精选"))
            finish()
            return
        }
        if (data.action == 42){
            EventBus.getDefault().post(IntentAppHomeEvent("首页|直播"))
            finish()
            return
        }
        if(data.action==8) {
            EventBus.getDefault().post(IntentAppHomeEvent("视频"))
            finish()
            return
        }
        if(data.action==6){
            jumpToInvitationRegistered()
            finish()
            return
        }
        if(data.action ==27){
            // If notifications are already enabled, tapping this task does nothing.
            val manager: NotificationManagerCompat = NotificationManagerCompat.from(this)
            val isOpened: Boolean = manager.areNotificationsEnabled()
            if(!isOpened){
                showOpenPushDialog()
            }
            return
        }
        if (data.action==15){
            jumpToFollowHome()
            return
        }
        if(data.action ==26){
            jumpToSuggestion()
            return
        }
        if(data.action == 43){
            jumpToMediaAuthor()
            return
        }
        // Fallback for other codes: a task with no status_detail, or with complete_rules below
        // limit_count, switches the home tab and closes this page. For example, 2 of 5 switches,
        // while 5 of 5 does nothing.
        if(data.status_detail==null || data.status_detail.complete_rules < data.status_detail.limit_count) {
            EventBus.getDefault().post(NotifyHomeSwitchTab())
            finish()
        }
    }

    private fun jumpToUserProFileNewActivity() {
        startActivity(Intent(this,UserProfileNewActivity::class.java))
        finish()
    }

    private fun jumpToInvitationRegistered() {
        val intent = Intent(this, InviteMyCodeActivity::class.java)
        // The view model's current share QR code and URL are passed as they are, along with an
        // empty share_title.
        intent.putExtra("share_qrcode", viewModel!!.shareQrcode.value)
        intent.putExtra("share_url", viewModel!!.shareUrl.value)
        intent.putExtra("share_title", "")
        startActivity(intent)
        finish()
    }

    private fun jumpToMediaAuthor(){
        startActivity(Intent(this, NewUserProfileActivity::class.java))
        finish()
    }

    private fun jumpToFollowHome() {
        var intent = Intent(this, XSubscribeMoreActivity::class.java)
        intent.putExtra("entrance_name","我的等级-关注媒体号")
        startActivity(intent)
        finish()
    }

    private fun jumpToSuggestion() {
        SuggestionHelpActivity.startSuggestionHelpActivity(this, "意见反馈")
        finish()
    }
    private fun showOpenPushDialog() {
        // A centred confirm dialog. "Yes" opens the system notification settings and closes this
        // page, while "no" just dismisses it.
        val title = resources.getString(R.string.close_push_permission_msg_two)
        val yes = resources.getString(R.string.open_push_ok)
        val no = resources.getString(R.string.open_push_no)
        val dialog: Dialog = Dialog(this, R.style.CustomDatePickerDialog)
        val contentView = View.inflate(this, R.layout.popup_window_view, null)
        val pop_Title: TextView = contentView.findViewById(R.id.Te_pop_Title)
        val pop_yes: TextView = contentView.findViewById(R.id.Te_pop_yes)
        val pop_no: TextView = contentView.findViewById(R.id.Te_pop_no)
        pop_Title.text = title
        pop_yes.text = yes
        pop_no.text = no
        dialog.setContentView(contentView)
        pop_yes.setOnClickListener {
            Utility.jumpNotificationSetting(this)
            finish()
            dialog.dismiss()
        }
        pop_no.setOnClickListener { dialog.dismiss() }
        // The transparent window background and full-screen layout let
        // popup_window_view draw its own dimmed backdrop and card.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val window = dialog.window
        window!!.setGravity(Gravity.CENTER)
        // The dialog window fills the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.show()
    }

    private fun showSharePop() {
        // Nothing is shown until findCurrentLevel has produced a share item.
        if (shareItem == null) {
            return
        }
        if (shareWrap == null) {
            // Built once: the share functions are turned off, the wrapper is initialised with the
            // current shareItem, and the poster entry is removed from its grid.
            shareWrap = ShareWrap(view!!.context, false)
            shareWrap?.setShowFunction(false)
            shareWrap?.init(shareItem, null)
            shareWrap?.removeGridItem(SBShareUtils.SharePoster)
        }
        shareWrap?.show(mRootView, false, true, false)
    }

    /**
     * Delivered on the main thread and ignored while finishing. A logged-in user gets a fresh
     * load, while a logout leaves the page through onBackPressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        if (isFinishing) return
        if (UserInfo.isLogin(this)) {
            loadData()
        } else {
            onBackPressed()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the finished activity receives no more
        // LoginEvents.
        EventBus.getDefault().unregister(this)
    }
}
