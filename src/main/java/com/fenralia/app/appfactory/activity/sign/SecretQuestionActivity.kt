/*
 * Drives the security-question screen in two modes, setting answers and verifying them, and
 * isVerify decides which one the confirm button triggers. For a logged-in user the view model
 * supplies the state: a null setQuestion result builds three blank editable rows, while a list
 * builds rows in verify mode. A logged-out caller passes the mobile number and stored answers
 * through the intent, and the screen starts directly in verify mode. Each row is a
 * SecretQuestionLayout kept in questionLayouts, and selectedQuestion tracks the questions in use
 * so the picker dialog offers only the others. Server results arrive through LiveData observers,
 * which either move the flow on or show the error description.
 */
package com.fenralia.app.appfactory.activity.sign

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.SecretAnswerData
import com.fenralia.app.appfactory.model.SecretQuestionData
import com.fenralia.app.appfactory.model.VerifyAnswerData
import com.fenralia.app.appfactory.view.SecretQuestionDialog
import com.fenralia.app.appfactory.view.SecretQuestionDialog.OnItemSelectedListener
import com.fenralia.app.appfactory.view.SecretQuestionLayout
import com.fenralia.app.appfactory.view.SecretQuestionLayout.IChangeQuestion
import com.fenralia.app.appfactory.viewmodel.SecretQuestionViewModel
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.model.SafeNotify
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.user.model.UserInfo

import org.greenrobot.eventbus.EventBus

class SecretQuestionActivity : BaseBackActivity(), IChangeQuestion,
    OnItemSelectedListener, SecretQuestionLayout.IAnswerTextChanged {

    /**
     * Rows are keyed by their position in the answer list, so keys can have gaps when entries are
     * skipped; walk them with keyAt or valueAt rather than treating 0 until size as keys.
     */
    private val questionLayouts = SparseArray<SecretQuestionLayout>()
    /**
     * Key of the row whose picker is open; it is -1 until showQuestionPop runs, and onItemSelected
     * relies on it having been set first.
     */
    private var questionIndex = -1

    private val allQuestions = ArrayList<SecretQuestionData>()
    /**
     * Questions currently shown on some row, matched against allQuestions by titleId to keep them
     * out of the picker.
     */
    private val selectedQuestion = ArrayList<SecretAnswerData>()
    private var secretQuestionDialog: SecretQuestionDialog? = null

    /**
     * Passed to setQuestions so the view model knows whether this is a first-time setup; it
     * becomes true only after setQuestion delivers null.
     */
    private var isFirst = false
    private var isLogin = false
    private var isVerify = false


    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun getContent_show_top_color(): String {
        return "#333333"
    }

    private var mobile: String? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_secret_question
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().post(SafeNotify())
        isLogin = UserInfo.isLogin(this)
        // The view model must be assigned before initObserver and the logged-in calls below,
        // because the lateinit property is read there.
        viewModel = ViewModelProvider(this).get(SecretQuestionViewModel::class.java)
        initView()
        initListener()
        initObserver()
        if (isLogin) {
            checkHasQuestion()
            viewModel.getAllQuestion_2()
        } else {
            // The logged-out path makes no lookup: it closes the loading view and verifies against
            // the answers handed over by the second startActivity overload.
            closeStateView()
            mobile = intent.getStringExtra(KEY_MOBILE)
            val answers: ArrayList<SecretAnswerData>? =
                intent.getParcelableArrayListExtra(KEY_ANSWERS)
            if (answers != null) {
                alreadySetQuestion(answers)
            }
        }
    }

    private fun initView() {
        setTitle(R.string.secret_question)
        mTitileBar.setBackgroundColor(Color.WHITE)
        loadingView = findViewById(R.id.mLoadingView)
        setVerify(false)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btnEnsure).setOnClickListener {
            if (isVerify) {
                verifyAnswer()
            } else {
                setAnswer()
            }
        }
    }

    private fun checkHasQuestion() {
        mobile = UserInfo.getUserInfo(this).mobile
        mobile?.let {
            // The loading view stays up until the setQuestion observer closes it; without a mobile
            // number nothing is requested and no rows are built.
            showStateView("loading", false)
            viewModel.checkHasQuestion(it)
        }

    }

    private fun initObserver() {
        viewModel.setQuestion.observe(this) {
            closeStateView()
            if (it == null) { // == null 说明还没有设置过密保问题 走第一次设置流程
                isFirst = true
                firstSetQuestion()
            } else { //不为null 说明设置过密保问题
                alreadySetQuestion(it)
            }
        }
        viewModel.allQuestion.observe(this) {
            if (it == null) return@observe
            allQuestions.clear()
            allQuestions.addAll(it)
        }
        viewModel.verifyAnswerResult.observe(this) {
            if (it.isSuccess) {
                verifySuccess(it.data)
            } else {
                toast(this@SecretQuestionActivity, it.description)
            }
        }
        viewModel.setAnswerResult.observe(this) {
            if (it.isSuccess) {
                toast(this, "设置成功")
                finish()
            } else {
                toast(this@SecretQuestionActivity, it.description)
            }
        }
    }

    private fun firstSetQuestion() {
        for (i in 0 until DEFAULT_QUESTION_COUNT) {
            addSecretQuestionLayout(i)
        }
    }

    private fun alreadySetQuestion(answers: List<SecretAnswerData>) {
        setVerify(true)
        for (i in answers.indices) {
            val answerData = answers[i]
            // Only entries with a non-zero isSelected among the first three positions become rows,
            // and each keeps its list position as key, so flags 1, 0, 1 give rows keyed 0 and 2.
            if (answerData.isSelected != 0 && i < 3) {
                selectedQuestion.add(answerData)
                addSecretQuestionLayout(i, answerData)
            }
        }

    }

    private fun addSecretQuestionLayout(index: Int, answerData: SecretAnswerData? = null) {
        val questionLayout = SecretQuestionLayout(this)
        questionLayout.setAnswer(index, answerData)
        // The row receives the current mode, so rows built in verify mode and in set mode are
        // configured differently; verifySuccess calls setEdit again after switching modes.
        questionLayout.setEdit(isVerify, this)
        questionLayout.setAnswerTextChangeListener(this)
        questionLayouts.put(index, questionLayout)
        findViewById<LinearLayout>(R.id.layoutContainer).addView(
            questionLayout,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        )
    }

    private fun setVerify(isVerify: Boolean) {
        this.isVerify = isVerify
        if (isVerify) {
            findViewById<TextView>(R.id.btnEnsure).text = "提交"
            setTitle("答题验证")

        } else {
            findViewById<TextView>(R.id.btnEnsure).text = "完成"
            setTitle(R.string.secret_question)
        }
    }

    private fun verifyAnswer() { //验证密保答案
        if (TextUtils.isEmpty(mobile)) {
            toast(this, "手机号不能为空")
            return
        }
        val answers = getInputAnswers()
        // validAnswers returns true when the input must be rejected, that is, when fewer than
        // three rows produced an answer.
        if (validAnswers(answers)) return
        // The emptiness check above is what allows mobile to be asserted non-null here.
        viewModel.verifyQuestion(mobile!!, answers)
    }

    /**
     * Shared buffer: every getInputAnswers call clears and refills this same list and returns it,
     * so a list obtained earlier changes on the next call.
     */
    private val inputAnswers = ArrayList<SecretAnswerData>()
    private fun getInputAnswers(): ArrayList<SecretAnswerData> {
        inputAnswers.clear()
        for (i in 0 until questionLayouts.size()) {
            val key = questionLayouts.keyAt(i)
            val questionLayout = questionLayouts[key]
            // A row whose getAnswer returns null adds nothing, which is how an incomplete row
            // lowers the count that is checked against three.
            questionLayout.getAnswer()?.run {
                inputAnswers.add(this)
            }
        }
        return inputAnswers
    }

    private fun verifySuccess(result: VerifyAnswerData? = null) {
        // A logged-in user who passes verification stays on this screen, and the rows switch to
        // set mode so the next confirm press calls setAnswer.
        if (isLogin) {
            setVerify(false)
            for (i in 0 until questionLayouts.size()) {
                val questionLayout = questionLayouts.valueAt(i)
                questionLayout.setEdit(isVerify, this)
            }
        } else {
            // A logged-out user moves on to password reset with the mobile number plus the verify
            // code and type from the result; both extras are null when no result was given.
            val intent = Intent(this, ResetPasswordWithForgetActivity::class.java)
            intent.putExtra("mobile", mobile)
            intent.putExtra("verify", result?.verifyCode)
            intent.putExtra("type", result?.run { type.toString() })
            startActivity(intent)
            finish()
        }
    }

    /**
     * 设置密保问题
     */

    private fun setAnswer() {
        val answers = getInputAnswers()
        if (validAnswers(answers)) return
        val id = UserInfo.getUserInfo(this).userid
        viewModel.setQuestions(isFirst, id, answers)
    }

    private fun validAnswers(answers: ArrayList<SecretAnswerData>): Boolean {
        if (answers.size < 3) {
            toast(this, "请填写完所有密保问题")
            return true
        }
        return false
    }

    override fun showQuestionPop(index: Int) {
        this.questionIndex = index
        // This local list shadows the field and holds only the questions that are not already on a
        // row.
        val allQuestions  = getUnSelectedQuestion()
        if (allQuestions.size == 0) {
            toast(this,"暂无更多密保问题")
        }else{
            // The dialog is created once and then reused, and later calls only replace its data.
            if (secretQuestionDialog == null) {
                secretQuestionDialog = SecretQuestionDialog(this, allQuestions)
                secretQuestionDialog!!.setOnItemSelectListener(this)
            } else{
                secretQuestionDialog!!.setData(allQuestions)
            }
            secretQuestionDialog!!.show()
        }
    }

    private fun getUnSelectedQuestion(): ArrayList<SecretQuestionData> {
        val unSelectQuestions = ArrayList<SecretQuestionData>()
        for (question in allQuestions) {
            var isSelected = false
            for (selected in selectedQuestion) {
                // A question counts as taken when its id equals the titleId of some selected
                // entry, so the cost is the number of questions times the number of selected ones.
                if (question.id == selected.titleId) {
                    isSelected = true
                    break
                }
            }
            if (!isSelected)
                unSelectQuestions.add(question)
        }
        return unSelectQuestions
    }

    override fun onItemSelected(index: Int, question: SecretQuestionData) {
        val questionLayout = questionLayouts[questionIndex]
        val oldQuestionId = questionLayout.getQuestionId()
        // Drops the row's previous question from selectedQuestion so that it becomes available in
        // the picker again; if the row had no question id, nothing is removed.
        val iterator = selectedQuestion.iterator()//已选择的问题
        while (iterator.hasNext()) {
            val selectQuestion = iterator.next()
            if (oldQuestionId != null && oldQuestionId == selectQuestion.titleId) {
                iterator.remove()//去除已被选择的问题
                break
            }
        }
        selectedQuestion.add(question.toAnswer())
        questionLayout.setQuestion(question)
    }

    override fun answerTextChanged() {
        val inputAnswers = getInputAnswers()
        // The confirm button is enabled only while at least three rows yield an answer, the same
        // threshold that validAnswers enforces.
        val disable = inputAnswers.size < 3
        findViewById<TextView>(R.id.btnEnsure).isEnabled = !disable
    }

    companion object {
        /**
         * Number of blank rows built for a first-time setup.
         */
        private const val DEFAULT_QUESTION_COUNT = 3
        private const val KEY_MOBILE = "key_mobile"
        private const val KEY_ANSWERS = "key_answers"

        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SecretQuestionActivity::class.java))
        }

        @JvmStatic
        fun startActivity(context: Context, mobile: String, answes: ArrayList<SecretAnswerData>) {
            val intent = Intent(context, SecretQuestionActivity::class.java)
            intent.putExtra(KEY_MOBILE, mobile)
            intent.putParcelableArrayListExtra(KEY_ANSWERS, answes)
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: SecretQuestionViewModel
}
