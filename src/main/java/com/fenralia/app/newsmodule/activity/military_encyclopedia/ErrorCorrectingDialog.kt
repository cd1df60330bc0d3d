/*
 * Shows a bottom-anchored sheet where the user types correction text and submits it through a
 * callback. The constructor inflates the layout, caches its views and attaches a text watcher, so
 * each edit re-runs notifySubmit, which swaps the submit button's background depending on whether
 * the field is empty. Tapping submit shows a centred toast for empty input; otherwise it hands the
 * text to callBack. Callers should register it with setOnCallBack before the user can submit,
 * because with no callback set the tap does nothing.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil

/**
 * @ClassName: 纠错Dialog
 */
class ErrorCorrectingDialog(context: Context) : Dialog(context, R.style.MBottomSheetDialog), View.OnClickListener {


    var mContext: Context
    var recyclerView: RecyclerView? = null
    var tvUpNum: TextView? = null
    var etCorrectContent: EditText? = null
    var tvBottomSubmit: TextView? = null

    init {
        mContext = context
        setContentView(R.layout.dialog_wiki_correct_error)
        recyclerView = findViewById(R.id.recyclerView)
        tvUpNum = findViewById(R.id.tvUpNum)
        etCorrectContent = findViewById(R.id.etCorrectContent)
        tvBottomSubmit = findViewById(R.id.tvBottomSubmit)
        // The dialog is its own click listener, and onClick picks the action by view id.
        tvBottomSubmit?.setOnClickListener(this)

        etCorrectContent?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {

            }

            // Runs after every change, including programmatic ones, so the button style always
            // follows the field's content.
            override fun afterTextChanged(s: Editable?) {
                notifySubmit()
            }
        })
    }


    /**
     * Width is forced to MATCH_PARENT so the sheet spans the screen, and window!! expects the
     * dialog to have a window.
     */
    override fun show() {
        super.show()
        window?.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvBottomSubmit -> {
                etCorrectContent?.let {
                    // Only a zero-length field is rejected, so text made only of spaces is still
                    // submitted.
                    if (it.text.length == 0) {
                        ToastUtil.showToastCenter(v.context, "请输入内容")
                    } else {
                        callBack?.let { call ->
                            call.submit(it.text.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新纠错按钮
     */
    fun notifySubmit() {
        // isNullOrEmpty also covers a missing view; both cases get the first drawable. The method
        // is not called in init, so the layout's own background shows until the first edit.
        if (etCorrectContent?.text.isNullOrEmpty()) {
            tvBottomSubmit?.setBackgroundResource(R.drawable.shape_80d43d3d_r4)
        } else {
            tvBottomSubmit?.setBackgroundResource(R.drawable.shape_d43d3d_r4)
        }
    }

    /**
     * 回调
     */
    var callBack: ItemClickListener? = null

    /**
     * Single-method callback that receives the submitted, non-empty text.
     */
    interface ItemClickListener {
        fun submit(content: String) // 提交内容
    }

    fun setOnCallBack(callBack: ItemClickListener) {
        this.callBack = callBack
    }
}
