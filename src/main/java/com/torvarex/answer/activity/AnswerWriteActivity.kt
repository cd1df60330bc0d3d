/*
 * Opens a screen that shows the answer-writing layout with no view setup. The companion launcher
 * starts it from any Context with an empty intent.
 */
package com.torvarex.answer.activity

import android.content.Context
import android.content.Intent
import com.google.android.answer.R

class AnswerWriteActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent()
            intent.setClass(context, AnswerWriteActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_answer_write

    /**
     * Left empty because the layout needs no binding. BaseActivity calls this right after
     * setContentView.
     */
    override fun initView() {
    }
}
