/*
 * A row for one secret question: a number label, a tappable question title and an answer field.
 * setAnswer or setQuestion fill the title and clear the input, and getAnswer pairs the current
 * question with the typed text. In edit mode a tap on the title asks IChangeQuestion to pick a new
 * question for this row's index. Verify mode hides the arrow and ignores taps. Every text change
 * in the answer field notifies IAnswerTextChanged.
 */
package com.fenralia.app.appfactory.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.SecretAnswerData
import com.fenralia.app.appfactory.model.SecretQuestionData
import com.fenralia.app.assembly.util.Utility

class SecretQuestionLayout : RelativeLayout {

    constructor(context: Context) : this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.layout_secret_question_item,this)
        // Vertical padding is 12dp and horizontal padding is 20dp, both converted to pixels.
        val padding = Utility.dpToPx(context,12f)
        val paddingH = Utility.dpToPx(context,20f)
        setPadding(paddingH,padding,paddingH,padding)
        tvNum = findViewById(R.id.tv_question_num)
        tvTitle = findViewById(R.id.tv_question_title)
        edInput = findViewById(R.id.ed_question_input)
        drawableRight =ContextCompat.getDrawable(context,R.drawable.ic_arrow_down_gray)
        // Bounds are set here because setCompoundDrawables, used in setEdit, draws nothing for a
        // drawable without bounds.
        drawableRight?.bounds = Rect(0,0,drawableRight?.intrinsicWidth ?: 0,drawableRight?.intrinsicHeight ?: 0)
        tvTitle.setOnClickListener {
            // In verify mode the question cannot be changed.
            if (isVerify) return@setOnClickListener
            changeQuestion?.showQuestionPop(index)
        }
        edInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                answerTextChanged?.answerTextChanged()
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    private lateinit var tvNum: TextView
    private lateinit var tvTitle: TextView
    private lateinit var edInput: EditText

    private var index = 0
    private var answer: SecretAnswerData? = null
    private var changeQuestion: IChangeQuestion? = null
    private var answerTextChanged: IAnswerTextChanged? = null
    private var isVerify = false
    private var drawableRight: Drawable? = null


    fun setAnswer(index: Int, answer: SecretAnswerData? = null) {
        this.index = index
        this.answer = answer
        // For index 1 the label reads 问题二：, meaning question two.
        tvNum.text = "问题${getNumByIndex(index)}："
        setInfo()
    }

    private fun setInfo() {
        if (answer != null) {
            tvTitle.text = answer?.titleName
        }else {
            tvTitle.setHint(R.string.question_hint)
        }
        // Any typed text is cleared whenever the question is set, so an answer is not carried over
        // to a different question.
        edInput.setText("")
    }

    fun setQuestion(question: SecretQuestionData) {
        this.answer = question.toAnswer()
        setInfo()
    }

    fun getQuestionId(): Long? {
        return answer?.titleId
    }

    fun getAnswer(): SecretAnswerData? {
        // Returns null if no question is set or the input is empty. Otherwise it writes the text
        // into the held answer object itself and returns that same object.
        if (answer == null) return null
        val input = edInput.text.toString()
        if (TextUtils.isEmpty(input)) return null
        answer?.answer = input
        return answer
    }

    fun setEdit(isVerify: Boolean, changeQuestion: IChangeQuestion? = null) {
        this.isVerify = isVerify
        if (isVerify) {
            // Clearing changeQuestion as well means a later tap has nothing to call even if the
            // guard were absent.
            tvTitle.setCompoundDrawables(null,null,null,null)
            this.changeQuestion = null
        }else {
            tvTitle.setCompoundDrawables(null,null,drawableRight,null)
            this.changeQuestion = changeQuestion
        }
    }

    fun setAnswerTextChangeListener(listener: IAnswerTextChanged) {
        this.answerTextChanged = listener
    }

    /**
     * Indexes 0, 1 and 2 become the Chinese numerals one, two and three. Any other index is shown
     * as its plain decimal value.
     */
    private fun getNumByIndex(index: Int): String {
        return when (index) {
            0 -> {
                "一"
            }
            1 -> {
                "二"
            }
            2 -> {
                "三"
            }
            else -> {
                index.toString()
            }
        }
    }

    interface IChangeQuestion {
        fun showQuestionPop(index: Int)
    }

    interface IAnswerTextChanged {
        fun answerTextChanged()
    }

}
