/*
 * Shows one service item in a web view and fetches its detail by the "id" intent extra. onCreate
 * sets up the web view, shows the state view and starts the request. On success, the response is
 * kept in serviceData, its HTML content is rewritten so images fit the screen, and the page title
 * and apply button are filled in. The apply button then opens WebViewPageActivity with the stored
 * name and link. The pending request is held in detailDisposable so onDestroy can cancel it.
 */
package com.fenralia.app.newsmodule.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.newsmodule.model.ServiceDetailMode
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_service_detail_layout.*
import org.jsoup.Jsoup

class ServiceDetailActivity : BaseBackActivity(){
    override fun getLayoutResID(): Int {
        return R.layout.activity_service_detail_layout
    }
    /**
     * Read on first use in getCategory; defaults to 0 when the extra is absent.
     */
    private val id: Int by lazy {
        intent.getIntExtra("id",0)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWeb()
        initStateView()
        getCategory()
        apply.setOnClickListener {

            // serviceData is set only by a successful response, so a tap before it arrives passes
            // null name and link.
            WebViewPageActivity.start(serviceData?.data?.name, serviceData?.data?.link,this)
        }
    }
    private fun initWeb(){
        mWebBrowser.settings.setSupportZoom(true)
        mWebBrowser.settings.setBuiltInZoomControls(true)
        mWebBrowser.settings.setDisplayZoomControls(false)
        mWebBrowser.settings.setUseWideViewPort(true)
        // Returning false lets the key fall through to the activity, so back leaves the screen
        // once the page has no history left.
        mWebBrowser.setOnKeyListener { _, keyCode, event ->
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP && mWebBrowser.canGoBack()) {
                    mWebBrowser.goBack()
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    private fun getCategory(){
        // Raw response is parsed into ServiceDetailMode, then put on RxUtils' schedulers before
        // the subscribe callbacks run.
        detailDisposable = MemberApi.getMemberApi().getServiceDetail(id)
            .compose(TransUtils.fastJSonTransform(ServiceDetailMode::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ serviceDetailMode: ServiceDetailMode ->
                serviceData=serviceDetailMode
                closeStateView()
                Log.w("APPTAG",serviceDetailMode.toString())
                // The page content is loaded as a string after getNewData rewrites it, not fetched
                // from a URL.
                mWebBrowser.loadDataWithBaseURL(null,getNewData(serviceDetailMode.data.content), "text/html", "UTF-8", "about:blank")
                title=serviceDetailMode.data.name
                // The apply button shows only when linkName is non-empty, and that text becomes
                // its label.
                if(!TextUtils.isEmpty(serviceDetailMode.data.linkName)){
                    apply.visibility=View.VISIBLE
                    apply.text=serviceDetailMode.data.linkName
                }else{
                    apply.visibility=View.GONE
                }
            }) {
                    t: Throwable->
                Log.w("APPTAG",t.toString())
                // Any failure, parsing included, ends in the "network" state view.
                showStateView("network",false)
            }
    }
    private var serviceData:ServiceDetailMode?=null
    private var detailDisposable: Disposable? = null

    override fun onDestroy() {
        // Disposing before super stops a late response from touching views during teardown.
        detailDisposable?.dispose()
        super.onDestroy()
    }

    // Centers paragraphs holding images and scales images to fit the screen width
    private fun getNewData(data: String): String {
        // Parses the fragment into a full Jsoup document, so the returned string includes html,
        // head and body wrappers.
        val doc = Jsoup.parse(data)
        val elements = doc.select("p:has(img)")

        for(ele in elements){
            // Replaces any style the paragraph already had.
            ele.attr("style", "text-align:center");
            // Screen width in pixels, e.g. 1080 gives "1080px".
            ele.attr("max-width", Utility.getScreenWidth(this).toString() + "px")
                .attr("height", "auto");
        }

        val elements1 = doc.select("img")
        for (ele1 in elements1) {
            ele1.attr("max-width","100%")
                .attr("height","auto")
            // This inline style replaces the image's own style, so every image shrinks to at most
            // the web view width and keeps its aspect ratio.
            ele1.attr("style","max-width:100%;height:auto")
        }
        Log.i("newData:", doc.toString())
        return doc.toString();
    }
    override fun getContent_show_top_color(): String {
        // Sets the top view white as a side effect and returns the dark text colour string.
        top.setBackgroundColor(Color.WHITE)
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}
