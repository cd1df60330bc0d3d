/*
 * Parses an HTML string with Jsoup, adds max-width and height attributes to every img element, and
 * returns the whole reserialized document.
 */
package com.fenralia.app.newsmodule.fragment.imagetext

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

object HtmlFormat {
    fun getNewContent(htmltext: String): String {
        val doc: Document = Jsoup.parse(htmltext)
        val elements: Elements = doc.getElementsByTag("img")
        for (element in elements) {
            element.attr("max-width", "100%").attr("height", "auto")
        }

        // A plain text replace over the output, so only the exact spelling "margin-top: 15px"
        // changes.
        return doc.toString().replace("margin-top: 15px","margin-top: 5px")
    }
}
