/*
 * Screen that either collects the fields for a new live-stream request or shows an existing one
 * read-only; onCreate picks the mode from the intent extras. In create mode, the text watchers,
 * the time pickers and the image results all call checkEnable. It enables the create button only
 * once title, intro, both times and a local image path exist. Pressing the button checks the time
 * order, then uploadLogo sends the image and, on success, chains into save with the returned path.
 * The selected state of the orientation and account-type views is shared state: save and setInfo
 * read or write it to decide screenStyleFlag and which identity fields are used.
 */
package com.torvarex.moudle_live

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.torvarex.moudle_live.view.wheel.BWheelView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.leaf.corner.CornerFrameLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.ugc.CameraToolsKt
import com.fenralia.app.newsmodule.utils.PhotoSelectKit
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.LiveAuditMod
import com.fenralia.app.quanzi.model.UploadImageData
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateLiveActivity : BaseBackActivity4NoDetail() {
    lateinit var user: UserInfo
    /**
     * Formats picker timestamps for startTV and endTv; save sends those displayed strings as
     * startTime and endTime, so this pattern is also the format the server receives.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * Filled only from the request-code 100 result and null until NumberSelectActivity returns;
     * save reads its fields whenever the jishi_layout option is selected instead of Live_status.
     */
    var numberData: NumberData? = null
    /**
     * Loading dialog shown when create is pressed and dismissed on every upload failure and on
     * every save outcome.
     */
    var dialog: SimpleDialog? = null
    /**
     * Epoch milliseconds delivered by the wheel pickers; both start at 0 and are compared only in
     * the create button handler.
     */
    var startLong = 0L
    var endLong = 0L
    /**
     * Theme color from the server config, read at the top of onCreate before any drawable is
     * tinted with it.
     */
    var maincolor = 0

    var landscape_layout:View?=null
    var portrait_layout:View?= null

    /**
     * A negative attribute id in a state set means the state is absent, so this entry matches
     * views that are not selected.
     */
    val STATE_UNCHECKED = intArrayOf(-android.R.attr.state_selected)
    val STATE_CHECKED = intArrayOf(android.R.attr.state_selected)
    /**
     * ColorStateList uses the first entry that matches, so the selected set must come before the
     * unselected one; it is paired with intArrayOf(maincolor, grey) below.
     */
    val TINT_STATE_BASE =
        arrayOf(STATE_CHECKED, STATE_UNCHECKED)

    val STATE_UNENABLE = intArrayOf(-android.R.attr.state_enabled)
    val STATE_ENABLE = intArrayOf(android.R.attr.state_enabled)
    /**
     * Same first-match rule for enabled versus disabled, used to tint the create button
     * background.
     */
    val TINT_STATE = arrayOf(STATE_ENABLE, STATE_UNENABLE)

    /**
     * Builds a selected-state frame once and reuses it in four StateListDrawables, sets the
     * default choices (landscape, Live_status) and a disabled create button, then picks a mode. A
     * LiveAuditMod under DETAIL is shown directly and returns before any create listeners exist;
     * otherwise a non-empty LIVE_ID loads details from the server, and only when both are absent
     * does initCreate wire up editing.
     */
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maincolor= AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor()
       var drawable:GradientDrawable= (ContextCompat.getDrawable(
            this,
            R.drawable.live_orientation_select
        ) as GradientDrawable)
        // A 2 px stroke in the theme color over a white fill is how any selected option box is
        // drawn.
        drawable.setStroke(2,maincolor)
        drawable.setColor(Color.WHITE)
        drawable.setCornerRadius(2F)
        var normalDrawable =   ContextCompat.getDrawable(
            this,
            R.drawable.live_orientation_bg_selector
        );
       // Each view gets its own StateListDrawable, but all four share the one selected drawable
       // instance built above and the one normal drawable.
       var selector =   StateListDrawable();
        selector.addState(intArrayOf(android.R.attr.state_selected),drawable)
        selector.addState(intArrayOf(-android.R.attr.state_selected),normalDrawable)

        dialog = SimpleDialog(this)
        user = UserInfo.getUserInfo(this)
        landscape_layout= findViewById<View>(R.id.landscape_layout)
        portrait_layout= findViewById<View>(R.id.portrait_layout)
        landscape_layout?.background=selector
        var selectedSelector =   StateListDrawable();
        selectedSelector.addState(intArrayOf(android.R.attr.state_selected),drawable)
        selectedSelector.addState(intArrayOf(-android.R.attr.state_selected),normalDrawable)
        var leftStatus = findViewById<FrameLayout>(R.id.Live_status)
        leftStatus?.background=selectedSelector
        var selectedSelector2 =   StateListDrawable();
        selectedSelector2.addState(intArrayOf(android.R.attr.state_selected),drawable)
        selectedSelector2.addState(intArrayOf(-android.R.attr.state_selected),normalDrawable)
        var rightStatus = findViewById<FrameLayout>(R.id.jishi_layout)
        rightStatus?.background=selectedSelector2
        var selectedSelector3 =   StateListDrawable();
        selectedSelector3.addState(intArrayOf(android.R.attr.state_selected),drawable)
        selectedSelector3.addState(intArrayOf(-android.R.attr.state_selected),normalDrawable)
        portrait_layout?.background=selectedSelector3
        // These defaults are what save sees if the user changes nothing: landscape gives
        // screenStyleFlag 1, and a selected Live_status sends the logged-in user's own identity.
        landscape_layout?.isSelected=true
        findViewById<TextView>(R.id.landscape_tv).isSelected=true
        leftStatus?.isSelected=true
        findViewById<TextView>(R.id.platform).isSelected=true
        // Starts disabled; only checkEnable turns it on.
        findViewById<TextView>(R.id.createButton).isEnabled=false
        findViewById<TextView>(R.id.live_title_more).visibility=View.GONE
        // The disabled color is the tint color at 40% alpha, so a disabled button reads as a faded
        // version of the enabled one.
        var disableColor =DefaultBgUtil.getColorWithAlpha(0.4F,DefaultBgUtil.getTintColor(this))
        var createBg = Utility.tintDrawable(ColorStateList( TINT_STATE, intArrayOf(maincolor,disableColor)), findViewById<TextView>(R.id.createButton).background)
        findViewById<TextView>(R.id.createButton).background=createBg

            // The icon follows its TextView's selected state: theme color when selected, grey
            // otherwise. The portrait icon below is tinted the same way.
            var landscape_icon =
                ContextCompat.getDrawable(this, R.drawable.live_horizontal_icon_b)
            landscape_icon=Utility.tintDrawable(
                ColorStateList(
                    TINT_STATE_BASE,
                    intArrayOf(maincolor, Color.parseColor("#999999"))
                ), landscape_icon
            )
        findViewById<TextView>(R.id.landscape_tv).setCompoundDrawablesWithIntrinsicBounds(landscape_icon,null,null,null)
            var portrait_icon =
                ContextCompat.getDrawable(this, R.drawable.live_vertica_icon_b)
        portrait_icon=Utility.tintDrawable(
                ColorStateList(
                    TINT_STATE_BASE,
                    intArrayOf(maincolor, Color.parseColor("#999999"))
                ), portrait_icon
            )
        findViewById<TextView>(R.id.portrait_tv).setCompoundDrawablesWithIntrinsicBounds(portrait_icon,null,null,null)

        findViewById<ImageView>(R.id.live_title_back).setOnClickListener {
            finish()
        }
        // A full record passed by the caller skips the network; the views are locked the same way
        // initDetail does, setInfo fills them, and onCreate returns.
        mod = intent.getParcelableExtra<LiveAuditMod>("DETAIL")
        if (mod != null) {
            findViewById<TextView>(R.id.live_title_tv).text="直播详情"
            findViewById<TextView>(R.id.createButton).visibility=View.GONE
            findViewById<TextView>(R.id.logoChange).visibility=View.GONE
            findViewById<TextView>(R.id.addLogoTV).visibility=View.GONE
            findViewById<EditText>(R.id.titleInput).isEnabled=false
            findViewById<EditText>(R.id.introInput).isEnabled=false
            findViewById<ImageView>(R.id.v1).visibility=View.GONE
            findViewById<ImageView>(R.id.v2).visibility=View.GONE

            setInfo(mod)
            return
        }
        // Reached only without DETAIL; a missing or empty LIVE_ID means create mode.
        id = intent.getStringExtra("LIVE_ID")
        if (!TextUtils.isEmpty(id)) {
            //验证查看
            initDetail()

        } else {
            //创建
            initCreate()
        }


    }


    /**
     * Created on the first selectImage call and reused on later taps.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    var mod: LiveAuditMod? = null
    var id: String? = null
    /**
     * Installs every interactive listener; the two detail modes never call it, so their views stay
     * inert. Every input that feeds the form ends in checkEnable, so the button tracks
     * completeness as the user types or picks.
     */
    private fun initCreate() {
        findViewById<TextView>(R.id.live_title_tv).text="创建新直播"
        // Storage permission has to be granted first; selectImage runs only from onAgree.
        findViewById<CornerFrameLayout>(R.id.logoContainer).setOnClickListener {
            PermissionUtil.invokeStoragePermission(
                this,
                object : IPermissionsAgree {
                    override fun onAgree() {
                        selectImage()
                    }
                }
            )
        }
        findViewById<EditText>(R.id.titleInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkEnable()
            }

        })

        findViewById<EditText>(R.id.introInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkEnable()
            }

        })

        // The orientation pair is mutually exclusive; save reads landscape_layout.isSelected to
        // choose flag 1 or 2.
        landscape_layout?.setOnClickListener {
            findViewById<TextView>(R.id.landscape_tv).isSelected=true
            findViewById<TextView>(R.id.portrait_tv).isSelected=false
            landscape_layout?.isSelected=true
            findViewById<TextView>(R.id.landscape_tv).isSelected=true
            portrait_layout?.isSelected=false
            portrait_layout?.isSelected = false
        }
        portrait_layout?.setOnClickListener {
            portrait_layout?.isSelected = true
            portrait_layout?.isSelected = true
            landscape_layout?.isSelected=false
            findViewById<TextView>(R.id.landscape_tv).isSelected=false

        }
        var leftStatus = findViewById<FrameLayout>(R.id.Live_status)
        // Choosing this option hides haoTv and makes save use the logged-in user's mobile,
        // nickname and avatar with an empty authorId.
        leftStatus?.setOnClickListener {
            findViewById<TextView>(R.id.haoTv)?.visibility=View.GONE
            findViewById<TextView>(R.id.platform).isSelected=true
            findViewById<TextView>(R.id.jishihao).isSelected=false
            leftStatus?.isSelected=true
            findViewById<TextView>(R.id.platform).isSelected=true
            (findViewById<FrameLayout>(R.id.jishi_layout))?.isSelected=false
            (findViewById<FrameLayout>(R.id.jishi_layout))?.isSelected=false
        }
        var rightStatus = findViewById<FrameLayout>(R.id.jishi_layout)
        // Choosing this option shows haoTv; save then takes mobile, authorId, nickname and picture
        // from numberData, which stays null until a choice comes back from NumberSelectActivity.
        rightStatus?.setOnClickListener {
            findViewById<TextView>(R.id.haoTv)?.visibility=View.VISIBLE
            rightStatus?.isSelected=true
            (findViewById<FrameLayout>(R.id.jishi_layout))?.isSelected=true
            leftStatus?.isSelected=false
            findViewById<TextView>(R.id.platform).isSelected=false
        }

        // Passes the current label so the next screen can see the earlier choice; the answer comes
        // back in onActivityResult under request code 100.
        findViewById<TextView>(R.id.haoTv)?.setOnClickListener {
            val intent = Intent(this@CreateLiveActivity, NumberSelectActivity::class.java)
            intent.putExtra("HaoTV",findViewById<TextView>(R.id.haoTv).text)
            startActivityForResult(intent, 100)
        }
        findViewById<LinearLayout>(R.id.startLayout).setOnClickListener {
            // A fresh picker per tap; TITLE and TIME go in as arguments, TIME being the text
            // already shown so an earlier choice can be reopened.
            val bw = BWheelView()
            bw.listener = object : BWheelView.OnSelectedListener {
                // The timestamp goes to startLong for the order check and is shown formatted by
                // sdf, which is also the text save sends.
                override fun onSelected(timeStamp: Long) {
                    startLong = timeStamp
                    findViewById<TextView>(R.id.startTV).text = sdf.format(timeStamp)
                    checkEnable()
                }

            }
            val bundle = Bundle()
            bundle.putString("TITLE", "选择开始时间")
            bundle.putString("TIME", findViewById<TextView>(R.id.startTV).text.toString())
            bw.arguments = bundle
            bw.show(supportFragmentManager,"")
        }
        // Same flow as the start picker, writing endLong and endTv.
        findViewById<LinearLayout>(R.id.endLayout).setOnClickListener {
            val bw = BWheelView()
            bw.listener = object : BWheelView.OnSelectedListener {
                override fun onSelected(timeStamp: Long) {
                    endLong = timeStamp
                    findViewById<TextView>(R.id.endTv).text = sdf.format(timeStamp)
                    checkEnable()
                }

            }
            val bundle = Bundle()
            bundle.putString("TITLE", "选择结束时间")
            bundle.putString("TIME", findViewById<TextView>(R.id.endTv).text.toString())
            bw.arguments = bundle
            bw.show(supportFragmentManager,"")
        }
        findViewById<TextView>(R.id.createButton).setOnClickListener {
            // Equal times are refused as well: start 1000 and end 1000 stops here with a toast,
            // while end 1001 goes on to the upload.
            if (endLong <= startLong) {
                toast(this@CreateLiveActivity, "结束时间不能小于开始时间")
                return@setOnClickListener
            }
            // The dialog stays up through both network calls; each upload failure and the final
            // save response dismiss it.
            dialog?.show()
            uploadLogo()
        }
    }

    /**
     * Locks the form the same way the DETAIL branch does, then fetches the record by LIVE_ID and
     * tenant id. A failed call or an unsuccessful body leaves the form empty with no message.
     */
    private fun initDetail() {
        findViewById<TextView>(R.id.live_title_tv).text="直播详情"
        findViewById<TextView>(R.id.createButton).visibility=View.GONE
        findViewById<TextView>(R.id.logoChange).visibility=View.GONE
        findViewById<TextView>(R.id.addLogoTV).visibility=View.GONE
        findViewById<EditText>(R.id.titleInput).isEnabled=false
        findViewById<EditText>(R.id.introInput).isEnabled=false
        findViewById<ImageView>(R.id.v1).visibility=View.GONE
        findViewById<ImageView>(R.id.v2).visibility=View.GONE
        SpiderCmsApi.getSpiderCmsApi(this)
            .getLiveAuditById(id.toString(), getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<LiveAuditMod>> {
                override fun onResponse(
                    call: Call<BaseDataBean<LiveAuditMod>>,
                    response: Response<BaseDataBean<LiveAuditMod>>
                ) {
                    val bean = response.body()
                    // isDestroyed keeps the callback from touching views after the user has left
                    // while the request was in flight.
                    if (bean != null && bean.isSuccess && !isDestroyed) {
                        setInfo(bean.getData())
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<LiveAuditMod>>, t: Throwable) {

                }

            })
    }


    /**
     * Copies a record into the form. screenStyleFlag 1 selects landscape and any other value
     * selects portrait, matching the 1/2 that save writes. An authorId that is empty or "0"
     * selects Live_status; any other id selects jishi_layout, reveals the ll_jsh rows and haoTv,
     * and shows the nickname. A null record leaves the views untouched.
     */
    private fun setInfo(info: LiveAuditMod?) {
        if (info != null) {
            Glide.with(this).load(info.getImagePath()).into(findViewById<ImageView>(R.id.logoIV))
            findViewById<EditText>(R.id.titleInput).setText(info.getTitle())
            findViewById<EditText>(R.id.introInput).setText(info.getContent())
            findViewById<TextView>(R.id.startTV).text = info.getStartTime()
            findViewById<TextView>(R.id.endTv).text = info.getEndTime()

            if (info.getScreenStyleFlag()==1){
                landscape_layout?.isSelected=true;
                portrait_layout?.isSelected=false
            }else{
                landscape_layout?.isSelected=false;
                portrait_layout?.isSelected=true
            }
            if (TextUtils.isEmpty(info.getAuthorId())||"0"== info.getAuthorId()){
                (findViewById<FrameLayout>(R.id.Live_status))?.isSelected=true
                (findViewById<FrameLayout>(R.id.jishi_layout))?.isSelected=false
            }else{
                (findViewById<FrameLayout>(R.id.Live_status))?.isSelected=false
                (findViewById<FrameLayout>(R.id.jishi_layout))?.isSelected=true
                (findViewById<LinearLayout>(R.id.ll_jsh1))?.visibility=View.VISIBLE
              (findViewById<LinearLayout>(R.id.ll_jsh))?.visibility=View.VISIBLE
                (findViewById<TextView>(R.id.haoTv))?.visibility=View.VISIBLE
                findViewById<TextView>(R.id.haoTv)?.text=info.getUserNick()
            }
        }
    }


    /**
     * Only image types are offered; whatever is picked is read back in onActivityResult.
     */
    fun selectImage() {
        if (bottomSheetDialog == null) {

            bottomSheetDialog = PhotoSelectKit.optBottomSheet(
                    this,
                    PictureMimeType.ofImage(),
                    true
            )
        }
        bottomSheetDialog?.show()

    }

    /**
     * Path of the chosen cover image. Non-null is one of checkEnable's conditions, which is why
     * uploadLogo can build a File from it once the button is pressed.
     */
    var localPath: String? = null


    private fun uploadLogo() {

        val file = File(localPath)
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
        val body: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", file.getName(), requestFile)
        SpiderCmsApi.getSpiderCmsApi(this).uploadImage(
            body,
            getString(R.string.tenantid)
        ).enqueue(object : Callback<BaseDataBean<UploadImageData?>> {
            override fun onResponse(
                call: Call<BaseDataBean<UploadImageData?>>,
                response: Response<BaseDataBean<UploadImageData?>>
            ) {
                Log.w("CreateLiveActivity", "")
                // A null body counts as failure, because ?. gives null rather than true.
                if (response.body()?.isSuccess==true) {
                    save(response.body()?.getData()?.returnPaths?.get(0))
                } else {
                    toast(this@CreateLiveActivity,"封面图上传失败")
                    dialog?.dismiss()
                }
            }

            override fun onFailure(call: Call<BaseDataBean<UploadImageData?>>, t: Throwable) {
                toast(this@CreateLiveActivity,"封面图上传失败")
                dialog?.dismiss()
            }

        })

    }
    /**
     * Builds the request JSON from the current view state rather than from stored copies, so what
     * is on screen is what gets sent. Four fields depend on Live_status: mobile, authorId,
     * userNick and userPic come from user when it is selected and from numberData otherwise.
     * addUser and proposer come from the logged-in user in both cases.
     */
    private fun save(imagePath: String?) {
        val json = JSONObject()

        json.put(
            "mobile",
            if ((findViewById<FrameLayout>(R.id.Live_status))?.isSelected==true) user.getMobile() else numberData?.userAccount
        )
        json.put("title", findViewById<EditText>(R.id.titleInput).text.toString())
        json.put("imagePath", imagePath)
        json.put("intro", findViewById<EditText>(R.id.introInput).text.toString())
        json.put("startTime", findViewById<TextView>(R.id.startTV).text.toString())
        // Fixed value sent with every request, as is liveStyle below.
        json.put("duration", "0")
        json.put("endTime", findViewById<TextView>(R.id.endTv).text.toString())
        // Landscape selected gives "1", anything else "2"; setInfo reads 1 back as landscape.
        json.put("screenStyleFlag",  if(landscape_layout?.isSelected==true) "1" else "2")
        json.put("authorId",   if ((findViewById<FrameLayout>(R.id.Live_status))?.isSelected==true) "" else numberData?.userId)
        json.put("liveStyle","2")
        json.put("addUser",user.userid)
        json.put("userNick", if ((findViewById<FrameLayout>(R.id.Live_status))?.isSelected==true) user.nickname else numberData?.userNickName)
        json.put("userPic",if ((findViewById<FrameLayout>(R.id.Live_status))?.isSelected==true) user.avatar else numberData?.userImage)
        json.put("proposer",user.nickname)

        var body=
            RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json.toString())

        SpiderCmsApi.getSpiderCmsApi(this).liveAuditSave(
            body,
            getString(R.string.tenantid)
        ).enqueue(object : Callback<BaseDataBean<String>> {
            override fun onResponse(
                call: Call<BaseDataBean<String>>,
                response: Response<BaseDataBean<String>>
            ) {
                // Dismissed before the body is checked, so success and failure both end the
                // loading state here.
                dialog?.dismiss()
                if (response.body()?.isSuccess == true) {
                    toast(this@CreateLiveActivity,"创建成功")
                    // After a 200 ms delay, result code 10086 is set and the screen closes, giving
                    // the caller a distinct code for a finished creation.
                    findViewById<TextView>(R.id.createButton).postDelayed({
                        setResult(10086)
                        finish()
                    }, 200)
                } else {
                    toast(this@CreateLiveActivity,"创建失败")
                }
            }

            override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                toast(this@CreateLiveActivity,"创建失败")
                dialog?.dismiss()
            }

        })

    }

    /**
     * Enables create only when the title, intro, start and end texts are all non-blank and a cover
     * path is known; input made only of whitespace counts as blank. The time order is not checked
     * here but in the button handler.
     */
    fun checkEnable() {
        findViewById<TextView>(R.id.createButton).isEnabled =
            !(findViewById<EditText>(R.id.titleInput).text.toString().isBlank()
                    || findViewById<EditText>(R.id.introInput).text.toString().isBlank()
                    || findViewById<TextView>(R.id.startTV).text.toString().isBlank()
                    || (findViewById<TextView>(R.id.endTv).text.toString().isBlank())
                    || localPath == null)
    }

    /**
     * Handles three request codes. 123023 is checked before the null-data test because it reads
     * the file from CameraToolsKt.file rather than from the intent, and only a file that exists is
     * taken. Code 1 takes the first picked item's compressPath, and code 100 stores the NumberData
     * and shows its userName.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123023) {
            val file = CameraToolsKt.file
            if (file != null && file.exists()) {
                localPath = file.absolutePath
                findViewById<ImageView>(R.id.logoIV).visibility = View.VISIBLE
                findViewById<TextView>(R.id.logoChange).visibility = View.VISIBLE
               Glide.with(this).load(localPath).into(findViewById<ImageView>(R.id.logoIV))
                checkEnable()
            }

        }
        if (data != null) {
            if (requestCode == 1) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // An empty selection keeps whatever cover was chosen before.
                if (selectList.size > 0) {
                    localPath = selectList[0].compressPath
                    findViewById<ImageView>(R.id.logoIV).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.logoChange).visibility = View.VISIBLE
                    Glide.with(this).load(localPath).into(findViewById<ImageView>(R.id.logoIV))
                    checkEnable()
                }
            } else if (requestCode == 100) {
                // The extra is cast without a check, so this branch expects the "data" extra to
                // hold a NumberData.
                numberData = (data.getSerializableExtra("data") as NumberData)
                findViewById<TextView>(R.id.haoTv)?.text=  numberData?.userName
            }
        }
    }

    /**
     * Layout supplied to the base activity; every view id looked up in this class comes from it.
     */
    override fun getLayoutResID(): Int {
        return R.layout.activity_live_create
    }

    /**
     * No base title bar; the layout has its own back arrow and title text, which the mode code
     * sets.
     */
    override fun showTitleBar(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}
