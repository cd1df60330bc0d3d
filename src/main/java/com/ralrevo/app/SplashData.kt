/*
 * Holds the splash-screen data classes and an observer that caches the content pages' shared JS in
 * MMKV's default instance.
 */
package com.ralrevo.app

import com.tencent.mmkv.MMKV
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * 一张启动图：图片、配音、点击链接、展示秒数，adFrom 1 配置里的启动图、2 广告。
 */
data class SplashImageLoadData(
    var url: String?,
    var audio: String?,
    var linkUrl: String?,
    var countdown: Int,
    var adFrom: Int
)

/**
 * 一个来源（type 1 配置启动图、2 广告）的总秒数与能否跳过。
 */
data class SplashCountTypeData(var type: Int, var time: Int, var isSkip: Boolean)

/**
 * 内容页公共 JS（api/content/get-content-config）：成功时存下 base_js_string 与 base_js_string_head，
 * 缺的字段存为空串。
 */
class BaseJsStringObserver : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(jsonObject: JSONObject) {
        // An answer whose state is false, or that lacks a data object, leaves the saved values as
        // they were.
        if (!jsonObject.optBoolean("state")) return
        val json = jsonObject.optJSONObject("data") ?: return
        // Both keys are rewritten on each good answer, so a field missing from that answer wipes
        // out the value an earlier answer saved.
        MMKV.defaultMMKV().putString("BASE_JS_STRING", json.optString("base_js_string", ""))
        MMKV.defaultMMKV().putString("BASE_JS_STRING_HEAD", json.optString("base_js_string_head", ""))
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
