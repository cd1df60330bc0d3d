/*
 * A dialog that sends a yes/no rating with optional text for the given id and reports the result
 * through RaiseListener. The two option frames work as a pair: choosing one selects it and its
 * label, clears the other, and sets score to 5 for yes or 1 for no. Submitting shows a progress
 * indicator and posts the map through the API. Success closes the dialog and reports the
 * response's state; failure reports false and leaves the dialog open. dismiss disposes the request
 * subscription.
 */
package com.fenralia.app.message.tool

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import cc.cloudist.acplibrary.ACProgressFlower
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class ReplyMessageDialog(context: Context,var id:String,var listener: RaiseListener? = null):Dialog(context,R.style.red_envelope_theme_dialog) {
    /**
     * Holds the latest submit subscription so that dismiss can cancel it.
     */
    var disposable: Disposable? = null
    /**
     * Built on first use, when submit is first clicked.
     */
    val dialog by lazy {
        ACProgressFlower.Builder(context)
            .direction(100)
            .bgColor(Color.rgb(85, 85, 85))
            .bgAlpha(0.9f)
            .sizeRatio(0.2f)
            .themeColor(Color.WHITE)
            .fadeColor(Color.DKGRAY).build()
    }
    var score = 5
    interface RaiseListener{
        fun raiseCall(status:Boolean)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reply_message)
        setCancelable(true)
        initView()
    }
    private fun initView(){
        // Yes starts selected so that the UI matches score's default of 5.
        findViewById<FrameLayout>(R.id.layout_reply_yes).isSelected=true
        findViewById<TextView>(R.id.tvYes).isSelected=true
        findViewById<FrameLayout>(R.id.layout_reply_yes).setOnClickListener {
            findViewById<FrameLayout>(R.id.layout_reply_yes).isSelected=true
            findViewById<FrameLayout>(R.id.layout_reply_no).isSelected=false
            findViewById<TextView>(R.id.tvYes).isSelected=true
            findViewById<TextView>(R.id.tvNo).isSelected=false
            score = 5
        }
        findViewById<FrameLayout>(R.id.layout_reply_no).setOnClickListener {
            findViewById<FrameLayout>(R.id.layout_reply_yes).isSelected=false
            findViewById<FrameLayout>(R.id.layout_reply_no).isSelected=true
            findViewById<TextView>(R.id.tvYes).isSelected=false
            findViewById<TextView>(R.id.tvNo).isSelected=true
            score = 1

        }
        findViewById<AppCompatButton>(R.id.text_submit).setOnClickListener {
            submit()
            // Touches outside the progress indicator cannot close it while the request is running.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }
    fun submit(){
        val userInfo = UserInfo.getUserInfo(context)
        val map = mutableMapOf<String, Any>(
            "id" to id,
            "nickName" to userInfo.nickname,
            "userId" to userInfo.userid,
            "score" to score,
            "suggestion" to findViewById<AppCompatEditText>(R.id.text_content).text.toString()
        )
        disposable = DataInvokeUtil.getLanmeLorApi().politicsMarkScore(map)
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .subscribe({
                dialog.dismiss()
                // A missing state field counts as false.
                listener?.raiseCall(it.optBoolean("state", false))
                dismiss()
            }, {
                dialog.dismiss()
                listener?.raiseCall(false)
            })
    }

    override fun dismiss() {
        super.dismiss()
        // Disposing stops a pending request from delivering to the callbacks after the dialog is
        // closed.
        disposable?.dispose()
    }
}
