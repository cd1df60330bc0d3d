/*
 * downTime runs a countdown that reports each second to the OnTimeDownListener. openRed either
 * shows the wait or sends the grab request and hands the amount to the onRobListener, which can
 * then change the packet's image. Every message, whether wait, amount or failure, goes through
 * show, which closes the previous popup first, so at most one is open. Neither the timer nor the
 * popup is tied to a lifecycle here, so the caller ends them with countDownTimer?.cancel() and
 * closePopWindow.
 */
package com.gardavia.view

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.gardavia.socket.mod.MSG_RedPackage
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The live room's red packet: downTime counts down to the moment it can be grabbed; openRed shows
 * the time still to wait, or grabs it (api/redpacket/receive-redpacket) and shows the amount;
 * openResult shows an amount already grabbed.
 */
class RedPackage {

    interface OnTimeDownListener {
        fun updateTime(time: String)
        fun finishDown()
    }

    interface onRobListener {
        fun updateRobImage(money: Double)
    }

    /**
     * Public so the caller can cancel it, for example when the room closes.
     */
    var countDownTimer: CountDownTimer? = null
    private var timeListener: OnTimeDownListener? = null
    private var robListener: onRobListener? = null
    private var popWindow: PopupWindow? = null

    fun setUpdateTimeListener(listener: OnTimeDownListener) {
        timeListener = listener
    }

    fun setUpdateImage(listener: onRobListener) {
        robListener = listener
    }

    /** total in ms; ticks each second with the time left as mm:ss. */
    fun downTime(total: Long) {
        // Cancelling the running timer first keeps two countdowns from both calling updateTime and
        // finishDown.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(total, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeListener?.updateTime(format(millisUntilFinished))
            }

            override fun onFinish() {
                timeListener?.finishDown()
            }
        }.start()
    }

    /** leftTime in ms: while time remains the packet only says how long to wait. */
    fun openRed(context: Context, parent: View, leftTime: Long, msg: MSG_RedPackage) {
        // A packet that is still locked sends no request; it only shows live_red_wait with the
        // remaining time.
        if (leftTime > 0) {
            show(context, parent, context.getString(R.string.live_red_wait, format(leftTime)))
            return
        }
        val param = HashMap<String, String>()
        param["scene_code"] = msg.scene_code ?: ""
        // A guest sends an empty user_id.
        param["user_id"] = if (UserInfo.isLogin(context)) UserInfo.getUserInfo(context).userid ?: "" else ""
        DataInvokeUtil.getLanmeLorApi().receiveRedEnvelope(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(json: JSONObject) {
                    val data = json.optJSONObject("data")
                    // A grab counts only when state is true and a data object is present;
                    // otherwise the server's message is shown, or live_red_missed if there is no
                    // message.
                    if (json.optBoolean("state") && data != null) {
                        // A missing receive_money counts as 0.0.
                        val money = data.optDouble("receive_money", 0.0)
                        openResult(context, parent, money)
                        robListener?.updateRobImage(money)
                    } else {
                        show(context, parent, json.optString("message", context.getString(R.string.live_red_missed)))
                    }
                }

                // A network or parse failure shows the same missed text as a refused grab.
                override fun onError(e: Throwable) {
                    show(context, parent, context.getString(R.string.live_red_missed))
                }

                override fun onComplete() {}
            })
    }

    fun openResult(context: Context, parent: View, money: Double) {
        show(context, parent, context.getString(R.string.live_red_money, money))
    }

    fun closePopWindow() {
        popWindow?.dismiss()
        popWindow = null
    }

    /**
     * Closing first replaces any open popup, so the wait, amount and failure messages never stack.
     */
    private fun show(context: Context, parent: View, text: String) {
        closePopWindow()
        val view = TextView(context)
        view.text = text
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.WHITE)
        view.setBackgroundResource(R.drawable.live_red_pop_bg)
        // 24 dp turned into pixels; at density 3 this gives 72 px on every side.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        view.setOnClickListener { closePopWindow() }
        popWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popWindow?.showAtLocation(parent, Gravity.CENTER, 0, 0)
    }

    /**
     * Whole minutes and leftover seconds, e.g. 125000 ms gives 2 and 125 % 60 = 5, so "02:05";
     * minutes are not capped at 59, so 3700000 ms gives "61:40".
     */
    private fun format(ms: Long): String = "%02d:%02d".format(ms / 60000, (ms / 1000) % 60)
}
