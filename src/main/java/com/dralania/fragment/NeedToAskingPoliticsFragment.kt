/*
 * Collects a government-affairs ("问政") question (target, title, content, name, phone, location and
 * optional pictures and videos) and posts it as one form map. initArgs reads the CatalogItem that
 * initView uses for hints and labels, and initOther may replace platid and the target name through
 * a content-list lookup. onSubmit validates the fields and splits the selection into images and
 * videos. It then uploads images through SpiderCmsApi and videos through CrmsApi, one file per
 * request, with each chain starting its next request from its own success callback. The shared
 * imageOk and videoOk flags let whichever chain finishes last call addAskingPolitics, whose
 * success closes the host or clears the form, while Progress forwards per-file progress to the
 * grid adapter.
 */
package com.dralania.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.View.OnClickListener
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.cloudist.acplibrary.ACProgressFlower

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.baidu.location.BDLocation
import com.baidu.mapapi.search.core.PoiInfo
import com.luck.picture.lib.config.PictureMimeType
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.interfaces.ILocation
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavigateActivity
import com.fenralia.app.newsmodule.fragment.baoliao.OnDeleteListener
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoLocationActivity
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoAdapter
import com.fenralia.app.newsmodule.fragment.baoliao.api.CMSApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.CrmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.ProgressRequestBody
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.fragment.baoliao.api.VMSApi
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.MulFileUpload
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.VideoReturnData
import com.fenralia.app.newsmodule.fragment.baoliao.model.polotics.PoliticsSubmitImageReturnData
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.PictureAndVideoSelectUtils
import com.fenralia.app.newsmodule.utils.PictureAndVideoSelectUtils.OnSelectResultListener
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.alveto.appfactnet.utils.RxTransformerUtils
import com.model.AppfacLetterResult
import com.dralania.activity.AppfacLetterTypeActivity
import com.dralania.activity.NeedToAskingPoliticsActivity
import com.dralania.model.ContentSourceInfos

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File

import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @Description: 需要申请的 问政 帖子
 */
open class NeedToAskingPoliticsFragment : HqyNavFragment(), OnClickListener, OnSelectResultListener,
    OnDeleteListener {

    /**
     * Built in initView with this fragment as its result listener; its totalList is the current
     * selection, and onSubmit rebuilds its imageList and videoList from totalList on every submit.
     */
    lateinit var mediaSelectUtils: PictureAndVideoSelectUtils

    /**
     * Grid adapter for the selected media; selectResult gives it the utility's totalList, so
     * positions in totalList match positions in selectList, which Progress relies on.
     */
    private var adapter: BaoLiaoAdapter? = null

    /**
     * Spinner shown by onSubmit once validation passes; the failure paths of both upload chains
     * and both outcomes of the addPolitics call dismiss it.
     */
    internal var dialog: ACProgressFlower? = null
    /**
     * Completion flags for the two upload chains: onSubmit resets both to false, each chain sets
     * its own to true when its list is empty or its last file is uploaded, and the chain that then
     * sees both true calls addAskingPolitics.
     */
    var imageOk = false
    var videoOk = false
    /**
     * JSON array text sent as contentSourceInfos, rebuilt after each video upload; videoJsonArray
     * is its parsed copy, which the next video's entry is appended to.
     */
    var videoUrlJson: String = ""
    var videoJsonArray: JSONArray? = null
    /**
     * Comma-joined preview URLs (previewDomain + storageId + resourceUrl) of the videos uploaded
     * in the current submit.
     */
    var interactionInfoVideoUrl = ""
    /**
     * One VideoReturnData per uploaded video; its emptiness also tells the video callback that the
     * current upload is the first of the submit, and addAskingPolitics turns it into
     * interactionInfoFileName.
     */
    var interactionInfoFileNameList = ArrayList<VideoReturnData>()
    /**
     * Created lazily in onSubmit, and only when there is media to upload; upLoadImageSingle
     * dereferences it with !!, so image uploads must start from onSubmit.
     */
    private var spiderCmsApi: SpiderCmsApi.ISpiderCmsApi? = null
    private var mEdAskingPoliticsTitle: EditText? = null

    //政务 哪一个领域
    protected var appfac_typelist: TextView? = null
    protected var appfac_title: TextView? = null

    //政务 提交 给谁
    var classification: String? = null

    private var mEdAskingPoliticsContent: EditText? = null
    private var mTvAskingPoliticsContentNumber: TextView? = null
    private var mRecycler: RecyclerView? = null
    private var mImageAddPicture: TextView? = null
    private var mTvLocation: TextView? = null
    protected var mTvAskingPoliticsObjectName: TextView? = null
    private var mEdRealName: EditText? = null
    private var mEdPhoneNumber: EditText? = null
    private var mTvCancel: TextView? = null
    protected var mTvSureCommit: TextView? = null

    /**
     * Queue of videos still to upload; the head is the file in flight and is removed only after
     * its successful response.
     */
    internal val videoLoadLocalMedia = ArrayList<LocalMediaWithState>()
    /**
     * Holds only the head video's file, cleared before each next upload and passed together with
     * videoProgressMap to VMSApi.filesToMultipartBodyParts.
     */
    internal var videoFileList: MutableMap<LocalMediaWithState, File> = HashMap()
    internal var videoProgressMap: MutableMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks>
            = HashMap()

    /**
     * Queue of images still to upload, consumed from the head in the same way as
     * videoLoadLocalMedia.
     */
    internal var upImageLoadLocalMedia: MutableList<LocalMediaWithState> = mutableListOf()

    override fun getLayoutResID(): Int {
        return com.fenralia.app.newsmodule.R.layout.fragment_need_to_asking_polotics
    }

    protected var catalogItem: CatalogItem? = null

    /**
     * Prefers fragmentArguments and copies them into saveInstanceArguments, otherwise falls back
     * to the saved arguments; an empty CatalogItem replaces a missing one, so catalogItem is not
     * null after this method.
     */
    override fun initArgs() {
        super.initArgs()
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogItem = saveInstanceArguments!!.getParcelable<CatalogItem>("catalog")
        } else if (saveInstanceArguments != null) {
            catalogItem = saveInstanceArguments!!.getParcelable<CatalogItem>("catalog")
        }
        if (catalogItem == null) {
            catalogItem = CatalogItem()
        }
    }

    /**
     * Hints and labels are formatted with catalogItem.politics_identification, the type row shows
     * only when politics_class_show is 1, and the location field is pre-filled from the global
     * address or a one-off location request.
     */
    override fun initView() {

        mediaSelectUtils = PictureAndVideoSelectUtils(requireActivity(), 9)
        mediaSelectUtils.selectResultListener = this

        // Built here so that onSubmit can show it and the callbacks can dismiss it.
        dialog = ACProgressFlower.Builder(activity)
            .direction(100)
            .bgColor(-0xaaaaab)
            .bgAlpha(0.9f)
            .sizeRatio(0.2f)
            .themeColor(Color.WHITE)
            .fadeColor(Color.DKGRAY).build()


        this.appfac_title = findViewById(R.id.appfac_title)
        this.appfac_typelist = findViewById(R.id.appfac_typelist)
        findViewById<View>(R.id.letterLine)

        /*显示哪个分类*/
        if (catalogItem?.politics_class_show == 1) {
            findViewById<View>(R.id.appfac_type)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.appfac_type)?.visibility = View.GONE
        }

        mTvAskingPoliticsObjectName = findViewById(R.id.tv_asking_politics_object_name)
        // Initial target name comes from the TITLE argument (empty by default); getPoliticsCatid
        // may replace it with catname, and onSubmit refuses an empty value.
        mTvAskingPoliticsObjectName?.text = fragmentArguments.getString(TITLE, "")
        mEdAskingPoliticsTitle = findViewById(R.id.ed_asking_politics_title)

        // xx问政
        this.appfac_title?.let {
            it.text = it.context.resources.getString(
                R.string.appfac_tytpe_title, catalogItem?.politics_identification
            )
        }
        // 类型
        this.appfac_typelist?.let {
            it.hint = it.context.resources.getString(
                R.string.choose_appfac_tytpe_title, catalogItem?.politics_identification
            )
            it.setOnClickListener {
                // Opens the type picker; the callback stores the picked item's key in
                // classification, which addAskingPolitics sends, and shows its val, while a null
                // item keeps the previous choice.
                AppfacLetterTypeActivity.startActivity(
                    requireActivity(), catalogItem ?: CatalogItem(), { item ->
                        if (item != null) {
                            classification = item.key
                            appfac_typelist?.text = item.`val`
                        }
                    }
                )
            }
        }

        mTvAskingPoliticsObjectName?.run {
            hint =
                context.resources.getString(
                    R.string.please_choose_politic_object, catalogItem?.politics_identification
                )
        }

        mEdAskingPoliticsTitle?.run {
            hint =
                context.resources.getString(
                    R.string.please_enter_the_question_title, catalogItem?.politics_identification
                )
        }

        findViewById<TextView>(R.id.pobjname)?.let {
            it.text =
                it.context.resources.getString(
                    R.string.politics_objects, catalogItem?.politics_identification
                )
        }
        findViewById<TextView>(R.id.pobjtitle)?.let {
            it.text =
                it.context.resources.getString(
                    R.string.polotics_asking_title, catalogItem?.politics_identification
                )
        }
        findViewById<TextView>(R.id.content)?.let {
            it.hint =
                it.context.resources.getString(
                    R.string.please_enter_the_content_of_the_question,
                    catalogItem?.politics_identification
                )
        }
        findViewById<TextView>(R.id.can_contact_you)?.let {
            // politics_type 4 or 5 uses a fixed label; every other type formats the label with
            // politics_identification.
            if (catalogItem?.politics_type == 4 || catalogItem?.politics_type == 5) {
                it.text =
                    it.context.resources.getString(R.string.can_letter_contract_you)
            } else {
                it.text = it.context.resources.getString(
                    R.string.can_contract_you, catalogItem?.politics_identification
                )
            }
        }
        mEdAskingPoliticsTitle?.setHorizontallyScrolling(true)
        mEdAskingPoliticsContent = findViewById(R.id.content)

        mEdAskingPoliticsContent?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The counter is recomputed from the whole text on each change, so 12 characters show
            // "12/1000"; it only displays the count and does not cut the text.
            override fun afterTextChanged(s: Editable?) {
                val number = if (TextUtils.isEmpty(mEdAskingPoliticsContent?.text)) 0
                else mEdAskingPoliticsContent?.text!!.length
                mTvAskingPoliticsContentNumber?.text = "$number/1000"
            }

        })

        mRecycler = findViewById(R.id.recyclerView)

        mRecycler?.apply {
            // Media grid with three columns.
            layoutManager = GridLayoutManager(activity, 3)
        }

        this.adapter = BaoLiaoAdapter(context, this)

        mRecycler?.apply {
            adapter = this@NeedToAskingPoliticsFragment.adapter
        }

        mTvLocation = findViewById(R.id.tv_location)
        mTvLocation?.setOnClickListener(this)

        // A cached address from AppFactoryGlobalConfig wins. Otherwise the location request fills
        // the field only with a non-empty address, and failures or exceptions leave it empty,
        // which onSubmit then rejects.
        if (!TextUtils.isEmpty(AppFactoryGlobalConfig.getAddressStr())) {
            mTvLocation?.text = AppFactoryGlobalConfig.getAddressStr()
        } else {
            try {
                PermissionUtil.getLocation(requireContext(), object : ILocation {
                    override fun onLocation(location: BDLocation) {
                        if (location.address != null && !TextUtils.isEmpty(location.address.address)) {
                            mTvLocation?.text = location.address.address
                        }
                    }

                    override fun onFail() {

                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mEdRealName = findViewById(R.id.b_name)

        // Looked up after the watcher is attached; the watcher reads it with ?., so a text change
        // before this line would only skip updating the counter.
        mTvAskingPoliticsContentNumber = findViewById(R.id.tv_content_number)

        mEdPhoneNumber = findViewById(R.id.b_phone)

        try {
            mTvSureCommit?.setBackgroundColor(DefaultBgUtil.getTintColor(context))
        } catch (e: Exception) {
        }

        mImageAddPicture = findViewById(R.id.image_add_picture)
        mImageAddPicture?.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch()
    }

    override fun initOther() {
        // Target department is the targetDepartment argument when present, else catalogItem.catid;
        // the content-list lookup runs unless NEEDINVOKECONTENTLISTAPI is passed as false (default
        // true).
        platid = arguments?.getString("targetDepartment")
        if (TextUtils.isEmpty(platid)) platid = catalogItem?.catid
        if (fragmentArguments.getBoolean(NEEDINVOKECONTENTLISTAPI, true)) {
            getPoliticsCatid(platid)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_add_picture -> {
                // The selection result comes back through onActivityResult, where the selection
                // utility gets the first chance to handle it.
                mediaSelectUtils.checkPermission(0, requireActivity())
            }
            R.id.tv_location -> {
                // Both onAgree and hasPermissions open the location picker with request code
                // 12358, which onActivityResult matches; a refusal does nothing.
                PermissionUtil.invokeLocationPermission(requireActivity(),
                        object : IPermissionsAgree {
                            override fun onAgree() {
                                val intent =
                                    Intent(activity, BaoLiaoLocationActivity::class.java)
                                startActivityForResult(
                                    intent,
                                    12358
                                )
                            }

                            override fun hasPermissions() {
                                val intent =
                                    Intent(activity, BaoLiaoLocationActivity::class.java)
                                startActivityForResult(
                                    intent,
                                    12358
                                )
                            }

                            override fun onRefuse() {

                            }
                        })

            }
        }
    }




    /**
     * Checks run in order and stop at the first failure with a toast: login (opens login instead),
     * target name, title, content, real name, phone (empty or failing Utility.isMobileNO), then
     * location. Only after all of them pass is the dialog shown and the per-submit state reset.
     */
    open fun onSubmit() {
        if (!UserInfo.getUserInfo(requireActivity()).isLogin()) {
            LoginUtils.request_source = "问政"
            LoginUtils.invokeLogin(activity)
            return
        }
        if (TextUtils.isEmpty(mTvAskingPoliticsObjectName?.text.toString())) {
            ToastUtil.show(activity,
                requireContext().resources.getString(
                    R.string.please_choose_politic_object, catalogItem?.politics_identification
                ))
            return
        }

        if (TextUtils.isEmpty(mEdAskingPoliticsTitle?.text.toString())) {
            ToastUtil.show(activity, "请填写标题")
            return
        }
        if (TextUtils.isEmpty(mEdAskingPoliticsContent?.text.toString())) {
            ToastUtil.show(activity, "请填写内容")
            return
        }

        if (TextUtils.isEmpty(mEdRealName?.text.toString())) {
            ToastUtil.show(activity, "请填写真实姓名")
            return
        }

        val phoneNumber = mEdPhoneNumber?.text.toString()
        // 本专题 需要填写联系电话
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(activity, "请填写正确的手机号码")
            return
        }
        if (!Utility.isMobileNO(phoneNumber)) {
            ToastUtil.show(activity, "请填写正确的手机号码")
            return
        }
        if (TextUtils.isEmpty(mTvLocation?.text.toString())) {
            ToastUtil.show(activity, "请填写地点")
            return
        }
        dialog?.show()
        dialog?.setCanceledOnTouchOutside(false)

        // Clears results from any earlier submit so that URLs and ids do not build up across
        // attempts; the image and video lists are rebuilt from totalList just below.
        imageOk = false
        videoOk = false
        imageIds = ""
        interactionInfoFileNameList.clear()
        interactionInfoVideoUrl = ""
        mediaSelectUtils.videoList.clear()
        mediaSelectUtils.imageList.clear()

        // Items whose mime type is neither video nor image go into neither list and are not
        // uploaded.
        for (state in mediaSelectUtils.totalList) {
            if (PictureMimeType.isHasVideo(state.localMedia.mimeType)) {
                mediaSelectUtils.videoList.add(state)
            } else if (PictureMimeType.isHasImage(state.localMedia.mimeType)) {
                mediaSelectUtils.imageList.add(state)
            }
        }

        // With no media the form goes out at once; otherwise both chains start and
        // addAskingPolitics waits for both flags.
        if (mediaSelectUtils.imageList.size == 0 && mediaSelectUtils.videoList.size == 0) {
            addAskingPolitics()
        }else {
            if (spiderCmsApi == null) {
                spiderCmsApi = SpiderCmsApi.getSpiderCmsApi(context)
            }

            if(spiderCmsApi==null){
                Log.e(TAG, "spiderCmsApi always null please check ")
                return
            }

            // submitImage runs first and sets imageOk synchronously when there are no images, so a
            // video-only submit is completed by the video chain alone. Both calls only enqueue
            // requests, so the two chains are in flight at the same time.
            submitImage()
            submitVideo()
        }
    }

    /**
     * Copies videoList into the queue and puts only its head into videoFileList: the compressed
     * file if compressed, else androidQToPath when non-empty, else realPath. For example, three
     * videos give three requests, each started from the previous request's success callback.
     */
    private fun submitVideo() {

        if (mediaSelectUtils.videoList.size == 0) {
            videoOk = true
            return
        }

        videoLoadLocalMedia.clear()
        // 提交本地视频
        videoLoadLocalMedia.addAll(mediaSelectUtils.videoList)
        if (videoLoadLocalMedia.size > 0) {
            videoFileList.clear()
            videoProgressMap.clear()
            if (videoLoadLocalMedia[0].localMedia.isCompressed) {
                videoFileList[videoLoadLocalMedia[0]] =
                    File(videoLoadLocalMedia[0].localMedia.compressPath)
            } else {
                val path: String =
                    if (TextUtils.isEmpty(videoLoadLocalMedia[0].localMedia.androidQToPath)) videoLoadLocalMedia[0].localMedia.realPath else videoLoadLocalMedia[0].localMedia.androidQToPath
                videoFileList[videoLoadLocalMedia[0]] = File(path)
            }
            videoProgressMap[videoLoadLocalMedia[0]] = Progress(videoLoadLocalMedia[0])
            submitVideoAudioSingle()
        }
    }

    /**
     * Public entry for the next video request; SubmitVideoCallback also calls it to continue the
     * chain.
     */
    fun submitVideoAudioSingle() {
        submitVideoAudioSingle2()
    }

    /**
     * Sends the single file in videoFileList with an empty parameter map; only data[0] of the
     * response is read, since each request carries one file.
     */
    private fun submitVideoAudioSingle2() {
        val mapParam = HashMap<String, RequestBody>()

        CrmsApi.getCrmsApi(activity).revealFileUpload(
            mapParam,
            VMSApi.filesToMultipartBodyParts(videoFileList, videoProgressMap)
        ).enqueue(object : Callback<MulFileUpload?> {
            override fun onResponse(
                call: Call<MulFileUpload?>, response:
                Response<MulFileUpload?>
            ) {
                // The response is dropped once the fragment has no activity.
                if (activity == null) return
                try {
                    val result = response.body()
                    // Only a body with state 200 counts as success. Any other state, or an
                    // exception while reading the data, shows the video failure toast, dismisses
                    // the dialog and ends the chain without calling addAskingPolitics.
                    if (result != null && result.state == 200) {
                        val data = result.data
                        // The first URL starts the list and later ones are appended, e.g. "A" then
                        // "A,B".
                        if (TextUtils.isEmpty(interactionInfoVideoUrl)) {
                            interactionInfoVideoUrl =
                                data[0].previewDomain + data[0].storageId + data[0].resourceUrl
                        } else {
                            interactionInfoVideoUrl += (","
                                    + data[0].previewDomain + data[0].storageId + data[0].resourceUrl)

                        }
                        val sourceInfo = ContentSourceInfos(data[0].contentSourceId, data[0].type)

                        val sourceInfos: MutableList<ContentSourceInfos> = ArrayList()
                        sourceInfos.add(sourceInfo)
                        // videoUrlJson is sent as contentSourceInfos; it holds one entry per video
                        // uploaded in this submit.
                        val allSources =
                            if (interactionInfoFileNameList.isEmpty()) JSONArray() else (videoJsonArray ?: JSONArray())
                        // For two videos, the first upload yields [s1] and the second appends to
                        // the parsed [s1], giving [s1,s2], because interactionInfoFileNameList is
                        // empty only before the first record of the submit is added below.
                        allSources.addAll(sourceInfos)
                        videoUrlJson = JSON.toJSONString(allSources)
                        // Re-parsed so that the next video appends to an array rebuilt from the
                        // serialized text.
                        videoJsonArray = JSONArray.parseArray(videoUrlJson)

                        // Record later turned into interactionInfoFileName, with the URL as key
                        // and contentSourceId as value.
                        val returnData = VideoReturnData()
                        returnData.filename = data[0].catalogName
                        returnData.setUrl(data[0].previewDomain + data[0].storageId + data[0].resourceUrl)
                        returnData.setTime(data[0].total.toString())
                        returnData.setPath(data[0].contentSourceId)
                        interactionInfoFileNameList.add(returnData)
                        if (videoLoadLocalMedia.size > 0) {
                            videoLoadLocalMedia.removeAt(0)
                        }

                        // For the next video, rebuilds the one-entry file and progress maps for
                        // the new head with the same path choice as submitVideo, then sends it; an
                        // empty queue marks the video chain done.
                        if (videoLoadLocalMedia.size > 0) {
                            videoFileList.clear()
                            videoProgressMap.clear()
                            videoProgressMap[videoLoadLocalMedia[0]] =
                                Progress(videoLoadLocalMedia[0])
                            if (videoLoadLocalMedia[0].localMedia.isCompressed) {
                                videoFileList[videoLoadLocalMedia[0]] =
                                    File(videoLoadLocalMedia[0].localMedia.compressPath)
                            } else {
                                val path: String =
                                    if (TextUtils.isEmpty(videoLoadLocalMedia[0].localMedia.androidQToPath)) {
                                        videoLoadLocalMedia[0].localMedia.realPath
                                    } else {
                                        videoLoadLocalMedia[0].localMedia.androidQToPath
                                    }
                                videoFileList[videoLoadLocalMedia[0]] = File(path)
                            }
                            submitVideoAudioSingle()
                        } else {
                            videoOk = true
                        }

                        // Whichever chain finishes second sees both flags true; the chain that
                        // finished first saw its partner's flag still false.
                        if (imageOk && videoOk) {
                            addAskingPolitics()
                        }

                    } else {
                        Utility.showToast(activity, getString(R.string.baoliao_upload_video_fail))
                        dialog?.dismiss()
                    }
                } catch (e: Exception) {
                    Utility.showToast(activity, getString(R.string.baoliao_upload_video_fail))
                    dialog?.dismiss()
                }
            }

            // A network failure ends the chain with a toast and dismisses the dialog.
            override fun onFailure(call: Call<MulFileUpload?>, t: Throwable) {
                if (activity == null) return
                Utility.showToast(activity, getString(R.string.baoliao_upload_video_fail))
                dialog!!.dismiss()
            }

        })
    }

    /**
     * Same queue pattern as submitVideo, but for images the path is compressPath when compressed
     * and realPath otherwise.
     */
    private fun submitImage() {
        if (mediaSelectUtils.imageList.size == 0) {
            imageOk = true
            return
        }

        if (mediaSelectUtils.imageList.size > 0) {
            upImageLoadLocalMedia.clear()
            upImageLoadLocalMedia.addAll(mediaSelectUtils.imageList)
        }

        if (upImageLoadLocalMedia.size > 0) {
            fileList.clear()
            imageProgressMap.clear()
            if (upImageLoadLocalMedia[0].localMedia.isCompressed) {
                fileList[upImageLoadLocalMedia[0]] =
                    File(upImageLoadLocalMedia[0].localMedia.compressPath)
            } else {
                val path: String = upImageLoadLocalMedia[0].localMedia.realPath
                fileList[upImageLoadLocalMedia[0]] = File(path)
            }
            imageProgressMap[upImageLoadLocalMedia[0]] = Progress(upImageLoadLocalMedia[0])
            upLoadImageSingle()
        }
    }

    /**
     * Uploads the single file in fileList with the tenantid string resource as an extra argument;
     * each success appends returnIDs[0] to imageIds, e.g. "11" then "11,12", which
     * addAskingPolitics sends as images.
     */
    private fun upLoadImageSingle() {
        val mapParam = HashMap<String, RequestBody>()
        spiderCmsApi!!.uploadImages(
            mapParam, CMSApi.filesToMultipartBodyParts(
                fileList,
                imageProgressMap
            ), getString(R.string.tenantid)
        )
            .enqueue(object : Callback<PoliticsSubmitImageReturnData?> {
                override fun onResponse(
                    call: Call<PoliticsSubmitImageReturnData?>,
                    response: Response<PoliticsSubmitImageReturnData?>
                ) {
                    if (activity == null) return
                    try {
                        val result = response.body()
                        // State 200 is success; otherwise the server message is shown and the
                        // chain stops without setting imageOk, so the form is not sent.
                        if (result != null && result.state == 200) {
                            val data = result.data
                            if (TextUtils.isEmpty(imageIds)) {
                                imageIds = data.returnIDs[0].toString()
                            } else {
                                imageIds = "$imageIds,${data.returnIDs[0]}"
                            }

                            if (upImageLoadLocalMedia.size > 0) {
                                upImageLoadLocalMedia.removeAt(0)
                            }

                            // Continues with the next image in the queue, or marks the image chain
                            // done when the queue is empty.
                            if (upImageLoadLocalMedia.size > 0) {
                                fileList.clear()
                                imageProgressMap.clear()
                                imageProgressMap[upImageLoadLocalMedia[0]] =
                                    Progress(upImageLoadLocalMedia[0])
                                if (upImageLoadLocalMedia[0].localMedia.isCompressed) {
                                    fileList[upImageLoadLocalMedia[0]] =
                                        File(upImageLoadLocalMedia[0].localMedia.compressPath)
                                } else {
                                    fileList[upImageLoadLocalMedia[0]] =
                                        File(upImageLoadLocalMedia[0].localMedia.realPath)
                                }
                                upLoadImageSingle()
                            } else {
                                imageOk = true
                            }

                            if (imageOk && videoOk) {
                                addAskingPolitics()
                            }
                        } else {
                            Utility.showToast(activity, result?.message)
                            dialog?.dismiss()
                        }
                    } catch (e: Exception) {
                        // An exception while reading the response only dismisses the dialog and
                        // prints the trace, with no toast.
                        dialog?.dismiss()
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<PoliticsSubmitImageReturnData?>, t: Throwable) {
                    if (activity == null) return

                    Utility.showToast(activity, getString(R.string.baoliao_upload_image_fail))
                    dialog?.dismiss()
                }
            })
    }

    /**
     * 提交问政内容
     */
    fun addAskingPolitics() {

        // Builds the string-keyed form map for addPolitics from the fields, the user profile and
        // the upload results in imageIds, interactionInfoVideoUrl, interactionInfoFileNameList and
        // videoUrlJson; it is reached directly from onSubmit or from the upload chain that
        // finishes last.
        val userInfo = UserInfo.getUserInfo(requireActivity())
        val content = mEdAskingPoliticsContent?.text.toString()
        var realyName = mEdRealName?.text.toString()
        // Falls back to the profile's real name when the field is empty.
        if (TextUtils.isEmpty(realyName)) {
            realyName = userInfo.realName
        }
        val phone = mEdPhoneNumber?.text.toString()
        var location: String? = null
        if (TextUtils.isEmpty(mTvLocation?.text.toString())) {
            location = AppFactoryGlobalConfig.getAddress()?.address
        }
        val document: MutableMap<String, Any?> = HashMap()
        // Form type is catalogItem.politics_type as text, with 1 as the default.
        document["type"] = (catalogItem?.politics_type ?: 1).toString()

        val isAllowConnection =
            mRootView.findViewById<CheckBox>(R.id.cb_allow_contact).isChecked
        // When contact is allowed, name and phone must both be non-empty; otherwise the method
        // returns before anything is sent.
        if (isAllowConnection) {
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(realyName)) {
                ToastUtil.showCustomView(
                    requireActivity(),
                    "姓名和联系电话不能为空"
                )
                return
            }
        }

        // 如果 classification 有值就提交这个值
        if (!TextUtils.isEmpty(classification)) {
            document["classification"] = classification.toString()
        }

        // Sent as "1" or "0".
        document["allowConnection"] = if (isAllowConnection) "1" else "0"
        document["nickName"] = userInfo.nickname
        document["realyName"] = realyName
        document["mobile"] = phone

        document["avatar"] = userInfo.avatar
        // The address is taken from the location field text.
        document["address"] = mTvLocation?.text.toString()
        document["userId"] = userInfo.userid
        document["title"] = mEdAskingPoliticsTitle?.text.toString()
        document["content"] = content
        // Video fields are sent only when at least one video URL was recorded.
        if (!TextUtils.isEmpty(interactionInfoVideoUrl)) {
            document["interactionInfoVideoUrl"] = interactionInfoVideoUrl
            // 组装 {"url":"path","url":"path"} 格式的数据
            var interactionInfoFileName = "{"
            for (videoReturnData in interactionInfoFileNameList) {
                // For two videos with URLs u1, u2 and ids p1, p2 this builds
                // {"u1":"p1","u2":"p2"}; with no records it stays "{}".
                interactionInfoFileName += if (interactionInfoFileName == "{") {
                    "\"" + videoReturnData.getUrl() + "\":\"" + videoReturnData.getPath() + "\""
                } else {
                    ",\"" + videoReturnData.getUrl() + "\":\"" + videoReturnData.getPath() + "\""
                }
            }
            interactionInfoFileName += "}"
            Log.w(TAG, "interactionInfoFileName ::::  $interactionInfoFileName")
            document["interactionInfoFileName"] = interactionInfoFileName

            document["contentSourceInfos"] = videoUrlJson
        }

        if (!TextUtils.isEmpty(imageIds)) {
            document["images"] = imageIds
        }
        // 目标部门 id
        if (!TextUtils.isEmpty(platid))
            document["targetDepartment"] = platid

        // A result whose boolean "state" is true shows the server message and runs
        // onAddAskingPoliticsSuccess; any other result, or an error, shows "上传失败". The dialog is
        // dismissed in both cases.
        DataInvokeUtil.getLanmeLorApi().addPolitics(document)
            .compose(RxUtils.schedulersTransformer()).subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(result: JSONObject) {
                    dialog?.dismiss()
                    if (result.optBoolean("state")) {
                        Utility.showToast(
                            activity,
                            result.optString("message")
                        )
                        Log.w(
                            TAG,
                            "addPolitics onNext result : $result"
                        )
                        onAddAskingPoliticsSuccess()
                    } else Utility.showToast(
                        activity,
                        "上传失败"
                    )
                }

                override fun onError(e: Throwable) {
                    Log.w(
                        TAG,
                        "addPolitics  error " + e.message
                    )
                    dialog?.dismiss()
                    Utility.showToast(activity, "上传失败")
                }

                override fun onComplete() {}
            })
    }


    /**
     * 上传内容添加成功
     */
    protected open fun onAddAskingPoliticsSuccess() {

        // 如果在 activity 里面我们需要 在提交完毕后 把 activity 关闭
        if (activity is NeedToAskingPoliticsActivity || activity is NavigateActivity) {
            // Open so subclasses can change the success step; here only these two host activity
            // types are finished, and the form is cleared in every case.
            activity?.finish()
        }
        clearData()
    }

    /**
     * Empties the four text fields and the media lists, then refreshes the grid; imageIds, the
     * flags and interactionInfoVideoUrl remain until the next onSubmit resets them. The
     * findViewById results are typed non-null, so the views must exist.
     */
    fun clearData() {
        val tvAskingPoliticsTitle: TextView = findViewById(R.id.ed_asking_politics_title)
        tvAskingPoliticsTitle.text = ""

        val tvContent: TextView = findViewById(R.id.content)
        tvContent.text = ""
        findViewById<TextView>(R.id.b_name).text = ""
        findViewById<TextView>(R.id.b_phone).text = ""

        adapter?.selectList?.clear()
        videoLoadLocalMedia.clear()
        mediaSelectUtils.imageList.clear()
        mediaSelectUtils.totalList.clear()
        mediaSelectUtils.videoList.clear()
        adapter?.notifyDataSetChanged()

        interactionInfoFileNameList.clear()
        videoFileList.clear()
        videoProgressMap.clear()
    }

    // 平台 id
    var platid: String? = ""

    /**
     * 根据栏目 id 获取问政栏目信息
     */
    fun getPoliticsCatid(platid: String?) {
        // Does nothing for an empty id. It reads data.meta.catid, defaulting to the passed id, and
        // when that is non-empty stores it in the platid field that addAskingPolitics sends as
        // targetDepartment. A non-empty data.meta.catname replaces the target name, and errors are
        // ignored, leaving both unchanged.
        if (TextUtils.isEmpty(platid)) return
        DataInvokeUtil.getContentList(platid, 1, 1, null).compose(RxUtils.schedulersTransformer())
            .compose(RxTransformerUtils.rsj2j()).subscribe(
                {
                    var catid = it.optJSONObject("data")?.optJSONObject("meta")?.optString("catid", platid)
                    if (catid?.isNotEmpty() == true) {
                        this.platid = catid
                        var catName = it.optJSONObject("data")
                            ?.optJSONObject("meta")?.optString("catname", "")
                        if (!TextUtils.isEmpty(catName)) mTvAskingPoliticsObjectName?.text = catName
                    }
                    Log.w("APPTAG", catid.toString())
                },
                {

                }
            )
    }

    companion object {
        /**
         * TITLE gives the initial target name, and NEEDINVOKECONTENTLISTAPI switches the lookup in
         * initOther on or off.
         */
        const val TITLE = "title"
        const val NEEDINVOKECONTENTLISTAPI = "needInvokeContentListApi"
    }

    /**
     * Comma-joined image ids collected by upLoadImageSingle and reset by onSubmit.
     */
    var imageIds: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The selection utility is asked first; if it consumes the result, the grid is refreshed
        // and nothing else runs.
        if (mediaSelectUtils.onActivityResult(requestCode, resultCode, data)) {
            Log.w(TAG, "onActivityResult deal by pictureAndVideoSelectUtils")
            adapter?.notifyDataSetChanged()
            return
        }

        // Request 12358 carries the picked PoiInfo under "location" and returns before
        // super.onActivityResult; other request codes reach the super call.
        if (requestCode == 12358 && data != null) {
            val poiInfo = data.getParcelableExtra<PoiInfo>(
                "location"
            )
            if (poiInfo != null) {
                mTvLocation?.text = poiInfo.address
            }
            return
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK
        ) { //政务部门返回结果
            if (data?.getParcelableExtra<AppfacLetterResult.LetterItem>(Intent.ACTION_ATTACH_DATA) != null) {
                val item =
                    data?.getParcelableExtra<AppfacLetterResult.LetterItem>(
                        Intent.ACTION_ATTACH_DATA
                    )
                if (item != null) {
                    classification = item.key
                    appfac_typelist?.text = item.`val`
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Image counterpart of videoProgressMap, holding only the head image's callback.
     */
    internal var imageProgressMap: MutableMap<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> =
        HashMap()

    /**
     * Progress callback bound to one selected item; the item's index in totalList is its position
     * in the adapter's selectList, so the third selected item updates selectList[2].
     */
    inner class Progress(var localMedia: LocalMediaWithState) :
        ProgressRequestBody.UploadCallbacks {
        // Exceptions during the update, such as an index of -1 for an item no longer in totalList,
        // are caught and printed.
        override fun onProgressUpdate(percentage: Int) {
            try {
                val index = mediaSelectUtils.totalList.indexOf(localMedia)
                adapter!!.selectList[index]!!.progress = percentage
                adapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onError() {
            Log.w(TAG, "Progress  onError ")
        }

        // Marks the item as uploaded (progress 100, state true) unless it is no longer in
        // totalList.
        override fun onFinish() {
            Log.w(TAG, "Progress  onFinish position")
            val index = mediaSelectUtils.totalList.indexOf(localMedia)
            if (index < 0) return
            adapter!!.selectList[index]!!.progress = 100
            adapter!!.selectList[index]!!.state = true
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Holds only the image currently being uploaded; see submitImage.
     */
    internal var fileList: MutableMap<LocalMediaWithState, File> = HashMap()

    /**
     * Gives the utility's selection list to the adapter; Progress uses indices in totalList to
     * address this list.
     */
    override fun selectResult(totalList: MutableList<LocalMediaWithState>) {
        adapter?.selectList = totalList
    }

    override fun onPreImages(position: Int) {
    }

    /**
     * Removal is delegated to the selection utility.
     */
    override fun onDelete(deleteItem: LocalMediaWithState) {
        mediaSelectUtils.removeItem(deleteItem)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
