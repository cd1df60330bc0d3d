/*
 * Shows an e-book's detail page. It reads the book id and type list from the launching intent,
 * then sends two requests: one for the hit count and one for the book detail. The detail response
 * fills the views, keeps the book in eBook and builds articleItem, which drives the collection
 * controller and the read report. Tapping start reading goes through a storage permission check to
 * checkFile. checkFile looks for a cached copy under externalCacheDir; when none exists, down
 * downloads one through a temp folder and calls checkFile again. onDestroy cancels any download
 * still running.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lidroid.xutils.HttpUtils
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.HttpHandler
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.load
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.model.AddBookReadBean
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils
import com.fenralia.app.util.IOSTips
import com.fenralia.appcloud.project.gxapp.model.utils.MD5Util
import com.model.EbookMode
import com.utils.CustomDrawable

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_read_book.*

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.quaroTo.TXReportManager

/**
 * Most state here stays null until the detail request succeeds, so click handlers that reach
 * collectionController or eBook do nothing before then.
 */
class ReadBookInfoActivity: BaseBackActivity() {
    var ebookId: String? = null
    var eBook: EbookMode? = null
    var types: ArrayList<String>? = null
    var simpleDialog: SimpleDialog? = null
    override fun getLayoutResID(): Int = R.layout.activity_read_book
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves ebookId null, and the string templates below then send the text
        // "null" as the id.
        ebookId = intent.getStringExtra("EBOOK_ID")
        types = intent.getStringArrayListExtra("EBOOK_TYPES");
        findViewById<ScrollView>(R.id.scrollView).background = CustomDrawable()

        simpleDialog = SimpleDialog(this);
        // Start of the stay on this screen; the read report later sends the elapsed whole seconds.
        launchTimeLong = System .currentTimeMillis()
        backIv.setOnClickListener { finish() }

        // Fire-and-forget hit count request; its result only updates the read counter and never
        // blocks the detail request sent next.
        SpiderCmsApi.getSpiderCmsApi(this).addHitCount(
            hashMapOf(Pair("relaId", "$ebookId"), Pair("type", "14")), getString(R.string.tenantid)
        )
            .enqueue(object : Callback<BaseDataBean<AddBookReadBean>> {
                override fun onResponse(
                    call: Call<BaseDataBean<AddBookReadBean>>,
                    response: Response<BaseDataBean<AddBookReadBean>>
                ) {
                    Log.e("AAA", "")
                    // Only a successful body touches the view; a null hitCount still prints as
                    // "null" because toString is called on the nullable value.
                    if (response.body()?.isSuccess == true) {
                        readCountTv.text = response.body()?.data?.hitCount.toString()
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<AddBookReadBean>>, t: Throwable) {
                    Log.e("AAA", "")
                }
            })
        SpiderCmsApi.getSpiderCmsApi(this).getEbookDetail(ebookId.toString(), getString(R.string.tenantid))
            .enqueue(object : Callback<BaseDataBean<EbookMode>> {
                override fun onResponse(
                    call: Call<BaseDataBean<EbookMode>>,
                    response: Response<BaseDataBean<EbookMode>>
                ) {
                    // A response with no body returns silently, leaving the page blank rather than
                    // closing it.
                    val body = response.body() ?: return
                    // An unsuccessful result, missing data or a screen already finishing all close
                    // the page after the toast, so no views are filled for a dead screen.
                    if (!body.isSuccess || body.data == null || isFinish) {
                        toast(this@ReadBookInfoActivity, "无电子书信息")
                        finish()
                        return
                    }
                    val data = body.data
                    eBook = data
                    data?.run {
                        logoIv.load(data.imagePath, false, AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                        titleTv2.text = title
                        titleTv.text = title
                        authorTv.text = author
                        scoreTv.text = score.toString()
                        // wordNumber is shown with the 万 unit appended, so 12 displays as "12万".
                        contentLengthTv.text = ("${wordNumber}万");
                        summaryTv.text = summary.toString()

                        //记录入库时间
                        mTyReportStartTime = System.currentTimeMillis()
                        mTyReportEndTime = mTyReportStartTime

                        articleItem = ArticleItem()
                        articleItem?.apply {
                            this.author = data?.author
                            val bookId = this@ReadBookInfoActivity.ebookId
                            // The id falls back to 0 when it is null, empty or not numeric: "1024"
                            // gives 1024, while "abc" throws, the exception is caught and the id
                            // becomes 0.
                            this.id = if (!TextUtils.isEmpty(bookId)) {
                                try {
                                    bookId!!.toLong()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    0
                                }
                            } else {
                                0
                            }
                            // An empty type list from the intent keeps the item's default types
                            // instead of replacing them.
                            this@ReadBookInfoActivity.types?.let {
                                if (it.size > 0) {
                                    this.types = it;
                                }
                            }
                            this.title = data?.title
                            this.summary = data?.summary
                            this.logo = data?.imagePath
                            this.hitCount = (data?.hitCount ?: 0).toLong()
                            this.type = 34;
                        }
                        // The controller needs articleItem, so it can only be created here, after
                        // the item is built.
                        initCollect();
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<EbookMode>>, t: Throwable) {
                    toast(this@ReadBookInfoActivity, "网络异常，请检查网络")
                    finish()
                }
            })
        // The report runs only on the first grant (onAgree); if the permission is already held,
        // checkFile runs without reporting, and a refusal does nothing.
        startReadTv.setOnClickListener {
            PermissionUtil.invokeStoragePermission(this@ReadBookInfoActivity, object : IPermissionsAgree {
                override fun onAgree() {
                    // The duration is in whole seconds by integer division, e.g. 90500 ms since
                    // launch gives 90.
                    TXReportManager.getInstance().app_jhapp_content_detail_interact("开始阅读","","",articleItem,(System.currentTimeMillis()-launchTimeLong)/1000,"",null,null,
                            null,null,null,null,null,null,null,null,null,null,null,null)

                    checkFile()
                }

                override fun hasPermissions() {
                    checkFile()
                }

                override fun onRefuse() {

                }
            })
        }
        // delayClickable guards against double taps. Logged-out users are sent to login. An item
        // already collected goes straight to the controller; otherwise a confirm dialog is shown
        // first.
        tv_collect.setOnClickListener {
            ClickUtils.delayClickable(it)
            if (UserInfo.isLogin(this)) {
                if (CollectionController.isCollect(this, null, articleItem)) {
                    collectionController?.collection();
                } else {
                    IOSTips.showTips(this, "加入收藏", "喜欢这本书就加入收藏吧~\n可以在收藏中找到！",
                            object : IOSTips.IItem {
                                override val title = "取消"
                                override val color =
                                    Color.parseColor("#969696")
                                // Cancel only closes the dialog.
                                override val click = View.OnClickListener { }
                            },
                            object : IOSTips.IItem {
                                override val title = "确认"
                                override val color = ContextCompat.getColor(
                                        this@ReadBookInfoActivity, R.color.cctv7_red)
                                override val click = View.OnClickListener {
                                    ClickUtils.delayClickable(it)
                                    collectionController?.collection()
                                }
                            })
                }
            } else {
                // Tags the login with its source before opening it; onResume rechecks the state
                // when the user comes back.
                LoginUtils.request_source = "收藏"
                LoginUtils.invokeLogin(this)
            }
        }
    }

    /**
     * Refreshes the collect button each time the page returns, e.g. after login or after a change
     * made elsewhere.
     */
    override fun onResume() {
        super.onResume()
        checkCollection();
    }

    /**
     * A logged-out user always sees the uncollected state. A logged-in user's state comes back
     * through the listener, and only once the controller exists.
     */
    fun checkCollection() {
        if (UserInfo.isLogin(this)) {
            collectionController?.checkCollection();
        } else {
            updateCollectUI(false);
        }
    }

    //收藏
    var collectionController: CollectionController? = null;
    /**
     * Creates the controller at most once, so a repeated call only rechecks the state.
     */
    fun initCollect() {
        if (collectionController == null) {
            collectionController = CollectionController(this, null, articleItem,
                object : CollectionController.CollectStatusListener {
                    override fun onCollectionStatus(sourceId: String,
                                                    collection: Boolean) {
                        updateCollectUI(collection);
                    }

                    override fun onCollectionOk(sourceId: String,
                                                isCollection: Boolean,
                                                msg: String) {
                        updateCollectUI(isCollection);
                        // A successful add shows the collect toast; any other outcome shows the
                        // server message in the center.
                        if (isCollection) {
                            ToastUtil.showCollectToast(this@ReadBookInfoActivity, "已加入收藏");
                        } else {
                            ToastUtil.showToastCenter(this@ReadBookInfoActivity, msg);
                        }
                    }

                    override fun onCollectionErr(msg: String) {
                        ToastUtil.showToastCenter(this@ReadBookInfoActivity, msg);
                    }
                });
            // Turns off the controller's own toasts so only the messages above appear.
            collectionController?.isShowToast = false;

        }
        checkCollection();
    }
    var articleItem: ArticleItem? = null
    private var launchTimeLong:Long=0 //进入时间
    var mTyReportStartTime:Long=0 //入库时间
    var mTyReportEndTime:Long=0 //出库时间
    /**
     * Keeps the label and left icon in step with the collected state.
     */
    fun updateCollectUI(isCollectioned: Boolean) {
        if (isCollectioned) {
            tv_collect.setText("已收藏");
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_ebook_collected, 0, 0, 0);
        } else {
            tv_collect.setText("加入收藏");
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_ebook_un_collect, 0, 0, 0);
        }
    }
    /**
     * Kept so onDestroy can cancel a running download.
     */
    var handler: HttpHandler<File>? = null
    var isRead: Boolean = false
    var intoReadTime: Long = 0
    /**
     * Does nothing but toast when the book has no path configured.
     */
    private fun checkFile() {
        var path = eBook?.bookPath
        if (!TextUtils.isEmpty(path)) {
            val ebook = File(externalCacheDir, "ebook")
            if (!ebook.exists()) {
                ebook.mkdirs()
            }
            // The cache name is the MD5 of the path plus its extension. A path ending "/book.epub"
            // gives the suffix ".epub", while "/book" gives none; a path with no slash is treated
            // as a whole name.
            val md5 = MD5Util.MD5Encode(path, "UTF-8")
            val suffix = path!!.substringAfterLast("/").let { if (it.contains(".")) it.substring(it.lastIndexOf(".")) else "" }
            val name = md5 + suffix
            val file = File(ebook, name)
            // A cached copy marks the book as read and records when reading began.
            if (file.exists()) {
                var chapterObj = JSONObject();
                val imsgs = JSONArray();
                imsgs.put(eBook?.imagePath.toString())
                chapterObj.put("epub_title", eBook?.title.toString())
                chapterObj.put("authorname", eBook?.author.toString())
                chapterObj.put("imgs", imsgs)
                isRead = true
                intoReadTime=System.currentTimeMillis()
            } else {
                // Downloads land in a separate temp folder, so a partial file never sits at the
                // cached name that checkFile tests for.
                val temp = File(externalCacheDir, "temp_ebook")
                if (!temp.exists()) {
                    temp.mkdirs()
                }
                val tempFile = File(temp, name)
                // Any leftover temp file from an earlier attempt is removed so the download starts
                // fresh.
                if (tempFile.exists()) {
                    tempFile.delete()
                }
                simpleDialog?.updateText("正在下载...");
                simpleDialog?.show();
                down(path, tempFile, file)
            }
        } else {
            toast(this, "未配置书本信息")
        }
    }

    private fun down(
        path: String?,
        tempFile: File,
        file: File
    ) {
        val httpUtils = HttpUtils()
        // The handler is stored so the transfer can be cancelled when the page is destroyed.
        handler = httpUtils.download(path, tempFile.absolutePath, true, false,
            object : RequestCallBack<File>() {
                override fun onSuccess(responseInfo: ResponseInfo<File>?) {
                    simpleDialog?.dismiss();
                    // Runs FileUtil.copyFile on the two paths, then removes the temp file and
                    // re-enters checkFile so the cached-file branch can run.
                    FileUtil.copyFile(
                        file.absolutePath,
                        tempFile.absolutePath
                    )
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }
                    checkFile()
                }

                // On failure the temp file is removed, so the next tap starts a clean download.
                override fun onFailure(error: HttpException?, msg: String?) {
                    simpleDialog?.dismiss()
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }
                    toast(this@ReadBookInfoActivity, "网络异常，请检查网络")
                }
            })
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE;
    }

    /**
     * The page draws its own back button, so the base title bar is hidden.
     */
    override fun showTitleBar(): Boolean {
        return false;
    }

    /**
     * The end time is recorded only when a book was loaded and its start time was set.
     */
    override fun finish() {
        super.finish()
        eBook?.let {
            if(mTyReportStartTime>0){
                mTyReportEndTime =System.currentTimeMillis()
            }
        }
    }
    /**
     * Stops an unfinished download so its callbacks do not reach a destroyed page.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.cancel()
    }
}
