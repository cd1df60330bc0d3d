/*
 * Startup activity that first applies window settings, then gates initialisation on a
 * privacy-agreement flag stored in MMKV. On first launch it writes default auto-play settings and
 * shows the agreement dialog. Agreeing saves the flag, starts push and continues; disagreeing
 * closes the activity. Returning users skip the dialog. Both paths meet in afterCreateView, which
 * loads config, runs the normal app init and then moves to the main activity.
 */
package com.ralrevo.app

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.blankj.utilcode.util.SPUtils
import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.dexapplication.AppInit
import com.fenralia.app.appfactory.dexapplication.initJGPush
import com.fenralia.app.appfactory.dialog.DialogUtils
import com.fenralia.app.appfactory.dialog.UserPrivacyDialog
import com.tencent.mmkv.MMKV
import org.json.JSONObject

class NewHomeActivity : AppCompatActivity() {
    var jsonObject: JSONObject? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenShot()
        pageSetting()
        setContentView(R.layout.activity_new_home)
        checkIsFirstIn()
    }

    private fun checkIsFirstIn() {
        // A missing key reads as false, so a fresh install always goes through the dialog branch.
        if (!MMKV.defaultMMKV().getBoolean("PRIVACY_POLICY_KEY",false)) {
            MMKV.defaultMMKV().putBoolean("AUTO_PLAY", false) //默认配置为不自动播放
            MMKV.defaultMMKV().putBoolean("ONLY_WIFI_AUTO_PLAY", true) //默认配置为仅WiFi下自动播放
            //显示用户协议及隐私协议对话框
            DialogUtils.showUserAgreeAndPrivacyDialog(this, object : UserPrivacyDialog.ClickListener {
                override fun onClick(hasClicks: BooleanArray) {
                    // Reporting failures are swallowed, so they cannot block the agreement flow.
                    try {
                        TXReportManager.setFirstOpen(true)
                        TXReportManager.hasClicks = hasClicks
                    } catch (ignored: Exception) {
                    }

                    // The flag is saved before init so later launches take the else branch.
                    MMKV.defaultMMKV().putBoolean("PRIVACY_POLICY_KEY", true)
                    initJGPush(applicationContext)
                    afterCreateView()
                }

                override fun onDisagreeClick() {
                    finish()
                }
            });

        } else {
            afterCreateView()
            MMKV.defaultMMKV().putString("", TXReportManager.getInstance().getCurrentTime())
        }

        // Runs on every launch right after the branch, and on first launch before the user has
        // answered the dialog.
        SPUtils.getInstance().put("float_window",false)
    }

    //协议展示完成后处理
    private fun afterCreateView() {
        loadConfig()
        otherInit()
        // toMainActivity runs last, after loadConfig and AppInit.initNormal have been called.
        toMainActivity(true)
    }

    private fun otherInit() {
        AppInit.initNormal(this, false)
    }


    private fun pageSetting() {
        // 关闭深色模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        val params = window.attributes
        // Cutout mode exists only from API 28. SHORT_EDGES lets the window extend into a display
        // cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    private fun setScreenShot() {
        // Only the resource value "0" sets FLAG_SECURE, which blocks screenshots and screen
        // recording of this window; any other value leaves capture allowed.
        if ("0" == resources.getString(R.string.can_screen_shot)) {
            //不允许截屏
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            );
        }
    }
}
