/*
 * Shows one theme passed in the intent, previews its navigation tabs, and lets the user apply it
 * or go back to the default. getStatusBarColor reads the theme from the intent. onCreate then
 * colors the header and the start button with it and compares it with the in-use theme stored in
 * MMKV. It also asks the server whether the user owns the theme and stores the answer in isOwner.
 * The start button's click handler checks isOwner through isShowDialog before changing anything,
 * and the preview builds one tab per navigate entry that swaps icons and colors when tapped.
 */
package com.fenralia.app.appfactory.activity.setting.theme

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quaroTo.TXReportManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.home.theme.ThemeManager
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.appfactory.dialog.UserGradeEquityDialog
import com.fenralia.app.appfactory.model.UserGradeRightData
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.view.SimpleDialog
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class ThemeDetailActivity : BaseBackActivity4NoDetail() {
    var adapter: ThemeListAdapter? = null
    /**
     * Assigned only in getStatusBarColor, so the reads in onCreate after super.onCreate see the
     * intent's theme only if that method has already run.
     */
    var theme: ThemeMeta? = null
    var dialog: SimpleDialog? = null
    val tag = this::class.simpleName
    /**
     * Stays false until the detail request answers, so taps made before then treat a benefit theme
     * as not owned.
     */
    var isOwner = false
    /**
     * Kept so onDestroy can cancel the request, which stops the callbacks from writing isOwner
     * after the activity is gone.
     */
    private var detailDisposable: Disposable? = null


    override fun getLayoutResID(): Int {
        return R.layout.activity_theme_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val applyTheme = MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta::class.java)


        val kk = Utility.tintDrawable(Color.WHITE, ContextCompat.getDrawable(this@ThemeDetailActivity, R.drawable.theme_detail_back))
        kk.setBounds(0, 0, kk.getIntrinsicWidth(), kk.getIntrinsicHeight())
        findViewById<TextView>(R.id.back_home).setCompoundDrawables(kk, null, null, null)
        findViewById<TextView>(R.id.back_home).text = theme?.title
        findViewById<TextView>(R.id.back_home).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.back_home).setOnClickListener { finish() }
        val color = Color.parseColor(theme?.color)
        findViewById<TextView>(R.id.back_home).setBackgroundColor(color)
        findViewById<TextView>(R.id.start).background = Utility.tintDrawable(color, findViewById<TextView>(R.id.start).background)
        dialog = SimpleDialog(this@ThemeDetailActivity)

        // Seconds since the epoch, the unit compared with use_start_time and use_end_time below.
        // Both bounds are exclusive, so a time equal to either one counts as outside the period.
        val time = System.currentTimeMillis() / 1000

        // The theme in use is time-limited and its period is still running
        val isUseTime: Boolean = applyTheme != null &&
                applyTheme.use_type == 1 &&
                applyTheme.use_start_time < time &&
                time < applyTheme.use_end_time

        var account: String = if (UserInfo.isLogin(this@ThemeDetailActivity)) UserInfo.getUserInfo(this@ThemeDetailActivity).userid else ""
        // The request runs on the io scheduler and delivers on the main thread, so isOwner is
        // written on the same thread that reads it in the click handler.
        DataInvokeUtil.getLanmeLorApi().getThemeDetail(theme?.id, account).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {
                detailDisposable = d
            }

            override fun onNext(t: JSONObject) {
                // Only data.is_owner is taken from the response body.
                val themeDetailBean = Gson().fromJson<ThemeDetailBean>(t.toString(), object : TypeToken<ThemeDetailBean>() {}.type)
                isOwner = themeDetailBean.data.is_owner
            }

            // On failure isOwner keeps its current value.
            override fun onError(e: Throwable) {
                Log.e(tag, e.toString())
            }

            override fun onComplete() {}
        })

        findViewById<TextView>(R.id.start).setOnClickListener {
            if (isShowDialog()) {
                return@setOnClickListener
            }
            // A change goes ahead only when the in-use theme is not inside an active time-limited
            // period and is_grey is not 1. Otherwise the user gets a toast and a failure report
            // instead.
            if (!isUseTime && AppFactoryGlobalConfig.getAppServerConfigInfo(this@ThemeDetailActivity).is_grey != 1) {
                dialog?.show()
                // isSelected is set further down when this theme is the one in use. A tap then
                // reverts to ThemeManager.defaultTheme, while a tap on any other theme applies it.
                if (!(it.isSelected)) {
                    ThemeManager.setTheme(this@ThemeDetailActivity, theme)
                } else {
                    ThemeManager.setTheme(this@ThemeDetailActivity, ThemeManager.defaultTheme)
                }
                TXReportManager.getInstance().app_jhapp_my_theme_style("设置主题皮肤", theme?.title
                        ?: null, "成功", "")
            } else {
                toast(this@ThemeDetailActivity, "当前时间段暂不支持修改主题！")
                TXReportManager.getInstance().app_jhapp_my_theme_style("设置主题皮肤", theme?.title
                        ?: null, "失败", "当前时间段暂不支持修改主题")
            }
        }
        // Matching ids turn the start button into a grey revert button. This also happens when
        // both ids are null.
        if (theme?.id == applyTheme?.id) {
            findViewById<TextView>(R.id.start).background = ContextCompat.getDrawable(this@ThemeDetailActivity, R.drawable.theme_style_button_shape2)
            (findViewById<View>(R.id.start) as TextView).text = "恢复默认皮肤"
            (findViewById<View>(R.id.start) as TextView).setTextColor(Color.parseColor("#7C7C7C"))
            (findViewById<View>(R.id.start) as TextView).isSelected = true
        } else {
            (findViewById<View>(R.id.start) as TextView).isSelected = false
        }


        var checkIndex = 0
        // Side length in pixels of the centered square icon in each tab.
        var size = Utility.dpToPx(this@ThemeDetailActivity, 30.0F)
        // Catches setup failures such as Color.parseColor rejecting a null or malformed color.
        // Tabs added before the failure stay and later ones are skipped. The click listeners run
        // later, outside this try.
        try {


            theme?.navigate?.forEachIndexed { index, themeNavigate ->

                if (index == 0) {
                    findViewById<View>(R.id.topView).setBackgroundColor(Color.parseColor(themeNavigate.top_background?.color))
                    findViewById<LinearLayout>(R.id.bottomView).setBackgroundColor(Color.parseColor(themeNavigate.bottom_background?.color))
                }
                var iiv = FrameLayout(this)
                // Zero width with weight 1 splits the bottom bar evenly; four entries give each
                // tab a quarter.
                val llOff = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                iiv.layoutParams = llOff
                llOff?.weight = 1f
                findViewById<LinearLayout>(R.id.bottomView).addView(iiv)
                var ivv = ImageView(this@ThemeDetailActivity)
                val a = FrameLayout.LayoutParams(size, size)
                a.gravity = Gravity.CENTER
                iiv.addView(ivv, a)
                load(ivv, themeNavigate.icon?.get(0))
                // Example: with checkIndex 0, tapping tab 2 reloads icon[0] on tab 0, applies tab
                // 2's colors and icon[1], then sets checkIndex to 2. Tapping the already checked
                // tab loads icon[0] and then icon[1] on it.
                ivv.setOnClickListener {

                    // Reset the previously checked tab to its normal icon
                    (findViewById<LinearLayout>(R.id.bottomView).getChildAt(checkIndex) as FrameLayout)
                            .getChildAt(0).let { it as ImageView }
                            .let {

                                load(it, theme?.navigate?.get(checkIndex)?.icon?.get(0))
                            }
                    findViewById<View>(R.id.topView).setBackgroundColor(Color.parseColor(themeNavigate.top_background?.color))
                    findViewById<LinearLayout>(R.id.bottomView).setBackgroundColor(Color.parseColor(themeNavigate.bottom_background?.color))
                    load(ivv, themeNavigate.icon?.get(1))
                    checkIndex = index

                }

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }


    }

    /**
     * This is the only place the theme field gets its value, taken from the "THEME" extra.
     */
    override fun getStatusBarColor(): Int {
        theme = intent.getParcelableExtra<ThemeMeta>("THEME")
        return Color.parseColor(theme?.color)
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops a request still in flight from calling back into
        // this activity.
        detailDisposable?.dispose()
        super.onDestroy()
    }

    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // Whatever animations a caller passes are replaced with 0, so calls through this method
        // run without a transition.
        super.overridePendingTransition(0, 0)
    }

    private fun isShowDialog(): Boolean {
        // Only themes with is_benefit 1 that the server has not reported as owned are blocked.
        // Returning true stops the click handler before any theme change.
        if (theme?.is_benefit == 1 && !isOwner) {
            // benefit_type 0 or 1 shows the growth-value dialog and 2 shows the points-store
            // dialog. Any other value shows nothing but still blocks.
            if (theme?.benefit_type == 0 || theme?.benefit_type == 1) {
                UserGradeEquityDialog(this@ThemeDetailActivity, UserGradeRightData("等级权益主题", "该主题为等级权益主题，请先提升成长值解锁后再进行使用！", "rank", "file:///android_asset/drawable/rank_rights.png")).show();
            } else if (theme?.benefit_type == 2) {
                UserGradeEquityDialog(this@ThemeDetailActivity, UserGradeRightData("积分商城", "该主题需要使用积分获取，请先前往积分商城进行兑换后再进行使用！", "score", "file:///android_asset/drawable/score_store.png")).show();
            }
            return true
        }
        return false
    }

    /**
     * Matches the response shape {"data":{"is_owner":...}} for Gson.
     */
    class ThemeDetailBean(var data: DataBean){
        class DataBean(var is_owner: Boolean)
    }

}
