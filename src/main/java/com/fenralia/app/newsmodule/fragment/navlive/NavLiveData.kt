package com.fenralia.app.newsmodule.fragment.navlive

import com.alibaba.fastjson.JSON
import com.fenralia.app.model.news.ArticleListData
import org.json.JSONArray
import org.json.JSONObject

/**
 * A live navigation page: its content list (as ArticleListData), the days of its programme
 * calendar (data.week_list) and the navigation's own settings (data.navigate, nested objects as
 * HashMaps).
 */
class NavLiveData : ArticleListData() {
    var weekList: MutableList<NavDateItem>? = null
    var navigate: HashMap<String, Any?>? = null

    override fun readFromJson(json: JSONObject?) {
        if (json == null) return
        super.readFromJson(json)
        if (!state) return
        val data = json.optJSONObject("data") ?: return
        data.optJSONArray("week_list")?.let { weekList = JSON.parseArray(it.toString(), NavDateItem::class.java) }
        data.optJSONObject("navigate")?.let { navigate = toMap(it) }
    }

    private fun toMap(obj: JSONObject): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        for (key in obj.keys()) map[key] = toValue(obj.opt(key))
        return map
    }

    private fun toValue(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.opt(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
