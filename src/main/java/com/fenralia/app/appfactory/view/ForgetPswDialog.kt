/*
 * Shows a bottom sheet for picking how to recover a password: phone code (1) or security question
 * (2). The chosen way is passed to the registered callback. Any click on one of its options
 * dismisses the sheet, including cancel.
 */
package com.fenralia.app.appfactory.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenralia.app.appfactory.R

/**
 * @describe 忘记密码底部弹窗
 */
class ForgetPswDialog(context: Context, private var hasAnswer: Boolean) : Dialog(context, R.style.MyDialogStyleBottom), View.OnClickListener {

    /**
     * Stays null until onCreate finds the view, so earlier calls that use it do nothing.
     */
    private var tvSecretQuestionCheck: TextView? = null
    private var findPswWayCallback: IFindPswWayCallback? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_forget_psw)
        // Full width and anchored to the bottom, so the dialog shows as a sheet.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        initView()
        initListener()
    }

    private fun initView() {
        tvSecretQuestionCheck = findViewById(R.id.tv_secret_question_check)
        // Applies the constructor's hasAnswer once the view exists; setData called before onCreate
        // has no effect.
        setData(hasAnswer)
    }

    /**
     * A disabled view gets no clicks, so a user without a security answer cannot choose way 2.
     */
    fun setData(hasAnswer: Boolean) {
        tvSecretQuestionCheck?.isEnabled = hasAnswer
    }

    private fun initListener() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_validate_code_check).setOnClickListener(this)
        tvSecretQuestionCheck?.setOnClickListener(this)
    }

    /**
     * The cancel branch is empty on purpose; the dismiss after the when closes the sheet for every
     * option.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.tv_cancel -> {//取消

            }

            R.id.tv_validate_code_check -> {//手机验证码验证
                // If no callback has been set, the click only dismisses.
                findPswWayCallback?.findPswWayCallback(1)
            }

            R.id.tv_secret_question_check -> {//密保问题验证
                findPswWayCallback?.findPswWayCallback(2)
            }
        }
        dismiss()
    }

    /**
     * Must be set before the user taps an option, or the choice is not passed on.
     */
    fun setFindPswWayCallback(callback: IFindPswWayCallback) {
        findPswWayCallback = callback
    }

    interface IFindPswWayCallback {
        /**
         * @param way 1.手机验证码验证
         * @param way 2.密保问题验证
         */
        fun findPswWayCallback(way: Int)
    }

}
