/*
 * Shows a paged list of articles fetched from a remote choice-list endpoint, with an optional
 * header image passed in by the launching intent. onCreate wires up the list adapter, item clicks,
 * the refresh/load-more listener and a retry tap on the loading image, then requests the first
 * page. getList asks for page pageNum with a page size of 10 on an IO thread and handles the reply
 * on the main thread. Page 1 replaces the adapter contents and later pages are appended. Whether
 * the header image is visible decides if an empty or failed result shows a state view or just
 * closes it.
 */
package com.fenralia.app.newsmodule.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.widget.EmbedListView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_curation_list.*
import org.json.JSONObject

class CurationListActivity : BaseBackActivity(), OnRefreshLoadMoreListener {
    var newsListItemStyleAdaptor: NewsListItemStyleAdaptor? = null
    /**
     * A 1-based page index shared by every request: refresh and retry set it to 1, load-more
     * raises it before the request, and failures lower it again.
     */
    var pageNum = 1
    var listType="1"
    override fun getContent_show_top_color(): String? {
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_curation_list

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        val headImg = intent.getStringExtra("head_img")
        // The launching intent must carry list_type, because the !! throws when that extra is
        // absent.
        listType = intent.getStringExtra("list_type")!!
        setTitle(title)
        mTitileBar.setBackgroundColor(Color.WHITE)
        showStateView("loading", false)
        // When there is a header image, the loading view closes at once, so the image serves as
        // the page's content while the list is still loading.
        if (TextUtils.isEmpty(headImg)) {
            findViewById<View>(R.id.ivHeadImg).visibility = View.GONE
        } else {
            load(ivHeadImg, headImg)
            findViewById<View>(R.id.ivHeadImg).visibility = View.VISIBLE
            closeStateView()
        }
        newsListItemStyleAdaptor =
            NewsListItemStyleAdaptor(this, CatalogItem())
        newsListItemStyleAdaptor!!.listView = rvList
        rvList.adapter = newsListItemStyleAdaptor
        // The click position indexes the adapter's listContentData directly, and each element is
        // cast to ArticleItem.
        rvList.setOnItemClickListener { parent: AdapterView<*>?, view: View, position: Int, id: Long ->
            val newsListItemStyleAdaptor =
                newsListItemStyleAdaptor ?: return@setOnItemClickListener
            val articleItem = newsListItemStyleAdaptor.listContentData[position] as ArticleItem
            NewsItemClickUtils.OpenItemNewsHandle(
                view.context,
                articleItem.type,
                articleItem as Parcelable,
                CatalogItem()
            )
        }
        fresh.setOnRefreshLoadMoreListener(this)
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        // Taps are ignored while the loading state is showing, which prevents a second overlapping
        // request; a retry always starts again from page 1.
        loadingImage.setOnClickListener {
            if (currentState != "loading") {
                showStateView("loading", false)
                pageNum = 1
                getList()
            }
        }
        getList()

    }

    var listData: MutableList<ArticleItem> = ArrayList<ArticleItem>()

    private fun getList() {

        DataInvokeUtil.getLanmeLorApi().getChoiceList(pageNum, 10).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(jsonObject: JSONObject) {
                    // A reply that arrives after the activity is finishing or destroyed is
                    // dropped, so no views are touched.
                    if (isDestroyed || isFinish) {
                        return
                    }
                    // Both spinners are stopped whichever gesture started the request, since only
                    // one of them is active.
                    fresh.finishRefresh()
                    fresh.finishLoadMore()
                    val data = jsonObject.optJSONObject("data")

                    // A false state flag is handled like onError: the page counter rolls back and
                    // the network state is shown.
                    if (jsonObject.optBoolean("state")) {
                        val list = data.optJSONArray("meta")
                        val size = list.length()
                        // listData is rebuilt on every reply, so it holds only the most recent
                        // page and not the whole list.
                        listData = ArrayList<ArticleItem>()
                        for (i in 0 until size) {
                            listData.add(
                                ArticleItem.parse(
                                    list.optJSONObject(i)
                                )
                            )
                        }
                        // An empty page leaves the adapter contents unchanged.
                        if (listData.size > 0) {
                            closeStateView()
                            if (pageNum == 1) {
                                newsListItemStyleAdaptor?.setListContentData(listData)
                            } else {
                                newsListItemStyleAdaptor?.listContentData?.addAll(listData)
                            }
                            newsListItemStyleAdaptor?.notifyDataSetChanged()
                        } else {

                            if (findViewById<ImageView>(R.id.ivHeadImg).visibility != View.VISIBLE) {
                                showStateView(
                                    "noContent",
                                    false
                                )
                            } else {
                                closeStateView()
                            }

                        }
                    } else {
                        // Example: load-more moved pageNum from 2 to 3 and the request failed, so
                        // it returns to 2 and the next load-more asks for page 3 again. Page 1 is
                        // never lowered below 1.
                        if (pageNum > 1) pageNum--
                        if (findViewById<ImageView>(R.id.ivHeadImg).visibility != View.VISIBLE) {
                            showStateView(
                                "network",
                                false
                            )
                        } else {
                            closeStateView()
                        }

                    }
                }

                override fun onError(e: Throwable) {
                    fresh.finishRefresh()
                    fresh.finishLoadMore()
                    // This uses the same rollback as a false state flag, so a thrown error and a
                    // server-reported failure end up in the same state.
                    if (pageNum > 1) pageNum--

                    if (findViewById<ImageView>(R.id.ivHeadImg).visibility != View.VISIBLE) {
                        showStateView("network", false)
                    } else {
                        closeStateView()
                    }
                }

                override fun onComplete() {}
            })
    }

    /**
     * A pull-to-refresh reloads from page 1, and the reply replaces the list instead of appending
     * to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        getList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The counter is advanced before the request; getList undoes this step if the page fails
        // to load.
        pageNum++
        getList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The type check also excludes null, so destroy is called only when an adapter was created
        // in onCreate.
        if (newsListItemStyleAdaptor is NewsListItemStyleAdaptor) {
            newsListItemStyleAdaptor!!.destroy()
        }
    }
}
