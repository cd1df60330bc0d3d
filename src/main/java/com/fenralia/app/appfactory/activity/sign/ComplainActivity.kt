package com.fenralia.app.appfactory.activity.sign

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.model.TextWatcherImpl
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.json.JSONObject

class ComplainActivity : BaseSignActivity() {
    lateinit var account: EditText
    lateinit var reason: EditText
    lateinit var reasonTxtLen: TextView
    lateinit var submit_complain: Button
    lateinit var submitSuccess: ViewStub
    lateinit var viewSubmitContent: View

    override fun getLayoutResID(): Int {
        return R.layout.complainactivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewSubmitContent = findViewById(R.id.linear_submit_content)
        submitSuccess = findViewById(R.id.submit_success)
        submit_complain = findViewById(R.id.submit_complain)
        reasonTxtLen = findViewById(R.id.reasonTxtLen)
        reason = findViewById(R.id.reason)
        account = findViewById(R.id.account)
        empty_newtitlebarview?.visibility = View.GONE
        new_detail_title?.visibility = View.VISIBLE
        reason.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(edt: Editable?) {
                if (edt != null) {
                    // Shows the current length against the configured limit. With a limit of 200,
                    // typing 12 characters shows "12/200".
                    reasonTxtLen.text = edt.toString().length.toString() + "/" + resources.getInteger(R.integer.max_complainchar)
                    setButtonSate()
                }
            }
        })
        account.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(edt: Editable?) {
                setButtonSate()
            }
        })
        submit_complain.setOnClickListener {
            Log.w(TAG, "===kaishi")
            // Sends nothing if either field is empty. The 5-character minimum is applied only
            // through the button's clickability from setButtonSate.
            if (reason.editableText.toString().isEmpty() || account.editableText.toString().isEmpty()) return@setOnClickListener
            submit()
            Log.w(TAG, "===未开始")
        }
    }

    override fun setRootViewBackground() {}

    fun setButtonSate() {
        // The button is enabled only when the reason has at least 5 characters and the account is
        // non-empty.
        if (reason.editableText.toString().isNotEmpty() && reason.editableText.toString().length >= 5 && account.editableText.toString().isNotEmpty()) {
            resetLoginButtonState(true, submit_complain)
        } else {
            resetLoginButtonState(false, submit_complain)
        }
    }

    /**
     * Holds the subscription from the latest submit so finish() can dispose it. Each submit
     * replaces the previous one.
     */
    var disposeAble: Disposable? = null
    fun submit() {
        DataInvokeUtil.getLanmeLorApi().appeal(reason.editableText.toString(), account.editableText.toString()).compose(RxUtils.schedulersTransformer()).subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {
                disposeAble = d
            }

            override fun onNext(t: JSONObject) {
                Log.w(TAG, "===$t")
                // Only a true "state" counts as success; a missing key is treated as failure. A
                // failure without an "error" object shows no toast.
                if (t.optBoolean("state", false)) {
                    viewSubmitContent.visibility = View.GONE
                    new_detail_title?.visibility = View.GONE
                    // A ViewStub can be inflated only once, so this success path must not run
                    // twice.
                    submitSuccess.inflate()
                    Utility.showToast(this@ComplainActivity, "申诉成功")
                } else {
                    val error = t.optJSONObject("error")
                    if (error != null) {
                        val `object` = error.optString("description", resources.getString(R.string.complai_failed))
                        Utility.showToast(this@ComplainActivity, `object`)
                    }
                }
            }

            override fun onError(e: Throwable) {
                Utility.showToast(this@ComplainActivity, R.string.complai_failed)
            }

            override fun onComplete() {}
        })
    }

    override fun finish() {
        super.finish()
        // Disposing stops later callbacks from touching the views of a closing screen.
        disposeAble?.dispose()
    }

    fun resetLoginButtonState(ok: Boolean, btn: Button) {
        // Both states use the same colour. Enabled uses alpha ff (opaque) and disabled uses 80
        // (about half).
        val drawable = ContextCompat.getDrawable(this, R.drawable.login_button_bg)?.mutate() as GradientDrawable?
        if (ok) {
            drawable!!.setColor(Color.parseColor("#ff35C5CE"))
            Log.e(TAG, "resetLoginButtonState: ffe41d1d----红色")
        } else {
            drawable!!.setColor(Color.parseColor("#8035C5CE"))
            Log.e(TAG, "resetLoginButtonState: 80E41D1D----灰红色")
        }
        btn.background = drawable
        btn.isClickable = ok
    }
}
