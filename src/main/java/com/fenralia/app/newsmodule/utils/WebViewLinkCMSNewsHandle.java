/*
 * Turns a link loaded in a web view into an ArticleItem and opens it through NewsItemClickUtils
 * when the link carries the tag=1 or isNative=true marker. Both methods pull a numeric type, an
 * article id, an optional URL-encoded title, and the preview, linkType and logo values out of the
 * query string by splitting on literal keys. handleCMSNews reads the type from the type parameter
 * and adds a preview mode that opens the item with a fixed type. handleCMSNewsX reads articleType
 * instead and has no preview branch. Each returns true once the link is taken as a CMS link, even
 * if nothing was opened, and false otherwise.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenralia.app.cloud.qrcodescan.UrlToolKt;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.WebViewUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 处理webview 中的内容是cms新闻 的链接
 */
public class WebViewLinkCMSNewsHandle {

    /**
     * Marker substrings that flag a link as a CMS article; they are removed from the URL stored on
     * the item.
     */
    public static final String ARG1 = "tag=1";
    public static final String ARG2 = "isNative=true";

    /**
     * 处理打开CMS的article 页面
     */
    public static boolean handleCMSNews(String string, Context context, ArticleItem articleItem, CatalogItem catalogItem) {
        // The link needs both a marker and a type parameter; otherwise it is left to the caller
        // and false is returned.
        if (string.contains(ARG1) || string.contains(ARG2)) {
            // split drops trailing empty pieces, so there is more than one piece only when text
            // follows the key; a link ending in ?type= is not handled.
            if (string.split("\\?type=").length > 1 || string.split("&type=").length > 1) {
                String type = "";
                // ?type= takes precedence over &type= when both appear; taking piece 1 and then
                // cutting at the next & leaves the value, so a?type=5&articleid=9 gives 5.
                if (string.contains("?type=")){
                    type = string.split("\\?type=")[1];
                }else {
                    type = string.split("&type=")[1];
                }
                if (type.contains("&")) {
                    type = type.split("&")[0];
                }
                int needToken = WebViewUtils.getNeedTokenTag(string);

                String titleString = "";
                // The title runs from the first title= to the next &.
                if (string.split("title=").length > 1) {
                    titleString = string.split("title=")[1];
                }
                if (!TextUtils.isEmpty(titleString)) {
                    String title = "";
                    titleString = titleString.split("&")[0];
                    // If plain decoding throws, for example on the lone % in 50%off, every % is
                    // escaped as %25 and decoding is retried, which gives back the raw text
                    // 50%off; a second failure rejects the link.
                    try {
                        title = URLDecoder.decode(titleString, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            title = URLDecoder.decode(titleString.replaceAll("%", "%25"), "utf-8");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return false;
                        }
                    }
                    titleString = title;
                }
                ArticleItem item = new ArticleItem();
                // Preview is kept only when the parsed preview parameter equals 1; any other value
                // leaves it unset.
                if (string.contains("preview")){
                    HashMap<String, String> urlParams = UrlToolKt.getUrlParams(string);
                    if (urlParams.containsKey("preview")) {
                        String preview = urlParams.get("preview");
                        if (preview.equals("1")) {
                            item.setPreview(preview);
                        }
                    }
                }
                // A preview item gets no id, stripped URL or link flag here; its URL is set to the
                // full link just before it opens.
                if (TextUtils.isEmpty(item.getPreview())) {
                    String articleid = "0";
                    // A missing articleid falls back to 0; a non-numeric value makes Long.valueOf
                    // throw NumberFormatException out of this method.
                    if (string.split("articleid=").length > 1) {
                        articleid = string.split("articleid=")[1];
                    }
                    if (("" + articleid).contains("&")) {
                        articleid = articleid.split("&")[0];
                    }
                    item.setUrl(string.replace(ARG1, "").replace(ARG2, ""));
                    item.setId(Long.valueOf(articleid));
                    item.setLinkNews(articleItem != null && articleItem.isLinkNews());
                }
                if (string.contains("linkType=epaper")) {
                    item.isEPaper = true;
                }
                if (string.contains("linkType=magazine")) {
                    item.isMagazine = true;
                }
                item.setTitle(titleString);
                // The type must be an optional minus sign, digits and an optional fractional part
                // before it is stored on the item and used for opening; any other type skips both
                // steps.
                Matcher matcher = Pattern.compile("-?[0-9]+\\.?[0-9]*").matcher(type);
                if (!TextUtils.isEmpty(type) && matcher.matches()) {
                    item.setType(Integer.parseInt(type));
                }
                // logo is read from the parameter map only when WebViewUtils returns one
                // containing it.
                Map map = WebViewUtils.getUrlParms(string);
                if (map != null && map.containsKey("logo")) {
                    item.setLogo((String)map.get("logo"));
                }
                if (!TextUtils.isEmpty(type) && matcher.matches()) {
                    // Preview links open with the fixed type 4 and the whole original URL, markers
                    // included, and pass needToken.
                    if (!TextUtils.isEmpty(item.getPreview()) && item.getPreview().equals("1")) {
                        item.setUrl(string);
                        NewsItemClickUtils.OpenItemNewsHandle(context, 4, item, catalogItem, needToken);
                        return true;
                    } else {
                        // Type 2 uses the overload without needToken; every other numeric type
                        // passes it.
                        if (item.getType() == 2)
                            NewsItemClickUtils.OpenItemNewsHandle(context, Integer.parseInt(type), item, catalogItem);
                        else
                            NewsItemClickUtils.OpenItemNewsHandle(context, Integer.parseInt(type), item, catalogItem,needToken);
                    }
                }
                // Also reached when the type is not numeric and nothing was opened.
                return true;
            }
        }
        return false;
    }

    /**
     * Same flow as handleCMSNews, but the type comes from articleType, and the preview value,
     * although parsed, does not change the id, URL or opening type.
     */
    public static boolean handleCMSNewsX(String string, Context context, ArticleItem articleItem, CatalogItem catalogItem) {
        if (string.contains(ARG1) || string.contains(ARG2)) {
            if (string.split("\\?articleType=").length > 1 || string.split("&articleType=").length > 1) {
                String type = "";
                if (string.contains("?articleType=")){
                    type = string.split("\\?articleType=")[1];
                }else {
                    type = string.split("&articleType=")[1];
                }
                if (type.contains("&")) {
                    type = type.split("&")[0];
                }
                int needToken = WebViewUtils.getNeedTokenTag(string);

                String titleString = "";
                if (string.split("title=").length > 1) {
                    titleString = string.split("title=")[1];
                }
                if (!TextUtils.isEmpty(titleString)) {
                    String title = "";
                    titleString = titleString.split("&")[0];
                    try {
                        title = URLDecoder.decode(titleString, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            title = URLDecoder.decode(titleString.replaceAll("%", "%25"), "utf-8");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return false;
                        }
                    }
                    titleString = title;
                }
                ArticleItem item = new ArticleItem();
                if (string.contains("preview")){
                    HashMap<String, String> urlParams = UrlToolKt.getUrlParams(string);
                    if (urlParams.containsKey("preview")) {
                        String preview = urlParams.get("preview");
                        if (preview.equals("1")) {
                            item.setPreview(preview);
                        }
                    }
                }
                // Unlike handleCMSNews, the id, stripped URL and link flag are set on every item,
                // preview or not.
                String articleid = "0";
                if (string.split("articleid=").length > 1) {
                    articleid = string.split("articleid=")[1];
                }
                if (("" + articleid).contains("&")) {
                    articleid = articleid.split("&")[0];
                }
                item.setUrl(string.replace(ARG1, "").replace(ARG2, ""));
                item.setId(Long.valueOf(articleid));
                item.setLinkNews(articleItem != null && articleItem.isLinkNews());

                if (string.contains("linkType=epaper")) {
                    item.isEPaper = true;
                }
                if (string.contains("linkType=magazine")) {
                    item.isMagazine = true;
                }
                item.setTitle(titleString);
                Matcher matcher = Pattern.compile("-?[0-9]+\\.?[0-9]*").matcher(type);
                if (!TextUtils.isEmpty(type) && matcher.matches()) {
                    item.setType(Integer.parseInt(type));
                }
                Map map = WebViewUtils.getUrlParms(string);
                if (map != null && map.containsKey("logo")) {
                    item.setLogo((String)map.get("logo"));
                }
                // Opens with the parsed type; type 2 again uses the overload without needToken.
                if (!TextUtils.isEmpty(type) && matcher.matches()) {
                    if (item.getType() == 2)
                        NewsItemClickUtils.OpenItemNewsHandle(context, Integer.parseInt(type), item, catalogItem);
                    else
                        NewsItemClickUtils.OpenItemNewsHandle(context, Integer.parseInt(type), item, catalogItem,needToken);
                }
                return true;
            }
        }
        return false;
    }
}
