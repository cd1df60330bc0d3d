/*
 * Extension functions on MessageSearchActivity that store search history in default MMKV, under
 * historyData, as a JSON string of the form {"data":[...]}. Saving removes an equal earlier entry
 * and appends the word, so the newest entry is last. Reading returns at most the last 10 non-empty
 * entries. Deleting removes the first match. Clearing writes an empty string, which the other
 * functions treat as no history. Parse errors are caught and printed.
 */
package com.fenralia.app.message.tool

import android.text.TextUtils
import com.fenralia.app.message.MessageSearchActivity
import com.fenralia.app.newsmodule.model.SearchHistoryItem
import com.tencent.mmkv.MMKV
import org.json.JSONArray
import org.json.JSONObject

fun MessageSearchActivity.getSearchHistory(): List<SearchHistoryItem> {
    val list = mutableListOf<SearchHistoryItem>()
    try {
        val searchDataString = MMKV.defaultMMKV().getString(historyData, "")
        if (!TextUtils.isEmpty(searchDataString)) {
            // If "data" is missing, assigning null to this non-null type throws. The catch then
            // leaves an empty list.
            val data:JSONArray = JSONObject(searchDataString).optJSONArray("data")
            val length = data.length()
            for(i in 0 until length){
                if(!TextUtils.isEmpty(data.optString(i)))
                list.add(SearchHistoryItem(data.optString(i)))
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // The stored array is never trimmed; only the result is capped. For example, 13 entries return
    // indices 3 to 12.
    return if(list.size>10) list.subList(list.size-10,list.size) else list;
}
fun MessageSearchActivity.saveSeachData(words:String){
    try {
        val searchDataString = MMKV.defaultMMKV().getString(historyData, "")
        if (!TextUtils.isEmpty(searchDataString)) {
            val data = JSONObject(searchDataString)
            val dataJson = data.optJSONArray("data")
            for(i in 0 until  dataJson.length())
                // Moves a repeated search to the end: saving a into [a,b,c] gives [b,c,a].
                if(words==dataJson.optString(i))dataJson.remove(i)
            dataJson.put(words)
            MMKV.defaultMMKV().putString(historyData, data.toString())
        }else {
            // The first save, or the first after clearing, starts a new object holding just this
            // word.
            val data=JSONObject()
            val dataJson = JSONArray()
            dataJson.put(words)
            data.put("data",dataJson);
            MMKV.defaultMMKV().putString(historyData, data.toString())
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
fun MessageSearchActivity.clearSearchHistory(){
    // An empty value makes the next save start a fresh array.
    MMKV.defaultMMKV().putString(historyData, "")
}
/**
 * Removes only the first equal entry and writes back at once. If nothing matches, storage is
 * unchanged.
 */
fun MessageSearchActivity.deleteCertainSeachData(words:String){
    try {
        val searchDataString = MMKV.defaultMMKV().getString(historyData, "")
        if (!TextUtils.isEmpty(searchDataString)) {
            val data = JSONObject(searchDataString)
            val dataJsonArray = data.optJSONArray("data")
            for(i in 0 until dataJsonArray.length())
                if(words==dataJsonArray.optString(i)){
                 dataJsonArray.remove(i)
                 MMKV.defaultMMKV().putString(historyData, data.toString())
                 return
                }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
