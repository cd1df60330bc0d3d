/*
 * Fetches the numberGuide JSON once in onCreate and, when its state flag is true, loads
 * data.meta.number_guide as HTML into the web view. The request runs on the io scheduler and the
 * result is handled on the main thread. The single Disposable is kept in a field and disposed in
 * onDestroy, so a late reply is not delivered after the activity is gone.
 */
package com.fenralia.app.appfactory.activity.setting

import android.graphics.Color
import android.os.Bundle
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.reslib.util.DataInvokeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class NumberGuidActivity : BaseBackActivity() {
    private var disposable: Disposable? = null

    override fun getLayoutResID() = R.layout.activity_number_guid

    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    override fun getStatusBarColor() = Color.WHITE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(intent.getStringExtra("LINK_TITLE"))
        mTitileBar.setBackgroundColor(Color.WHITE)
        setTitle("更新说明")
        disposable = DataInvokeUtil.getLanmeLorApi().numberGuide
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ret ->
                    if (ret != null && ret.optBoolean("state")) {
                        // Each optJSONObject step returns null for a missing key, so the safe-call
                        // chain stops quietly when data or meta is absent.
                        ret.optJSONObject("data")?.run {
                            optJSONObject("meta")?.run {
                                optString("number_guide")?.run {
                                    findViewById<WebBrowser>(R.id.webView).loadDataWithBaseURL("about:blank", this, "text/html", "UTF-8", null);
                                }
                            }
                        }
                    }
                }, { it.printStackTrace() })
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
