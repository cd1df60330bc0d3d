/*
 * Shows a Manuscript's publishing settings, lets the user edit them, and then saves the manuscript
 * as a draft or publishes it. The settings are summary, keywords, columns, push channels, logo
 * style, source, custom categories, classifications, scene, publish and offline times, and cover
 * images. Each row opens another activity through openActivityForResult. onActivityResult writes
 * the returned value into the shared manuscript and calls the matching set* method to redraw that
 * row. Cover URIs live in CoverViewModel, which a six-page pager shows and a radio group mirrors.
 * Submitting uploads local cover files with a blocking multipart call inside load, rewrites logo
 * and logo_images, and passes the manuscript to ArticleRepository.save; going back instead returns
 * the edited manuscript with result 1003.
 */
package com.talberio.assistantwrite.ui.settings

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.baidu.mapapi.model.LatLng
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.adapter.CoverFragmentAdapter
import com.talberio.assistantwrite.bean.CustomField
import com.talberio.assistantwrite.bean.LogoStyle
import com.talberio.assistantwrite.bean.response.PublishPowerResponse
import com.talberio.assistantwrite.ui.ArticleClassifyActivity
import com.talberio.assistantwrite.ui.ArticleTypeActivity
import com.talberio.assistantwrite.ui.BaseActivity
import com.talberio.assistantwrite.ui.window.DatePickerPop
import com.talberio.assistantwrite.utils.CatalogTools
import com.talberio.assistantwrite.utils.ConfigFromAppFac
import com.talberio.assistantwrite.utils.HttpUtil
import com.talberio.assistantwrite.utils.openActivityForResult
import com.talberio.assistantwrite.utils.MediaSelector
import com.talberio.assistantwrite.utils.ToastUtil
import com.talberio.assistantwrite.viewmodel.CoverViewModel
import com.talberio.assistantwrite.views.CustomViewPager
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.Utils
import com.talberio.common.tools.UserManager
import com.talberio.common.util.crms.ProgressRequestBody
import com.talberio.common.util.crms.CrmsUploadFileResult
import com.talberio.common.util.crms.WriteCommonCrmsApi
import com.talberio.common.util.crms.bean.LocalImageMediaBean
import com.talberio.common.util.crms.bean.LocalMediaBean
import com.talberio.config.AppConfigManager
import com.talberio.repository.ArticleRepository
import com.talberio.repository.DataRepository
import com.talberio.repository.model.ArticleCategory
import com.talberio.repository.model.ArticleClassify
import com.talberio.repository.model.Error
import com.talberio.repository.model.PushChannel
import com.talberio.repository.model.ResponseMessage
import com.talberio.repository.model.manuscript.Address
import com.talberio.repository.model.manuscript.Manuscript
import com.talberio.repository.model.meta.CatalogMeta
import com.talberio.repository.util.ApiUrl
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV
import com.yalantis.ucrop.UCrop
import com.zalsatia.photo.manager.bean.Media

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.TreeMap

import okhttp3.Call
import okhttp3.Callback
import okhttp3.RequestBody
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * Overrides the BaseActivity hooks and acts as the single View.OnClickListener for most setting
 * rows, so one onClick dispatches them all.
 */
class NextSettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * Upload ids received under "ids". submitArticle refuses to save until isUploadFinished
     * accepts them, then uses getResult to swap them for server values.
     */
    private val ids = ArrayList<String>()

    /**
     * One picker is shared by the publish-time and offline-time rows. Each tap re-registers its
     * listener, so the chosen date goes to the field of the row tapped last.
     */
    private lateinit var datePickerPop: DatePickerPop

    /**
     * Holds the main cover URI and the per-ratio cover URIs. It is created in initViewData, so
     * setLogo and submitArticle depend on that having run.
     */
    private lateinit var mCoverViewModel: CoverViewModel
    /**
     * Backs the cover pager, whose page index is kept in step with the radio buttons imageRatio0
     * to imageRatio5.
     */
    lateinit var mCoverAdapter: CoverFragmentAdapter

    /**
     * The manuscript being edited. Every result handler mutates it in place; goBackWithData
     * returns it and submitArticle saves it.
     */
    lateinit var manuscript: Manuscript

    /**
     * logo_type as it was when the screen opened, sent to LogoStyleActivity as "original" next to
     * the current type.
     */
    private var originalLogoType = 0

    /**
     * Looked up by cover index in submitArticle to name the JSON key for each uploaded local
     * cover.
     */
    val sizeTag = TreeMap<Int, String>()

    override fun setLayoutResId(): Int {
        return R.layout.next_edit_activity
    }

    /**
     * Reads the required manuscript (the !! throws if the extra is absent) and optional upload
     * ids, fills every settings row from the manuscript, and fetches the publish permission while
     * it is still unknown.
     */
    override fun initBundleData() {
        extras?.let {
            manuscript = it.getParcelable<Manuscript>("manuscript")!!
            originalLogoType = manuscript.logo_type
            val ids = it.getStringArrayList("ids")
            if (ids != null) {
                // Clearing first makes the passed list replace any existing ids instead of adding
                // duplicates.
                this.ids.clear()
                this.ids.addAll(ids)
            }
            showClassIds(manuscript.classIds)
        }

        // The switch value is set before the listener is attached, so restoring the saved value
        // does not echo back into the manuscript.
        findViewById<Switch>(R.id.allowComment).isChecked = manuscript.isAllowComment
        findViewById<Switch>(R.id.allowComment)
            .setOnCheckedChangeListener { _: CompoundButton, z: Boolean ->
                manuscript.isAllowComment = z
            }
        // Swiping between cover ratios stays off until a cover URI is observed or setLogo finds
        // saved ratio images.
        findViewById<CustomViewPager>(R.id.coverViewPager).setScroll(false)

        setSummary()
        setKeyWord()
        setCatalogs()
        setPushChannels()
        // Only this first call asks LogoStyleHandler to refresh the radio selection; the call
        // after a style result uses the default false.
        setLogoStyle(true)
        setSource()
        setCustomField()
        setScene()
        // PUBLISH stays -1 while unknown. A failed request leaves it at -1, so a later screen asks
        // again, and submitArticle treats anything but 1 as no publish right.
        if (PUBLISH == -1) {
            HttpUtil.getAddArticlePower(this, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, response: Response) {
                    // When the screen is already gone the body is never read, and the else branch
                    // closes the response to release it.
                    if (!isFinishing && !isDestroyed) {
                        val data: String? = response.body()?.string()
                        Log.e("ZALSATIA", data)
                        try {
                            // Parse errors are swallowed and leave PUBLISH unchanged; a parsed
                            // reply whose state is false resets it to -1.
                            val responseMessage = Gson().fromJson(data, PublishPowerResponse::class.java)
                            PUBLISH = if (responseMessage.isState) {
                                responseMessage.data.is_publish
                            } else {
                                -1
                            }
                        } catch (e: Exception) {

                        }
                    } else {
                        response.close()
                    }
                }
            })
        }

    }

    /**
     * Requests which custom fields the user may see. The parameters depend on the login type, and
     * CustomFieldHandler receives the result together with this activity.
     */
    private fun setCustomField() {
        load(this) {
            val userManager = UserManager(this)
            val params = TreeMap<String, String>()
            // Login type 2 sends the access token as own_user; any other type sends the user's id
            // plus the parent account's id.
            if (userManager.loginType == 2) {
                val user = userManager.get()
                params["login_type"] = userManager.loginType.toString()
                params["own_user"] = user.accessToken
            } else {
                val user = userManager.get()
                params["login_type"] = userManager.loginType.toString()
                params["own_id"] = user.id
                val parent = userManager.father
                params["parent_id"] = parent.id
            }
            DataRepository.get<CustomField>(
                ApiUrl.SERVER + ApiUrl.ARTICLE_FIELD_DISPLAY_PERMISSION,
                object : TypeToken<CustomField>() {}.type, params
            )
        } then CustomFieldHandler(this)

    }

    /**
     * Restores covers from a saved manuscript. logo_images is a JSON array whose first object maps
     * ratio keys to URLs for cover slots 0 to 4; without logo_images the first inline image
     * becomes the main cover.
     */
    private fun setLogo() {
        if (!TextUtils.isEmpty(manuscript.logo_images)) {
            val array = JSONArray(manuscript.logo_images)
            // An empty array returns before anything is set, so neither the saved logo nor the
            // inline-image fallback is applied.
            if (array.length() == 0){
                return
            }
            mCoverViewModel.setUri(Uri.parse(manuscript.logo), false)
            val item = array.getJSONObject(0)
            // Example: a first object {"4_3": a, "1_1": b} fills slots 0 and 1. The missing keys
            // yield optString's empty string, which is parsed into a Uri for slots 2 to 4.
            mCoverViewModel.setUri(0, Uri.parse(item.optString("4_3")))
            mCoverViewModel.setUri(1, Uri.parse(item.optString("1_1")))
            mCoverViewModel.setUri(2, Uri.parse(item.optString("12_5")))
            mCoverViewModel.setUri(3, Uri.parse(item.optString("16_9")))
            mCoverViewModel.setUri(4, Uri.parse(item.optString("9_2")))
            // Enables swiping directly, as the observer in initViewData does when a cover URI
            // arrives.
            findViewById<CustomViewPager>(R.id.coverViewPager).setScroll(true)
        } else {
            // Fallback without logo_images: only the main cover is set, from the first inline
            // image, and the ratio slots stay untouched.
            if (!manuscript.images.isNullOrEmpty()) {
                val image = Uri.parse(manuscript.images!![0].image)
                mCoverViewModel.setUri(image)
            }
        }
    }

    /**
     * Colours the top bar from the theme values and hides nextStep, which this screen does not
     * use.
     */
    override fun initTheme() {
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(color)
        findViewById<TextView>(R.id.nextStep).setTextColor(topBarTextColor)
        findViewById<TextView>(R.id.nextStep).visibility = View.GONE
        findViewById<ImageView>(R.id.back).imageTintList = Utils.getColorStateList(topBarTextColor)
    }

    /**
     * Simple mode hides the column, comment, scene, custom type and timing rows. Forcing
     * allowComment on also writes isAllowComment = true into the manuscript if the switch listener
     * is already attached.
     */
    private fun showSimple() {
        if (ConfigFromAppFac.appWriteIsSimple) {
            findViewById<TextView>(R.id.openSetColumn).visibility = View.GONE
            findViewById<View>(R.id.view_text_column_bottom_line).visibility = View.GONE
            findViewById<LinearLayout>(R.id.columnContainer).visibility = View.GONE
            findViewById<Switch>(R.id.allowComment).isChecked = true
            findViewById<LinearLayout>(R.id.linear_allow_comment).visibility = View.GONE
            findViewById<View>(R.id.view_allow_comment_line).visibility = View.GONE
            findViewById<LinearLayout>(R.id.openSetScene).visibility = View.GONE
            findViewById<View>(R.id.view_openSetScene_line).visibility = View.GONE
            findViewById<TextView>(R.id.customType).visibility = View.GONE
            findViewById<LinearLayout>(R.id.customTypeContainer).visibility = View.GONE
            findViewById<View>(R.id.view_customType_line).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_time_publish_container).visibility = View.GONE
            findViewById<View>(R.id.view_time_publish_line).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_time_offline_container).visibility = View.GONE
            findViewById<View>(R.id.view_time_offline_line).visibility = View.GONE

        } else {
            // This branch does not show columnContainer or customTypeContainer; setCatalogs and
            // showClassIds set their visibility from their content.
            findViewById<TextView>(R.id.openSetColumn).visibility = View.VISIBLE
            findViewById<View>(R.id.view_text_column_bottom_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_allow_comment).visibility = View.VISIBLE
            findViewById<View>(R.id.view_allow_comment_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.openSetScene).visibility = View.VISIBLE
            findViewById<View>(R.id.view_openSetScene_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.customType).visibility = View.VISIBLE
            findViewById<View>(R.id.view_customType_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_time_publish_container).visibility = View.VISIBLE
            findViewById<View>(R.id.view_time_publish_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_time_offline_container).visibility = View.VISIBLE
            findViewById<View>(R.id.view_time_offline_line).visibility = View.VISIBLE
        }

    }

    /**
     * Wires the clicks, the cover pager and its ratio radio group. It calls setLogo last because
     * setLogo needs the mCoverViewModel created here.
     */
    override fun initViewData() {
        showSimple()
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.openSetColumn).setOnClickListener(this)
        findViewById<TextView>(R.id.openSetKeyWord).setOnClickListener(this)
        findViewById<TextView>(R.id.openSetWeChat).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.openSetScene).setOnClickListener(this)
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.saveDraft).setOnClickListener(this)
        findViewById<TextView>(R.id.summary).setOnClickListener(this)
        findViewById<TextView>(R.id.logoStyle).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_time_publish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_time_offline).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_news_classify).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_source).setOnClickListener(this)
        // Sends the current classIds as "ids" so ArticleTypeActivity can preselect them; the
        // choice returns under SET_CUSTOM_CATEGORY.
        findViewById<TextView>(R.id.customType).setOnClickListener {
            val intent = Intent(this, ArticleTypeActivity::class.java)
            if (!manuscript.classIds.isNullOrEmpty()) {
                val ids = ArrayList<String>()
                ids.addAll(manuscript.classIds!!)
                intent.putStringArrayListExtra("ids", ids)
            }
            startActivityForResult(intent, SET_CUSTOM_CATEGORY)
        }
        // This listener replaces the onClick listener set on tv_news_classify above, so its taps
        // come here and never reach the onClick dispatcher.
        findViewById<TextView>(R.id.tv_news_classify).setOnClickListener {
            val intent = Intent(this, ArticleClassifyActivity::class.java)
            if (!manuscript.articleClassifys.isNullOrEmpty()) {
                val ids = ArrayList<String>()
                ids.addAll(manuscript.articleClassifys!!)
                intent.putStringArrayListExtra("ids", ids)
            }
            startActivityForResult(intent, SET_ARTICLE_CLASSIFY)
        }
        datePickerPop = DatePickerPop(this)

        // ViewModelProviders.of(this) scopes the model to this activity and keeps it across
        // configuration changes.
        mCoverViewModel = ViewModelProviders.of(this).get(CoverViewModel::class.java)

        // Any emitted cover URI unlocks pager swiping and enables every ratio radio button;
        // nothing in this class locks them again.
        mCoverViewModel.uri.observe(this, Observer{
            findViewById<CustomViewPager>(R.id.coverViewPager).setScroll(true)
            findViewById<RadioGroup>(R.id.coverGroup).children.forEach {
                it.isEnabled = true
            }
        })

        mCoverAdapter = CoverFragmentAdapter(supportFragmentManager)
        findViewById<CustomViewPager>(R.id.coverViewPager).adapter = mCoverAdapter
        // A limit of 6 keeps all six ratio pages alive, so their fragments are not recreated while
        // switching between them.
        findViewById<CustomViewPager>(R.id.coverViewPager).offscreenPageLimit = 6

        // The radio choice drives the pager and onPageSelected drives the radio group, so both
        // stay on the same index. For example, checking imageRatio3 shows page 3, and swiping to
        // page 3 checks imageRatio3.
        findViewById<RadioGroup>(R.id.coverGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.imageRatio0 -> findViewById<CustomViewPager>(R.id.coverViewPager).currentItem =
                    0
                R.id.imageRatio1 -> findViewById<CustomViewPager>(R.id.coverViewPager).currentItem =
                    1
                R.id.imageRatio2 -> findViewById<CustomViewPager>(R.id.coverViewPager).currentItem =
                    2
                R.id.imageRatio3 -> findViewById<CustomViewPager>(R.id.coverViewPager).currentItem =
                    3
                R.id.imageRatio4 -> findViewById<CustomViewPager>(R.id.coverViewPager).currentItem =
                    4
                R.id.imageRatio5 -> findViewById<CustomViewPager>(R.id.coverViewPager).currentItem =
                    5
            }
        }

        findViewById<CustomViewPager>(R.id.coverViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Positions outside 0..5 map to null and leave the radio group unchanged.
                val res = when (position) {
                    0 -> R.id.imageRatio0
                    1 -> R.id.imageRatio1
                    2 -> R.id.imageRatio2
                    3 -> R.id.imageRatio3
                    4 -> R.id.imageRatio4
                    5 -> R.id.imageRatio5
                    else -> null
                }
                res?.let {
                    findViewById<RadioGroup>(R.id.coverGroup).check(it)
                }
            }

        })
        setLogo()
    }

    /**
     * Views are matched by reference against fresh findViewById lookups. Each branch opens an
     * editor seeded with the current value and a request code that onActivityResult dispatches on.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<RelativeLayout>(R.id.backLayout) -> {
                goBackWithData()
            }
            findViewById<TextView>(R.id.openSetColumn) -> {
                val bundle = Bundle()
                val idArr = ArrayList<String>()
                // Only the ids of the selected catalogs go out as catalogs_id; ChoseActivity
                // returns full CatalogMeta objects under selectedCatalogs.
                if (manuscript.articleCatalogs != null) {
                    for (meta in manuscript.articleCatalogs!!) {
                        idArr.add(meta.id)
                    }
                }
                bundle.putStringArrayList("catalogs_id", idArr)
                openActivityForResult(this, ChoseActivity::class.java, bundle, SET_COLUMN)
            }
            findViewById<TextView>(R.id.openSetKeyWord) -> {
                val bundle = Bundle()
                bundle.putString("keyWord", manuscript.keyWord)
                openActivityForResult(this, KeyWordSettingActivity::class.java, bundle, SET_KEY_WORD)
            }
            findViewById<TextView>(R.id.openSetWeChat) -> {
                val bundle = Bundle()
                // The channels are copied into a new ArrayList because putParcelableArrayList
                // takes that type; with no channels the extra is left out.
                if (manuscript.pushChannels != null)
                    bundle.putParcelableArrayList("list", ArrayList(manuscript.pushChannels))
                openActivityForResult(this, PushChannelChoseActivity::class.java, bundle, SET_WECHAT_NUMBER)
            }
            findViewById<LinearLayout>(R.id.openSetScene) -> {
                // The picker is opened from the subscriber once the combined permission result
                // arrives; the result value itself is not read.
                RxPermissions(this).requestEachCombined(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                    .subscribe {
                        val bundle = Bundle()
                        if (manuscript.scene != null && !manuscript.scene!!.latitude.isNullOrEmpty() && !manuscript.scene!!.longitude.isNullOrEmpty()) {
                            bundle.putParcelable(
                                "latlng",
                                LatLng(
                                    manuscript.scene!!.latitude!!.toDouble(),
                                    manuscript.scene!!.longitude!!.toDouble()
                                )
                            )
                        }
                        openActivityForResult(
                            this,
                            LocationPickerActivity::class.java,
                            bundle,
                            SET_SCENE
                        )
                    }
            }
            findViewById<TextView>(R.id.summary) -> {
                val bundle = Bundle()
                bundle.putString("summary", manuscript.summary)
                openActivityForResult(this, SummarySettingActivity::class.java, bundle, SET_SUMMARY)
            }
            findViewById<TextView>(R.id.submit) -> {
                submitArticle(true)
            }
            findViewById<TextView>(R.id.saveDraft) -> {
                submitArticle(false)
            }
            findViewById<TextView>(R.id.logoStyle) -> {
                val bundle = Bundle()
                bundle.putInt("original", originalLogoType)
                bundle.putInt("default", manuscript.logo_type)
                openActivityForResult(this, LogoStyleActivity::class.java, bundle, SET_LOGO_STYLE)
            }
            findViewById<TextView>(R.id.tv_time_publish) -> {
                // The listener is reset on every tap because the picker is shared with the
                // offline-time row.
                datePickerPop.setOnDateSelectedListener(object : DatePickerPop.OnDateSelectedListener {
                    override fun onDate(year: String, month: String, day: String, time: String) {
                        // The stored string joins the picker's four parts as year-month-day time,
                        // with no further formatting.
                        val date = "$year-$month-$day $time"
                        manuscript.publish_date = date
                        findViewById<TextView>(R.id.tv_show_time_publish).text = date
                    }

                })
                val calendar = Calendar.getInstance()
                val year = calendar.get(Calendar.YEAR)
                // Calendar.MONTH counts from zero, so January gives 0 + 1 = 1, the month number
                // the picker receives.
                val month = calendar.get(Calendar.MONTH) + 1
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                datePickerPop.showDatePicker(
                    findViewById(android.R.id.content),
                    color,
                    year,
                    month,
                    day
                )
            }
            findViewById<TextView>(R.id.tv_time_offline) -> {
                // Works like the publish-time row, but writes archive_date and its own label.
                datePickerPop.setOnDateSelectedListener(object : DatePickerPop.OnDateSelectedListener {
                    override fun onDate(year: String, month: String, day: String, time: String) {
                        val date = "$year-$month-$day $time"
                        manuscript.archive_date = date
                        findViewById<TextView>(R.id.tv_show_time_offline).text = date
                    }

                })
                val calendar = Calendar.getInstance()
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH) + 1
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                datePickerPop.showDatePicker(
                    findViewById(android.R.id.content),
                    color,
                    year,
                    month,
                    day
                )
            }
            findViewById<TextView>(R.id.tv_news_classify) -> {

            }
            findViewById<TextView>(R.id.tv_source) -> {
                val bundle = Bundle()
                // KeyWordSettingActivity is reused for the source with its own title and hint; the
                // edited text returns under the same "keyWord" extra, which SET_SOURCE reads.
                bundle.putString("title", "设置来源")
                bundle.putString("hint", "请输入文稿来源")
                bundle.putString("keyWord", manuscript.source)
                openActivityForResult(this, KeyWordSettingActivity::class.java, bundle, SET_SOURCE)
            }
        }

    }

    /**
     * Any result without data, including a plain cancel, returns before the when, so even unknown
     * request codes then skip super. Each branch stores the returned value in manuscript and
     * redraws its row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) {
            return
        }
        when (requestCode) {
            SET_TITLE_LOGO -> {
                val results = MediaSelector.obtainResult(data)
                if (results?.isNotEmpty() == true) {
                    val localMedia: Media = results[0]
                    // With resultCode 12110 the media's local path is cropped; any other code
                    // crops the network logo URL of the picked media.
                    if (resultCode == 12110) {
                        val path = localMedia.path
                        val file = File(path)
                        val uri = Uri.fromFile(file)
                        // Both branches crop to 4:3 into externalCacheDir. UCrop's own result
                        // arrives with a request code not listed in this when, so it goes to
                        // super.
                        UCrop.of(uri, Uri.fromFile(File(externalCacheDir, file.name)))
                            .withAspectRatio(4f, 3f)
                            .start(this)
                    } else {
                        val netMediaMeta = localMedia.netMedia
                        val url: String? = netMediaMeta.logo
                        val uri = Uri.parse(url)
                        // The crop file takes the last path segment of the URL; a URL ending in
                        // /img/a.jpg gives a.jpg.
                        val fileName = url!!.substring(url.lastIndexOf('/') + 1)
                        UCrop.of(uri, Uri.fromFile(File(externalCacheDir, fileName)))
                            .withAspectRatio(4f, 3f)
                            .start(this)
                    }
                }
            }
            SET_LOGO_STYLE -> {
                // The chosen style is required (!!). Its code becomes logo_type before the style
                // list reloads without refreshing the radio.
                val style: LogoStyle = data.getParcelableExtra("style")!!
                manuscript.logo_type = style.code
                setLogoStyle()
            }
            SET_CUSTOM_CATEGORY -> {
                val selectedCategories =
                    data.getParcelableArrayListExtra<ArticleCategory>("classIds")
                // classIds is created if absent and then cleared, so the result replaces the
                // selection instead of merging with it.
                if (manuscript.classIds == null) {
                    manuscript.classIds = ArrayList()
                }
                manuscript.classIds!!.clear()
                // An empty result only hides the container; its old rows stay until a later
                // non-empty result or showClassIds clears them.
                if (selectedCategories == null || selectedCategories.isEmpty()) {
                    findViewById<LinearLayout>(R.id.customTypeContainer).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.customTypeContainer).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.customTypeContainer).removeAllViews()
                    // Each returned category adds its id to classIds and a row whose delete button
                    // removes both again.
                    selectedCategories.forEach {
                        manuscript.classIds!!.add(it.id)
                        addClass(it)
                    }

                }

            }
            SET_ARTICLE_CLASSIFY -> {
                val articleClassifies =
                    data.getParcelableArrayListExtra<ArticleClassify>("classIds")
                // Same replace-not-merge handling as custom categories, but the manuscript stores
                // each classification's tagName rather than an id.
                if (manuscript.articleClassifys == null) {
                    manuscript.articleClassifys = ArrayList()
                }
                manuscript.articleClassifys!!.clear()
                if (articleClassifies == null || articleClassifies.isEmpty()) {
                    findViewById<LinearLayout>(R.id.linear_news_classify_container).visibility =
                        View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.linear_news_classify_container).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.linear_news_classify_container).removeAllViews()
                    articleClassifies.forEach {
                        manuscript.articleClassifys!!.add(it.tagName)
                        addArticleClassify(it)
                    }
                }
            }
            SET_COLUMN -> {
                // If the result lacks selectedCatalogs the field stays null, and setCatalogs
                // refills it with the stored default catalog.
                manuscript.articleCatalogs = null
                manuscript.articleCatalogs =
                    data.getParcelableArrayListExtra<CatalogMeta>("selectedCatalogs")
                setCatalogs()
            }
            SET_KEY_WORD -> {
                manuscript.keyWord = data.getStringExtra("keyWord")
                setKeyWord()
            }
            SET_SOURCE -> {
                manuscript.source = data.getStringExtra("keyWord")
                setSource()
            }
            SET_WECHAT_NUMBER -> {
                // A missing list sets pushChannels to null, which setPushChannels draws as an
                // empty container.
                manuscript.pushChannels =
                    data.getParcelableArrayListExtra<PushChannel>("list")
                setPushChannels()
            }
            SET_SCENE -> {
                // A null address clears the scene, and setScene then shows the default prompt.
                val address: Address? = data.getParcelableExtra("address")
                manuscript.scene = address
                setScene()
            }
            SET_SUMMARY -> {
                manuscript.summary = data.getStringExtra("summary")
                setSummary()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * Adds one removable row for a news classification. Deleting it removes the view and the first
     * matching tagName from articleClassifys.
     */
    fun addArticleClassify(item: ArticleClassify) {
        val catalogLayout = LayoutInflater.from(this)
            .inflate(R.layout.catalog_wechat_selected_item, null)
        val catalogTitle: TextView =
            catalogLayout.findViewById<View>(R.id.catalog_wechat_title) as TextView
        val catalogDelete: ImageView =
            catalogLayout.findViewById<View>(R.id.catalog_wechat_delete) as ImageView

        catalogTitle.text = item.tagName
        catalogDelete.setOnClickListener {
            findViewById<LinearLayout>(R.id.linear_news_classify_container).removeView(
                catalogLayout
            )
            if (manuscript.articleClassifys != null) {
                manuscript.articleClassifys!!.remove(item.tagName)
            }
        }
        // Each row is full width and 50dp high, converted to pixels with dip2px.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            com.zalsatia.photo.manager.utils.Utils.dip2px(this, 50f)
        )
        findViewById<LinearLayout>(R.id.linear_news_classify_container).addView(
            catalogLayout,
            params
        )
    }

    @SuppressLint("InflateParams")
    private fun setLogoStyle(refreshRadio: Boolean = false) {
        findViewById<LinearLayout>(R.id.logoStyleContainer).removeAllViews()
        load(this) {
            val userManager = UserManager(this)
            val user = userManager.user
            DataRepository.get<List<LogoStyle>>(
                ApiUrl.SERVER + ApiUrl.ARTICLE_CUSTOM_STYLE,
                object : TypeToken<List<LogoStyle>>() {}.type,
                TreeMap<String, String>().apply {
                    put("user", user.accessToken)
                }
            )
        } then LogoStyleHandler(this, refreshRadio)
    }

    @SuppressLint("InflateParams")
    private fun showClassIds(ids: List<String>?) {
        findViewById<LinearLayout>(R.id.customTypeContainer).removeAllViews()
        if (ids == null || ids.isEmpty()) {
            findViewById<LinearLayout>(R.id.customTypeContainer).visibility = View.GONE
            return
        }

        findViewById<LinearLayout>(R.id.customTypeContainer).visibility = View.VISIBLE
        load(this) {
            val user = UserManager(this).user
            ArticleRepository.getCustomCategory(user.accessToken)
        } then {
            if (it.state) {
                if (it.data != null) {
                    val categories = it.data!!.meta
                    // Rows follow the order of ids, and an id with no category whose id.toString()
                    // equals it is skipped. For example, ids ["3","9"] with only category 3
                    // present give one row; a failed response adds none.
                    for (id in ids) {
                        categories.firstOrNull { item ->
                            id == item.id.toString()
                        }?.run {
                            addClass(this)
                        }
                    }
                }
            }
        }


    }

    @SuppressLint("InflateParams", "WrongConstant")
    private fun addClass(item: ArticleCategory) {
        val catalogLayout = LayoutInflater.from(this)
            .inflate(R.layout.catalog_wechat_selected_item, null)
        val catalogTitle: TextView =
            catalogLayout.findViewById<View>(R.id.catalog_wechat_title) as TextView
        val catalogDelete: ImageView =
            catalogLayout.findViewById<View>(R.id.catalog_wechat_delete) as ImageView

        catalogTitle.text = item.styleName
        catalogDelete.setOnClickListener {
            findViewById<LinearLayout>(R.id.customTypeContainer).removeView(
                catalogLayout
            )
            if (manuscript.classIds != null) {
                manuscript.classIds!!.remove(item.id.toString())
            }
        }
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            com.zalsatia.photo.manager.utils.Utils.dip2px(this, 50f)
        )
        findViewById<LinearLayout>(R.id.customTypeContainer).addView(catalogLayout, params)
    }

    /**
     * Validates, uploads covers, then saves. needPublish true publishes and needs PUBLISH == 1 and
     * a cover; false saves a draft. The checks run in order: permission, cover, video uploads,
     * video substitution, cover again unless logo_type is 3, then the spider URL.
     */
    private fun submitArticle(needPublish: Boolean) {
        if (needPublish && PUBLISH != 1) {
            ToastUtil.showCustomView(this, "您没有发布权限!")
            return;
        }
        if (needPublish) {
            if (mCoverViewModel.uri.value == null) {
                ToastUtil.showCustomView(this, "您还没有添加封面图!")
                return
            }
        }
        // The ids are spread into isUploadFinished; with no ids this check is skipped.
        if (ids.isNotEmpty() && !isUploadFinished(*ids.toTypedArray())) {
            ToastUtil.showCustomView(this, "视频还未上传成功，请稍后......")
            return
        }
        // For type 5 the result of the first upload id supplies video_id; with no ids the
        // manuscript is left as is.
        if (manuscript.type == 5) {
            if (ids.toTypedArray().isNotEmpty()) {
                val resultMap = getResult(*ids.toTypedArray())
                val localMedia = resultMap[ids.toTypedArray()[0]]
                if (localMedia == null) {
                    ToastUtil.showCustomView(this, "视频上传中或上传失败，暂时不能保存！")
                    return
                } else {
                    manuscript.video_id = localMedia.id
                }
            }
        } else if (manuscript.type == 1) {
            // For type 1 the HTML is rewritten: every element whose id equals an upload id gets
            // the uploaded videoUrl as src and the result's id as its new id. Only the body's
            // inner HTML is stored back.
            val resultMap = getResult(*ids.toTypedArray())
            val doc = Jsoup.parse(manuscript.content)
            for (id in resultMap.keys) {
                val nodes = doc.select("#$id")
                nodes.attr("src", resultMap[id]!!.videoUrl)
                nodes.attr("id", resultMap[id]!!.id)
            }
            manuscript.content = doc.body().html()
        }
        // This check also applies to drafts: without a cover only logo_type 3 may save, so a draft
        // with logo_type 1 and no cover stops here.
        if (mCoverViewModel.uri.value == null) {
            if (manuscript.logo_type != 3) {
                ToastUtil.showCustomView(this, "请设置封面图！")
                return
            }
        }
        // The URL is the configured spider host plus a fixed path and serves only as this check. A
        // host without an http or https scheme aborts before any dialog or upload.
        val spiderUrl = AppConfigManager.getInstance()
            .get()
            .host.spider+"/utils/fileStorage/upload/file"
        if ((spiderUrl.startsWith("http://") || spiderUrl.startsWith("https://"))
                .not()) {
            ToastUtil.showCustomView(this, "未配置spider地址")
            return
        }
        showDialog()
        // The blocking uploads and the save run inside load. Returning a failed ResponseMessage
        // from this block hands it to the handler below, which shows the failure toast.
        load(this) {
            mCoverViewModel.uri.value?.let {
                // The main cover is uploaded only when its URI has the file scheme; any other URI,
                // such as a remote URL, is stored in logo as its string.
                val isFromLocal: Boolean = it.first?.scheme == "file"
                if (isFromLocal) {
                    val localMediaBean = LocalImageMediaBean()
                    val file = it.first.path
                    val media = Media()
                    media.path = file
                    localMediaBean.media = media
                    val fileUrl = uploadFile(localMediaBean)
                    if (fileUrl.status != LocalImageMediaBean.Status.COMPLETE) {
                        return@load ResponseMessage<Manuscript>(
                            state = false,
                            error = Error("-1", 0, "封面图上传失败")
                        )
                    }
                    manuscript.logo = fileUrl.fileUrl
                } else {
                    manuscript.logo = it.first.toString()
                }
                val jsonArray = JSONArray()
                val images = JSONObject()
                val coverUris = mCoverViewModel.coverUris
                // Each ratio cover follows the same rule: local files are uploaded and keyed
                // through sizeTag, and remote ones map indexes 0..4 to 4_3, 1_1, 12_5, 16_9 and
                // 9_2. A remote cover at any other index adds nothing.
                for (index in 0 until coverUris.size()) {
                    val uri = coverUris[index]
                    val isFromLocal = (uri.scheme == "file")
                    if (isFromLocal) {
                        val localMediaBean = LocalImageMediaBean()
                        val file = uri.path
                        val media = Media()
                        media.path = file
                        localMediaBean.media = media
                        val fileUrl = uploadFile(localMediaBean)
                        if (fileUrl.status != LocalImageMediaBean.Status.COMPLETE) {
                            return@load ResponseMessage<Manuscript>(
                                state = false,
                                error = Error("-1", 0, "封面图上传失败")
                            )
                        }
                        images.put(sizeTag[index], fileUrl.fileUrl)
                    } else {
                        when (index) {
                            0 -> {
                                images.put("4_3", uri)
                            }
                            1 -> {
                                images.put("1_1", uri)
                            }
                            2 -> {
                                images.put("12_5", uri)
                            }
                            3 -> {
                                images.put("16_9", uri)

                            }
                            4 -> {
                                images.put("9_2", uri)

                            }
                        }
                    }
                }
                // The fresh ratio object becomes element 0 of the new logo_images array.
                jsonArray.put(images)
                // With logo_type 2 the older entries after the first are kept: an existing array
                // of three objects becomes the new object followed by the old second and third.
                if (manuscript.logo_type == 2) {
                    if (!TextUtils.isEmpty(manuscript.logo_images)) {
                        val array = JSONArray(manuscript.logo_images)
                        if (array.length() > 1) {
                            for (index in 1 until array.length()) {
                                jsonArray.put(array.getJSONObject(index))
                            }
                        }
                    }
                }
                manuscript.logo_images = jsonArray.toString()
            }

            // The save also runs when no cover URI exists (logo_type 3); logo and logo_images then
            // stay as they were.
            ArticleRepository.save(
                manuscript,
                UserManager(this).user.accessToken,
                needPublish
            )
        } then {
            // UI work is skipped if the activity is already gone. On success, result 1001 marks a
            // publish and 1002 a draft save, and publishing also posts a plain Any object on the
            // default EventBus.
            if (!isFinishing && !isDestroyed) {
                dismissDialog()
                if (it.state) {
                    if (needPublish) {
                        EventBus.getDefault().post(Any())
                        ToastUtil.showCustomView(
                            this,
                            getString(R.string.publish_success)
                        )
                        setResult(1001)
                    } else {
                        ToastUtil.showCustomView(
                            this,
                            getString(R.string.save_success)
                        )
                        setResult(1002)
                    }
                    finish()
                } else {
                    dismissDialog()
                    if (needPublish) {
                        ToastUtil.showCustomView(this, getString(R.string.publish_fail))
                    } else {
                        ToastUtil.showCustomView(this, getString(R.string.save_fail))
                    }
                }
            }
        }
    }

    /**
     * Uploads one local image as multipart through the CRMS API and reports the outcome by
     * mutating and returning the same bean: COMPLETE with fileUrl on success, otherwise FAIL or
     * still UPLOADING. execute() blocks the calling thread until the response arrives.
     */
    private fun uploadFile(localImageMediaBean:LocalImageMediaBean):LocalImageMediaBean {
        localImageMediaBean.status = LocalImageMediaBean.Status.UPLOADING
        try {
            val path = localImageMediaBean.media.path
            val file = File(path)

            val localMediaBean = LocalMediaBean()
            localMediaBean.fileType = 1
            localMediaBean.localImageMedia = localImageMediaBean
            // fileMap and uploadCallbacksMap share the same LocalMediaBean key, which pairs the
            // file with its progress callback.
            val fileMap: MutableMap<LocalMediaBean, File> = HashMap()
            val uploadCallbacksMap: MutableMap<LocalMediaBean?, ProgressRequestBody.UploadCallbacks> =
                HashMap()
            fileMap[localMediaBean] = file
            uploadCallbacksMap[localMediaBean] = UploadFileCallback(localMediaBean)
            var userInfoJSON: JSONObject? = null
            try {
                // User info is read as JSON from the default MMKV store, with "{}" when absent. A
                // parse failure leaves userInfoJSON null, so every field below falls back to an
                // empty string.
                val userInfoStr = MMKV.defaultMMKV().getString("UserInfo", "{}")
                userInfoJSON = JSONObject(userInfoStr!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val bodyMap: MutableMap<String, RequestBody?> = HashMap()
            bodyMap["tenantId"] =
                WriteCommonCrmsApi.convertToRequestBody(WriteCommonCrmsApi.getTenantid() ?: "")
            bodyMap["userId"] = WriteCommonCrmsApi.convertToRequestBody(
                userInfoJSON?.optString("userid", "") ?: ""
            )
            // userName and userNick carry the same value: username when it is non-empty, otherwise
            // nickname, otherwise an empty string.
            bodyMap["userName"] = WriteCommonCrmsApi.convertToRequestBody(
                if (userInfoJSON?.optString("username") != null && "" != userInfoJSON.optString(
                        "username"
                    )
                ) userInfoJSON.optString("username", "") ?: "" else userInfoJSON?.optString(
                    "nickname",
                    ""
                ) ?: ""
            )
            bodyMap["userNick"] = WriteCommonCrmsApi.convertToRequestBody(
                if (userInfoJSON?.optString("username") != null && "" != userInfoJSON.optString(
                        "username"
                    )
                ) userInfoJSON.optString("username", "") ?: "" else userInfoJSON?.optString(
                    "nickname",
                    ""
                ) ?: ""
            )
            bodyMap["sourceSystemId"] = WriteCommonCrmsApi.convertToRequestBody("23")
            // catalogId comes from MaterialCataLogId in the stored user info, defaulting to an
            // empty string.
            bodyMap["catalogId"] = WriteCommonCrmsApi.convertToRequestBody(
                userInfoJSON?.optString(
                    "MaterialCataLogId",
                    ""
                ) ?: ""
            )
            val newUploadCallbacksMap: Map<String, RequestBody?> =
                bodyMap
            val response = WriteCommonCrmsApi.getCrmsApi(this).uploadFiles(
                newUploadCallbacksMap,
                WriteCommonCrmsApi.filesToMultipartBodyPartsV2(fileMap, uploadCallbacksMap)
            ).execute() ?: return localImageMediaBean
            val result: CrmsUploadFileResult?
            result = try {
                // A null or unsuccessful response returns the bean still marked UPLOADING;
                // submitArticle rejects that, because only COMPLETE passes.
                if (response.isSuccessful) {
                    response.body()
                } else {

                    return localImageMediaBean
                }
            } catch (e: Exception) {
                // FAIL is only set while the activity is alive; otherwise the bean keeps
                // UPLOADING, which callers also reject.
                if (!isFinishing && !isDestroyed) {
                    localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
                }

                return localImageMediaBean
            }
            try {
                if (result != null && !isFinishing && !isDestroyed) {
                    // A state other than 200 marks the bean FAIL. On 200 the file URL joins the
                    // first entry's previewDomain, storageId and resourceUrl in that order.
                    if (result.state != 200) {
                        //crms上传失败
                        localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
                    } else {
                        if (result.data == null || result.data.size == 0) {
                            localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
                        }

                        //crms上传成功
                        localImageMediaBean.fileUrl =
                            result.data[0].previewDomain + result.data[0].storageId + result.data[0].resourceUrl
                        localImageMediaBean.status = LocalImageMediaBean.Status.COMPLETE

                        refreshStatusView()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()

                if (!isFinishing && !isDestroyed) {
                    localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
                }
            }
        } catch (e: Exception) {
            if (!isFinishing && !isDestroyed) {
                e.printStackTrace()
                localImageMediaBean.status = LocalImageMediaBean.Status.FAIL
            }
        }
        return localImageMediaBean
    }

    /**
     * Hides the source row for a null or blank source; otherwise it shows the source text.
     */
    private fun setSource() {
        if (manuscript.source.isNullOrBlank() || manuscript.source.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.linear_source_container).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.tv_show_source).text = manuscript.source
            findViewById<LinearLayout>(R.id.linear_source_container).visibility = View.VISIBLE
        }
    }

    /**
     * A blank keyword clears the text as well as hiding the row, so no old keyword lingers in the
     * hidden view.
     */
    private fun setKeyWord() {
        if (manuscript.keyWord.isNullOrBlank()) {
            findViewById<TextView>(R.id.keyWordContent).text = ""
            findViewById<LinearLayout>(R.id.keyWordContainer).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.keyWordContent).text = manuscript.keyWord
            findViewById<LinearLayout>(R.id.keyWordContainer).visibility = View.VISIBLE
        }
    }

    /**
     * The summary label is both the editor's trigger and the value goBackWithData reads back, so a
     * blank summary becomes an empty label.
     */
    private fun setSummary() {
        if (manuscript.summary.isNullOrBlank()) {
            findViewById<TextView>(R.id.summary).text = ""
        } else {
            findViewById<TextView>(R.id.summary).text = manuscript.summary
        }
    }

    /**
     * Without a scene address the row shows the default prompt in darker grey and hides the marker
     * icon; with one it shows the address in lighter grey.
     */
    private fun setScene() {
        if (manuscript.scene == null || manuscript.scene!!.address.isNullOrBlank()) {
            findViewById<ImageView>(R.id.sceneLogo).visibility = View.GONE
            findViewById<TextView>(R.id.scene).text = getString(R.string.news_scene_setting)
            findViewById<TextView>(R.id.scene).setTextColor(Color.parseColor("#333333"))
        } else {
            findViewById<ImageView>(R.id.sceneLogo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.scene).text = manuscript.scene!!.address
            findViewById<TextView>(R.id.scene).setTextColor(Color.parseColor("#666666"))
        }

    }

    @SuppressLint("InflateParams")
    private fun setPushChannels() {
        findViewById<LinearLayout>(R.id.weChatContainer).removeAllViews()
        if (manuscript.pushChannels != null) {
            for (item in manuscript.pushChannels!!) {
                findViewById<LinearLayout>(R.id.weChatContainer).visibility = View.VISIBLE
                val catalogLayout = LayoutInflater.from(this)
                    .inflate(R.layout.catalog_wechat_selected_item, null)
                val catalogTitle: TextView =
                    catalogLayout.findViewById<View>(R.id.catalog_wechat_title) as TextView
                val catalogDelete: ImageView =
                    catalogLayout.findViewById<View>(R.id.catalog_wechat_delete) as ImageView

                catalogTitle.text = item.appName
                catalogDelete.setOnClickListener(PushChannelRemoveClickListener(catalogLayout, item, this))
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    com.zalsatia.photo.manager.utils.Utils.dip2px(this, 50f)
                )
                findViewById<LinearLayout>(R.id.weChatContainer).addView(catalogLayout, params)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun setCatalogs() {
        if (manuscript.articleCatalogs == null) {
            manuscript.articleCatalogs = ArrayList()
            val defaultCatalogId =
                getSharedPreferences("NEW_FILE", Context.MODE_PRIVATE).getString(
                    "DEFAULT_CATALOG",
                    ""
                )
            CatalogTools.getCatalogList()?.forEach {
                // return@forEach only ends the current iteration, so each catalog whose id equals
                // the stored default is added.
                if (it.id == defaultCatalogId) {
                    manuscript.articleCatalogs!!.add(it)
                    return@forEach
                }
            }
        }

        findViewById<LinearLayout>(R.id.columnContainer).removeAllViews()
        if (manuscript.articleCatalogs != null) {
            if (manuscript.articleCatalogs!!.size > 0) {
                for (item in manuscript.articleCatalogs!!) {
                    findViewById<LinearLayout>(R.id.columnContainer).visibility = View.VISIBLE
                    val catalogLayout = LayoutInflater.from(this)
                        .inflate(R.layout.catalog_wechat_selected_item, null)
                    val catalogTitle: TextView =
                        catalogLayout.findViewById<View>(R.id.catalog_wechat_title) as TextView
                    val catalogDelete: ImageView =
                        catalogLayout.findViewById<View>(R.id.catalog_wechat_delete) as ImageView

                    catalogTitle.text = item.title
                    catalogDelete.setOnClickListener(CatalogRemoveClickListener(catalogLayout, item, this))
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        com.zalsatia.photo.manager.utils.Utils.dip2px(this, 50f)
                    )
                    findViewById<LinearLayout>(R.id.columnContainer).addView(catalogLayout, params)
                }
            } else {
                findViewById<LinearLayout>(R.id.columnContainer).removeAllViews()
                findViewById<LinearLayout>(R.id.columnContainer).visibility = View.GONE
            }
        }
    }

    /**
     * Copies the visible summary and the comment switch into the manuscript and returns it with
     * result 1003, so the previous screen keeps the edits without a save.
     */
    private fun goBackWithData() {
        val intent = Intent()
        manuscript.summary = findViewById<TextView>(R.id.summary).text.toString()
        manuscript.isAllowComment = findViewById<Switch>(R.id.allowComment).isChecked
        val bundle = Bundle()
        bundle.putParcelable("manuscript", manuscript)
        intent.putExtras(bundle)
        setResult(1003, intent)
        finish()
    }

    /**
     * Progress callbacks for a cover upload; every method is empty, so upload progress is not
     * shown.
     */
    inner class UploadFileCallback(var localMediaBean: LocalMediaBean) :
        ProgressRequestBody.UploadCallbacks {
        override fun onFinish() {
        }

        override fun onError() {
        }

        override fun onProgressUpdate(progress: Int) {
        }


    }

    /**
     * The request codes must stay distinct because onActivityResult dispatches on them. PUBLISH is
     * shared by every instance in the process: -1 while unknown, and submitArticle publishes only
     * when it is 1.
     */
    companion object {
        var PUBLISH = -1
        private const val SET_TITLE_LOGO = 121
        private const val SET_COLUMN = 122
        private const val SET_KEY_WORD = 123
        private const val SET_WECHAT_NUMBER = 124
        private const val SET_SCENE = 125
        private const val SET_SUMMARY = 126
        private const val SET_LOGO_STYLE = 301
        private const val SET_SOURCE = 302
        private const val SET_CUSTOM_CATEGORY = 207
        private const val SET_ARTICLE_CLASSIFY = 208
        const val TAG = "NextSettingActivity"
    }
}
