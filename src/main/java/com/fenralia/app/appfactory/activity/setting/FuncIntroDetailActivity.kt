/*
 * Shows one function-introduction entry as HTML: startActivity passes the id as an extra, and
 * onCreate runs initView and then loadData, which fetches the entry and loads data.meta.content
 * into the web view. The loading state set in initView closes only when a page finishes. A zero
 * id, a false state or null data show noContent, and a request error shows network.
 */
package com.fenralia.app.appfactory.activity.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.FuncIntroResult
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FuncIntroDetailActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_function_introduce_detail

    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getStatusBarColor() = Color.WHITE

    /**
     * Must equal the literal extra key used in startActivity, or loadData reads 0 and shows
     * noContent.
     */
    private val KEY_ID = "key_id"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        setTitle(R.string.function_introduce)
        mTitileBar.setBackgroundColor(Color.WHITE)
        loadingView = findViewById(R.id.mLoadingView)
        showStateView("loading", false)

        val webView = findViewById<WebBrowser>(R.id.webView)
        // Overriding onPageFinished ties the end of the loading state to the rendered page, not to
        // the network reply.
        webView.setWebViewClient(object : WebBrowser.WebClient(this@FuncIntroDetailActivity, webView) {
            override fun onPageFinished(webView: WebView, url: String) {
                super.onPageFinished(webView, url)
                closeStateView()
            }
        })
    }

    private fun loadData() {
        // A missing extra yields the default 0, which is treated as no content.
        val detailId = intent.getIntExtra(KEY_ID, 0)
        if (detailId == 0) {
            showStateView("noContent", false)
            return
        }

        // The raw reply goes through the fastJSON transform into FuncIntroResult, then through
        // RxUtils' scheduler transformer, before any callback runs.
        DataInvokeUtil.getLanmeLorApi().getFuncIntro(detailId, 0, 0)
            .compose(TransUtils.fastJSonTransform(FuncIntroResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe(object : Observer<FuncIntroResult> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(it: FuncIntroResult) {
                    val data = it.data
                    if (it.isState && data != null) {
                        // The HTML is loaded with an about:blank base URL, and the finished page
                        // then triggers closeStateView through the client set in initView.
                        findViewById<WebBrowser>(R.id.webView).loadDataWithBaseURL("about:blank", data.meta.content, "text/html", "UTF-8", null);
                    } else {
                        showStateView("noContent", false)
                    }
                }

                override fun onError(e: Throwable) {
                    showStateView("network", false)
                }

                override fun onComplete() {
                }
            })
    }

    companion object {
        fun startActivity(context: Context, detailId: Int) {
            val intent = Intent(context, FuncIntroDetailActivity::class.java)
            intent.putExtra("key_id", detailId)
            context.startActivity(intent)
        }
    }
}
