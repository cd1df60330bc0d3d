package com.torvarex.answer.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initView()
        initOther()
    }

    override fun finish() {
        hideKeyBroad()
        super.finish()
    }

    /**
     * 隐藏软键盘
     */
    protected fun hideKeyBroad() {
        // peekDecorView returns null if the window has no decor yet, so a window with no decor is
        // never built just to hide the keyboard.
        val v: View? = window.peekDecorView()
        if (null != v && v.windowToken != null) {
            val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    protected fun initOther() {

    }
}
