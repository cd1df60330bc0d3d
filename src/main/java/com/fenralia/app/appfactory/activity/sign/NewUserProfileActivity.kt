/*
 * Shows a user's profile fields (avatar, nickname, intro, gender, birthday, region, occupation and
 * background image) and lets each one be edited. onCreate loads UserInfo into the userInfo field,
 * fills the views through initInfo, wires one click handler per row, and starts two async loads,
 * initLocation and initOccupationList, whose results fill the lists the pickers read. Gender,
 * birthday and occupation edits update the view first and then go through updateInfo, which rolls
 * the view back through reset when the server refuses or the call fails; region edits go through
 * setLocation. Picked images return through onActivityResult: avatars are uploaded by
 * UploadHeadDataInvoker2, whose success callback submits the returned URL for audit, while
 * background images pass through FlipActivity before uploadImg. EventBus registration in onCreate
 * is paired with unregistration in onDestroy, and a LoginEvent reloads userInfo and redraws three
 * fields.
 */
package com.fenralia.app.appfactory.activity.sign

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.quaroTo.TXReportManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.bean.LocationBean
import com.fenralia.app.appfactory.activity.bean.OccupationBean
import com.fenralia.app.appfactory.utils.SimpleTitleUtil
import com.lanmelor.details.UploadHeadDataInvoker2
import com.fenralia.app.appfactory.utils.UserInfoUtils
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.EditLimitBean
import com.fenralia.app.model.MediaAuthorUpImageData
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.model.eventbus.event.ClickEvent
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.newsmodule.fragment.ugc.file as cameraFile
import com.fenralia.app.newsmodule.utils.PhotoSelectKit
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.controller.SignInController
import com.fenralia.app.user.interfaces.ILoginStateRefreshResult
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.appcloud.project.gxapp.model.utils.FAST
import com.utils.DeviceUtils
import com.lanmelor.details.FlipActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

/**
 * Implements DataInvokeCallBack<BaseMessageReciver> so the activity itself can be handed to
 * uploadUserHead, which makes success and fault the receivers of the avatar upload outcome.
 */
class NewUserProfileActivity : BaseBackActivity4NoDetail(),DataInvokeCallBack<BaseMessageReciver> {
    override fun getLayoutResID(): Int {
        return R.layout.jscn_profile_activity
    }

    /**
     * Asks the server for the edit limit of one column, sending the tenantid string resource and
     * the member id. Of the replies, only an "avatar" one is kept: its limitCode() goes into
     * avatarLimit. Errors are only logged, and because the call is async, an avatar tap made
     * before the reply arrives still passes the initial -1.
     */
    fun getLimit(str: String) {
        var depMap = HashMap<String, String>();
        // Reads UserInfo directly instead of the userInfo field, because onCreate calls getLimit
        // before it assigns that field.
        var userInfo = UserInfo.getUserInfo(this)
        depMap["memberId"] = userInfo.userid;
        depMap["column"] = str
        MemberApi.getMemberApi().getEditLimit(resources.getString(com.fenralia.app.newsmodule.R.string.tenantid), depMap)
            .compose(TransUtils.fastJSonTransform(EditLimitBean::class.java)).compose(RxUtils.schedulersTransformer())
            .subscribe(Consumer<EditLimitBean> { bean: EditLimitBean ->
                if ("avatar" == bean?.data?.column) {
                    // Later handed to the avatar bottom sheet and decremented in success after
                    // each accepted upload.
                    avatarLimit = bean.limitCode()
                } else if ("nickName" == bean?.data?.column) {

                }
            }, Consumer<Throwable> { e: Throwable ->
                Log.w("APPTAG", e.toString())
            })
    }

    /**
     * Redraws the views for a single column from the userInfo field. updateInfo uses it to undo an
     * optimistic edit, and loginState uses it after a LoginEvent. The keys match the column names
     * sent to updateInfo, and an unknown column changes nothing. Avatar, nickname and intro read
     * the *_edit values together with their audit flags, so a pending change stays visible along
     * with its badge.
     */
    private fun reset(column: String) {
        when (column) {
            "avatar" -> {
                //头像加载
                val view = findViewById<ImageView>(R.id.avatar)
                view.loadRound(
                    userInfo?.avatar_edit,
                    ContextCompat.getDrawable(this, R.drawable.new_user_logo_login)
                )
                // The !! makes userInfo a precondition; onCreate assigns it before any handler or
                // callback that reaches here can run.
                if (userInfo!!.isAvatar_audit) {
                    val view = findViewById<TextView>(R.id.avater_state)
                    view.setVisibility(View.VISIBLE)
                } else {
                    val view = findViewById<TextView>(R.id.avater_state)
                    view.setVisibility(View.GONE)
                }
            }
            "sex" -> {
                val view = findViewById<TextView>(R.id.sex)
                // Code 2 shows 女, 1 shows 男, and any other code, or a null userInfo, shows an
                // empty string. This is the inverse of the "1"/"2"/"0" mapping the gender picker
                // sends.
                view.text = if (userInfo != null && userInfo!!.sex == 2) {
                    "女"
                } else if (userInfo != null && userInfo!!.sex == 1) {
                    "男"
                } else {
                    ""
                }
            }
            "nickName" -> {
                val view = findViewById<TextView>(R.id.nickName)
                view.text = userInfo?.nickname_edit
                if (userInfo!!.isNickname_audit) {
                    val view = findViewById<TextView>(R.id.name_state)
                    view.setVisibility(View.VISIBLE)
                } else {
                    val view = findViewById<TextView>(R.id.name_state)
                    view.setVisibility(View.GONE)
                }

            }
            "intro" -> {
                if (TextUtils.isEmpty(userInfo?.intro_edit)) {
                    val view = findViewById<TextView>(R.id.introp)
                    view.text = ""
                } else {
                    val view = findViewById<TextView>(R.id.introp)
                    view.text = userInfo?.intro_edit
                }
                if (userInfo!!.isIntro_audit) {
                    val view = findViewById<TextView>(R.id.intro_state)
                    view.setVisibility(View.VISIBLE)
                } else {
                    val view = findViewById<TextView>(R.id.intro_state)
                    view.setVisibility(View.GONE)
                }
            }
            "birthday" -> {
                val view = findViewById<TextView>(R.id.birth)
                view.text =
                    if (TextUtils.isEmpty(userInfo?.birthday)) "" else userInfo?.birthday
            }
            "occupation" -> {
                // The occupation code exists only in the raw JSON from getOriginData. Unparseable
                // JSON falls back to an empty code instead of throwing.
                val code = try {
                    JSONObject(userInfo!!.getOriginData()).optString("occupation")
                } catch (e: Exception) {
                    ""
                }
                // If the occupation list has not loaded yet or has no matching code, the raw code
                // itself is shown. Example: code "7" with occipationList still null displays "7".
                // The "null" check below covers org.json's optString, which returns the text
                // "null" for a JSON null value.
                val name = occipationList?.firstOrNull { it.getCode() == code }?.getName() ?: code
                findViewById<TextView>(R.id.professional).text =
                    if (!TextUtils.isEmpty(name) && name != "null") name else ""
            }
        }
    }

    /**
     * Starts at -1, meaning no limit reply has arrived yet. In success it is decremented only
     * while positive, so -1 and 0 are never changed there.
     */
    private var avatarLimit = -1
    /**
     * Holds the occupation code written by initInfo, which initOccupationList then replaces with
     * the matching display name. This relies on initInfo running before the list reply arrives;
     * onCreate calls it first, and the reply is async.
     */
    var occupation = ""
    /**
     * Fills every row once from userInfo, using the same per-field rules as reset. It also covers
     * two things reset does not: the region text (mergerName) and the background-image audit
     * badge. Occupation is not drawn here; only its code is stored for initOccupationList to
     * resolve.
     */
    private fun initInfo() {
        //头像加载
        val view = findViewById<ImageView>(R.id.avatar)
        view.loadRound(
            userInfo?.avatar_edit,
            ContextCompat.getDrawable(this, R.drawable.new_user_logo_login)
        )
        if (userInfo!!.isAvatar_audit) {
            val view = findViewById<TextView>(R.id.avater_state)
            view.setVisibility(View.VISIBLE)
        } else {
            val view = findViewById<TextView>(R.id.avater_state)
            view.setVisibility(View.GONE)
        }

        //name
        findViewById<TextView>(R.id.nickName).setText(userInfo?.nickname_edit)
        if (userInfo!!.isNickname_audit) {
            val view = findViewById<TextView>(R.id.name_state)
            view.setVisibility(View.VISIBLE)
        } else {
            val view = findViewById<TextView>(R.id.name_state)
            view.setVisibility(View.GONE)
        }
        //简介
        if (TextUtils.isEmpty(userInfo?.intro_edit)) {
            val view = findViewById<TextView>(R.id.introp)
            view.text = ""
        } else {
            findViewById<TextView>(R.id.introp).setText(userInfo?.intro_edit)
        }
        //简介审核
        if (userInfo!!.isIntro_audit) {
            val view = findViewById<TextView>(R.id.intro_state)
            view.setVisibility(View.VISIBLE)
        } else {
            val view = findViewById<TextView>(R.id.intro_state)
            view.setVisibility(View.GONE)
        }
        //性别
        findViewById<TextView>(R.id.sex).setText(
            if (userInfo != null && userInfo!!.sex == 2) {
                "女"
            } else if (userInfo != null && userInfo!!.sex == 1) {
                "男"
            } else {
                ""
            }
        )
        //生日
        findViewById<TextView>(R.id.birth).setText(
            if (TextUtils.isEmpty(userInfo?.birthday)) "" else userInfo?.birthday
        )
        //所在地区
        if (!TextUtils.isEmpty(userInfo?.mergerName)){
            findViewById<TextView>(R.id.locationp).setText(userInfo?.mergerName)
        }else{
            findViewById<TextView>(R.id.locationp).setText("")
        }
        //背景图审核(和职业)
        try {
            // The background audit flag and the occupation code are read from the raw JSON rather
            // than from UserInfo properties. On a parse failure, the badge keeps its current
            // visibility and occupation stays empty.
            var userInfoJson = userInfo!!.getOriginData()
            var json = JSONObject(userInfoJson)

            val view4 = findViewById<TextView>(R.id.bg_state)
            view4.visibility = if (json.optBoolean("bg_image_audit")) View.VISIBLE else View.GONE
            //职业
            occupation = json.optString("occupation")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Null until onCreate assigns it, and replaced on each LoginEvent. Most handlers dereference
     * it with !!, so it has to be set before views become clickable.
     */
    var userInfo: UserInfo? = null
    /**
     * The order matters here. progressDialog and uploadHeadDataInvoker are created before any
     * handler that uses them, initInfo runs only after userInfo is loaded, and the two list loads
     * start last, once the views they write to exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //打点
        TXReportManager.getInstance().app_jhapp_edit_profile()
        //头像编辑权限
        getLimit("avatar")

        StatusBarUtil.setLightMode(this)

        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        SimpleTitleUtil(this,
            "编辑资料", "", null
        )
        // Every update path shows this dialog and dismisses it when the reply arrives.
        progressDialog = SimpleDialog(this)
        uploadHeadDataInvoker = UploadHeadDataInvoker2(this)

        userInfo = UserInfo.getUserInfo(this)
        initInfo()//初始化数据

        //头像
        com.utils.RxUtils.rxClick(findViewById<LinearLayout>(R.id.avatarLayout)) {
            // Users whose spider_user_type is "2" get a custom toast instead of the editor.
            // Kotlin's nullable equals returns false for null, so a missing type still allows
            // editing. Only avatar, nickname and intro are gated this way.
            if (userInfo?.spider_user_type.equals("2")) {
                var toast_user_modify =
                    LayoutInflater.from(this).inflate(R.layout.toast_user_modify, null, false)
                toastCenter(this, toast_user_modify)
            } else {
                //选择
                bottomSheetDialog = PhotoSelectKit.optBottomSheet2(
                    this,
                    PictureMimeType.ofImage(),
                    true,
                    true,
                    DeviceUtils.isCus(this@NewUserProfileActivity),
                    true,
                    avatarLimit
                )
                // The sheet is rebuilt on every tap, so it always receives avatarLimit as it
                // stands at that moment. The background sheet, by contrast, is built once.
                bottomSheetDialog?.show()
                // Tells onActivityResult that the next picked image is an avatar, to be uploaded
                // directly rather than sent through FlipActivity.
                isBg = false
            }
        }

        //姓名
        com.utils.RxUtils.rxClick(findViewById<LinearLayout>(R.id.nickNameLayout)) {
            if (userInfo?.spider_user_type.equals("2")) {
                var toast_user_modify =
                    LayoutInflater.from(this).inflate(R.layout.toast_user_modify, null, false)
                toastCenter(this, toast_user_modify)
            } else {
                val intent = Intent(this, UserModifyActivity::class.java)
                intent.putExtra("MODIFY_TITLE", "编辑昵称")
                intent.putExtra("INFO", findViewById<TextView>(R.id.nickName).text.toString())
                // The current text is passed in as INFO. The edited value and its audit flag come
                // back under request code 1001 in onActivityResult.
                startActivityForResult(intent, 1001)
            }
        }
        //简介
        findViewById<LinearLayout>(R.id.introLayout).setOnClickListener {
            if (userInfo?.spider_user_type.equals("2")) {
                var toast_user_modify =
                    LayoutInflater.from(this).inflate(R.layout.toast_user_modify, null, false)
                toastCenter(this, toast_user_modify)
            } else {
                val intent = Intent(this, UserModifyActivity::class.java)
                intent.putExtra("MODIFY_TITLE", "编辑简介")
                intent.putExtra("INFO", findViewById<TextView>(R.id.introp).text.toString())
                // Same round trip as the nickname, using request code 1002.
                startActivityForResult(intent, 1002)
            }
        }
        //封面图
        findViewById<LinearLayout>(R.id.background_image).setOnClickListener {
            //选择
            if (bottomBgSheetDialog == null) {
                // Built on the first tap only and reused after that.
                bottomBgSheetDialog = PhotoSelectKit.optBottomSheet(
                    this,
                    PictureMimeType.ofImage(), false, true, false
                )
            }
            bottomBgSheetDialog!!.show()
            // Routes the selection to the FlipActivity step and then to uploadImg.
            isBg = true
            // Device id, device name and loginAddress are captured only here, and only refreshInfo
            // reads them. Until the background row is tapped they remain null, null and "".
            deviceId = DeviceUtils.getUuid(this, false)
            deviceName = DeviceUtils.getBuildBrandModel()
            // loginAddress keeps its earlier value when no city is known.
            if (AppFactoryGlobalConfig.location != null && !TextUtils.isEmpty(AppFactoryGlobalConfig.location.city)) {
                loginAddress = AppFactoryGlobalConfig.location.city
            }
        }
        //所在地区
        findViewById<LinearLayout>(R.id.locationLayout).setOnClickListener {
            //init default data
            var option1Index = 0
            // All three indices default to 0, so the picker opens on the first entries when the
            // stored region cannot be matched.
            var option2Index = 0
            var option3Index = 0
            try {
                // Empty lists mean initLocation has not returned yet or has failed.
                // itemOption3.size counts provinces, not zones.
                if (itemOption1.size == 0 || itemOption2.size == 0 || itemOption3.size == 0) {
                    toastCenter(this, "数据错误")
                    return@setOnClickListener
                }

                var locations: List<String>? = null

                if (!TextUtils.isEmpty(userInfo?.mergerName)) {
                    // mergerName is split on single spaces, matching the "province city zone"
                    // string that setLocation stores. Example: "A B C" becomes ["A","B","C"].
                    locations = userInfo?.mergerName?.split(" ")
                }

                if (locations != null) {
                    try {
                        // A name missing from the lists makes indexOf return -1 and the next
                        // lookup throw. The inner catch stops matching at that point and keeps the
                        // indices assigned so far.
                        option1Index = itemOption1.indexOf(locations[0])
                        option2Index = itemOption2[option1Index].indexOf(locations[1])
                        option3Index = itemOption3[option1Index][option2Index].indexOf(locations[2])

                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return@setOnClickListener
            }

            try {
                // Built only on the first open, so its default selection and its data lists come
                // from that moment. Later opens show the same picker again.
                if (locationPicker == null) {
                    locationPicker =
                        OptionsPickerView.Builder(
                            this@NewUserProfileActivity
                        ) { options1, options2, options3, v ->
                            try {
                                // The same three indices select from the ID lists, which
                                // initLocation builds in step with the name lists. They have to be
                                // stored before setLocation runs, because setLocation reads these
                                // fields.
                                mProvinceId = itemIDs1[options1]
                                mCityId = itemIDs2[options1][options2]
                                mZoneId = itemIDs3[options1][options2][options3]

                                // Names are joined with single spaces, the same format that the
                                // opening code splits on.
                                setLocation("${itemOption1[options1]} ${itemOption2[options1][options2]} ${itemOption3[options1][options2][options3]}")
                                TXReportManager.getInstance().app_jhapp_set_location(
                                    itemOption1[options1],
                                    itemOption2[options1][options2],
                                    itemOption3[options1][options2][options3]
                                )
                            } catch (e: IndexOutOfBoundsException) {
                                // An out-of-range index leads to setLocation with an empty name,
                                // carrying whatever IDs were assigned before the throw.
                                setLocation("")
                            }

                        }
                            .setTitleBgColor(Color.WHITE)
                            .setBgColor(Color.WHITE)
                            .setDividerColor(Color.parseColor("#f8f8f8"))
                            .setSubmitText("确定")
                            .setCancelText("取消")
                            .setTitleText("所在地区")
                            .setSubCalSize(15)//确定和取消文字大小
                            .setTitleSize(17)//标题文字大小
                            .setOutSideCancelable(true)//点击外部是否关闭
                            .setTitleColor(Color.BLACK)
                            .setSubmitColor(getColor(R.color.cctv_blue))
                            .setCancelColor(Color.parseColor("#999999"))
                            .setTextColorCenter(getColor(R.color.cctv_blue))
                            .setLineSpacingMultiplier(2f)
                            .setContentTextSize(17)
                            .setLinkage(true)
                            .isCenterLabel(false)   //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                            .setCyclic(false, false, false)
                            .setSelectOptions(option1Index, option2Index, option3Index)//设置默认选中项
                            .build()

                    locationPicker?.setPicker(itemOption1, itemOption2, itemOption3)
                }

                locationPicker?.show()
            } catch (e: Exception) {
                e.printStackTrace()
                return@setOnClickListener
            }

        }
        //性别
        val list = ArrayList<String>().apply {
            // Index 0 is 男 and index 1 is 女. The preselection below and the code mapping in the
            // callback both depend on this order.
            add("男");add("女")
        }
        findViewById<LinearLayout>(R.id.sexLayout).setOnClickListener {
            val pvOptions = OptionsPickerView.Builder(this@NewUserProfileActivity
            ) { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                val tx = list[options1]
                // The view is updated before the request is sent. updateInfo's reset("sex")
                // restores it if the server refuses.
                findViewById<TextView>(R.id.sex).text = tx
                TXReportManager.getInstance().app_jhapp_set_gender(tx)
                progressDialog?.show()
                // The displayed text becomes the code sent: 男 to "1", 女 to "2", anything else to
                // "0". Example: picking index 1 shows 女 and sends "2".
                updateInfo(
                    "sex",
                    if (findViewById<TextView>(R.id.sex).text.toString() == "男") "1" else if (findViewById<TextView>(
                            R.id.sex
                        ).text.toString() == "女"
                    ) "2" else "0"
                )
            }
                .setSubCalSize(16)//确定和取消文字大小
                .setTitleColor(Color.BLACK)
                .setSubmitColor(getColor(R.color.cctv_blue))
                .setCancelColor(Color.parseColor("#999999"))
                .setTextColorCenter(getColor(R.color.cctv_blue))
                .setLineSpacingMultiplier(2f)
                .build<String>()
            pvOptions.setPicker(list)//一级选择器
            pvOptions.setSelectOptions(if (findViewById<TextView>(R.id.sex).text == "女") 1 else 0)
            pvOptions.show()
        }

        //生日
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // The yyyy-MM-dd format defined above both formats picked dates and parses the current
        // text back, so both directions use one pattern.
        findViewById<LinearLayout>(R.id.birthLayout).setOnClickListener {
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // The selectable range runs from 1 January 1900 (Calendar months start at 0) to the
            // current moment held in endDate.
            startDate.set(1900, 0, 1)
            val pvTime = TimePickerView.Builder(this) { date, view ->
                    findViewById<TextView>(R.id.birth).text = sdf.format(date)
                    TXReportManager.getInstance()
                        .app_jhapp_set_birthday(
                            findViewById<TextView>(R.id.birth).text.toString()
                        )
                    // The dialog stays visible until updateInfo's reply. On refusal or error,
                    // reset("birthday") puts back the stored birthday.
                    progressDialog?.show()
                    updateInfo(
                        "birthday",
                        findViewById<TextView>(R.id.birth).text.toString()
                    )
                }
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleText("日期选择")
                .isCenterLabel(false)
                .setContentSize(16)
                .setTitleSize(18)
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setOutSideCancelable(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(getColor(R.color.cctv_blue))
                .setCancelColor(Color.parseColor("#999999"))
                .setTextColorCenter(getColor(R.color.cctv_blue))
                .setLineSpacingMultiplier(2f)
                .build()

            // When the row already holds a date, the picker opens on it. Otherwise it opens on
            // today, from setDate(endDate).
            if (findViewById<TextView>(R.id.birth).text != "") {
                val selectDate = Calendar.getInstance()
                selectDate.time = sdf.parse(findViewById<TextView>(R.id.birth).text.toString())
                pvTime.setDate(selectDate)
            }
            pvTime.show()
        }

        //职业
        findViewById<LinearLayout>(R.id.professionalLayout).setOnClickListener {
            // Rebuilt on every tap, so it always reads the current occipationNameList.
            val pvOptions = OptionsPickerView.Builder(this@NewUserProfileActivity
                ) { options1, option2, options3, v ->
                    try {
                        progressDialog?.show()
                        findViewById<TextView>(R.id.professional).text =
                            occipationNameList[options1]
                        TXReportManager.getInstance()
                            .app_jhapp_set_occupation(occipationNameList[options1])
                        // occipationNameList was filled in the same loop order as occipationList,
                        // so the same index gives the matching code. The code, not the name, is
                        // what gets submitted.
                        val code = occipationList!![options1].getCode()
                        updateInfo("occupation", code)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .setSubCalSize(16)//确定和取消文字大小
                .setTitleColor(Color.BLACK)
                .setSubmitColor(getColor(R.color.cctv_blue))
                .setCancelColor(Color.parseColor("#999999"))
                .setTextColorCenter(getColor(R.color.cctv_blue))
                .setLineSpacingMultiplier(2f)
                .build<String>()
            // An empty name list means the occupation request has not succeeded, so a
            // network-error toast is shown and no picker opens.
            if (occipationNameList.size == 0) {
                toastCenter(this, "网络异常，请检查网络")
                return@setOnClickListener
            }
            pvOptions.setPicker(occipationNameList)//一级选择器
            // indexOf returns -1 for an empty or unknown text, and coercing to 0 preselects the
            // first item in that case.
            pvOptions.setSelectOptions(
                occipationNameList.indexOf(findViewById<TextView>(R.id.professional).text.toString()).coerceAtLeast(0)
            )
            pvOptions.show()
        }

        // Tapping blackView closes the screen.
        findViewById<View>(R.id.blackView).setOnClickListener { finish() }

        // Both requests are async and only fill lists and views, so the handlers above exist
        // before any data arrives.
        initLocation()
        initOccupationList()
    }

    /**
     * Null until the occupation reply arrives. reset("occupation") and the occupation picker both
     * read it.
     */
    var occipationList: ArrayList<OccupationBean.DataBean>? = null
    /**
     * Parallel to occipationList by index. Entries are appended without clearing, and onCreate
     * calls the loader once.
     */
    var occipationNameList = ArrayList<String>()
    /**
     * Loads the occupation list, fills occipationNameList in list order, and replaces the stored
     * occupation code with its display name when an entry matches. It then writes the resolved
     * name to the row, or an empty string when nothing usable is found.
     */
    fun initOccupationList() {
        MemberApi.getMemberApi().occupationList.compose(
            TransUtils.fastJSonTransform(
                OccupationBean::class.java
            )
        )
            .compose(RxUtils.schedulersTransformer()).subscribe({ bean ->
                occipationList = bean.data
                closeStateView()
                val size = occipationList!!.size
                for (i in 0 until size) {
                    occipationNameList.add(occipationList!!.get(i).getName())
                    // Once a match is found, later entries are compared against the name. Example:
                    // occupation "3" matching an entry with code "3" and name N becomes N.
                    if (occipationList!!.get(i).getCode().equals(occupation)) {
                        occupation = occipationList!!.get(i).getName()
                    }
                }
                // "null" is filtered because optString returns that text for a JSON null value.
                if (!TextUtils.isEmpty(occupation) && occupation != "null") {
                    findViewById<TextView>(R.id.professional).setText(occupation)
                } else {
                    findViewById<TextView>(R.id.professional).setText("")
                }
            }) { e: Throwable ->
                Log.w("APPTAG", e.toString())
            }
    }

    var progressDialog: SimpleDialog? = null
    var deviceId: String? = null
    var deviceName: String? = null

    /**
     * Refreshes the login state using the stored token, id and platform plus the device fields
     * captured by the background handler. On success, the returned UserInfo is serialised with
     * Gson and saved. The userInfo field and the views are left untouched.
     */
    private fun refreshInfo() {
        // A fresh read shadows the field, so the latest saved token is the one used.
        val userInfo = UserInfo.getUserInfo(this)
        signInController.refreshLoginInfo(
            userInfo.token,
            userInfo.userid,
            userInfo.platform,
            false,
            deviceId,
            deviceName,
            loginAddress,
            object : ILoginStateRefreshResult<UserInfo> {
                override fun loginStateRefreshSuccess(userInfo: UserInfo) {
                    val json = Gson().toJson(userInfo)
                    UserInfo.saveUserInfo(json, this@NewUserProfileActivity)
                }

                override fun loginStateRefreshFailed(msg: String) {

                }

                override fun userExpired(msg: String) {
                }
            })
    }

    /**
     * Property initialisers run at construction time, before onCreate, so this is already set when
     * refreshInfo runs, even though it is declared below it.
     */
    private val signInController = SignInController()
    /**
     * Sends one column's new value to updateMemberInfo along with the tenantid resource. userid
     * must be numeric text, since it is converted with toLong, and the !! requires it to be
     * non-null. A successful reply closes the dialog and then calls refreshInfo.
     */
    fun upDataOccupation(newInfo: String,column: String) {
        MemberApi.getMemberApi()
            .updateMemberInfo(
                getString(R.string.tenantid),
                userInfo?.userid!!.toLong(), newInfo,column)
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ jsonObject ->
                progressDialog?.dismiss()
                refreshInfo()
            }) { throwable -> }
    }

    //获取地址列表
    var mProvinceId = ""
    var mCityId = ""
    var mZoneId = ""
    /**
     * Created lazily by the region row's first click and reused from then on.
     */
    var locationPicker: OptionsPickerView<Any>? = null
    /**
     * The raw LocationBean tree, kept alongside the flattened name and ID lists.
     */
    var meta = ArrayList<LocationBean>()
    /**
     * These six lists form three levels of parallel structure. itemOption1[i] is a province name,
     * itemOption2[i][j] a city under it, and itemOption3[i][j][k] a zone under that city. The
     * itemIDs lists have exactly the same shape and hold the matching IDs.
     */
    var itemOption1 = ArrayList<String>()
    var itemOption2 = ArrayList<ArrayList<String>>()
    var itemOption3 = ArrayList<ArrayList<ArrayList<String>>>()
    var itemIDs1 = ArrayList<String>()
    var itemIDs2 = ArrayList<ArrayList<String>>()
    var itemIDs3 = ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * Parses data.meta from the response body into LocationBean objects and flattens the tree into
     * the parallel lists. Example: one province P with cities C1 (zones Z1, Z2) and C2 (no zones)
     * gives itemOption1 [P], itemOption2 [[C1,C2]] and itemOption3 [[[Z1,Z2],[]]]. Failures are
     * only logged, which leaves the lists empty; the region handler checks for that case.
     */
    fun initLocation() {
        DataInvokeUtil.getLocationList(null).subscribe({ response ->
            val jsonArrayStr = response.toString()
            val body = response.body()
            val data = body?.optJSONObject("data")

            val list = FAST.parseArray(
                    data?.getJSONArray("meta").toString(),
                    LocationBean::class.java
            )
            meta.addAll(list)

            for (i in meta.indices) {
                val list1 = ArrayList<String>()
                val list2 = ArrayList<ArrayList<String>>()

                val list1IDs = ArrayList<String>()
                val list2IDs = ArrayList<ArrayList<String>>()

                for (j in meta[i].children.indices) {
                    val list3 = ArrayList<String>()
                    val childList2 = meta[i].children.get(j) as LocationBean.ChildrenBean

                    val list3IDs = ArrayList<String>()
                    var childList2IDs = meta[i].children.get(j) as LocationBean.ChildrenBean

                    for (k in childList2.children.indices) {
                        val childList3 = childList2.children.get(k) as LocationBean.ChildrenBean.Children2Bean
                        list3.add(childList3.name)
                        // IDs are stored as strings so they can go straight into setLocation's
                        // string map.
                        list3IDs.add(childList3.id.toString())
                    }

                    list1.add(childList2.name)
                    list2.add(list3)

                    list1IDs.add(childList2IDs.id.toString())
                    list2IDs.add(list3IDs)
                }


                // The province is appended only after all of its cities and zones are collected,
                // which keeps index i identical across all six lists.
                itemOption1.add(meta[i].name)
                itemOption2.add(list1)
                itemOption3.add(list2)

                itemIDs1.add(meta[i].id.toString())
                itemIDs2.add(list1IDs)
                itemIDs3.add(list2IDs)
            }
        }) { e: Throwable ->
            Log.w("APPTAG", e.toString())
        }
    }

    /**
     * Submits the region as a form map with _method set to PUT, the user's id and token, the three
     * IDs chosen in the picker and the space-joined name. Unlike the other edits, the row text
     * changes only after the call succeeds. An error is logged and the previous text stays.
     */
    fun setLocation(tx: String) {
        var map = HashMap<String, String>()
        map["_method"] = "PUT"
        map["user_id"] = userInfo!!.userid;
        map["token"] = userInfo!!.token;
        map["province_id"] = mProvinceId;
        map["city_id"] = mCityId;
        map["area_id"] = mZoneId;
        map["merge_name"] = tx
        DataInvokeUtil.setLocation(map).subscribe({ _ ->
            this@NewUserProfileActivity.findViewById<TextView>(R.id.locationp).text = tx
            UserInfoUtils.refreshUserInfo(this)
        }) { e: Throwable ->
            Log.w("APPTAG", e.toString())
        }
    }

    /**
     * isBg is set by whichever sheet was opened last, and onActivityResult reads it for request
     * codes 1 and 123023 to pick between the avatar and background paths.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    var bottomBgSheetDialog: BottomSheetDialog? = null
    var isBg = false;
    var loginAddress = ""
    /**
     * Routes results by request code. Code 1 is read as a picture-selector result, 123023 as the
     * captured file cameraFile, 300 as FlipActivity's processed file, and 1001 and 1002 as
     * UserModifyActivity replies. A null data intent is skipped in every branch except 123023,
     * which checks the file instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                //结果回传
                if (data!=null){
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected item is used, through its compressPath.
                    if(selectList.isNotEmpty()){
                        if (!isBg) {
                            var mpath = selectList.get(0).compressPath
                            uploadHeader(mpath)
                        } else {
                            var mpath = selectList.get(0).compressPath
                            val intent = Intent(this, FlipActivity::class.java)
                            intent.putExtra("pic",mpath)
                            startActivityForResult(intent,300)
                            // Stored so that uploadImg's success report can say whether the image
                            // came from the album or the camera.
                            img_type = "从相册选择"
                        }
                    }

                }
            }
            300 -> {
                if (data != null) {
                    val file = data.getStringExtra("file")
                    if (file != null) {
                        uploadImg(file)
                    }
                }
            }
            123023 -> {
                var file = cameraFile
                // The file must both exist and be non-null; otherwise the result is ignored.
                if (file!=null&&file.exists()){
                    if (!isBg) {
                        var mpath = file.absolutePath
                        uploadHeader(mpath)
                    } else {
                        var mpath = file.absolutePath
                        val intent = Intent(this, FlipActivity::class.java)
                        img_type = "拍摄"
                        intent.putExtra("pic",mpath)
                        startActivityForResult(intent,300)
                    }
                }
            }
            1001 -> {
                //昵称
                if (data != null) {
                    // UserModifyActivity returns the edited text as INFO and whether it awaits
                    // audit as AUDIT, which decides whether the badge shows. Here only the views
                    // change.
                    var e_name = data.getStringExtra("INFO")
                    var auditName = data.getBooleanExtra("AUDIT", false)
                    findViewById<TextView>(R.id.nickName).text = e_name
                    if (auditName) {
                        findViewById<TextView>(R.id.name_state).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<TextView>(R.id.name_state).setVisibility(View.GONE)
                    }
                }
            }
            1002 -> {
                //简介
                if (data != null) {
                    var exit_info = data.getStringExtra("INFO")
                    var auditIntro = data.getBooleanExtra("AUDIT", false)
                    findViewById<TextView>(R.id.introp).text = exit_info
                    if (auditIntro) {
                        findViewById<TextView>(R.id.intro_state).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<TextView>(R.id.intro_state).setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    /**
     * Defaults to the camera label and is overwritten on each background pick.
     */
    var img_type = "拍摄"
    /**
     * Reads the processed file into a base64 JPEG data URI and sends it with a freshly read id and
     * token. When state is true, it refreshes the stored user, shows the background audit badge,
     * posts the returned backgroundUrl as MediaAuthorUpImageData, shows a toast and reports
     * img_type. A false state or an error shows the network toast. A failed file read sends the
     * prefix with an empty payload.
     */
    private fun uploadImg(mfile: String) {
        var map = HashMap<String, String>()
        map["_method"] = "PUT"
        map["user_id"] = UserInfo.getUserInfo(this@NewUserProfileActivity).userid
        map["token"] = UserInfo.getUserInfo(this@NewUserProfileActivity).token
        map["base64img"] = "data:image/jpeg;base64," + encodeBase64File(mfile)

        DataInvokeUtil.getLanmeLorApi()
            .updateBackgroundImg(map).compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(jsonObject: JSONObject) {
                    if (jsonObject.optBoolean("state")) {
                        UserInfoUtils.refreshUserInfo(this@NewUserProfileActivity)
                        this@NewUserProfileActivity.findViewById<TextView>(R.id.bg_state)
                            .setVisibility(View.VISIBLE)
                        // The new image URL is found at data.meta.backgroundUrl in the reply.
                        var data = jsonObject.optJSONObject("data").optJSONObject("meta")
                        val imgUrl = data.optString("backgroundUrl")
                        EventBus.getDefault().post(MediaAuthorUpImageData(imgUrl))
                        ToastUtil.show(this@NewUserProfileActivity, "上传成功，请您等待审核")
                        TXReportManager.getInstance()
                            .app_jhapp_set_backgroundimg(img_type)
                    } else {
                        ToastUtil.show(this@NewUserProfileActivity, "网络异常，请检查网络")
                    }
                }

                override fun onError(e: Throwable) {
                    var message = e.message
                    ToastUtil.show(this@NewUserProfileActivity, "网络异常，请检查网络")
                }

                override fun onComplete() {}
            })
    }

    /**
     * Reads the whole file into one buffer sized to file.length() and encodes it with
     * Base64.DEFAULT, which wraps output lines. Any exception, including a missing file, returns
     * "".
     */
    private fun encodeBase64File(path: String?): String {
        val file = File(path)
        return try {
            val inputFile = FileInputStream(file)
            val buffer = ByteArray(file.length().toInt())
            inputFile.read(buffer)
            inputFile.close()
            Base64.encodeToString(buffer, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Shows the picked image immediately, circle-cropped by Glide, before the upload completes.
     * The dialog opens, and uploadUserHead reports back to this activity's success or fault.
     */
    private fun uploadHeader(avatarPath: String) {
        val cropOptions = RequestOptions.bitmapTransform(CircleCrop())
        Glide.with(this).load(avatarPath).apply(cropOptions)
            .into(findViewById<ImageView>(R.id.avatar))

        EventBus.getDefault().post(ClickEvent(false))

        progressDialog?.show()
        uploadHeadDataInvoker?.uploadUserHead(
            avatarPath,
            userInfo?.userid,
            userInfo?.token,
            AppFactoryGlobalConfig.getAppServerConfigInfo(this).version,
            this
        )
    }

    /**
     * Submits one column's new value for audit. When state is true, it refreshes the stored user
     * and shows a toast, and when auditView is given (only the avatar path passes one) it sets
     * that badge from data.meta.avatar_audit. A false state or an error calls reset(column), which
     * redraws from the userInfo field and so undoes the optimistic view change.
     */
    private fun updateInfo(column: String, newInfo: String, auditView: View? = null) {
        val observable = DataInvokeUtil.lanmeLorApi.userInfoAudit(
            userInfo?.userid.toString(),
            userInfo?.token.toString(),
            newInfo,
            column,
            "PUT"
        )

        // The call runs on the IO scheduler, and the results are delivered on the main thread
        // because every callback touches views.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<JSONObject>> {
                override fun onSubscribe(p0: Disposable) {

                }

                override fun onNext(response: Response<JSONObject>) {
                    progressDialog?.dismiss()

                    //重新赋值，审核状态显示
                    val jsonObject = response.body()
                    if (jsonObject != null && jsonObject.optBoolean("state")) {
                        UserInfoUtils.refreshUserInfo(applicationContext)
                        toastCenter(
                            this@NewUserProfileActivity,
                            "提交成功",
                            false
                        )

                        if (auditView != null) {
                            var optBoolean =
                                jsonObject.optJSONObject("data")?.optJSONObject("meta")
                                    ?.optBoolean("avatar_audit") ?: false
                            if (optBoolean) {
                                auditView.visibility = View.VISIBLE
                            } else {
                                auditView.visibility = View.GONE
                            }
                            toastCenter(
                                this@NewUserProfileActivity,
                                "提交成功",
                                false
                            )
                        }
                    } else {
                        progressDialog?.dismiss()
                        reset(column)
                    }
                }

                override fun onError(t: Throwable) {
                    progressDialog?.dismiss()
                    //重置
                    reset(column)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Result of the avatar file upload started in uploadHeader. The returned URL is written into
     * the stored user JSON first and then submitted for audit. The avatar audit badge is passed so
     * it follows "avatar_audit" in the reply.
     */
    override fun success(result: BaseMessageReciver) {
        // When state is false, only the dialog is dismissed. The avatar view keeps the locally
        // loaded image until the next reset.
        if (result.state) {
            try {
                //这里去获取图
                if (avatarLimit>0){
                    // Counts down the remaining avatar edits only while positive. Example: 3
                    // becomes 2, while -1 stays -1.
                    avatarLimit--
                }
                var optJSONObject =
                    result.orginData.optJSONObject("data").optJSONObject("meta")
                        .optString("avatarURL")
                // The stored user is read back as JSON text so that a single key can be changed
                // and the result saved.
                var userInfoJson = UserInfo.getUserInfo(this, Any())
                var json = JSONObject(userInfoJson)
                json.put("avatar", optJSONObject)
                // The new URL is saved before the audit request, so the stored avatar changes even
                // if updateInfo is refused afterwards.
                UserInfo.saveUserInfo(json, this)
                updateInfo(
                    "avatar",
                    optJSONObject,
                    findViewById<TextView>(R.id.avater_state)
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            progressDialog?.dismiss()
        }
    }

    /**
     * Closes the dialog, and the local preview stays in place.
     */
    override fun fault(data: Any?) {
        progressDialog?.dismiss()
    }

    var uploadHeadDataInvoker: UploadHeadDataInvoker2? = null
    /**
     * Unregisters from EventBus to match the onCreate registration, then calls destory on the
     * upload helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        uploadHeadDataInvoker?.destory()
    }

    /**
     * Reloads userInfo and redraws avatar, nickname and intro only. Gender, birthday, region and
     * occupation keep their current text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent?) {
        this.userInfo = UserInfo.getUserInfo(this)
        reset("avatar")
        reset("nickName")
        reset("intro")
    }

    /**
     * A white status bar, paired with the setLightMode call in onCreate.
     */
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}
