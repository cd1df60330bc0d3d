/*
 * Loads and submits the daily quiz question for Component90Holder through extension functions that
 * use its views, its state and its compositeDisposable. getQuestionInfo fetches the question and
 * shows any answer result that comes with it. toAnswer posts the chosen answer, writes the
 * returned result into mQuestionInfo and redraws the result. Both run the request on the io
 * scheduler, handle the reply on the main thread and add each subscription to compositeDisposable.
 * showStatuUI gets (true,false,false) at start, (false,true,false) on success, (false,false,true)
 * on a network error and (false,false,false) when handling the reply throws.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.quaroTo.TXReportManager
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.model.QuestionInfo

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

fun Component90Holder.getQuestionInfo() {
    showStatuUI(true, false, false)
    val jsonObject = HashMap<String, Any>()
    var userInfo = UserInfo.getUserInfo(context)
    // A null stack_id is sent as an empty string rather than being left out.
    jsonObject["stack_id"] = stack_id ?: ""
    val observable: Observable<JSONObject>?
    if (userInfo.isLogin) {
        jsonObject["user_id"] = userInfo.userid
        observable = DataInvokeUtil.getLanmeLorApi().getAnswerResult(jsonObject)
    } else {
        observable = DataInvokeUtil.getLanmeLorApi().getQuestionInfo(jsonObject)
    }
    observable?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe(object : Observer<JSONObject> {
            override fun onError(e: Throwable) {
                showStatuUI(false, false, true)
            }

            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
                // Kept in the holder's compositeDisposable, so clearing that container drops the
                // pending reply.
                compositeDisposable.add(d)
            }

            override fun onNext(t: JSONObject) {
                try {
                    val questionInfo = JSON.parseObject(t.toString(), QuestionInfo::class.java)

                    var isShowResult = false
                    var isRight = false
                    val data = questionInfo.data
                    if (questionInfo.data != null) {
                        val answerResultDTO =
                            if (questionInfo == null || data == null) null else data.answer_result
                        // A result is shown only when data.answer_result exists and its answer is
                        // non-empty. Then is_correct == 1 makes isRight true, and any other value,
                        // such as 0, makes it false. Otherwise both flags stay false.
                        if (answerResultDTO != null) {
                            if (!TextUtils.isEmpty(questionInfo.data.answer_result?.answer)) {
                                isRight = questionInfo.data.answer_result.is_correct == 1
                                isShowResult = true
                            }

                        }
                    }


                    showStatuUI(false, true, false)
                    // The last argument is true here and false in toAnswer, which tells
                    // updateShowResultUI which of the two paths called it.
                    updateShowResultUI(isShowResult, isRight, questionInfo, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showStatuUI(false, false, false)
                }
            }
        })
}


fun Component90Holder.toAnswer(answer: String?, subject_id: String?, question: String?) {
    TXReportManager.getInstance()
        .app_jhapp_explore_func_ck("每日一答", "每日一答", "成功", "成功")
    // Both options stay disabled until a reply or an error arrives, which blocks a second
    // submission. Every exit path in onNext and onError enables them again.
    showProgressDialog()
    tv_option_a.isEnabled = false
    tv_option_b.isEnabled = false
    val jsonObject = HashMap<String, Any>()
    val userInfo = UserInfo.getUserInfo(context)
    if (userInfo.isLogin) {
        jsonObject["user_id"] = userInfo.userid
    }
    // Null arguments are sent as empty strings, and so is a null stack_id.
    jsonObject["answer"] = if (answer == null) "" else answer
    jsonObject["stack_id"] = stack_id ?: ""
    jsonObject["subject_id"] = if (subject_id == null) "" else subject_id
    val observable = DataInvokeUtil.getLanmeLorApi().toAnswer(jsonObject)
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<JSONObject> {
            override fun onError(e: Throwable) {
                try {
                    tv_option_a.isEnabled = true
                    tv_option_b.isEnabled = true
                    // The try keeps an exception thrown while restoring the UI from escaping the
                    // observer.
                    ToastUtil.show(context, "网络异常，请检查网络")
                    dismissProgressDialog()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }

            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onNext(t: JSONObject) {
                try {
                    // The dialog is dismissed first, so every branch below, including the early
                    // return and the catch, leaves no dialog open.
                    dismissProgressDialog()
                    // A missing state field reads as false and counts as a failure. The server
                    // message is shown when present, otherwise the generic network-error text.
                    val state = t.optBoolean("state")
                    if (!state) {
                        val message = t.optString("message")
                        ToastUtil.show(
                            context,
                            if (!TextUtils.isEmpty(message)) message else "网络异常，请检查网络"
                        )
                        tv_option_a.isEnabled = true
                        tv_option_b.isEnabled = true
                        return
                    }
                    // The data object is parsed directly into an AnswerResultDTO. A missing data
                    // object gives null, which leads to the toast branch below.
                    val answerResultDTO = if (t.optJSONObject("data") != null)
                        JSON.parseObject(
                            (t.optJSONObject("data")).toString(),
                            QuestionInfo.DataDTO.AnswerResultDTO::class.java
                        )
                    else null
                    var isShowResult = false
                    var isRight = false
                    if (answerResultDTO != null && !TextUtils.isEmpty(
                            answerResultDTO.answer
                        )
                    ) {
                        // The result is written into the cached mQuestionInfo, so the object later
                        // passed to updateShowResultUI carries it. If mQuestionInfo or its data is
                        // null, nothing is stored.
                        var dataDTO: QuestionInfo.DataDTO? = mQuestionInfo?.data
                        if (dataDTO != null) {
                            dataDTO.answer_result = answerResultDTO
                        }
                        isRight = answerResultDTO.is_correct == 1
                        isShowResult = true
                    } else {
                        ToastUtil.show(context, "网络异常，请检查网络")
                    }
                    // The success state is shown even when no result came back, and in that case
                    // updateShowResultUI gets isShowResult false.
                    showStatuUI(false, true, false)
                    // The outcome labels depend only on isRight, so a missing result is reported
                    // as a failure.
                    TXReportManager.getInstance().app_jhapp_explore_daily_quiz(
                        question,
                        answer,
                        if (isRight) "成功" else "失败",
                        if (isRight) "成功" else "失败"
                    )
                    updateShowResultUI(isShowResult, isRight, mQuestionInfo, false)
                    tv_option_a.isEnabled = true
                    tv_option_b.isEnabled = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    tv_option_a.isEnabled = true
                    tv_option_b.isEnabled = true
                    showStatuUI(false, false, false)
                }
            }
        })
}
