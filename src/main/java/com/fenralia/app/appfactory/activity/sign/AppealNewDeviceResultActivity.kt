/*
 * Shows the confirmation page after a manual new-device appeal and waits for the appeal to be
 * settled elsewhere. On creation it registers on the default EventBus and sets its title. It then
 * reads the hint info and phone number from the launching intent, writes a masked phone notice,
 * and sets RESULT_OK. The page closes when the complete button is tapped, or when a matching
 * NewDeviceVerifyEvent arrives on the main thread. It unregisters from the bus in both finish and
 * onDestroy.
 */
package com.fenralia.app.appfactory.activity.sign

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.user.model.NewDeviceHintInfo
import com.fenralia.appcloud.project.gxapp.model.event.NewDeviceVerifyEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppealNewDeviceResultActivity : BaseBackActivity(), View.OnClickListener {

    var deviceName: String? = null
    var deviceId:String? = null
    var loginAddress:String? = ""
    var newDeviceHintInfo: NewDeviceHintInfo? = null
    var waitSendSMSPhone: String? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_appeal_new_device_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate from crashing.
        if (!EventBus.getDefault()!!.isRegistered(this)) EventBus.getDefault()!!.register(this)
        setTitle("人工申诉")
        initView()
    }

    private fun initView() {
        if (mTitileBar != null) {
            mTitileBar.setBackgroundColor(Color.WHITE)
        }
        newDeviceHintInfo = intent.getParcelableExtra("newDeviceHintInfo")
        waitSendSMSPhone = intent.getStringExtra("waitSendSMSPhone")
        // Show the phone number masked as 3 digits + **** + last 4 digits
        if (!TextUtils.isEmpty(waitSendSMSPhone) && waitSendSMSPhone!!.length >= 11) {
            findViewById<TextView>(R.id.tv_desc).text = ("人工审核后，我们将向您" + waitSendSMSPhone?.substring(0, 3) + "****"
                    + waitSendSMSPhone?.substring(7, 11) + "\n的手机号发送通知，请注意查收")
        } else {
            findViewById<TextView>(R.id.tv_desc).text = "人工审核后，我们将向您***********\n的手机号发送通知，请注意查收"
        }
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(this)
        // The OK result is set right away, so the caller receives OK even when the user leaves
        // with back instead of the complete button.
        setResult(Activity.RESULT_OK)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_complete) {
            finish()
        }
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun whenOfflineFinishPage(): Boolean {
        return true
    }

    override fun getContent_show_top_color(): String {
        return "#ff222222"
    }

    override fun finish() {
        super.finish()
        // Unregistering here as well as in onDestroy stops events from reaching a page that is
        // already closing.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewDeviceVerifyEvent(verifyEvent: NewDeviceVerifyEvent?) {
        // Events can still be delivered while the page is closing, so late ones are dropped.
        if (isFinishing || isDestroyed) return
        if (verifyEvent == null) return
        // A scan event closes the page only when scanStatus is 2, while any SMS event closes it at
        // once.
        if (verifyEvent.newDeviceVerifyType == NewDeviceVerifyEvent.VERTIFY_TYPE_SCAN) {
            if (verifyEvent.scanStatus == 2) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else if (verifyEvent.newDeviceVerifyType == NewDeviceVerifyEvent.VERTIFY_TYPE_SMS) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
