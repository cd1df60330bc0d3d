package com.torvarex.answer.api

import com.fenralia.app.reslib.util.DataInvokeUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * The question-and-answer calls of the content server (LanmeLorApi, api/question-answer/...).
 * Each posts a form and hands the outcome to its callback on the main thread.
 */
class AnswerDataInvoker {

    /** The outcome of posting a question or an answer: the server's message when it took it. */
    interface AddQuestionCallBack {
        fun onSuccrss(msg: String?)

        fun onError()
    }

    /** Asks a question: its title, its description as HTML, and innerType, the kind picked in the in-house dialog (0: none). */
    fun addQuestion(
        userId: String?, title: String, content: String, nickname: String?, realName: String?,
        mobile: String?, avatar: String?, innerType: Int, callBack: AddQuestionCallBack
    ) {
        val params = HashMap<String, Any>()
        params["user_id"] = userId ?: ""
        params["title"] = title
        params["content"] = content
        params["nickname"] = nickname ?: ""
        params["real_name"] = realName ?: ""
        params["mobile"] = mobile ?: ""
        params["avatar"] = avatar ?: ""
        params["inner_type"] = innerType
        post(DataInvokeUtil.getLanmeLorApi().addQuestion(params), callBack)
    }

    /** Answers the question interactionId with content as HTML. */
    fun addAnswer(
        interactionId: Long?, userId: String?, content: String, nickname: String?, avatar: String?,
        callBack: AddQuestionCallBack
    ) {
        val params = HashMap<String, Any>()
        params["interaction_id"] = interactionId ?: 0L
        params["user_id"] = userId ?: ""
        params["content"] = content
        params["nickname"] = nickname ?: ""
        params["avatar"] = avatar ?: ""
        post(DataInvokeUtil.getLanmeLorApi().addAnswer(params), callBack)
    }

    /** A true "state" is success; a false one or a failed request is an error. */
    private fun post(request: Observable<JSONObject>, callBack: AddQuestionCallBack) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: JSONObject) {
                    if (t.optBoolean("state")) callBack.onSuccrss(t.optString("message")) else callBack.onError()
                }

                override fun onError(e: Throwable) {
                    callBack.onError()
                }

                override fun onComplete() {}
            })
    }
}
