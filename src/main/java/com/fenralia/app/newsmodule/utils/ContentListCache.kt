/*
 * Fetches one page of article list data through a NewsListDataInvoker that reports back to this
 * object. Setting catalogId, pageNum and pageSize comes before calling preload2. A successful
 * result is stored in cache2 under pageNum. getCache reads only pageCache.
 */
package com.fenralia.app.newsmodule.utils

import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleListData
import org.json.JSONObject

class ContentListCache<T>(var mapCall: ((JSONObject) -> T)?=null) :
    DataInvokeCallBack<ArticleListData> {
    var pageNum=1
    var pageSize=10
    var pageCache=  HashMap<Int,T>()
    var cache2 = HashMap<Int,ArticleListData?>()
    var catalogId=""
    var dataInvoker:NewsListDataInvoker

    init {
        // Passes this object as the callback, so success and fault below receive the invoker's
        // results.
        dataInvoker=NewsListDataInvoker(this)
    }

    fun preload2(): Unit {
        dataInvoker.getContentListWithAd(catalogId,pageNum,pageSize,null)

    }

    fun clear(){
        pageCache.clear()
        cache2.clear()
    }
    fun getCache(page:Int):T?{
        if (pageCache.containsKey(page)){
            return pageCache.get(page)
        }
        return null
    }



    override fun success(data: ArticleListData?) {
        // The key is pageNum at the time the answer arrives, not when preload2 was called.
        // Changing pageNum in between files the data under the new page.
        cache2.put(pageNum,data)
    }

    /**
     * Failures are dropped and leave cache2 unchanged.
     */
    override fun fault(data: Any?) {

    }
}
