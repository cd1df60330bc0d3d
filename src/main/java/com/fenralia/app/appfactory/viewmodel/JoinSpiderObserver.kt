/*
 * Receives the join submission's single JSON response on the main thread and converts it into a
 * JoinSpiderData posted to viewModel.joinResultData. On error it toasts the message and posts
 * null, so LiveData observers must read null as failure.
 */
package com.fenralia.app.appfactory.viewmodel

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.model.JoinSpiderData

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.json.JSONObject

class JoinSpiderObserver(
    private val viewModel: AuthViewModel,
    private val context: Context
) : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(json: JSONObject) {
        //返回自媒体最新信息
        Log.w(viewModel.TAG, "json $json")
        // The org.json object is turned back into text so that Gson can map it onto
        // JoinSpiderData.
        viewModel.joinResultData.postValue(Gson().fromJson(json.toString(), JoinSpiderData::class.java))
    }

    override fun onError(e: Throwable) {
        ToastUtil.show(context, e.message.toString())
        viewModel.joinResultData.postValue(null)
    }

    override fun onComplete() {
    }
}
