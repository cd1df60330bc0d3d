/*
 * Lets a user on an unrecognised device file a manual appeal with a contact phone, optional
 * identity details and a region chosen from a three-level picker. On creation the activity
 * registers for EventBus, reads the NewDeviceHintInfo extra, gathers device and location details,
 * and asynchronously loads the region tree into parallel name and ID lists. Every text edit
 * re-tints the submit button based on the phone field, while tapping submit validates the phone,
 * shows a progress dialog and posts all fields through MemberApi. A successful reply opens
 * AppealNewDeviceResultActivity and closes this screen with RESULT_OK; a scan or SMS verification
 * event received over EventBus closes it the same way.
 */
package com.fenralia.app.appfactory.activity.sign

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import cc.cloudist.acplibrary.ACProgressFlower
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.GsonUtils
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.bean.LocationBean
import com.fenralia.app.assembly.views.EditTextWithDel
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.bean.NewDeviceVerifyReuslt
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.NewDeviceHintInfo
import com.fenralia.app.user.utils.RxUtils
import com.fenralia.appcloud.project.gxapp.model.event.NewDeviceVerifyEvent
import com.fenralia.appcloud.project.gxapp.model.utils.FAST
import com.utils.ClickUtils
import com.utils.DeviceUtils
import com.utils.KeyBoardUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class AppealNewDeviceActivity : BaseBackActivity(), View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * Device identity sent with the appeal; updateDeviceInfoAndLocationInfo fills it and turns
     * null or empty into "".
     */
    var deviceId : String? = null
    var deviceName: String? = null
    /**
     * City from the global location, or "" when no location is known.
     */
    var loginAddress: String? = ""
    /**
     * Created by registerForActivityResult during initView and unregistered in finish; its
     * callback finishes this screen with RESULT_OK when the launched screen returns OK.
     */
    var resultActivity: ActivityResultLauncher<Intent>? = null
    var mProgressDialogBuilder: ACProgressFlower.Builder? = null
    var mProgressDialog: ACProgressFlower? = null
    /**
     * Trimmed phone captured by appealNewDevice and forwarded to the result screen as
     * "waitSendSMSPhone".
     */
    var phoneStr: String? = null

    /**
     * Raw province tree from the location request; the itemOption and itemIDs lists below are
     * flattened from it in the same order, so equal indexes refer to the same place.
     */
    var meta = ArrayList<LocationBean>()
    /**
     * Picker data: itemOption1[p] is a province name, itemOption2[p][c] a city in it,
     * itemOption3[p][c][z] a zone in that city.
     */
    var itemOption1 = ArrayList<String>()
    var itemOption2 = ArrayList<ArrayList<String>>()
    var itemOption3 = ArrayList<ArrayList<ArrayList<String>>>()

    var newDeviceHintInfo :NewDeviceHintInfo?= null
    /**
     * ID lists that mirror the name lists index for index, so a picker selection can be mapped
     * straight to IDs.
     */
    var itemIDs1: ArrayList<String> = ArrayList()
    var itemIDs2 = ArrayList<ArrayList<String>>()
    var itemIDs3 = java.util.ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * Filled by the area picker callback; each stays "" until a region is picked.
     */
    var mProvinceId: String? = ""
    var mCityId: String? = ""
    var mZoneId: String? = ""

    override fun getLayoutResID(): Int = R.layout.activity_appeal_new_device

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        title = "人工申诉"
        initView()
        initListener()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Order matters: the intent extra must be read before startResult can forward it, and
     * updateSubmitUI runs once so the button starts in the tinted state before any typing.
     */
    private fun initView() {
        mTitileBar?.setBackgroundColor(Color.WHITE)
        newDeviceHintInfo = intent.getParcelableExtra("newDeviceHintInfo")
        registerForActivityResult()
        updateDeviceInfoAndLocationInfo()
        updateSubmitUI()
        initLocation()
    }

    /**
     * Cleanup runs on every finish so the keyboard, launcher, dialog and EventBus registration are
     * released even before onDestroy; the isRegistered check keeps the later unregister in
     * onDestroy from running twice.
     */
    override fun finish() {
        super.finish()
        KeyBoardUtils.hideSoftInput(this)
        resultActivity?.unregister()
        dismissProgressDialog()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun registerForActivityResult() {
        resultActivity =  registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Runs once from initView, so the values reflect device and location state at screen creation,
     * not at submit time.
     */
    fun updateDeviceInfoAndLocationInfo() {
        deviceId = DeviceUtils.getUuid(this,false)
        deviceName = DeviceUtils.getBuildBrandModel()
        if (AppFactoryGlobalConfig.location != null) loginAddress = AppFactoryGlobalConfig.location.city
        if (TextUtils.isEmpty(deviceId)) deviceId = ""
        if (TextUtils.isEmpty(deviceName)) deviceName = ""
        if (TextUtils.isEmpty(loginAddress)) loginAddress = ""
    }

    fun initListener() {
        (findViewById<View>(R.id.tv_submit) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.et_phone) as EditTextWithDel).onFocusChangeListener = this
        (findViewById<View>(R.id.et_name) as EditTextWithDel).onFocusChangeListener = this
        (findViewById<View>(R.id.et_id_card) as EditTextWithDel).onFocusChangeListener = this
        (findViewById<View>(R.id.et_email) as EditTextWithDel).onFocusChangeListener = this
        (findViewById<View>(R.id.et_remarks) as EditTextWithDel).onFocusChangeListener = this

        (findViewById<View>(R.id.et_phone) as EditTextWithDel).addTextChangedListener(this)
        (findViewById<View>(R.id.et_name) as EditTextWithDel).addTextChangedListener(this)
        (findViewById<View>(R.id.et_id_card) as EditTextWithDel).addTextChangedListener(this)
        (findViewById<View>(R.id.et_email) as EditTextWithDel).addTextChangedListener(this)
        (findViewById<View>(R.id.et_remarks) as EditTextWithDel).addTextChangedListener(this)
        (findViewById<View>(R.id.tv_area) as TextView).setOnClickListener(this)
    }

    /**
     * Loads the region tree asynchronously; until it arrives the lists are empty and the area
     * click handler returns early. Errors are only printed, leaving the picker unavailable.
     */
    fun initLocation(){
        DataInvokeUtil.getLocationList(null).subscribe({ response ->
            response.toString()
            val jsonObject = response.body()
            val dataObject = jsonObject?.optJSONObject("data")
            val datas = FAST.parseArray(dataObject?.getJSONArray("meta").toString(), LocationBean::class.java)
            meta.addAll(datas)
            // For each province, builds its city names, zone name lists and matching ID lists,
            // then appends them to the six lists together so all indexes stay aligned.
            for (i in 0 until meta.size) {//遍历省份
                val 市 = ArrayList<String>()
                val 区 = ArrayList<ArrayList<String>>()
                val 市id = ArrayList<String>()
                val 区id = ArrayList<ArrayList<String>>()
                for (c in 0 until meta[i].children.size) {//添加城市
                    val areaList = ArrayList<String>()//该城市的所有地区列表
                    val areaIDList = ArrayList<String>()
                    for (d in 0 until meta[i].children[c].children.size) { //该城市对应地区所有数据
                        val city = meta[i].children[c].children[d].name
                        areaList.add(city)
                        areaIDList.add(meta[i].children[c].children[d].id.toString())
                    }
                    市.add(meta[i].children[c].name)
                    区.add(areaList)
                    市id.add(meta[i].children[c].id.toString())
                    区id.add(areaIDList)//添加该省所有地区数据
                }
                itemOption1.add(meta[i].name)
                itemOption2.add(市)
                itemOption3.add(区)
                itemIDs1.add(meta[i].id.toString())
                itemIDs2.add(市id)
                itemIDs3.add(区id)
            }
        }, { e -> e.printStackTrace() })
    }

    override fun onClick(v: View) {
        // Every click passes through ClickUtils.delayClickable before it is handled.
        ClickUtils.delayClickable(v)
        when (v.id) {
            R.id.tv_submit -> {
                KeyBoardUtils.hideSoftInput(this)
                appealNewDevice()
            }
            R.id.tv_area -> {
               KeyBoardUtils.hideSoftInput(this)
               // The region data may not have loaded yet; opening the picker on empty lists would
               // give it nothing to show.
               if (itemIDs1.isEmpty()) return
               // The callback gets one index per wheel. Example: option1 = 0, option2 = 1, option3
               // = 2 sets mProvinceId = itemIDs1[0], mCityId = itemIDs2[0][1], mZoneId =
               // itemIDs3[0][1][2], and shows the three names joined by spaces.
               val pvOptions: OptionsPickerView<String> = OptionsPickerView.Builder(this) { option1, option2, option3, view ->
                   mProvinceId = itemIDs1[option1]
                   mCityId = itemIDs2[option1][option2]
                   mZoneId = itemIDs3[option1][option2][option3]
                   (findViewById<View>(R.id.tv_area) as TextView).text = itemOption1[option1] + " " + itemOption2[option1][option2] + " " + itemOption3[option1][option2][option3]
                   updateSubmitUI()
               }
                    .setSubmitText("确定") //确定按钮文字
                    .setCancelText("取消") //取消按钮文字
                    .setTitleText("所在地区") //设置标题
                    .setSubCalSize(18) //确定和取消文字大小
                    .setTitleSize(18) //标题文字大小
                    .setTitleColor(Color.BLACK) //标题文字颜色
                    .setSubmitColor(resources.getColor(R.color.cctv_blue)) //确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#999999")) //取消按钮文字颜色
                    .setTextColorCenter(resources.getColor(R.color.cctv_blue) ) //滚轮文字颜色
                    .setLineSpacingMultiplier(2.0f)
                    .setContentTextSize(18)
                    .setLinkage(true) // 设置级联效果
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCyclic(false, false, false) // 设置可循环状态
                    .setSelectOptions(0, 0, 0) // 设置初始位置
                    .setOutSideCancelable(false) // 点击外部dismiss default true
                    .build<String>()
                // Linkage is on, so the second and third wheels show the city and zone lists of
                // the currently selected province and city.
                pvOptions.setPicker(itemOption1, itemOption2, itemOption3)
               pvOptions.show()
            }
        }
    }

    /**
     * Launches the result screen with the hint info and phone, then immediately marks this screen
     * RESULT_OK and finishes it.
     */
    fun startResult() {
        val intent = Intent()
        intent.setClass(this, AppealNewDeviceResultActivity::class.java)
        intent.putExtra("newDeviceHintInfo", newDeviceHintInfo)
        intent.putExtra("waitSendSMSPhone", phoneStr)
        resultActivity?.launch(intent)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Only the length is checked here, so "12345" tints the button as disabled and any 11
     * characters tint it as enabled; the full pattern check happens on submit.
     */
    fun updateSubmitUI() {
        if (!TextUtils.isEmpty((findViewById<View>(R.id.et_phone) as EditTextWithDel).text) && (findViewById<View>(R.id.et_phone) as EditTextWithDel).text.toString().length == 11) {
            //11位电话号码
            resetLoginButtonState(true)
        } else {
            resetLoginButtonState(false)
        }
    }

    /**
     * Only the background colour changes; the button stays clickable either way. mutate() gives
     * this view its own drawable state, so recolouring does not affect other views using
     * login_button_bg. Both colours share the same RGB; "#80…" is about half alpha and "#ff…"
     * fully opaque.
     */
    fun resetLoginButtonState(enable: Boolean) {
        val drawable2 = ContextCompat.getDrawable(
            this,
            R.drawable.login_button_bg
        )?.mutate() as GradientDrawable
        if (!enable) {
            drawable2.setColor(Color.parseColor("#8035C5CE"))
        } else {
            drawable2.setColor(Color.parseColor("#ff35C5CE"))
        }
        (findViewById<View>(R.id.tv_submit) as TextView).background = drawable2
    }

    /**
     * The dialog is built only when the builder is null, so msg is applied only on that first
     * build; later calls just show the existing dialog if it is hidden.
     */
    fun showProgressDialog(msg: String?=null) {
        if (mProgressDialogBuilder == null) {
            mProgressDialogBuilder = ACProgressFlower.Builder(this)
                .direction(100)
                .bgColor(0xff555555u.toInt())
                .bgAlpha(0.9f)
                .sizeRatio(0.2f)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY)
            mProgressDialogBuilder!!.text(msg)
            mProgressDialog = mProgressDialogBuilder!!.build()
            mProgressDialog!!.setCanceledOnTouchOutside(false)
        }
        if (mProgressDialog != null && !mProgressDialog!!.isShowing) {
            mProgressDialog!!.show()
        }
    }

    /**
     * Clearing both references makes the next showProgressDialog build a fresh dialog with its
     * message.
     */
    fun dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
        mProgressDialog = null
        mProgressDialogBuilder = null
    }

    /**
     * Pattern.matches needs the whole string to match: a 1 followed by exactly ten digits.
     * "12345678901" passes, while "2345678901" and "1234567890" (ten digits) fail.
     */
    fun isMobilePhone(str: String?): Boolean {
        if (str.isNullOrEmpty()) {
            return false
        }
        // 验证字符串是否为有效的手机号码
        val pattern = "^1[0-9]{10}"
        return Pattern.matches(pattern, str)
    }

    /**
     * Validates before showing the dialog, so an empty or malformed phone only shows a toast and
     * sends nothing.
     */
    fun appealNewDevice(){
        phoneStr = (findViewById<View>(R.id.et_phone) as EditTextWithDel).text.toString().trim()
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showToastCenter(this, "联系电话不能为空")
            return
        }
        if (!isMobilePhone(phoneStr)) {
            ToastUtil.showToastCenter(this, "请输入正确的联系电话")
            return
        }
        showProgressDialog(null)
        val params: HashMap<String, Any> = HashMap()
        // Missing values are sent as "" rather than left out, so every key is always present.
        params["memberId"] = newDeviceHintInfo?.memberId ?: ""
        params["deviceId"] = deviceId ?: ""
        params["deviceName"] = deviceName ?: ""
        params["loginAddress"] = loginAddress ?: ""
        params["contactNumber"] = phoneStr ?: ""
        params["trueName"] =  (findViewById<View>(R.id.et_name) as EditTextWithDel).text.toString()
        params["IdCard"] = (findViewById<View>(R.id.et_id_card) as EditTextWithDel).text.toString()
        // areaCode carries the text shown in tv_area, i.e. the space-joined province, city and
        // zone names, or the view's initial text if nothing was picked.
        params["areaCode"] = (findViewById<View>(R.id.tv_area) as TextView).text.toString()
        params["email"] =  (findViewById<View>(R.id.et_email) as EditTextWithDel).text.toString()
        params["remarks"] =  (findViewById<View>(R.id.et_remarks) as EditTextWithDel).text.toString()
        MemberApi.getMemberApi().appealNewDevice(params).compose(RxUtils.schedulersTransformer()).subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(jsonObject : JSONObject) {
                // The reply can arrive after the user has left; both callbacks return without
                // touching the UI in that case.
                if (isFinishing || isDestroyed) return
                dismissProgressDialog()
                var sendCodeResult: NewDeviceVerifyReuslt? = null
                // A reply that cannot be parsed leaves sendCodeResult null and falls through to
                // the generic network error toast.
                try {
                    sendCodeResult = GsonUtils.fromJson(jsonObject.toString(), NewDeviceVerifyReuslt::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // success is compared with true so a missing success value counts as failure.
                if (sendCodeResult != null && sendCodeResult.success == true) {
                   startResult()
                } else {
                    var msg = sendCodeResult?.description
                    // A failure without a server description shows the generic network message
                    // instead.
                    if (TextUtils.isEmpty(msg)) msg = "网络异常，请检查网络"
                    ToastUtil.showCustomView(this@AppealNewDeviceActivity, msg)
                }
            }
            override fun onError(e: Throwable) {
                if (isFinishing || isDestroyed) return
                dismissProgressDialog()
                ToastUtil.showCustomView(this@AppealNewDeviceActivity, "网络异常，请检查网络")
            }
            override fun onComplete() {}
        })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * The delete control of each EditTextWithDel is shown only while that field has focus.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v is EditTextWithDel) {
            val editTextWithDel: EditTextWithDel = v
            editTextWithDel.setShowDelete(hasFocus)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
    /**
     * Fires for any of the five fields, but only the phone length affects the result.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        updateSubmitUI()
    }

    override fun getContent_show_top_color(): String = "#ff222222"

    override fun getStatusBarColor(): Int = Color.WHITE

    override fun whenOfflineFinishPage(): Boolean = true

    /**
     * Delivered on the main thread. A scan event closes the screen only when getScanStatus()
     * returns 2; any SMS event closes it. Both set RESULT_OK first so the caller sees success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDeviceVerifyEvent(verifyEvent: NewDeviceVerifyEvent?) {
        if (isFinishing || isDestroyed || (verifyEvent == null)) return
        if (verifyEvent.getNewDeviceVerifyType() == NewDeviceVerifyEvent.VERTIFY_TYPE_SCAN){
            if (verifyEvent.getScanStatus() == 2){
                setResult(RESULT_OK)
                finish()
            }
        } else if (verifyEvent.getNewDeviceVerifyType() == NewDeviceVerifyEvent.VERTIFY_TYPE_SMS){
            setResult(RESULT_OK)
            finish()
        }
    }
}
