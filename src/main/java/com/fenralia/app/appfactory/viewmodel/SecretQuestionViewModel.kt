/*
 * Runs the secret-question flows for a member account against MemberApi and publishes each outcome
 * to a LiveData the UI observes. These cover the full question list, the questions a member has
 * set, the result of setting or updating answers, and the result of verifying answers. Every
 * request passes through TransUtils and RxUtils and is subscribed with a BaseObserver, which adds
 * its subscription to compositeDisposable so that onCleared can dispose all pending calls
 * together. Failures are never thrown to callers; they become a null value or a result object
 * carrying the error message.
 */
package com.fenralia.app.appfactory.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.fenralia.app.appfactory.model.BaseResult
import com.fenralia.app.appfactory.model.SecretAnswerData
import com.fenralia.app.appfactory.model.SecretAnswerResultData
import com.fenralia.app.appfactory.model.SecretQuestionData
import com.fenralia.app.appfactory.model.SecretQuestionResultData
import com.fenralia.app.appfactory.model.VerifyAnswerRequestData
import com.fenralia.app.appfactory.model.VerifyAnswerResultData
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

class SecretQuestionViewModel : ViewModel() {

    //所有密保问
    var allQuestion = MutableLiveData<List<SecretQuestionData>>()

    //会员设置的密保问题
    @JvmField
    var setQuestion = MutableLiveData<List<SecretAnswerData>>()
    /**
     * Holds the server's reply to setQuestions, or on error a new BaseResult whose description is
     * the error message.
     */
    var setAnswerResult = MutableLiveData<BaseResult<*>>()

    //设置密保问题，验证密保结果
    var verifyAnswerResult = MutableLiveData<VerifyAnswerResultData>()

    /**
     * Collects every subscription made through BaseObserver and is disposed once in onCleared.
     * After that, RxJava disposes any later addition at once, so a request started after clearing
     * is cancelled.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()

    //检查会员是否设置过密保问题
    fun checkHasQuestion(mobile: String) {
        // The try only catches exceptions thrown while building and subscribing the chain;
        // failures of the request itself arrive in onError.
        try {
            MemberApi.getMemberApi()
                    .checkHasQuestion(mobile)

                    .compose(TransUtils.fastJSonTransform(SecretAnswerResultData::class.java))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(object : BaseObserver<SecretAnswerResultData>() {
                        override fun onNext(t: SecretAnswerResultData) {
                            // setQuestion gets the list only when at least one entry has
                            // isSelected == 1. For example, three entries that all have 0 publish
                            // null, the same as a failed response, so observers read null as
                            // "nothing set".
                            if (t.isSuccess()) {
                                //有一道设置过，返回即是设置过

                                if (t.data?.find { it.isSelected == 1 } == null) {
                                    setQuestion.value = null;
                                } else {
                                    setQuestion.value = t.data
                                }
                            } else {
                                setQuestion.value = null;
                            }
                        }

                        // A network or parse failure also publishes null, so observers cannot tell
                        // it apart from a member with no questions set.
                        override fun onError(e: Throwable) {
                            setQuestion.value = null;
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Unlike checkHasQuestion, an unsuccessful response leaves allQuestion unchanged and observers
     * get no update; only onError publishes null.
     */
    fun getAllQuestion_2() {
        MemberApi.getMemberApi()
                .allQuestion
                .compose(TransUtils.fastJSonTransform(SecretQuestionResultData::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(object : BaseObserver<SecretQuestionResultData>() {
                    override fun onNext(t: SecretQuestionResultData) {
                        if (t.isSuccess) {
                            allQuestion.value = t.data
                        }
                    }

                    override fun onError(e: Throwable) {
                        allQuestion.value = null
                    }

                })
    }

    /**
     * isFirst picks setAnswer for a first save and updateAnswer otherwise. memberId is written
     * into every answer before serializing, so the caller's objects are changed in place.
     */
    fun setQuestions(isFirst : Boolean, memberId: String, answers: List<SecretAnswerData>) {
        answers.forEach {
            it.memberId = memberId
        }
        var api = if (isFirst) MemberApi.getMemberApi().setAnswer(createJsonBody(answers)) else MemberApi.getMemberApi().updateAnswer(createJsonBody(answers))
        api
                .compose(TransUtils.fastJSonTransform(BaseResult::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(object : BaseObserver<BaseResult<*>>() {
                    override fun onNext(t: BaseResult<*>) {
                        setAnswerResult.value = t
                    }

                    override fun onError(e: Throwable) {
                        // A failure still publishes a value: a new BaseResult carrying the error
                        // message, or an empty description when the exception has no message.
                        var result = BaseResult<String>()
                        result.description = e.message ?: ""
                        setAnswerResult.value = result
                    }

                })
    }

    /**
     * Wraps mobile and answers in one request object, sends it as JSON and publishes the reply; on
     * failure a new VerifyAnswerResultData carrying only the error message is published.
     */
    fun verifyQuestion(mobile: String, answers: List<SecretAnswerData>) {
        var request = VerifyAnswerRequestData(mobile, answers)
        MemberApi.getMemberApi().verifyAnswer(createJsonBody(request))
                .compose(TransUtils.fastJSonTransform(VerifyAnswerResultData::class.java))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(object : BaseObserver<VerifyAnswerResultData>() {
                    override fun onNext(t: VerifyAnswerResultData) {
                        verifyAnswerResult.value = t
                    }

                    override fun onError(e: Throwable) {
                        var result = VerifyAnswerResultData()
                        result.description = e.message ?: ""
                        verifyAnswerResult.value = result
                    }

                })
    }

    /**
     * Serializes obj with Gson into a UTF-8 JSON body, used by setAnswer, updateAnswer and
     * verifyAnswer.
     */
    private fun createJsonBody(obj: Any): RequestBody {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                GsonUtils.toJson(obj)
        )
    }

    /**
     * It is an inner class so it can reach compositeDisposable; subclasses supply onNext and
     * onError, and onComplete does nothing.
     */
    abstract inner class BaseObserver<T> : Observer<T> {

        override fun onSubscribe(d: Disposable) {
            compositeDisposable.add(d)
        }

        override fun onComplete() {
        }
    }

    /**
     * Disposing cancels subscriptions still pending, so no callback writes to the LiveData fields
     * after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

}
