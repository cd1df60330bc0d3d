/*
 * Shows a certification form for a personal or enterprise account, checks it and sends it through
 * AuthViewModel.joinSpider, then closes with RESULT_OK once the server reports success. onCreate
 * reads the mode from the intent and builds the listeners in initUi. When the user is logged in
 * and their status is not 1, it then fetches the existing account and fills the form from it
 * asynchronously. The chosen picker positions are kept in the tag fields of tv_type and tv_tag,
 * and the picked image paths are kept in three string fields; submit reads all of these to build
 * one field map and one file-path map. The joinResultData observer ends the flow and reports the
 * outcome with a '#'-joined summary of the form built just before sending.
 */
package com.fenralia.app.appfactory.activity.auth

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.dialog.ColumnWheelDialog
import com.fenralia.app.appfactory.utils.tencentface.FaceRecognitionOnce
import com.fenralia.app.appfactory.utils.tencentface.IdentifyCardValidate
import com.fenralia.app.appfactory.utils.tencentface.NetCallBack
import com.fenralia.app.appfactory.viewmodel.AuthViewModel
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.cloud.ijkplayersdk.auth.AesCBC
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.GoSettingListener
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState
import com.fenralia.app.newsmodule.utils.PictureAndVideoSelectUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.model.JoinSpiderData
import com.fenralia.app.reslib.model.SpiderAuthTypeData
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.utils.DeviceUtils
import com.lanmelor.details.been.info.SelfMediaInfoMode
import com.lanmelor.model.attentionlist.PublicNumberType

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_auth.*

import java.text.SimpleDateFormat

/**
 * Validation, picking and submission state all live in fields of this activity, so one instance
 * serves one form session.
 */
class AuthActivity : BaseBackActivity() {
    var authViewModel: AuthViewModel? = null
    /**
     * Epoch milliseconds set when initUi runs; sendTX reports it as the start time and uses it to
     * work out the duration.
     */
    var beginTime = 0L

    /**
     * Read from the "isPerson" extra; it selects which containers are shown, which required fields
     * apply and where author_typeid comes from.
     */
    private var isPerson = true// 是否是个人
    private var person: SpiderAuthTypeData.Person? = null// 个人信息
    /**
     * Types offered in the type picker; tv_type.tag holds an index into this list.
     */
    private var business: ArrayList<SpiderAuthTypeData.Bus>? = null// 自媒体类型

    private var loadView: View? = null
    lateinit var pictureAndVideoSelectUtils: PictureAndVideoSelectUtils


    /**
     * Local path of the chosen front ID image; an empty string means none is chosen yet, and
     * submit rejects that while needUserIdCard is true.
     */
    var sfzFacePath = ""
    var sfzFangPath = ""
    /**
     * Path of the enterprise letter image; checkCompany requires it only when the form is not
     * personal.
     */
    var checkProvePath = ""

    private var canEdit = true// 是否可以编辑
    /**
     * Personal forms take this from the server config flag; enterprise forms always require the ID
     * images.
     */
    private var needUserIdCard = true// 是否需要 个人身份证

    override fun getLayoutResID(): Int {
        return R.layout.activity_auth
    }

    /**
     * Order matters here. initUi must run first because it creates authViewModel, which the
     * prefill callback observes. setCanEdit must run after the click listeners are attached,
     * because View.setOnClickListener turns clickable back on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isPerson = intent.getBooleanExtra("isPerson", true)
        canEdit = intent.getBooleanExtra("canEdit", true)
        if (isPerson) {
            person = intent.getParcelableExtra("person")
        } else {
            business = intent.getParcelableArrayListExtra("business")
            // Only an empty list closes the screen; a missing extra leaves business null. finish()
            // does not return, so the rest of onCreate still runs.
            business?.let {
                if (it.isEmpty()) {
                    toast("网络异常，请检查网络")
                    finish()
                }
            }
        }


        initUi()
        initEnterpriseUi()


        val userInfo = UserInfo.getUserInfo(this@AuthActivity)
        //获取自媒体号信息并回填
        if (userInfo.isLogin && userInfo.status != 1) {

            ToastUtil.showGrayCustomView(this@AuthActivity, "为了保护隐私，部分敏感信息不予展示！", Color.GRAY)

            // The response is parsed into SelfMediaInfoMode, and onNext runs on the thread set by
            // RxUtils.schedulersTransformer. onError is empty, so a failed request leaves the form
            // as initialised.
            DataInvokeUtil.getLanmeLorApi()
                .getSelfMediaNumberInfoNew(userInfo.spider_userid, userInfo.access_token)
                .compose(TransUtils.fastJSonTransform(SelfMediaInfoMode::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(object : Observer<SelfMediaInfoMode> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: SelfMediaInfoMode) {
                        // The response can arrive after the screen has closed; touching its views
                        // then is skipped.
                        if (isFinishing || isDestroyed) {
                            return
                        }
                        // Picks the type whose trimmed authorTypeId equals the account's trimmed
                        // one. For example, with business [A("3"), B(" 5")] and server id "5",
                        // tv_type shows B's name and its tag becomes 1. return@let only leaves
                        // this block, so the rest of the fill still runs.
                        business?.let {
                            for (bus in business!!) {
                                t.data?.run {
                                    if (bus.authorTypeId.trim() == meta?.attribute?.authorTypeId?.trim()) {
                                        tv_type.text = bus.authorTypeName
                                        // indexOf returns the position of the first equal entry.
                                        // Since bus comes from this list, the tag receives that
                                        // position.
                                        tv_type.tag = if (business!!.indexOf(bus) >= 0) business!!.indexOf(bus) else null
                                        return@let
                                    }
                                }
                            }
                        }
                        image_user_icon.load(userInfo.avatar)
                        tv_user_nick_name.text = userInfo.nickname
                        //简介
                        ed_introduction.setText(t.data?.meta?.description)

                        //描述
                        ed_description.setText(t.data?.meta?.attribute?.depiction)
                        //标签
                        authViewModel?.subscribeItems?.apply {
                            // The tag list may not be loaded yet, so the match waits for
                            // subscribeItems. The first non-null list sets tv_tag's text and
                            // index. The observer then removes itself, whether or not a match was
                            // found, so later updates do not overwrite the user's choice.
                            observe(this@AuthActivity, object : androidx.lifecycle.Observer<List<PublicNumberType.Data.SubscribeItem>> {
                                override fun onChanged(items: List<PublicNumberType.Data.SubscribeItem>?) {
                                    if (items != null) {
                                        for (item in items) {
                                            if (t.data?.meta?.attribute?.authorTagId == item.authorTagId) {
                                                tv_tag.text = item.authorTagName
                                                tv_tag.tag = if (items.indexOf(item) >= 0) items.indexOf(item) else null
                                                break
                                            }
                                        }
                                        authViewModel?.subscribeItems?.removeObserver(this)
                                    }
                                }

                            })

                        }
                        //公司名字
                        ed_company_name.setText(t.data?.meta?.attribute?.companyName)
                        //公司地址
                        val decrypt = AesCBC.getInstance().decrypt(t.data?.meta?.attribute?.companyAddress?.substring(3)
                            ?: "", "utf-8", "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER", false)
                        // The stored address is decrypted before display. The first three
                        // characters are dropped before decryption, and a null address passes an
                        // empty string.
                        ed_company_address.setText(decrypt)
                        //统一社会信用代码
                        ed_org_code.setText(t.data?.meta?.attribute?.creditCode)
                        //运营者姓名
                        ed_operator_name.setText(t.data?.meta?.attribute?.realName)
                        //身份证号
                        ed_identification_number.setText(t.data?.meta?.attribute?.idCard)
                        //手机号
                        ed_phone_number.setText(t.data?.meta?.attribute?.realPhone)
                        //邮箱
                        ed_email.setText(t.data?.meta?.attribute?.authorEmail)
                        // Restores the default letter image; setCanEdit hides this view when
                        // editing is off.
                        image_letter.setImageResource(R.drawable.auth_letter)


                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                })
        }

        // Turning off focus does not block the setText calls from the prefill callback, so locked
        // forms still show the fetched values.
        setCanEdit()


        // Only the personal form consults is_hidden_join_spider_idcard; when the flag is set, the
        // ID image section is hidden and not required.
        needUserIdCard = if (isPerson) {
            !AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.is_hidden_join_spider_idcard
        } else {
            true
        }

        if (!needUserIdCard) {
            findViewById<ConstraintLayout>(R.id.const_user_id_card_container).visibility = View.GONE
        }

        // Reports that an application was opened, labelled by the form type.
        TXReportManager.getInstance().apply_certification(if (isPerson) "个人认证" else "企业认证")
    }

    /**
     * Locks or unlocks every input together. A locked form also gets a gray submit background,
     * privacy hints in place of the text, the letter picker swapped for a tip, and empty ID
     * placeholders.
     */
    private fun setCanEdit() {
        tv_type.isClickable = canEdit
        ed_introduction.isFocusable = canEdit
        ed_description.isFocusable = canEdit
        tv_tag.isClickable = canEdit
        ed_company_name.isFocusable = canEdit
        ed_company_address.isFocusable = canEdit
        ed_org_code.isFocusable = canEdit
        ed_operator_name.isFocusable = canEdit
        ed_identification_number.isFocusable = canEdit
        img_card_zheng.isClickable = canEdit
        img_card_fang.isClickable = canEdit
        ed_phone_number.isFocusable = canEdit
        ed_email.isFocusable = canEdit
        image_letter.isClickable = canEdit
        tv_submit.isClickable = canEdit
        if (!canEdit) {
            tv_submit.setBackgroundResource(R.drawable.bg_gray_radius17)
            ed_introduction.hint = "隐私保护，该数据不显示"
            ed_description.hint = "隐私保护，该数据不显示"
            ed_company_name.hint = "隐私保护，该数据不显示"
            ed_company_address.hint = "隐私保护，该数据不显示"
            ed_org_code.hint = "隐私保护，该数据不显示"
            ed_operator_name.hint = "隐私保护，该数据不显示"
            ed_identification_number.hint = "隐私保护，该数据不显示"
            ed_phone_number.hint = "隐私保护，该数据不显示"
            ed_email.hint = "隐私保护，该数据不显示"
            image_letter.visibility = View.GONE
            ed_letter_tip.visibility = View.VISIBLE
            img_card_zheng.setImageResource(R.drawable.sfz_face_empty)
            img_card_fang.setImageResource(R.drawable.sfz_fang_empty)
        }
    }

    /**
     * When the user is not logged in, this returns before the ViewModel, the pickers or the submit
     * handler are set up, so the form stays inert.
     */
    private fun initUi() {
        beginTime = System.currentTimeMillis()
        val userInfo = UserInfo.getUserInfo(this@AuthActivity)
        if (!userInfo.isLogin) {
            return
        }

        loadView = findViewById(R.id.loadingLayout)
        // A click listener makes the overlay clickable, so while it is visible it takes taps that
        // would otherwise reach the form beneath it.
        loadView?.setOnClickListener {

        }
        loadView?.setBackgroundColor(Color.TRANSPARENT)
        loadView?.visibility = View.GONE

        // 创建 ViewModel
        authViewModel = ViewModelProvider(this)[AuthViewModel::class.java]
        // 订阅结果监听者
        authViewModel?.joinResultData?.observe(this, androidx.lifecycle.Observer<JoinSpiderData> {
            // Runs for every result. finishView first restores the button; on success the screen
            // closes with RESULT_OK, otherwise the server's error description is shown and
            // reported.
            finishView()
            if (it != null && it.isState) {
                toast("提交成功!")
                sendTX("提交成功!", true)

                setResult(Activity.RESULT_OK)
                finish()
            } else {
                toast(it?.error?.description.toString())
                sendTX(it?.error?.description.toString(), false)
            }

        })

        //加载头像
        image_user_icon.load(userInfo.avatar)

        //设置用户昵称
        tv_user_nick_name.text = userInfo.nickname

        //简介编辑框监听
        ed_introduction.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Counts characters after each edit, for example "abc" gives "3/100"; an empty
                // field shows 0.
                tv_introduction_number?.text = "${if (TextUtils.isEmpty(ed_introduction?.text)) 0 else ed_introduction?.text!!.length}/100"
            }

        })

        //描述编辑框监听
        ed_description.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tv_description_num?.text = "${if (TextUtils.isEmpty(ed_description?.text)) 0 else ed_description?.text!!.length}/120"
            }

        })
        authViewModel?.run {
            // Requests the tag data that the tag picker and the prefill matching read from the
            // ViewModel.
            getTags(userInfo.access_token)
        }

        tv_tag.setOnClickListener {
            // A missing or non-Int tag falls back to the first position.
            val index: Int = tv_tag.tag as? Int ?: 0

            val tags = authViewModel?.tags?.value?.let {
                authViewModel?.tags?.value!!.toTypedArray()
            } ?: arrayOf()

            // The index chosen here is later used in submit to read authorTagId from
            // subscribeItems, so tags and subscribeItems must list the same items in the same
            // order.
            var columnWheelDialog = ColumnWheelDialog(this@AuthActivity, tags, index, AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor, object : ColumnWheelDialog.OnSelectedListener {
                override fun onSelected(index: Int, value: String) {
                    tv_tag.text = value
                    tv_tag.tag = index
                }

            })

            // When the tags are still loading, the dialog opens empty and is refilled once they
            // arrive. A new observer is added on every click made during that time.
            if (authViewModel?.tags?.value == null) {
                authViewModel?.tags?.observe(this@AuthActivity, androidx.lifecycle.Observer<List<String>> {
                    if (columnWheelDialog.isShowing) {
                        columnWheelDialog.setValues(authViewModel?.tags?.value!!.toTypedArray())
                    }

                })
            }

            columnWheelDialog.show()
        }

        // Builds the picker from the type names in business order, so the chosen index maps
        // straight back to business in submit.
        tv_type.setOnClickListener {
            val index: Int = tv_type.tag as? Int ?: 0

            val strings: Array<String> = business?.let {
                val tempList = ArrayList<String>()
                for (value in business!!) {
                    tempList.add(value.authorTypeName)
                }
                tempList.toTypedArray()
            } ?: arrayOf()


            ColumnWheelDialog(this@AuthActivity, strings, index, AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor, object : ColumnWheelDialog.OnSelectedListener {
                override fun onSelected(index: Int, value: String) {
                    tv_type.text = value
                    tv_type.tag = index
                }

            }).show()
        }
        //默认自媒体类型
        if (!business.isNullOrEmpty()) {
            tv_type.text = business?.get(0)?.authorTypeName
            tv_type.tag = 0
        }

        //选择照片
        pictureAndVideoSelectUtils = PictureAndVideoSelectUtils(this@AuthActivity, 1)
        //正面照
        img_card_zheng.setOnClickListener {
            pictureAndVideoSelectUtils.selectResultListener = object : PictureAndVideoSelectUtils.OnSelectResultListener {
                override fun selectResult(totalList: MutableList<LocalMediaWithState>) {
                    totalList?.let {
                        if (totalList.size != 0) {
                            var localMedia = totalList[0].localMedia
                            // Uses the compressed file when the picker produced one, and the
                            // original path otherwise; the same path is shown and stored.
                            var compressPath: String =
                                if (localMedia.isCompressed) localMedia.compressPath
                                else localMedia.path
                            Glide.with(this@AuthActivity)
                                .load(compressPath)
                                .into(img_card_zheng)
                            sfzFacePath = compressPath
                        }
                    }

                    // Clears the picked list after handling it, so the next slot starts from an
                    // empty selection.
                    pictureAndVideoSelectUtils.clearData()
                }

            }
            pictureAndVideoSelectUtils.clearData()
            // Selection starts through the permission check; the chosen media comes back through
            // onActivityResult below.
            pictureAndVideoSelectUtils.checkPermission(1, this@AuthActivity)

        }

        //反面照
        img_card_fang.setOnClickListener {
            pictureAndVideoSelectUtils.selectResultListener = object : PictureAndVideoSelectUtils.OnSelectResultListener {
                override fun selectResult(totalList: MutableList<LocalMediaWithState>) {
                    totalList?.let {
                        if (totalList.size != 0) {
                            var localMedia = totalList[0].localMedia
                            var compressPath: String =
                                if (localMedia.isCompressed) localMedia.compressPath
                                else localMedia.path
                            Glide.with(this@AuthActivity)
                                .load(compressPath)
                                .into(img_card_fang)
                            sfzFangPath = compressPath
                        }
                    }
                    pictureAndVideoSelectUtils.clearData()
                }

            }
            pictureAndVideoSelectUtils.clearData()
            pictureAndVideoSelectUtils.checkPermission(1, this@AuthActivity)

        }

        image_letter.setOnClickListener {
            pictureAndVideoSelectUtils.selectResultListener = object : PictureAndVideoSelectUtils.OnSelectResultListener {
                override fun selectResult(totalList: MutableList<LocalMediaWithState>) {
                    totalList?.let {
                        if (totalList.size != 0) {
                            var localMedia = totalList[0].localMedia
                            var compressPath: String =
                                if (localMedia.isCompressed) localMedia.compressPath
                                else localMedia.path
                            Glide.with(this@AuthActivity)
                                .load(compressPath)
                                .into(image_letter)
                            checkProvePath = compressPath

                        }
                    }
                    pictureAndVideoSelectUtils.clearData()
                }

            }
            pictureAndVideoSelectUtils.clearData()
            pictureAndVideoSelectUtils.checkPermission(1, this@AuthActivity)

        }



        //定制版本：提交按钮改为人脸识别
        if (DeviceUtils.isCus(this)) {
            // In builds where DeviceUtils.isCus is true, submit runs face recognition before
            // sending, and the label shows this.
            tv_submit.text = "人脸识别"
        } else {
            tv_submit.text = "申请认证"
        }

        // All validation and sending start from submit; tv_submit's clickable flag is toggled
        // while a request is in flight.
        com.utils.RxUtils.rxClick(tv_submit) {         //提交申请按钮点击
            submit()
        }
    }

    /**
     * Reports the outcome with start and end times and whole elapsed seconds. For example, 65.9 s
     * gives "65". formInfo.substring(1) drops the leading '#'.
     */
    private fun sendTX(ret_info: String, isSuccess: Boolean) {
        var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val endTime = System.currentTimeMillis()
        TXReportManager.getInstance().app_jhapp_user_auth_res(
            if (isPerson) "个人认证" else "企业认证",
            dateFormat.format(beginTime),
            dateFormat.format(endTime),
            ((endTime - beginTime) / 1000).toString(),
            UserInfo.getUserInfo(this@AuthActivity).userid,
            UserInfo.getUserInfo(this@AuthActivity).nickname,
            formInfo?.substring(1) ?: "",
            if (isSuccess) "成功" else "失败",
            ret_info
        )
    }


    private fun initEnterpriseUi() {
        // Enterprise mode shows the organisation, letter and type sections that checkCompany and
        // author_typeid depend on; personal mode hides them.
        if (!isPerson) {//企业
            setTitle("企业认证")
            cons_mechanism_name_container.visibility = View.VISIBLE
            cons_mechanism_address_container.visibility = View.VISIBLE
            cons_mechanism_code_container.visibility = View.VISIBLE
            cons_letter_container.visibility = View.VISIBLE
            cons_type_container.visibility = View.VISIBLE
        } else {
            setTitle("个人认证")
            cons_mechanism_name_container.visibility = View.GONE
            cons_mechanism_address_container.visibility = View.GONE
            cons_mechanism_code_container.visibility = View.GONE
            cons_letter_container.visibility = View.GONE
            cons_type_container.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The shared picker gets first claim on every result; only results it does not handle
        // reach the base class.
        if (pictureAndVideoSelectUtils.onActivityResult(requestCode, resultCode, data)) {
            Log.w(TAG, "onActivityResult deal by pictureAndVideoSelectUtils")
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. Text values
     * go into myMap and image paths into paths, and both go to joinSpider.
     */
    private fun submit() {

        var paths = HashMap<String, String>()

        val userInfo = UserInfo.getUserInfo(this@AuthActivity)
        if (!userInfo.isLogin) {
            return
        }
        if (TextUtils.isEmpty(userInfo.spider_userid)) {
            toast("spider userid 不能为空")
            return
        }
        val myMap = HashMap<String, Any>()
        myMap["spider_userid"] = userInfo.spider_userid
        myMap["nickname"] = userInfo.nickname
        // A personal form uses person's type id, and person must have been passed in the intent.
        // An enterprise form uses the business entry at tv_type's index, defaulting to 0.
        myMap["author_typeid"] = if (isPerson) person!!.authorTypeId else business?.get(tv_type.tag as? Int ?: 0)!!.authorTypeId
        if (TextUtils.isEmpty(ed_introduction.text.toString())) {
            toast("请输入简介")
            return
        }
        // The introduction field is sent as "description"; the description field is sent later as
        // "account_introduction".
        myMap["description"] = ed_introduction.text.toString()
        if (TextUtils.isEmpty(ed_description.text.toString())) {
            toast("请输入描述")
            return
        }
        // Both a visible name and a stored index are needed, because the index is used further
        // down to look up authorTagId.
        if (TextUtils.isEmpty(tv_tag.text.trim()) || tv_tag.tag == null) {
            toast("请选择标签")
            return
        }
        // Stored here before it is checked; the email format is validated further down.
        myMap["author_email"] = ed_email.text.toString()


        // For enterprise forms this adds company_name, company_address, credit_code and
        // check_prove. A true result means a toast has already been shown.
        if (checkCompany(myMap, paths)) {
            return
        }


        if (tv_tag.tag != null) {
            val position = tv_tag.tag as Int
            myMap["author_tagid"] = authViewModel?.subscribeItems?.value?.get(position)!!.authorTagId
        }
        myMap["account_introduction"] = ed_description.text.toString()
        myMap["avatar"] = userInfo.avatar
        if (TextUtils.isEmpty(ed_operator_name.text.toString())) {
            toast("请输入运营者姓名")
            return
        }
        myMap["real_name"] = ed_operator_name.text.toString()
        // Utility.isIDNumber is a format check; the stricter validate_effective comparison follows
        // after the contact fields.
        if (TextUtils.isEmpty(ed_identification_number.text.toString()) || !Utility.isIDNumber(ed_identification_number.text.toString())) {
            toast("请输入运营者身份证号")
            return
        }


        if (TextUtils.isEmpty(sfzFacePath) && needUserIdCard) {
            toast("请选身份证正面照")
            return
        }
        // Stored even when empty; the entry is removed below if the ID images are not required.
        paths["idcard_positive"] = sfzFacePath
        if (TextUtils.isEmpty(sfzFangPath) && needUserIdCard) {
            toast("请选身份证反面照")
            return
        }
        myMap["idcard"] = ed_identification_number.text.toString()
        if (!Utility.isMobileNO(ed_phone_number.text.toString())) {
            toast("请输入正确的手机号码")
            return
        }
        myMap["real_phone"] = ed_phone_number.text.toString()
        if (TextUtils.isEmpty(ed_email.text.toString()) || !Utility.isEmail(ed_email.text.toString())) {
            toast("请输入邮箱")
            return
        }
        paths["idcard_other_side"] = sfzFangPath


        // Drops both ID image entries when they are not required, so empty paths are not sent.
        if (!needUserIdCard) {
            paths.remove("idcard_positive")
            paths.remove("idcard_other_side")
        }
        var idNumber = ed_identification_number.text.toString()
        // Only lowercase 'x' is upper-cased, and only in this local copy. The check passes only
        // when validate_effective returns exactly this string.
        if (idNumber.contains("x")) {
            idNumber = idNumber.replace('x', 'X')
        }
        if (idNumber != IdentifyCardValidate.validate_effective(idNumber)) {
            toast("请检查身份证号码")
            return
        }

        // Blocks a second submission and shows the loading overlay; finishView reverses all three
        // steps.
        tv_submit.isClickable = false
        tv_submit.setBackgroundResource(R.drawable.bg_gray_radius17)
        loadView?.visibility = View.VISIBLE

        // Both an existing grant and a new grant lead to face recognition. A refusal, or the
        // settings prompt being shown, restores the button so the user can try again.
        if (DeviceUtils.isCus(this@AuthActivity)) {//定制版本先做人脸识别
            PermissionUtil.invokeCameraPermission(this@AuthActivity, object : IPermissionsAgree {
                override fun onAgree() {
                    faceRecognition(myMap, paths, userInfo.spider_userid)
                }

                override fun onRefuse() {
                    finishView()
                    ToastUtil.show(this@AuthActivity, "当前应用缺少必要相机权限。请点击“设置”-“权限”。打开相机权限")
                }

                override fun hasPermissions() {
                    faceRecognition(myMap, paths, userInfo.spider_userid)
                }
            }, object : GoSettingListener {
                override fun onShow() {
                    finishView()
                }
            })
        } else {
            // The summary must be built before joinSpider, because the result observer's sendTX
            // reads formInfo.
            createFormInfo(myMap)
            authViewModel?.joinSpider(myMap, paths, userInfo.spider_userid, resources.getString(R.string.tenantid), AppFactoryGlobalConfig.getAppServerConfigInfo(this).spider, this@AuthActivity)
        }
    }

    /**
     * Resets the submit state set in submit; it is called on every result, refusal or face-check
     * failure.
     */
    private fun finishView() {
        tv_submit.isClickable = true
        tv_submit.setBackgroundResource(R.drawable.bg_red_radius6)
        loadView?.visibility = View.GONE
    }

    /**
     * Runs a check using the operator name and ID number as typed. Only onSuccess sends the form,
     * following the same createFormInfo-then-joinSpider order as the plain path; onFailed restores
     * the button, and the other two callbacks switch the overlay on and off.
     */
    private fun faceRecognition(myMap: HashMap<String, Any>, paths: MutableMap<String, String>, userId: String) = FaceRecognitionOnce(this@AuthActivity, ed_operator_name.text.toString(), ed_identification_number.text.toString(), object : NetCallBack<String> {
        override fun onSuccess(data: String?) {
            loadView?.visibility = View.VISIBLE
            createFormInfo(myMap)
            authViewModel?.joinSpider(myMap, paths, userId, resources.getString(R.string.tenantid), AppFactoryGlobalConfig.getAppServerConfigInfo(this@AuthActivity).spider, this@AuthActivity)
        }

        override fun onFailed(s: String?) {
            finishView()
        }

        override fun loadData() {
            loadView?.visibility = View.VISIBLE
        }

        override fun faceRecognition() {
            loadView?.visibility = View.GONE
        }
    }).runFaceRecognition()

    /**
     * Holds '#'-joined values of the last submitted map. For example, {nickname=A, description=B}
     * gives "#A#B", though HashMap order may differ. sendTX strips the first '#'.
     */
    var formInfo: StringBuilder? = null
    private fun createFormInfo(myMap: HashMap<String, Any>?) {
        // Any exception is swallowed, which can leave formInfo partly filled or unchanged.
        try {
            if (myMap == null || myMap.size == 0) {
                return
            }
            if (formInfo == null) {
                formInfo = StringBuilder()
            } else {
                // The builder is reused and emptied on each submission, so a retry does not append
                // to the previous summary.
                formInfo!!.setLength(0)
            }
            val keySet = myMap.keys
            for (key in keySet) {
                // The ID number and phone number are left out of the summary that sendTX reports.
                if (key == "idcard" || key == "real_phone") {
                    continue
                }
                formInfo!!.append("#").append(myMap[key])
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Personal forms pass straight through with no changes. For enterprise forms, each missing
     * value shows a toast and returns true, and the maps are filled as each check passes.
     */
    private fun checkCompany(myMap: HashMap<String, Any>, paths: java.util.HashMap<String, String>): Boolean {
        if (!isPerson) {// 执行 认证-企业， 其它-个人
            if (TextUtils.isEmpty(ed_company_name.text.toString())) {
                toast("请输入机构名称")
                return true
            }
            myMap["company_name"] = ed_company_name.text.toString()
            if (TextUtils.isEmpty(ed_company_address.text.toString())) {
                toast("请输入机构地址")
                return true
            }
            myMap["company_address"] = ed_company_address.text.toString()
            if (TextUtils.isEmpty(ed_org_code.text.toString())) {
                toast("请输入机构信用代码")
                return true
            }
            myMap["credit_code"] = ed_org_code.text.toString()
            if (TextUtils.isEmpty(checkProvePath)) {
                toast("请选择入驻公函")
                return true
            }
            paths["check_prove"] = checkProvePath
        }
        return false
    }

    /**
     * Makes the title bar white and returns the colour string the base class uses for its top
     * content.
     */
    override fun getContent_show_top_color(): String {
        mTitileBar.setBackgroundColor(Color.WHITE)
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}
