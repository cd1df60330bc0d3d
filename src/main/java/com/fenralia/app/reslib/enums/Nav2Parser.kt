/*
 * Extension functions on Navigate that fill its display settings from a server JSONObject and then
 * answer styling and layout questions from those settings. parse copies plain fields, using
 * defaults when keys are missing, and turns nested style objects into model classes through
 * fastjson. The color and top-bar functions only read fields that parse assigns, so they reflect
 * the JSON only after parse has run. When a style is absent or its color string cannot be parsed,
 * the color functions fall back to the app main color or a resource color.
 */
package com.fenralia.app.reslib.enums

import android.content.Context
import android.graphics.Color
import android.util.Log

import com.alibaba.fastjson.JSON
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.model.NavBarBackground
import com.fenralia.app.reslib.model.NavFontColor
import com.fenralia.app.reslib.model.NavHeaderBackground
import com.fenralia.app.reslib.model.NavSearchConfig
import com.fenralia.app.reslib.model.OpenAnimation
import com.fenralia.app.reslib.model.Top_bar

import org.jetbrains.anko.doAsync
import org.json.JSONObject

/**
 * 解析导航自定义字段
 */
fun Navigate.parse(json: JSONObject) {
    // politics_type defaults to 1 when the key is absent, while most other int fields here default
    // to 0.
    politics_type = json.optInt("politics_type", 1)
    doAsync {
        val id = json.optString("id", "");
        val name = json.optString("name", "");
        val secondNavs = json.optJSONArray("children");
        val sb = StringBuilder();
        if (secondNavs != null) {
            val length = secondNavs.length()
            for (i in 0 until length) {
                secondNavs.getJSONObject(i).let {
                    // A child with no snavigate_type reads as 0 through optInt, so it passes the
                    // below-3 filter.
                    if (it.optInt("snavigate_type") < 3) {
                        sb.append(it.optString("name"))
                        if (i != secondNavs.length() - 1) {
                            sb.append(",")
                        }
                    }
                }
            }
        }
    }
    politics_identification = json.optString("politics_identification", "问政");
    politics_class_show = json.optInt("politics_class_show", 0);

    second_is_home = json.optInt("second_is_home", 0);
    is_home = json.optInt("is_home", 0);
    // A missing or non-object top_bar makes optJSONObject return null, so "{}" is parsed and
    // top_bar becomes an empty Top_bar rather than null. The same happens for every style object
    // parsed below. Present objects are turned into text by the template and re-parsed by
    // fastjson.
    top_bar = JSON.parseObject("${json.optJSONObject("top_bar") ?: "{}"}", Top_bar::class.java);
    is_second_navigate = json.optInt("is_second_navigate", 0)
    is_top_bar = json.optInt("is_top_bar", 0)

    font_selected = JSON.parseObject("${json.optJSONObject("font_selected") ?: "{}"}", NavFontColor::class.java);
    font_unselect = JSON.parseObject("${json.optJSONObject("font_unselect") ?: "{}"}", NavFontColor::class.java);
    top_background = JSON.parseObject("${json.optJSONObject("top_background") ?: "{}"}", NavBarBackground::class.java);
    bottom_background = JSON.parseObject("${json.optJSONObject("bottom_background") ?: "{}"}", NavBarBackground::class.java);
    header_background = JSON.parseObject("${json.optJSONObject("header_background") ?: "{}"}", NavHeaderBackground::class.java);
    search_config = JSON.parseObject("${json.optJSONObject("search_config") ?: "{}"}", NavSearchConfig::class.java);
    open_animation = JSON.parseObject("${json.optJSONObject("open_animation") ?: "{}"}", OpenAnimation::class.java);
    special_effect = json.optInt("special_effect", 0);
    special_effect_icon = json.optString("special_effect_icon", "");
    val custom_field = json.optJSONObject("custom_field");
    if (custom_field != null) {
        // The has() checks make a missing key give "" for the tag but null for map_lng_lat. If
        // custom_field itself is absent, both fields keep their earlier values.
        quanguodangmei_tag = if (custom_field.has("quanguodangmei_tag")) custom_field.optString("quanguodangmei_tag") else ""
        map_lng_lat = if (custom_field.has("lng_lat")) custom_field.optString("lng_lat") else null
    }
    val back_top = json.optJSONObject("back_top");
    if (back_top != null) {
        // is_back_top and back_top_icon change only when a back_top object exists, and then
        // default to 0 and "".
        setIs_back_top(back_top.optInt("is_back_top", 0))
        back_top_icon = back_top.optString("back_top_icon", "")
    }
    // optString without a default gives "" for a missing key, so these fields are never left null
    // by a missing key.
    more_navigate_logo = json.optString("more_navigate_logo");
    question_answer_icon = json.optString("question_answer_icon")
    tag_name = json.optString("tag_name");
    system_bar_text_color = json.optInt("system_bar_text_color", 0);
    second_navigate = JSON.parseObject("${json.optJSONObject("second_navigate") ?: "{}"}", NavigateTableStyle::class.java);
    try {
        // If parsing three_navigate throws, the whole source JSON is logged and three_navigate
        // keeps its previous value.
        three_navigate = JSON.parseObject("${json.optJSONObject("three_navigate") ?: "{}"}", NavigateTableStyle::class.java);
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("Navigate", "result :: $json")
    }
    is_select_politics_spider = json.optInt("is_select_politics_spider", 0);
    // epapers is replaced only when both epaper_config and its epapers array are present.
    json.optJSONObject("epaper_config")?.let {
        it.optJSONArray("epapers")?.let { idarr ->
            epapers = com.alibaba.fastjson.JSONObject.parseArray("" + idarr.toString(), IdName::class.java) as ArrayList<IdName?>;
        }
    }
}

/**
 * 解析选中时字体颜色
 */
fun Navigate.parseSelectedTxtColor(context: Context): Int {

    // A malformed font_selected color makes Color.parseColor throw, and the catch returns the main
    // color.
    try {
        if (font_selected != null) {
            return Utility.mergeColor(
                Color.parseColor(font_selected!!.color),
                Utility.getTransParent(font_selected!!.getTransparency())
            );
        }
    } catch (e: Exception) {
        Log.e("Navigate", "parseSelectedTxtColor  error ");
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).mainColor
    }
    return AppFactoryGlobalConfig.getAppServerConfigInfo(context).mainColor
}

/**
 * 解析未选中时字体颜色
 */
fun Navigate.parseUnSelectedTxtColor(context: Context): Int {
    // The unselected color follows the same fallback pattern as the selected one, but falls back
    // to home_bottom_label_color instead of the main color.
    if (font_unselect != null) {
        return try {
            Utility.mergeColor(
                Color.parseColor(font_unselect!!.color),
                Utility.getTransParent(font_unselect!!.getTransparency())
            );
        } catch (e: Exception) {
            context.resources.getColor(R.color.home_bottom_label_color)
        }
    }
    return context.resources.getColor(R.color.home_bottom_label_color)
}


/**
 * 判断是否显示二级导航
 */
fun Navigate.haveSecondNavigate(): Boolean {
    // An is_top_bar of 0 or less rules out a second navigation, whatever the other flags say.
    if (is_top_bar < 1) return false
    if (is_second_navigate > 0) {
        return true;
    } else {//显示在二级导航中
        // Only the first middle item is checked. For example, middle [searchBox, navigate] gives
        // false, while [navigate, text] gives true.
        top_bar?.let { bar ->
            bar.middle?.let { data ->
                data.forEachIndexed { index, topBarItem ->
                    if (index == 0 && TopBarControlType.navigate.value == topBarItem.type) {
                        return true;
                    }
                }
            }
        }
    }
    // This is also reached when top_bar or its middle list is null or empty.
    return false;
}

/**
 * 二级导航在工具条
 */
fun Navigate.secondNavOnToolBar(): Boolean {
    // This runs the same first-item check without the is_top_bar and is_second_navigate gates, so
    // it can return true when haveSecondNavigate returns false.
    top_bar?.let { bar ->
        bar.middle?.let { data ->
            data.forEachIndexed { index, topBarItem ->
                if (index == 0 && TopBarControlType.navigate.value == topBarItem.type) {
                    return true;
                }
            }
        }
    }
    return false
}
