/*
 * Renders each directory section as a title plus a WebView of its HTML content. convert points
 * webDirectoryContent at the holder's WebBrowser, applies the zoom and calls parseHtml. parseHtml
 * rewrites the HTML with Jsoup, adding a script to head and routing every anchor to a JS click
 * handler, and then loads it. Clicks come back through the JavaScript interface "ClickTip" into
 * openDialog, which looks the id up in entryRefList and linkRelationList and shows a
 * MarkingDialog. Callers set both lists and the zoom, through resizeText; the lists are read only
 * when openDialog runs.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.app.Activity
import android.util.TypedValue
import android.webkit.JavascriptInterface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.WebViewPageActivity
import com.fenralia.app.newsmodule.fragment.imagetext.HtmlFormat
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.utils.ActivityScanner
import org.jsoup.Jsoup

/**
 *@Desc: 目录名称
 */
class MilitaryEncyclopediaDirectoryRelationAdapter :
    BaseQuickAdapter<EntryDirectoryRelationList, BaseViewHolder>(
        R.layout.item_bk_directory_relation
    ) {

    /**
     * Text zoom percentage; 0 keeps the layout's sizes. For example, 120 sets the WebView textZoom
     * to 120 and the title to sp_18 × 1.2 in pixels.
     */
    var zoom = 0
    var entryRefList: List<EntryRefList>? = null
    /**
     * Each convert overwrites this field, so it refers to the WebBrowser of the row bound last.
     * Both parseHtml and openDialog work on this field.
     */
    var webDirectoryContent: WebBrowser? = null
    var linkRelationList: List<LinkRelationList>? = null

    override fun convert(helper: BaseViewHolder, item: EntryDirectoryRelationList) {
        val tvDirectoryName = helper.getView<TextView>(R.id.tvDirectoryName)
        webDirectoryContent = helper.getView(R.id.webDirectoryContent)
        tvDirectoryName.text = item.directoryName
        if (zoom != 0) {
            webDirectoryContent?.settings?.textZoom = zoom
            tvDirectoryName.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                tvDirectoryName.context.resources.getDimension(R.dimen.sp_18) * (zoom / 100f)
            )
        }
        // This must come after webDirectoryContent is assigned above, because parseHtml configures
        // and loads that field rather than taking a view parameter.
        parseHtml(item.directoryContent)
    }

    fun resizeText(size: Int) {
        zoom = size
        notifyDataSetChanged()
    }

    fun parseHtml(content: String) {
        val settings = webDirectoryContent?.settings
        // JavaScript is enabled and this adapter is exposed as ClickTip, so the injected page
        // script can call openDialog.
        settings?.javaScriptEnabled = true
        webDirectoryContent?.addJavascriptInterface(
            this@MilitaryEncyclopediaDirectoryRelationAdapter,
            "ClickTip"
        )
        webDirectoryContent?.webViewClient = MilitaryEncyclopediaDirectoryWebClient(
            webDirectoryContent?.context, webDirectoryContent
        )
        val document = Jsoup.parse(content)
        // Jsoup.parse builds a head element even for a fragment, so the script tag is normally
        // appended.
        var elements = document.getElementsByTag("head")
        elements?.apply {
            if (size > 0) {
                val scriptElement = elements[0]
                scriptElement.append("\n<script src=\"file:///android_asset/web/webnews.txt\"/>")
            }
        }
        val elementsByTag = document.getElementsByTag("a")
        // Every anchor gets a fixed href and an onclick of wikiContentClick(this). The directory
        // web client returns true for all URL loads, so a tap reaches the JS handler instead of
        // navigating.
        for (i in 0 until elementsByTag.size) {
            val element = elementsByTag[i]
            element.attr("href", "https://baidu.com")
            element.attr("onclick", "wikiContentClick(this)")
        }
        val last = document.toString()
        // The serialized document goes through HtmlFormat.getNewContent and is loaded as UTF-8
        // HTML with no base URL.
        webDirectoryContent?.loadDataWithBaseURL(
            null,
            HtmlFormat.getNewContent(last), "text/html; charset=utf-8", "utf-8", null
        )
    }

    /**
     * 网页内链接点击时由 JS 调用，按 id 弹出对应引用或关联词条
     */
    @JavascriptInterface
    fun openDialog(dataID: String) {
        // JavascriptInterface calls arrive on a background thread, so the lookups and dialogs are
        // posted to the WebView's thread.
        webDirectoryContent?.post {
        entryRefList?.forEach {
            // The id string is parsed as a Long for each element. A matching reference shows its
            // title, publish date and a click that opens the source site in WebViewPageActivity.
            if (it.refId == dataID.toLongOrNull()) {
                MarkingDialog.Builder().builder(webDirectoryContent?.context)
                    .setTitle("[" + it.refId + "]" + it.articleTitle + ". " + it.websiteName)
                    .setMsg("[发表日期${it.publishDate}]")
                    .setClick { view ->
                        val context = view.context
                        // Starting the page needs an Activity. If the view's context is not one,
                        // the activity is found from the view, and nothing opens when none is
                        // found.
                        if (context is Activity) {
                            WebViewPageActivity.start(it.websiteName, it.websiteUrl, context)
                        } else {
                            ActivityScanner.findActivity(view)?.apply {
                                WebViewPageActivity.start(it.websiteName, it.websiteUrl, this)
                            }
                        }
                    }.create().show()
                // return@forEach ends only this lambda call, so the loop continues and
                // linkRelationList below is still searched too.
                return@forEach
            }
        }
        // Related links match on articleId. Their click opens the article as type 37 with
        // isCloseActivity false.
        linkRelationList?.forEach {
            if (it.articleId == dataID.toLongOrNull()) {
                MarkingDialog.Builder().builder(webDirectoryContent?.context)
                    .setTitle(it.title)
                    .setMsg(it.shortTitle)
                    .setClick { view ->
                        val articleItem = ArticleItem()
                        articleItem.id = it.articleId
                        articleItem.isCloseActivity = false
                        articleItem.type = 37
                        NewsItemClickUtils.OpenItemNewsHandle(
                            view.context, articleItem.type, articleItem, null
                        )
                    }.create().show()
                return@forEach
            }
        }
        }
    }
}
