/*
 * Reports a read and forgets it. Each call builds a new ReadStatusInvoker, and its callback only
 * logs the outcome together with the article id.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import android.util.Log
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.BaseMessageReciver

/** Reports one read of an opened article (ReadStatusInvoker, one read, CMS type 0). */
object ReadsInterfaceUtils {
    private const val TAG = "ReadsInterfaceUtils"

    @JvmStatic
    fun addReads(context: Context, item: ArticleItem) {
        // The id is turned into a string once, so the request and both log messages use the same
        // text.
        val articleId = item.id.toString()
        ReadStatusInvoker(object : DataInvokeCallBack<BaseMessageReciver> {
            override fun success(data: BaseMessageReciver) {
                Log.w(TAG, "read of $articleId reported")
            }

            override fun fault(data: Any) {
                Log.w(TAG, "read of $articleId not reported: $data")
            }
        }).readStatistics(articleId, 1, 0)
    }
}
