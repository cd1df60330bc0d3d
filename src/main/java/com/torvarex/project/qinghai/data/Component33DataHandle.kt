/*
 * Loads a page of article data for a component and publishes it to observers through a LiveData
 * field. The first page on a refresh reads the navigation's content list, then fetches related
 * articles for the first element in that list and merges the two results. Other requests fetch
 * related articles directly by article id. For a non-empty user id, that direct path also asks for
 * like and favourite status before delivery. Each JSON response becomes an ArticleListData through
 * one shared transformer.
 */
package com.torvarex.project.qinghai.data

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.alveto.appfactnet.utils.RxTransformerUtils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import org.json.JSONObject

class Component33DataHandle : ViewModel() {

    val TAG = "CPT33"
    /**
     * Receives every loaded list, or null after any error in the chain, so observers must handle
     * null.
     */
    val articleListObserver = MutableLiveData<ArticleListData>()

    fun getLiveItemArticleData(userId: String, isRefresh: Boolean, navigateId: String, articleId: String, page: Int, perPage: Int, show_default_news: String, catalog_id: String) {
        Log.w(TAG, "userId:" + userId + "  isRefresh:" + isRefresh + "  navigateId:" + navigateId + " articleId:" + articleId + "  page:" + page + " show_default_news:" + show_default_news + " catalog_id:" + catalog_id)
        var consumer = Consumer<ArticleListData> {
            // postValue works from any thread, so delivery does not depend on which scheduler runs
            // the consumer.
            articleListObserver.postValue(it)
        }
        val consumerThrowable = Consumer<Throwable> {
            it.printStackTrace()
            // Null tells observers the load failed, rather than leaving them with the previous
            // value.
            articleListObserver.postValue(null)
        }
        // Only this branch uses navigateId. The other branch ignores it and uses the given
        // articleId, show_default_news and catalog_id.
        if (isRefresh && page == 1) {//第一页刷新走全部接口
            DataInvokeUtil.getContentList(navigateId, page, perPage, null)
                    .compose(RxTransformerUtils.rsj2j()).compose(readArticleListTransform()).flatMap(Function<ArticleListData, ObservableSource<ArticleListData>> { contentList ->
                        var componentItems = contentList.componentItems
                        if (componentItems != null && !componentItems.isEmpty()) {
                            // Only the first element of the first component is read. For
                            // "element":[{"id":"42","get_list_catalog_id":"7"}], the related
                            // request is getReleativeArticle("42", page, perPage, "1", "7").
                            val optJSONArray = contentList.componentItems.get(0).orginDataObject.optJSONArray("element")
                            val get = optJSONArray?.optJSONObject(0)
                            if (get != null) {
                                // Missing keys fall back to "0" for id and catalog and "1" for
                                // show_default_news.
                                val id = get.optString("id", "0")
                                val catalog_id = get.optString("get_list_catalog_id", "0")
                                val show_default_news = get.optString("show_default_news", "1")
                                DataInvokeUtil
                                        .getLanmeLorApi()
                                        .getReleativeArticle(id, page, perPage, show_default_news, catalog_id)
                                        .compose(readArticleListTransform())
                            } else Observable.create<ArticleListData> { emitter ->
                                emitter.onNext(contentList)
                            }
                        } else Observable.create<ArticleListData> { emitter ->
                            emitter.onNext(contentList)
                        }

                    }, BiFunction<ArticleListData, ArticleListData, ArticleListData> { contentList, relativeArticle ->
                        if (relativeArticle !== contentList) relativeArticle.componentItems.addAll(contentList.componentItems)
                        // The related-article result is emitted, with the content list's component
                        // items appended after its own; without one, the content list is emitted as is.
                        relativeArticle
                    }).compose(RxUtils.schedulersTransformer()).subscribe(consumer, consumerThrowable)
        } else DataInvokeUtil
                .getLanmeLorApi()
                .getReleativeArticle(articleId, page, perPage, show_default_news, catalog_id)
                .compose(readArticleListTransform()).also {
                    // 登录用户，获取点赞收藏状态
                    if (userId.isNotEmpty()) {
                        // The like-status step runs before scheduling, so its blocking lookup runs
                        // on the same thread as the network chain.
                        it.compose(getLikeStatusTrans(userId)).compose(RxUtils.schedulersTransformer()).subscribe(consumer, consumerThrowable)
                    } else {
                        it.compose(RxUtils.schedulersTransformer()).subscribe(consumer, consumerThrowable)
                    }
                }
    }


    /**
     * Every response is mapped into a new ArticleListData filled by readFromJson. Both branches of
     * getLiveItemArticleData share this step.
     */
    fun readArticleListTransform(): ObservableTransformer<JSONObject, ArticleListData> {
        return ObservableTransformer { rs ->
            rs.map {
                ArticleListData().also { ald ->
                    ald.readFromJson(it)
                }
            }
        }
    }

    /**
     * 获取点赞收藏状态
     */
    private fun getLikeStatusTrans(userId: String): ObservableTransformer<ArticleListData, ArticleListData> {
        return ObservableTransformer { rs ->
            rs.map {
                val articleIdBuilder = StringBuffer()
                // The article ids are joined with commas and no trailing comma, for example ids 5,
                // 8 and 9 give "5,8,9". An empty list gives "".
                it.articleList.forEachIndexed { index, article ->
                    if (index == it.articleList.size - 1) {
                        articleIdBuilder.append("" + article.id)
                    } else {
                        articleIdBuilder.append("${article.id},")
                    }
                }
                try {
                    // This call is synchronous inside map, so it holds up the emission until it
                    // returns.
                    val articleSupport = DataInvokeUtil.getArticleSupport(articleIdBuilder.toString(), userId, 1, 1, null)
                    if (!TextUtils.isEmpty(articleSupport)) {
                        val jsonObject = JSONObject(articleSupport)
                        if (jsonObject.optBoolean("state", false)) {
                            it.articleList.forEach { articleItem ->
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Errors in the status lookup are caught here, so the list is still emitted
                    // and the error never reaches consumerThrowable.
                    e.printStackTrace()
                }
                // The same list object is passed on whether or not the status request succeeded.
                it
            }
        }
    }
}
