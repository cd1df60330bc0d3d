/*
 * A bottom-anchored dialog that shows secret questions in a wheel and reports the one picked. The
 * list from the constructor or setData is kept and given to the wheel once onCreate has found it.
 * Confirm reads the wheel's selected index, passes that index and the question at it to the
 * listener, and dismisses. Cancel or a touch outside closes the dialog without a callback.
 */
package com.fenralia.app.appfactory.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.SecretQuestionData

class SecretQuestionDialog(
    context: Context, questions: ArrayList<SecretQuestionData>
) : Dialog(context, R.style.MyDialogStyleBottom) {

    private var questions: ArrayList<SecretQuestionData> = questions
    private var listener: OnItemSelectedListener? = null

    private var wheelView: SecretQuestionWheelView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_secret_question)
        // Full width and content height, pinned to the bottom edge.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        initView()
        initListener()
    }

    private fun initView() {
        wheelView = findViewById(R.id.layout_wheel)
        wheelView?.setData(questions)
    }

    /**
     * Before onCreate the wheel is still null, so the list is only stored and initView applies it
     * later.
     */
    fun setData(questions: ArrayList<SecretQuestionData>) {
        this.questions = questions
        wheelView?.setData(questions)
    }

    fun setOnItemSelectListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    private fun initListener() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss() //取消
        }

        findViewById<View>(R.id.tv_ensure).setOnClickListener {
            wheelView?.let { view->
                val index = view.getSeletedIndex()
                listener?.onItemSelected(index, questions[index])
                dismiss()
            }
        }

    }

    interface OnItemSelectedListener {
        fun onItemSelected(index: Int, question: SecretQuestionData)
    }

}
