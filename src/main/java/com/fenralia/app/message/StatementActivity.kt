/*
 * Shows a statement page by requesting content of type 1 from SpiderCmsApi when the activity is
 * created. The HTML is rendered into the WebBrowser view. Retrofit's enqueue runs the request
 * asynchronously, so the page and title are filled in only when the callback fires.
 */
package com.fenralia.app.message

import android.os.Bundle
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.model.BaseDataBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StatementActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_statement
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, including recreation, because nothing caches the result.
        getData()
    }

    private fun getData() {
        SpiderCmsApi.getSpiderCmsApi(this).getByType(1).enqueue(object:
            Callback<BaseDataBean<MessageStatementBean>> {
            override fun onResponse(
                call: Call<BaseDataBean<MessageStatementBean>>,
                response: Response<BaseDataBean<MessageStatementBean>>
            ) {

                // Both the HTTP status and the body's isSuccess flag must pass. A null body yields
                // null rather than true, so it takes the toast branch.
                if(response.isSuccessful && response.body()?.isSuccess == true){
                    val data = response.body()?.data
                    // Null content leaves the view empty, but the title is still set below.
                    data?.content?.let {
                        // The string is loaded directly with about:blank as the base, so relative
                        // links in the content have no host to resolve against.
                        findViewById<WebBrowser>(R.id.webView).loadDataWithBaseURL(
                            "about:blank",
                            it, "text/html", "UTF-8", null
                        )
                    }
                    title = data?.title
                }else{
                    toast(this@StatementActivity,"未查询到相关数据")
                }
            }

            // Network or conversion errors show the same toast as an unsuccessful response.
            override fun onFailure(call: Call<BaseDataBean<MessageStatementBean>>, t: Throwable) {
                toast(this@StatementActivity,"未查询到相关数据")
            }
        })
    }
}
