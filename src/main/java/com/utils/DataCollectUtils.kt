package com.utils

import android.content.Context

/**
 * 数据收集工具类
 */
object DataCollectUtils {
    /**
     * 登陆埋点
     */
    fun login(mContext: Context, userid: String) {

    }

    /**
     * 页面埋点
     */
    fun pageView(mContext: Context, pageName: String) {

    }

    /**
     * 启动埋点
     * @param isFirstIn 是否第一次进入这个页面
     */
    fun startup(mContext: Context, isFirstIn: Boolean) {

    }

    /**
     * 结束埋点
     */
    fun end(mContext: Context) {

    }

    /**
     * 设置用户属性
     */
    fun profileSet(mContext: Context, info: MutableMap<String, Any>) {

    }

}
