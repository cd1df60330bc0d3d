/*
 * Runs a keyword search over one author's articles and shows the results as a paged list with
 * pull-to-refresh and load-more. A search starts from the keyboard search action, the
 * cancelOrSearch button, the retry view, or a refresh or load-more gesture, and every path ends in
 * search(). That method sends the keyword, the author id and the page number, then turns the
 * response's "meta" entries into ArticleItem objects for the adapter. The pageIndex and keyword
 * fields are shared between the triggers: refresh and retry reset the page to 1, load-more
 * increments it, and a failed request rolls it back. The "userId" and "userName" intent extras
 * must be present before onCreate runs.
 */
package com.lanmelor.details

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils
import com.fenralia.app.assembly.views.EditTextWithDel
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.LogoImgSizeInfo
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lanmelor.details.adapter.XLanmeLorAdapter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

class MediaSearchActivity : BaseBackActivity(), OnRefreshLoadMoreListener {
    /**
     * Created in onCreate and null until then, so every later use goes through a safe call.
     */
    var xLanmeLorAdapter: XLanmeLorAdapter? = null
    /**
     * The JvmName annotations rename the getter and setter seen from Java to getAuthorUserId and
     * setAuthorUserId; the value is sent as the request's "authorId".
     */
    @get:JvmName("getAuthorUserId") @set:JvmName("setAuthorUserId")
    var userId: String = ""
    /**
     * Page 1 means the results replace the list, and any higher page means they are appended.
     */
    var pageIndex = 1
    /**
     * Holds the last searched keyword, which refresh, load-more and retry reuse instead of reading
     * the text field again.
     */
    var keyword: String = ""
    /**
     * Replaced in onCreate by the "userName" extra and written as the author of every result item.
     */
    var nickName: String = "APP"
    override fun getLayoutResID(): Int {
        return R.layout.activity_mediasearch
    }
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingView = findViewById(R.id.mLoadingView)
        closeStateView()
        // The !! throws if the extra is missing, so this activity cannot start without "userId"
        // and "userName".
        userId = intent.getStringExtra("userId")!!
        nickName = intent.getStringExtra("userName")!!
        findViewById<XSmartRefreshLayout>(R.id.freshSearch).setOnRefreshLoadMoreListener(this)
        findViewById<EditTextWithDel>(R.id.searchText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Shows the delete icon only while the field holds text, and hides it again once the
            // text is cleared.
            override fun afterTextChanged(s: Editable) {
                val text = findViewById<EditTextWithDel>(R.id.searchText).getText()
                if (text.length == 0) {
                    findViewById<ImageView>(R.id.iv_del).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_del).visibility = View.VISIBLE
                }
            }
        })
        findViewById<EditTextWithDel>(R.id.searchText).setOnEditorActionListener { v, actionId, event ->
            if (!NoDoubleClickUtils.isDoubleClick()) {
                // The event is null for a plain IME action, so the Enter key check is guarded by
                // the null test.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Blank input shows a toast and returns false without sending a request.
                    if (TextUtils.isEmpty(findViewById<EditTextWithDel>(R.id.searchText).getText().toString())) {
                        ToastUtil.showCustomView(this, "搜索不能为空")
                        return@setOnEditorActionListener false
                    }
                    search(findViewById<EditTextWithDel>(R.id.searchText).getText().toString())
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        findViewById<TextView>(R.id.cancelOrSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button either closes the screen when its label equals "取消", or searches the
                // field's current text from page 1.
                if (findViewById<TextView>(R.id.cancelOrSearch).getText() == "取消") {
                    finish()
                } else {
                    pageIndex = 1
                    search(findViewById<EditTextWithDel>(R.id.searchText).getText().toString())
                }
            }
        })
        // Clearing the text makes afterTextChanged hide this icon again.
        findViewById<ImageView>(R.id.iv_del).setOnClickListener { v -> findViewById<EditTextWithDel>(R.id.searchText).setText("") }
        findViewById<RecyclerView>(R.id.rvSearch).setLayoutManager(ViewUtils.generateRecyclerLinearLayoutManager(this, true))
        xLanmeLorAdapter = XLanmeLorAdapter(this, findViewById(R.id.rvSearch))
        findViewById<RecyclerView>(R.id.rvSearch).setAdapter(xLanmeLorAdapter)
        // retryTips comes from the base class and may be null; a retry reloads the last keyword
        // from page 1.
        if (retryTips != null) retryTips!!.setOnClickListener { v ->
            pageIndex = 1
            search(keyword)
        }
    }

    /**
     * Uses the current pageIndex as set by the caller. For example, a load-more from page 2 raises
     * it to 3 and sends page=3.
     */
    private fun search(keyword: String) {
        this.keyword = keyword
        // The adapter gets the keyword too, which onDestroy clears again.
        xLanmeLorAdapter?.keyWord = keyword
        findViewById<TextView>(R.id.cancelOrSearch).setTextColor(Color.parseColor("#222222"))
        val map = HashMap<String, Any>()
        map["keyword"] = keyword
        map["authorId"] = userId
        map["page"] = pageIndex
        // The request is subscribed on the computation scheduler and observed on the main thread,
        // so the view calls in onNext and onError run on the UI thread.
        DataInvokeUtil.getLanmeLorApi().getSearchByes(map).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onComplete() {}
                    override fun onNext(t: JSONObject) {
                        closeStateView()
                        // Both indicators are stopped because the same callback serves refresh and
                        // load-more alike.
                        findViewById<XSmartRefreshLayout>(R.id.freshSearch).finishRefresh()
                        findViewById<XSmartRefreshLayout>(R.id.freshSearch).finishLoadMore()
                        // A false "state" leaves the list and the load-more setting unchanged.
                        if (t.optBoolean("state")) {
                            val `object` = t.optJSONObject("data")
                            val paging = `object`?.optJSONObject("paging")
                            // Example: lastPage 5 and currentPage 3 enable load-more; if both keys
                            // are missing, both default to 1 and load-more is disabled.
                            if (paging != null) {
                                // load more only while the current page is not the last one
                                if (paging.optInt("lastPage", 1) != paging.optInt("currentPage", 1)) {
                                    findViewById<XSmartRefreshLayout>(R.id.freshSearch).setEnableLoadMore(true)
                                } else {
                                    findViewById<XSmartRefreshLayout>(R.id.freshSearch).setEnableLoadMore(false)
                                }
                            }
                            if (`object` != null) {
                                val jsonArray = `object`.optJSONArray("meta")
                                val articleItems: MutableList<ArticleItem> = ArrayList()
                                if (jsonArray != null) {
                                    for (i in 0 until jsonArray.length()) {
                                        val optJSONObject = jsonArray.optJSONObject(i)
                                        val articleItem = ArticleItem()
                                        // A missing "docId" gives 0.
                                        articleItem.id = optJSONObject.optLong("docId")
                                        articleItem.publishdate_format = optJSONObject.optString("publishdate_format")
                                        articleItem.publishdate = optJSONObject.optString("publishDate")
                                        // addTime takes the same formatted date as
                                        // publishdate_format, not the raw publishDate.
                                        articleItem.addTime = optJSONObject.optString("publishdate_format")
                                        articleItem.avatar = optJSONObject.optString("authorAvator")
                                        articleItem.authorAvator = optJSONObject.optString("authorAvator")
                                        // Author fields come from the intent's nickname, not from
                                        // the response.
                                        articleItem.author = nickName
                                        articleItem.authorNickName = nickName
                                        articleItem.title = optJSONObject.optString("title")
                                        articleItem.content = optJSONObject.optString("content")
                                        articleItem.type = optJSONObject.optInt("type")
                                        articleItem.logo = optJSONObject.optString("logo")
                                        articleItem.prop1 = optJSONObject.optString("prop1")
                                        articleItem.prop4 = optJSONObject.optString("prop4")
                                        articleItem.image_counts = optJSONObject.optInt("image_counts")
                                        articleItem.appCustomParams = optJSONObject.optString("appCustomParams")
                                        articleItem.video = optJSONObject.optString("video")
                                        articleItem.image = optJSONObject.optString("image")
                                        articleItem.url = optJSONObject.optString("url")
                                        // A logoImgSize value that cannot be parsed is only
                                        // printed; the item is still added without a size.
                                        try {
                                            if (!TextUtils.isEmpty(optJSONObject.optString("logoImgSize"))) {
                                                articleItem.logoImgSize = JSON.parseObject(optJSONObject.optString("logoImgSize"), LogoImgSizeInfo::class.java)
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                        articleItems.add(articleItem)
                                    }
                                    // On page 1, results replace the list, and an empty page shows
                                    // the "noContent" state; later pages are appended even when
                                    // empty. A missing "meta" array changes nothing.
                                    if (pageIndex == 1) {
                                        if (articleItems.size > 0) xLanmeLorAdapter?.setDatas(articleItems) else showStateView("noContent", false)
                                    } else {
                                        xLanmeLorAdapter?.addDatas(articleItems)
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        findViewById<XSmartRefreshLayout>(R.id.freshSearch).finishRefresh()
                        findViewById<XSmartRefreshLayout>(R.id.freshSearch).finishLoadMore()
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page again. For example, a failed page 3 leaves pageIndex at 2, and the
                        // next load-more requests 3 again. Page 1 is never lowered.
                        if (pageIndex > 1) pageIndex--
                        showStateView("network", false)
                    }
                })
    }

    /**
     * A pull-to-refresh restarts at page 1 with the stored keyword.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        search(keyword)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The increment happens before the request, and onError reverses it if the request fails.
        pageIndex++
        search(keyword)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the keyword held by the adapter when the screen is destroyed.
        xLanmeLorAdapter?.keyWord = null
    }
}
