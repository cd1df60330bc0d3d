/*
 * Binds a two-option quiz card in a list: it finds its views, wires the option, retry and
 * expand/collapse clicks, and keeps the loaded question and its two answers in fields. setData
 * registers the holder on the default EventBus, stores stack_id, hands the item to an inner title
 * holder, clears the answered flag and calls getQuestionInfo. updateShowResultUI is where question
 * data reaches the screen: it maps answers to the A and B buttons, works out which one was chosen,
 * fills title and explanation, and shows or hides the result block. Login events clear the
 * answered flag and call getQuestionInfo again. destroy must run to unregister from EventBus and
 * dispose compositeDisposable, since setData registers on every bind.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cc.cloudist.acplibrary.ACProgressFlower

import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.user.model.UserInfo
import com.model.QuestionInfo
import com.utils.ClickUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements IEvent so it can carry EventBus subscriptions; the holder stays registered across
 * rebinds until destroy.
 */
class Component90Holder(itemView: View) :
    ComponentHolder(itemView), IEvent {
    val compositeDisposable = CompositeDisposable()
    val tv_content: TextView
    val clayout_option: ConstraintLayout
    val tv_option_a: TextView
    val tv_option_b: TextView
    val llAnswer: LinearLayout
    val llParse: LinearLayout
    val llParseAll: LinearLayout
    val llPackUp: LinearLayout
    val tv_result: TextView
    val tv_explain: TextView
    val clayout_content: ConstraintLayout
    val progressBar: ProgressBar
    val iv_result_status: ImageView
    var stack_id: String? = null
    /**
     * True once a result is shown; both option clicks check it and show a toast instead of
     * answering when it is set.
     */
    var isAnswerResult: Boolean = false
    var mCorrectAnswerInfo: QuestionInfo.DataDTO.AnswersDTO? = null
    var mAnswerAInfo: QuestionInfo.DataDTO.AnswersDTO? = null
    var mAnswerBInfo: QuestionInfo.DataDTO.AnswersDTO? = null
    var mQuestionInfo: QuestionInfo? = null
    /**
     * Set by an option click to "key、value", for example "A、yes", before toAnswer is called.
     */
    var anser_content = ""
    /**
     * Handles the card's title area, built in init over the same itemView, and receives each bound
     * item in setData.
     */
    var titleHolder: XAbsComponentHolder? = null

    init {
        tv_content = itemView.findViewById(R.id.tv_content)
        clayout_option = itemView.findViewById(R.id.clayout_option)
        tv_option_a = itemView.findViewById(R.id.tv_option_a)
        tv_option_b = itemView.findViewById(R.id.tv_option_b)
        llAnswer = itemView.findViewById(R.id.ll_answer)
        llParse = itemView.findViewById(R.id.ll_parse)
        llParseAll = itemView.findViewById(R.id.ll_parse_all)
        llPackUp = itemView.findViewById(R.id.ll_pack_up)
        tv_result = itemView.findViewById(R.id.tv_result)
        tv_explain = itemView.findViewById(R.id.tv_explain)
        clayout_content = itemView.findViewById(R.id.clayout_content)
        progressBar = itemView.findViewById(R.id.progressBar)
        iv_result_status = itemView.findViewById(R.id.iv_result_status)
        // The title holder is never a detail view; its click opens the item this outer holder is
        // bound to, not an item of its own.
        titleHolder = object : XAbsComponentHolder(itemView) {
            override fun isDetail(): Boolean {
                return false
            }

            override fun onClick(v: View) {
                // Work is done only when isFastClick() returns true; any exception from the open
                // path is printed and swallowed so a tap cannot crash the list.
                if (isFastClick()) {
                    try {
                        // The outer componentItem is null until setData has run, so taps before
                        // binding do nothing.
                        if (this@Component90Holder.componentItem == null) {
                            return
                        }
                        onMoreClick(v)
                        ComponentClickUtils.OpenItemComponent(
                            itemView.context, this@Component90Holder.componentItem, null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Listeners are set once here and read fields at click time, so they always act on the
        // most recently bound question.
        tv_option_a.setOnClickListener { onOptionAClick(it) }
        tv_option_b.setOnClickListener { onOptionBClick(it) }
        iv_result_status.setOnClickListener { onResultStatusClick(it) }
        llParse.setOnClickListener { onParseClick(it) }
        llPackUp.setOnClickListener { onPackUpClick(it) }
    }

    private var mProgressDialog: ACProgressFlower? = null
    private var mProgressDialogBuilder: ACProgressFlower.Builder? = null
    /**
     * Dismisses any dialog held in mProgressDialog first, so repeated calls keep only the last one
     * referenced; a fresh builder is made each time and touches outside do not cancel it.
     */
    fun showProgressDialog(content: String? = null) {
        dismissProgressDialog()
        mProgressDialogBuilder = ACProgressFlower.Builder(context).direction(100)
            .bgColor(-0xaaaaab).bgAlpha(0.9f).sizeRatio(0.2f).themeColor(Color.WHITE)
            .fadeColor(Color.DKGRAY)
        mProgressDialogBuilder?.text(content)
        mProgressDialog = mProgressDialogBuilder?.build()
        mProgressDialog?.setCanceledOnTouchOutside(false)
        mProgressDialog?.show()
    }

    fun dismissProgressDialog() {
        mProgressDialog?.dismiss()
    }

    private fun onOptionAClick(view: View) {
        // Order of checks: already answered gives a toast, not logged in starts login, missing
        // option data gives a network toast, otherwise the answer is sent.
        if (!isAnswerResult) {
            if (UserInfo.isLogin(context)) {
                if (mAnswerAInfo != null) {
                    anser_content =
                        "${mAnswerAInfo?.answer_key ?: ""}、${mAnswerAInfo?.answer_val ?: ""}"
                    toAnswer(
                        mAnswerAInfo?.answer_key,
                        mQuestionInfo?.data?.subject?.id,
                        mQuestionInfo?.data?.subject?.sub_title
                    )
                } else {
                    ToastUtil.showToastCenter(context, "网络异常，请检查网络")
                }
            } else {
                // Throttles the tapped view, then tags the login request with this card's source
                // string before opening login.
                ClickUtils.delayClickable(view)
                LoginUtils.request_source = "每日一答"
                LoginUtils.invokeLogin(context)
            }
        } else {
            ToastUtil.showToastCenter(context, "已经回答过此问题了")
        }
    }


    private fun onOptionBClick(view: View) {
        if (!isAnswerResult) {
            if (UserInfo.isLogin(context)) {
                // mAnswerBInfo is null when the question had only one answer, so B then falls to
                // the network toast.
                if (mAnswerBInfo != null) {
                    anser_content =
                        "${mAnswerBInfo?.answer_key ?: ""}、${mAnswerBInfo?.answer_val ?: ""}"
                    toAnswer(
                        mAnswerBInfo?.answer_key,
                        mQuestionInfo?.data?.subject?.id,
                        mQuestionInfo?.data?.subject?.sub_title
                    )
                } else {
                    ToastUtil.showToastCenter(context, "网络异常，请检查网络")
                }
            } else {
                ClickUtils.delayClickable(view)
                LoginUtils.request_source = "每日一答"
                LoginUtils.invokeLogin(context)
            }
        } else {
            ToastUtil.showToastCenter(context, "已经回答过此问题了")
        }
    }

    /**
     * The retry image is shown only in the no-data state of showStatuUI; tapping it throttles the
     * view and calls getQuestionInfo again.
     */
    private fun onResultStatusClick(view: View) {
        ClickUtils.delayClickable(view)
        getQuestionInfo()
    }

    /**
     * llParse and llParseAll swap visibility, so exactly one of the collapsed or expanded
     * explanation rows is visible after either click.
     */
    private fun onParseClick(view: View) {
        llParse.visibility = View.GONE
        llParseAll.visibility = View.VISIBLE
    }

    private fun onPackUpClick(view: View) {
        llParseAll.visibility = View.GONE
        llParse.visibility = View.VISIBLE
    }


    /**
     * Type 1 enlarges A and turns its text white, 2 does the same for B, and any other value, such
     * as 0, restores both small styles.
     */
    fun setOptionUI(type: Int) {
        when (type) {
            1 -> {
                tv_option_a.setBackgroundResource(R.drawable.icon_answer_option_a_big)
                tv_option_b.setBackgroundResource(R.drawable.icon_answer_option_b)
                tv_option_a.setTextColor(Color.parseColor("#ffffff"))
                tv_option_b.setTextColor(Color.parseColor("#0F44DD"))
            }
            2 -> {
                tv_option_a.setBackgroundResource(R.drawable.icon_answer_option_a)
                tv_option_b.setBackgroundResource(R.drawable.icon_answer_option_b_big)
                tv_option_a.setTextColor(Color.parseColor("#35C5CE"))
                tv_option_b.setTextColor(Color.parseColor("#ffffff"))
            }
            else -> {
                tv_option_a.setBackgroundResource(R.drawable.icon_answer_option_a)
                tv_option_b.setBackgroundResource(R.drawable.icon_answer_option_b)
                tv_option_a.setTextColor(Color.parseColor("#35C5CE"))
                tv_option_b.setTextColor(Color.parseColor("#0F44DD"))
            }
        }
    }

    private var timerDisposable: Disposable? = null

    private fun cancelTimer() {
        timerDisposable?.dispose()
        timerDisposable = null
    }


    /**
     * Registration is guarded by isRegistered so rebinding the same holder does not register it
     * twice.
     */
    override fun setData(componentItem: ComponentItem?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val otherField = componentItem?.orginDataObject?.optJSONObject("other_field")
        // With no other_field object, stack_id becomes "", so it is never null after binding.
        stack_id = otherField?.optString("stack_id") ?: ""
        this.titleHolder?.setComponent(componentItem)
        // Reset before getQuestionInfo so a recycled holder does not carry the previous item's
        // answered state.
        this.isAnswerResult = false
        getQuestionInfo()
    }

    private var stateFlag = false

    /**
     * isInit shows only the spinner; otherwise hasData shows content, and no data shows the retry
     * image. Content uses INVISIBLE rather than GONE, so it keeps its space while hidden.
     */
    fun showStatuUI(isInit: Boolean = false, hasData: Boolean = false, isNetworkError: Boolean = false) {
        if (isInit) {
            progressBar.visibility = View.VISIBLE
            clayout_content.visibility = View.INVISIBLE
            iv_result_status.visibility = View.GONE
        } else {
            if (hasData) {
                iv_result_status.visibility = View.GONE
                progressBar.visibility = View.GONE
                clayout_content.visibility = View.VISIBLE
            } else {
                clayout_content.visibility = View.INVISIBLE
                progressBar.visibility = View.GONE
                iv_result_status.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Stores the question and the shown-result flag, then rebuilds every text and result view from
     * questionInfo. isCorrect only picks the message and colour; which option is highlighted comes
     * from answer_result.
     */
    fun updateShowResultUI(
        isShowResult: Boolean = false,
        isCorrect: Boolean = false,
        questionInfo: QuestionInfo?,
        isPackUp: Boolean = true
    ) {
        this.isAnswerResult = isShowResult
        this.mQuestionInfo = questionInfo
        // A is whichever entry has key "A", otherwise the first two are taken as swapped. With one
        // entry A is assigned and B is cleared. With a null or empty list both keep
        // their earlier values.
        mQuestionInfo?.data?.answers?.let {
            if (it.size > 1) {
                if (it[0].answer_key == "A") {
                    mAnswerAInfo = it[0]
                    mAnswerBInfo = it[1]
                } else {
                    mAnswerAInfo = it[1]
                    mAnswerBInfo = it[0]
                }
            } else if (it.size > 0) {
                mAnswerAInfo = it[0]
                mAnswerBInfo = null
            }
        }


        // 1: option A is the recorded answer, 2: option B, 0: none
        var isRight = 0
        // Example: answers [B, A] make A=it[1] and B=it[0]; a recorded answer "B" then matches B,
        // so isRight is 2 and setOptionUI(2) enlarges option B. A value matching neither key
        // leaves isRight at 0.
        val result = mQuestionInfo?.data?.answer_result?.answer
        if (result != null) {
            if (result == mAnswerAInfo?.answer_key) {
                isRight = 1
                mCorrectAnswerInfo = mAnswerAInfo
            } else if (result == mAnswerBInfo?.answer_key) {
                isRight = 2
                mCorrectAnswerInfo = mAnswerBInfo
            }
        }


        tv_content.text = mQuestionInfo?.data?.subject?.sub_title ?: ""
        // The two-argument Html.fromHtml with a mode flag exists from Android N (API 24); older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_explain.text = Html.fromHtml(
                mQuestionInfo?.data?.subject?.sub_text ?: "",
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            tv_explain.text = Html.fromHtml(mQuestionInfo?.data?.subject?.sub_text ?: "")
        }

        tv_option_a.text =
            mAnswerAInfo?.answer_val ?: ""
        tv_option_b.text =
            mAnswerBInfo?.answer_val ?: ""

        if (isShowResult) {
            if (isCorrect) {
                tv_result.text = "回答正确，明天继续加油呀！"
                tv_result.setTextColor(Color.parseColor("#4EB059"))
                // The points toast appears only for a correct answer whose integral has ways "up"
                // and a number other than the string "0", for example number "5".
                questionInfo?.let {
                    it.data?.answer_result?.integral?.let {
                        if (it.ways == "up" && "0" != it.number) {
                            ToastUtil.showToastCenter(
                                context,
                                "参与答题 +${it.number}积分,${it.number}点成长值"
                            )
                        }
                    }
                }
            } else {
                tv_result.text = "回答错误，明天再接再厉呀！"
                tv_result.setTextColor(Color.parseColor("#35C5CE"))
            }
            setOptionUI(isRight)
            // tv_explain already holds the parsed explanation, so toString gives plain text and
            // any earlier HTML styling is lost when spanText reparses it.
            val text = tv_explain.text.toString()
            questionInfo?.data?.answers?.let {
                for (i in it.indices) {
                    // Only the first answer flagged is_right == 1 is considered; the loop stops
                    // there even when its value is absent from the explanation.
                    if (it[i].is_right == 1) {
                        if (text.contains(it[i].answer_val)) {
                            spanText(text, it[i].answer_val)
                        }
                        break
                    }
                }
            }
            llAnswer.visibility = View.VISIBLE
            // When packed up, the expanded row is hidden and the collapsed row is shown.
            if (isPackUp) {
                llParseAll.visibility = View.GONE
                llParse.visibility = View.VISIBLE
            } else {
                llParse.visibility = View.GONE
                llParseAll.visibility = View.VISIBLE
            }
        } else {
            setOptionUI(0)
            llAnswer.visibility = View.GONE
        }
    }

    /**
     * Replaces tv_explain with a rebuilt HTML paragraph in which the right answer's value is
     * highlighted.
     */
    private fun spanText(textStr: String, key: String) {
        // Every occurrence of key is wrapped in red, and key is inserted into the HTML as it is.
        // The two &emsp; entities indent the first line.
        val content = textStr.replace(key, "<font color=\"#ff0000\">$key</font>")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_explain.text =
                Html.fromHtml(
                    "<p>&emsp;&emsp;$content</p>",
                    Html.FROM_HTML_MODE_COMPACT
                )
        } else {
            tv_explain.text = Html.fromHtml("<p>&emsp;&emsp;$content</p>")
        }
    }

    /**
     * Each call flips stateFlag: it rotates the image to 180 and hides the explanation, or rotates
     * it back to 0 and shows it, with a 300 ms animation.
     */
    private fun imgRateState(imageView: ImageView) {
        if (stateFlag) {
            ObjectAnimator.ofFloat(imageView, "rotation", 180f, 0f).setDuration(300).start()
            tv_explain.visibility = View.VISIBLE
            stateFlag = false
        } else {
            ObjectAnimator.ofFloat(imageView, "rotation", 0f, 180f).setDuration(300).start()
            tv_explain.visibility = View.GONE
            stateFlag = true
        }
    }

    /**
     * Delivered on the main thread because it changes view state and may reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        // Events that arrive without a context are ignored.
        context ?: return
        if (!UserInfo.isLogin(context)) {
            this.isAnswerResult = false
        } else if (loginEvent.type == LoginEvent.LoginOut) {
            this.isAnswerResult = false
        }
        // Example: logging in reloads without clearing the flag; a LoginOut event clears it and
        // reloads; any other event while logged out clears it but does not reload.
        if (UserInfo.isLogin(context) || loginEvent.type == LoginEvent.LoginOut) {
            getQuestionInfo()
        }
    }

    /**
     * Unregistering here balances the registration done in setData; once disposed,
     * compositeDisposable discards anything added to it later.
     */
    override fun destroy() {
        compositeDisposable.dispose()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
