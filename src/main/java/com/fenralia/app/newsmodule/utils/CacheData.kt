/*
 * Extension functions on HqyNavFragment that save and read cached JSON in CacheData, keyed by
 * navId and using the fragment's context. Saving and the typed read do nothing outside the main
 * process. The typed read also gives null when the fragment is not added. The plain string read
 * makes neither check.
 */
package com.fenralia.app.newsmodule.utils

import com.blankj.utilcode.util.ProcessUtils
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.nav2.fragment.HqyNavFragment

const val Cache ="newslistcache"

fun  HqyNavFragment.saveData(navId:String, json:String){
    // In any other process the save is skipped silently.
    if (!ProcessUtils.isMainProcess()) {
        return
    }
    return  CacheData.saveData(context, navId,json)
}

fun  HqyNavFragment.readData(navId:String):String?{
    return  CacheData.readData(context,navId)
}

fun <T : BaseMessageReciver> HqyNavFragment.readData(navId:String,javaClass:Class<T>):T?{
    if (!isAdded){
        return  null
    }
    if (!ProcessUtils.isMainProcess()) {
        return null
    }
    return  CacheData.readData(context,navId,javaClass)
}
