package com.torvarex.answer.api

import com.fenralia.app.reslib.util.DataInvokeUtil
import com.google.gson.Gson
import com.torvarex.answer.entity.AnswerDetailEntityResult
import com.torvarex.answer.entity.AnswerEntityResult
import com.torvarex.answer.entity.AnswerListEntityResult
import com.torvarex.answer.entity.PraiseResult
import com.torvarex.answer.entity.QuestionDetailEntity
import com.torvarex.answer.entity.ZhuHuEntityResult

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

    /** A page of questions (AnswerEntityResult). */
    interface QuestionCallBack {
        fun onSuccess(data: AnswerEntityResult?)

        fun onError()
    }

    /** A page of answers (AnswerListEntityResult). */
    interface AnswerCallBack {
        fun onSuccess(data: AnswerListEntityResult?)

        fun onError()
    }

    /** A page of the member's own question-and-answer activity. */
    interface ZhuHuCallBack {
        fun onSuccess(data: ZhuHuEntityResult?)

        fun onError()
    }

    interface QuestionDetailCallBack {
        fun onDetailSuccess(data: QuestionDetailEntity?)

        fun onDetailError()
    }

    interface AnswerDetailCallBack {
        fun onDetailSuccess(data: AnswerDetailEntityResult?)

        fun onDetailError()
    }

    /** The outcome of a follow / unfollow (the server toggles it). */
    interface ConcernCallBack {
        fun onConcernSucess()

        fun onConcernFailed()
    }

    /** The outcome of an agree / un-agree (the server toggles it). */
    interface PraiseCallBack {
        fun onPraiseSuccess(result: PraiseResult?)

        fun onPraiseFailed()
    }

    /** The questions of innerType (0: all) whose title holds keyword, as userId sees them. */
    fun getQuestionList(innerType: Int, keyword: String, userId: String?, page: Int, perPage: Int, callBack: QuestionCallBack) {
        val params = pageParams(userId, page, perPage)
        params["inner_type"] = innerType
        params["keyword"] = keyword
        get(DataInvokeUtil.getLanmeLorApi().getQuestionList(params), AnswerEntityResult::class.java, callBack::onSuccess, callBack::onError)
    }

    /** The answers of the question interactionId. */
    fun getAnswerList(interactionId: Long, page: Int, perPage: Int, callBack: AnswerCallBack) {
        val params = pageParams(null, page, perPage)
        params["interaction_id"] = interactionId
        get(DataInvokeUtil.getLanmeLorApi().getAnswerList(params), AnswerListEntityResult::class.java, callBack::onSuccess, callBack::onError)
    }

    fun getMyZhihuList(userId: String?, page: Int, perPage: Int, callBack: ZhuHuCallBack) {
        get(DataInvokeUtil.getLanmeLorApi().getMyZhihuList(pageParams(userId, page, perPage)), ZhuHuEntityResult::class.java, callBack::onSuccess, callBack::onError)
    }

    fun getMyAgreeAnswerList(userId: String?, page: Int, perPage: Int, callBack: AnswerCallBack) {
        get(DataInvokeUtil.getLanmeLorApi().getMyAgreeAnswerList(pageParams(userId, page, perPage)), AnswerListEntityResult::class.java, callBack::onSuccess, callBack::onError)
    }

    fun getMyReplyList(userId: String?, page: Int, perPage: Int, callBack: AnswerCallBack) {
        get(DataInvokeUtil.getLanmeLorApi().getMyReplyList(pageParams(userId, page, perPage)), AnswerListEntityResult::class.java, callBack::onSuccess, callBack::onError)
    }

    fun getMyQuestionList(userId: String?, page: Int, perPage: Int, callBack: QuestionCallBack) {
        get(DataInvokeUtil.getLanmeLorApi().getMyQuestionList(pageParams(userId, page, perPage)), AnswerEntityResult::class.java, callBack::onSuccess, callBack::onError)
    }

    fun getMyConcernQuestionList(userId: String?, page: Int, perPage: Int, callBack: QuestionCallBack) {
        get(DataInvokeUtil.getLanmeLorApi().getMyConcernQuestionList(pageParams(userId, page, perPage)), AnswerEntityResult::class.java, callBack::onSuccess, callBack::onError)
    }

    /** The question questionId; userId (null for a guest) gives the reader's follow state. */
    fun getQuestionDetail(questionId: Long, userId: String?, callBack: QuestionDetailCallBack) {
        val params = HashMap<String, Any>()
        if (userId != null) params["user_id"] = userId
        get(DataInvokeUtil.getLanmeLorApi().questionDetail(questionId.toInt(), params), QuestionDetailEntity::class.java, callBack::onDetailSuccess, callBack::onDetailError)
    }

    /** The answer answerId of the question questionId, with the one after it. */
    fun getAnswerDetail(questionId: Long, answerId: Int, userId: String?, callBack: AnswerDetailCallBack) {
        val params = HashMap<String, Any>()
        params["interaction_id"] = questionId
        if (userId != null) params["user_id"] = userId
        get(DataInvokeUtil.getLanmeLorApi().answerDetail(answerId, params), AnswerDetailEntityResult::class.java, callBack::onDetailSuccess, callBack::onDetailError)
    }

    /** Follows (or, when followed, unfollows) relaId, of kind type, for userId. */
    fun addConcern(relaId: Long, userId: String?, type: Int, callBack: ConcernCallBack) {
        val params = HashMap<String, Any>()
        params["rela_id"] = relaId
        params["user_id"] = userId ?: ""
        params["type"] = type
        DataInvokeUtil.getLanmeLorApi().addConcern(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: JSONObject) {
                    if (t.optBoolean("state")) callBack.onConcernSucess() else callBack.onConcernFailed()
                }

                override fun onError(e: Throwable) {
                    callBack.onConcernFailed()
                }

                override fun onComplete() {}
            })
    }

    /** Agrees (or, when agreed, withdraws the agree) with the answer answerId, as userId. */
    fun doPraise(answerId: Int, userId: String?, nickname: String?, avatar: String?, callBack: PraiseCallBack) {
        val params = HashMap<String, Any>()
        params["answer_id"] = answerId
        params["user_id"] = userId ?: ""
        params["nickname"] = nickname ?: ""
        params["avatar"] = avatar ?: ""
        get(DataInvokeUtil.getLanmeLorApi().doPraise(params), PraiseResult::class.java, { result ->
            if (result != null && result.state) callBack.onPraiseSuccess(result) else callBack.onPraiseFailed()
        }, callBack::onPraiseFailed)
    }

    private fun pageParams(userId: String?, page: Int, perPage: Int): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        if (userId != null) params["user_id"] = userId
        params["page"] = page
        params["perPage"] = perPage
        return params
    }

    /** Parses the answer into type on the main thread; a failed request or unreadable answer is an error. */
    private fun <T> get(request: Observable<JSONObject>, type: Class<T>, onResult: (T?) -> Unit, onFail: () -> Unit) {
        request.subscribeOn(Schedulers.io()).map { Gson().fromJson(it.toString(), type) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<T> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: T) {
                    onResult(t)
                }

                override fun onError(e: Throwable) {
                    onFail()
                }

                override fun onComplete() {}
            })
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
