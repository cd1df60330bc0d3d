/*
 * Handles a forced-offline IM event with a dialog that the user cannot cancel or back out of. The
 * dialog offers exit or re-login, and a flag set only by the re-login button decides what
 * dismissal does. Without re-login, loginOutHandle clears user state, cookies and the IM session,
 * a LoginOut event is posted and the home screen is started. With re-login, collections and
 * appointments are fetched again. Either way the activity finishes on dismissal.
 */
package com.fenralia.app.appfactory.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.LoginStateReresh
import com.fenralia.app.appointment.AppointmentManager
import com.fenralia.app.collection.CollectionManager
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.view.WebBrowserCookie
import com.fenralia.app.nav2.AppHome21Style
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.reslib.util.UserAdditional
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.net.AppfacUserSDK
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog
import com.fenralia.im.sdk.TXImManager
import com.lanmelor.event.LanmeLorNoteLogin

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus

class OfflineTipsActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, OfflineTipsActivity::class.java))
        }

        /**
         * The user info is read after UserInfo.loginOut, so the login-state refresh receives the
         * logged-out user.
         */
        @JvmStatic
        fun loginOutHandle(context: Context) {
            UserAdditional.loginOut(context)
            UserInfo.loginOut(context)
            WebBrowserCookie.clearCookie(context)
            val userInfo = UserInfo.getUserInfo(context)
            TXImManager.getInstance().loginOut(null)
            UserKit.refreshJHUserInfo(context)
            LoginStateReresh.refresh(userInfo, AppfacUserSDK.application)
            //通知紫美体 笔记
            EventBus.getDefault().postSticky(LanmeLorNoteLogin())
        }
    }

    /**
     * Left empty so Back cannot leave the screen without a choice in the dialog.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A string resource of "0" marks the window FLAG_SECURE, which blocks screenshots.
        if ("0" == resources.getString(R.string.can_screen_shot)) {
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // Starts true, and only the re-login button clears it. Dismissing after the empty exit
        // handler therefore runs the full logout.
        var isClickLoginOut = true

        setContentView(R.layout.offline_activity)

        val dialog = CommonDialog.Builder().builder(this@OfflineTipsActivity)
            .setLeftButton("退出") { dialog, i ->
            }
            .setRightBotton("重新登录") { dialog, i ->
                CollectionManager.reset()
                // Collections and appointments are reset here and fetched again in the dismiss
                // listener once the flag is false.
                AppointmentManager.reset()
                TXImManager.getInstance().setInit(false)
                TXImManager.getInstance().login(application)

                FollowKit.getMyAttentionList(this@OfflineTipsActivity)
                SupportKit.getPraiseList(this@OfflineTipsActivity)
                isClickLoginOut = false
            }
            .setMsg("您的账号于另外一台手机上登录").create()


        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Every dismissal ends in finish(), so this screen never stays behind either outcome.
        dialog.setOnDismissListener {
            if (isClickLoginOut) {
                loginOutHandle(this@OfflineTipsActivity)
                LiveEventBus.get<LoginEvent>(LoginEvent.LoginOut).post(LoginEvent(LoginEvent.LoginOut))
                startActivity(Intent(this, AppHome21Style::class.java))
            } else {
                CollectionManager.getMyCollection(this@OfflineTipsActivity)
                AppointmentManager.getMyAppointment(this@OfflineTipsActivity)
            }
            finish()
        }
        dialog.show()
    }

}
