/*
 * Full-width confirmation popup for entering or leaving a preview of another app version, with the
 * mode chosen by goInPre. setView(), called from the base constructor, binds the four views and
 * switches texts and cancel-button styling for the leave mode. It also installs the click
 * handlers. Entering checks the overlay permission, stores json in MMKV under VERSION_ID and
 * relaunches the app one second later through handler. Leaving dismisses the popup and the
 * floating view tagged VERSION_PRE_TAG, then relaunches the same way. A shadowAlpha of 0.8 makes
 * the base class dim the activity while the popup is shown.
 */
package com.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.fenralia.app.newsmodule.R
import com.lanmelor.details.x.dp2px
import com.fenralia.app.util.IOSTips
import com.tencent.mmkv.MMKV
import com.blankj.utilcode.util.AppUtils

class VersionPrePopWin(context: Context) : QuickPopWindow(context) {
    var titleTv: TextView? = null
    var infoTV: TextView? = null
    var cancelTv: TextView? = null
    var okTv: TextView? = null
    /**
     * Written as the VERSION_ID value when preview is entered.
     */
    var json: String? = null
    /**
     * true means confirming enters preview; false means the popup asks whether to leave preview.
     */
    var goInPre: Boolean = true

    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            AppUtils.relaunchApp(true)
        }
    }


    override fun onResLayout(): Int {
        return R.layout.version_pre_pop
    }

    /**
     * Full width and content height, replacing the base default of wrap_content on both axes.
     */
    override fun setLayoutParams() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun setView() {
        titleTv = mRootView.findViewById(R.id.titleTv)
        infoTV = mRootView.findViewById(R.id.infoTV)
        cancelTv = mRootView.findViewById(R.id.cancelTv)
        okTv = mRootView.findViewById(R.id.okTv)
        cancelTv?.setOnClickListener {
            dismiss()
        }

        if (!goInPre) {
            titleTv?.text = "确定要退出APP版本查看？"
            infoTV?.text = "退出查看后APP将会重新启动，回到当前发布的版本，是否确认退出？"
            cancelTv?.text = "继续查看"
            // Requires the cancel button's background to be a GradientDrawable, or the cast
            // throws. The stroke is 1 dp in the same red used for the cancel text below.
            val gradientDrawable: GradientDrawable = cancelTv?.background as GradientDrawable
            gradientDrawable.setStroke(
                1.dp2px(), ContextCompat.getColor(context, R.color.cctv7_red)
            )
            cancelTv?.background = gradientDrawable
            cancelTv?.setTextColor(ContextCompat.getColor(context, R.color.cctv7_red))
            okTv?.text = "确认退出"
        }

        // One button with two outcomes, chosen by the value of goInPre at click time.
        okTv?.setOnClickListener { v: View? ->
            if (goInPre) {
                checkPermission()
            } else {
                dismiss()
                EasyFloat.dismissAppFloat("VERSION_PRE_TAG")
                ToastUtil.showToastCenter(
                    context.applicationContext,
                    "即将退出APP版本查看"
                )
                // Uses the same delayed relaunch as entering preview, after the floating view is
                // removed.
                handler.sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    fun checkPermission() {
        // When the overlay permission is already granted, json is saved and the relaunch is
        // scheduled. The popup itself is not dismissed on this path.
        if (PermissionUtils.checkPermission(context)) {
            val mKv = MMKV.defaultMMKV()
            mKv.putString("VERSION_ID", json)
            ToastUtil.showToastCenter(
                context.applicationContext,
                "即将开启版本预览"
            )
            handler.sendEmptyMessageDelayed(0, 1000)
        } else {
            // Otherwise the popup closes and a two-button dialog asks whether to open the setting.
            // Its cancel item has an empty click listener.
            dismiss()
            IOSTips.showTips(
                context,
                "提示",
                "此功能需要开启悬浮窗权限，是否去开启？",
                object : IOSTips.IItem {
                    override val title: String = "取消"

                    override val color: Int = Color.parseColor("#cccccc")

                    override val click: View.OnClickListener = View.OnClickListener {
                    }
                },
                object : IOSTips.IItem {
                    override val title: String = "确认"

                    override val color: Int = context.resources.getColor(R.color.cctv7_red)

                    override val click: View.OnClickListener = View.OnClickListener {
                        // Requires context to be an Activity, or the cast throws. A grant repeats
                        // the save-and-relaunch steps above; a refusal does nothing.
                        PermissionUtils.requestPermission(
                            context as Activity,
                            object : OnPermissionResult {
                                override fun permissionResult(isOpen: Boolean) {
                                    if (isOpen) {
                                        ToastUtil.showToastCenter(
                                            context.applicationContext,
                                            "即将开启版本预览"
                                        )
                                        val mKv =
                                            MMKV.defaultMMKV()
                                        mKv.putString("VERSION_ID", json)
                                        handler.sendEmptyMessageDelayed(0, 1000)
                                    }
                                }
                            })
                    }
                })
        }
    }

    /**
     * Below 1, so the base class dims the host activity window to 0.8 while the popup is shown.
     */
    override fun shadowAlpha(): Float {
        return 0.8f
    }
}
