/*
 * Lets the user apply for a reporter role: type 1 (the default when the "data" intent extra is
 * missing) asks for a name, an avatar and a military service and zone chosen from lists fetched
 * from the server, and any other type asks for a name, an avatar and an optional remark. The
 * avatar is chosen in the gallery picker and its path is kept in portrait. canSub re-checks the
 * submit button after every edit, pick or removal. Submitting first uploads the image as a
 * multipart file, then builds an avatar URL from the upload response. createReporter then posts a
 * JSON request and closes the screen once the server answers with state 200.
 */
package com.fenralia.app.appfactory.activity.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.pictureselector.GlideEngine
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.dialog.ColumnWheelDialog
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.newsmodule.drama.MilitarySelections
import com.fenralia.app.newsmodule.fragment.baoliao.api.CMSApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.ProgressRequestBody
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.MulFileUpload
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.RxUtils

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 通讯员、主播认证
 */
class StationAuthentActivity : HandleDataCollectActivity(), RxUtils.OnClickInterf, TextWatcher {
    override fun getLayoutResID(): Int {
        return R.layout.activity_stationauthent
    }

    /**
     * 1 通讯员,否则主播
     */
    private var type = 1

    /**
     * Local file path of the chosen avatar; it is set in onActivityResult and cleared by img_del,
     * and while it is empty canSub keeps the submit button disabled.
     */
    private var portrait: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra falls back to 1, so a caller that passes nothing gets the correspondent
        // form.
        type = intent.getIntExtra("data", 1)

        // Type 1 hides the remark row and starts fetching the selection lists right away, so the
        // wheel dialogs usually have data before the first tap.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_title)?.text = "通讯员认证"
            findViewById<TextView>(R.id.tv_name)?.text =
                Html.fromHtml("<font color=\"#35C5CE\">*</font><font color=\"#222222\">通讯员姓名</font>")
            findViewById<TextView>(R.id.tv_services)?.text =
                Html.fromHtml("<font color=\"#35C5CE\">*</font><font color=\"#222222\">军种</font>")
            findViewById<TextView>(R.id.tv_tip)?.visibility = View.GONE
            findViewById<EditText>(R.id.et_tip)?.visibility = View.GONE

            getMilitarySelections()
        } else {
            // Zone and service rows are hidden here because createReporter sends neither code for
            // this type.
            findViewById<TextView>(R.id.tv_title)?.text = "主播认证"
            findViewById<TextView>(R.id.tv_name)?.text =
                Html.fromHtml("<font color=\"#35C5CE\">*</font><font color=\"#222222\">主播姓名</font>")
            findViewById<TextView>(R.id.tv_zone)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_zone_d)?.visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.tv_zone_d_more)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_services)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_services_d)?.visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.tv_services_d_more)?.visibility = View.GONE

        }
        findViewById<TextView>(R.id.tv_portrait)?.text =
            Html.fromHtml("<font color=\"#35C5CE\">*</font><font color=\"#222222\">头像</font>")
        // Submit starts half-transparent and disabled; canSub is what turns it back on.
        findViewById<TextView>(R.id.tv_sub)?.alpha = 0.5f
        findViewById<TextView>(R.id.tv_sub)?.isEnabled = false

        // Each edit of the name reaches afterTextChanged, which re-runs canSub.
        findViewById<EditText>(R.id.et_name)?.addTextChangedListener(this)

        // Every click registered here is routed through RxUtils.rxClick into onViewClick.
        RxUtils.rxClick(findViewById<AppCompatImageView>(R.id.img_del), this)
        RxUtils.rxClick(findViewById<AppCompatImageView>(R.id.img_portrait), this)
        RxUtils.rxClick(findViewById<AppCompatImageView>(R.id.iv_back), this)
        RxUtils.rxClick(findViewById<TextView>(R.id.tv_sub), this)
        RxUtils.rxClick(findViewById<TextView>(R.id.tv_zone_d), this)
        RxUtils.rxClick(findViewById<TextView>(R.id.tv_services_d), this)

    }


    /**
     * Display names, in the same order as militaryServices, so a wheel index also indexes the bean
     * list. While this is null, showSelectData treats the data as not yet loaded.
     */
    var services: ArrayList<String>? = null

    /**
     * Zone names, in the same order as theaterCommands.
     */
    var zones: ArrayList<String>? = null

    /**
     * Read at the start of getMilitarySelections; both network callbacks set it back to true.
     */
    var canGetMS = true

    /**
     * Asks the server for the military service and zone options and fills both the name lists and
     * the bean lists from one response.
     */
    private fun getMilitarySelections() {
        if (!canGetMS) {
            canGetMS = false
            return
        }
        // The user's access token is passed as both arguments of the call.
        SpiderCmsApi.getSpiderServerApi(this@StationAuthentActivity).militarySelections(
            UserInfo.getUserInfo(this@StationAuthentActivity).access_token,
            UserInfo.getUserInfo(this@StationAuthentActivity).access_token
        )
            .enqueue(object : Callback<MilitarySelections> {
                override fun onResponse(
                    call: Call<MilitarySelections>,
                    response: Response<MilitarySelections>
                ) {
                    // Both lists are recreated as empty on any response, so from then on
                    // showSelectData no longer sees them as null, even if the server sent no
                    // entries.
                    canGetMS = true
                    services = arrayListOf()
                    zones = arrayListOf()
                    if (response.body()?.data?.militaryServices != null && response.body()?.data?.militaryServices!!.size > 0) {
                        // The bean list is replaced only when the response holds at least one
                        // entry; the names are then appended in the same order.
                        militaryServices = response.body()?.data?.militaryServices
                        response.body()?.data?.militaryServices?.forEach {
                            services?.add(it.name)
                        }
                    }

                    if (response.body()?.data?.theaterCommands != null && response.body()?.data?.theaterCommands!!.size > 0) {
                        theaterCommands = response.body()?.data?.theaterCommands
                        response.body()?.data?.theaterCommands?.forEach {
                            zones?.add(it.name)
                        }
                    }


                }

                // A failure leaves the lists as they were, null on a first failure, so the next
                // tap on a selector starts another fetch.
                override fun onFailure(call: Call<MilitarySelections>, t: Throwable) {
                    canGetMS = true
                }

            })

    }

    /**
     * Raw beans that hold the codes; the selected wheel index reads a code from these.
     */
    var militaryServices: List<MilitarySelections.DataBean.MilitaryServicesBean>? = null
    var theaterCommands: List<MilitarySelections.DataBean.TheaterCommandsBean>? = null

    /**
     * Type 1 needs a name, a portrait and some text in the service row; the zone is not checked.
     * Other types need only a name and a portrait. For example, type 1 with a name and a photo but
     * no service gives alpha 0.5 and a disabled button.
     */
    fun canSub() {
        if (type == 1) {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_name)?.text) && !TextUtils.isEmpty(
                    portrait
                ) &&
                !TextUtils.isEmpty(findViewById<TextView>(R.id.tv_services_d)?.text)
            ) {
                findViewById<TextView>(R.id.tv_sub)?.alpha = 1f
                findViewById<TextView>(R.id.tv_sub)?.isEnabled = true
            } else {
                findViewById<TextView>(R.id.tv_sub)?.alpha = 0.5f
                findViewById<TextView>(R.id.tv_sub)?.isEnabled = false
            }
        } else {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_name)?.text) && !TextUtils.isEmpty(
                    portrait
                )
            ) {
                findViewById<TextView>(R.id.tv_sub)?.alpha = 1f
                findViewById<TextView>(R.id.tv_sub)?.isEnabled = true
            } else {
                findViewById<TextView>(R.id.tv_sub)?.alpha = 0.5f
                findViewById<TextView>(R.id.tv_sub)?.isEnabled = false
            }
        }

    }

    override fun onViewClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.img_portrait -> {//头像
                // Both onAgree and hasPermissions open the picker; a refusal leaves the screen
                // unchanged.
                PermissionUtil.invokeStoragePermission(this, object : IPermissionsAgree {
                    override fun onAgree() {
                        permissionsOK()
                    }

                    override fun onRefuse() {

                    }

                    override fun hasPermissions() {
                        permissionsOK()
                    }


                })
            }
            // Clears the preview together with mMedia and portrait, so the following canSub
            // disables submit.
            R.id.img_del -> {
                findViewById<AppCompatImageView>(R.id.img_del)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.img_portrait)?.setImageResource(R.drawable.activity_stationauthent_addimg)
                mMedia = null
                portrait = null
                canSub()
            }
            R.id.tv_sub -> {//提交认证
                subData()
            }
            R.id.tv_zone_d -> {
                showSelectData(findViewById<TextView>(R.id.tv_zone_d), zones)
            }
            R.id.tv_services_d -> {
                showSelectData(findViewById<TextView>(R.id.tv_services_d), services)

            }
        }

    }


    /**
     * Each dialog is built once, on its first tap, from the list as it is at that moment, and is
     * then reused; a later fetch does not change its entries.
     */
    var zonesDialog: ColumnWheelDialog? = null

    var servicesDialog: ColumnWheelDialog? = null

    /**
     * Code of the chosen military service; createReporter sends it only when it is non-empty.
     */
    var servicesId: String? = null

    /**
     * Code of the chosen zone; createReporter sends it only when it is non-empty.
     */
    var zoneId: String? = null

    private fun showSelectData(tv: TextView?, data: ArrayList<String>?) {
        // Null data means the options have not arrived yet: a fetch is started and the user has to
        // tap again.
        if (data == null) {
            getMilitarySelections()
            ToastUtil.show(this, "获取数据中,请稍后")
            return
        }
        // The zone branch is chosen by view id, and any other view falls through to the services
        // dialog.
        if (tv != null && tv.id == R.id.tv_zone_d) {
            if (zonesDialog == null) {
                zonesDialog = ColumnWheelDialog(
                    this,
                    data.toTypedArray(),
                    0,
                    AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor,
                    object : ColumnWheelDialog.OnSelectedListener {
                        override fun onSelected(index: Int, value: String?) {
                            // An exception raised in this block, for example by an index past the
                            // end of the bean list, is swallowed, and the text that was already
                            // set stays.
                            try {
                                tv.text = value
                                // The index fits theaterCommands because zones was built from that
                                // list in the same order.
                                zoneId = theaterCommands?.get(index)?.code
                                canSub()
                            } catch (e: Exception) {
                            }
                        }
                    })
            }
            zonesDialog?.show()
        } else {
            if (servicesDialog == null) {
                servicesDialog = ColumnWheelDialog(
                    this,
                    data.toTypedArray(),
                    0,
                    AppFactoryGlobalConfig.getAppServerConfigInfo(this).mainColor,
                    object : ColumnWheelDialog.OnSelectedListener {
                        override fun onSelected(index: Int, value: String?) {
                            try {
                                tv?.text = value
                                // Same index mapping as for zones, here into militaryServices.
                                servicesId = militaryServices?.get(index)?.code
                                canSub()
                            } catch (e: Exception) {
                            }
                        }

                    })
            }
            servicesDialog?.show()

        }


    }


    /**
     * 提交认证
     */
    private fun subData() {

        // No text parts are added, so the upload carries only the file part.
        val map = HashMap<String, okhttp3.RequestBody>()

        val imgsMap: HashMap<LocalMediaWithState, File> = HashMap<LocalMediaWithState, File>()
        val progressMap: HashMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> =
            HashMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks>()

        // The same key is used in both maps, which ties the file to its progress callbacks.
        val portraitMedia = LocalMediaWithState(mMedia)
        // portrait is non-empty here because tv_sub can only be tapped after canSub has enabled
        // it.
        imgsMap[portraitMedia] = File(portrait)

        // The callbacks are empty, so upload progress is not shown.
        progressMap[portraitMedia] = object : ProgressRequestBody.UploadCallbacks {
            override fun onFinish() {

            }

            override fun onError() {

            }

            override fun onProgressUpdate(percentage: Int) {

            }
        }
        return CrmsApi.getCrmsApi(this).mulFileUpload(
            map, CMSApi.filesToMultipartBodyParts(
                imgsMap, progressMap
            )
        )
            .enqueue(object : Callback<MulFileUpload> {
                override fun onResponse(
                    call: Call<MulFileUpload>,
                    response: Response<MulFileUpload>
                ) {
                    // A missing body or a state other than 200 shows the failure toast and stops
                    // before any reporter request is made.
                    if (response.body() == null || response.body()!!.state != 200) return ToastUtil.show(
                        this@StationAuthentActivity,
                        "头像上传失败，请稍后重试"

                    )
                    // Only the first uploaded entry is used. The avatar URL is its previewDomain,
                    // then a literal "0", then its resourceUrl. An empty data list ends here with
                    // no message.
                    if (response.body()?.data != null && response.body()?.data!!.size > 0) {
                        createReporter(response.body()?.data!![0].previewDomain + "0" + response.body()?.data!![0].resourceUrl)
                    }
                }

                override fun onFailure(call: Call<MulFileUpload>, t: Throwable) {
                    ToastUtil.show(
                        this@StationAuthentActivity,
                        "头像上传失败，请稍后重试"

                    )
                }
            })

    }

    /**
     * Builds the reporter request from the form and posts it; it is called only after a successful
     * avatar upload.
     */
    private fun createReporter(imgUrl: String?) {
        try {

            val userInfo = UserInfo.getUserInfo(this)
            val json = JSONObject()
            json.put("userId", userInfo.userid)
            json.put("nickname", findViewById<EditText>(R.id.et_name)?.text)
            json.put("avatar", imgUrl)
            // The role string follows type: "1" for correspondent, "0" otherwise.
            if (type == 1) {
                json.put("role", "1")
                // Zone and service codes are left out when empty, so a service chosen while its
                // bean list was missing sends no code.
                if (!TextUtils.isEmpty(zoneId)) json.put("theaterCommand", zoneId)//战区编码
                if (!TextUtils.isEmpty(servicesId)) json.put("militaryService", servicesId)//军种编码
            } else {
                json.put("role", "0")
                // The remark is sent only for non-correspondent types and only when it is not
                // blank.
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_tip)?.text)) json.put(
                    "remark",
                    findViewById<EditText>(R.id.et_tip)?.text
                )
            }

            // The JSON is sent as a UTF-8 application/json body.
            val body =
                RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json.toString())
            SpiderCmsApi.getSpiderServerApi(this)
                .createReporter(userInfo.access_token, body)
                .enqueue(object : Callback<BaseDataBean<String>> {
                    override fun onResponse(
                        call: Call<BaseDataBean<String>>,
                        response: Response<BaseDataBean<String>>?
                    ) {
                        // Only state 200 counts as success and closes the screen; any other answer
                        // shows the same network message as a transport failure.
                        if (response != null && response.body() != null && response.body()!!.state == 200) {
                            ToastUtil.show(this@StationAuthentActivity, "提交成功")
                            finish()
                        } else ToastUtil.show(this@StationAuthentActivity, "网络异常，请检查网络")
                    }

                    override fun onFailure(call: Call<BaseDataBean<String>>, t: Throwable) {
                        ToastUtil.show(this@StationAuthentActivity, "网络异常，请检查网络")
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Re-checks submit after each change to the name.
     */
    override fun afterTextChanged(s: Editable?) {

        canSub()
    }

    /**
     * Picker result for the current avatar; it is kept and cleared together with portrait and is
     * wrapped as the upload key in subData.
     */
    var mMedia: LocalMedia? = null

    /**
     * Opens the gallery with the camera option for a single item of any media type. Compression is
     * on, and request code 2 is matched in onActivityResult.
     */
    private fun permissionsOK() {
        PictureSelector.create(this@StationAuthentActivity)
            .openGallery(PictureMimeType.ofAll())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .imageSpanCount(3)
            .enableCrop(false)
            .cropCompressQuality(70)
            .compress(true)
            .minimumCompressSize(800)
            .isGif(true)
            .previewImage(false)
            .isCamera(true)
            .forResult(2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and a null data intent, fall through without changing state.
        if (data != null && requestCode == 2) {
            try {
                val mediaList = PictureSelector.obtainMultipleResult(data)
                if (mediaList != null && mediaList.size > 0) {
                    val media = mediaList[0]
                    // Images use the compressed path when compression ran, else the original path;
                    // other media types use realPath.
                    val media_type = PictureMimeType.getMimeType(media?.mimeType)
                    if (media_type == PictureConfig.TYPE_IMAGE) {
                        portrait = if (media != null && media.isCompressed) {
                            media.compressPath
                        } else {
                            media?.path
                        }
                    } else {
                        portrait = media?.realPath
                    }
                    // Preview, mMedia and the delete button are updated only when a path was
                    // found, so an empty result keeps the previous avatar.
                    if (!TextUtils.isEmpty(portrait)) {
                        mMedia = media
                        Glide.with(this)
                            .load(portrait)
                            .into(findViewById<ImageView>(R.id.img_portrait))

                        canSub()
                        findViewById<AppCompatImageView>(R.id.img_del)?.visibility = View.VISIBLE

                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * White status bar and main colour for this screen.
     */
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getMainColor(): Int {
        return Color.WHITE
    }

}
