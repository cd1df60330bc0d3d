/*
 * Sets up every themed screen the same way: it inflates the subclass layout, reads the app config
 * to get the theme color and the top-bar text color, and tints the status bar. It then stores the
 * launch extras and calls the subclass hooks in a fixed order. Subclasses style their views from
 * the color fields and can show a shared progress dialog.
 */
package com.talberio.assistantwrite.ui

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import cc.cloudist.acplibrary.ACProgressFlower
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.talberio.repository.model.AppConfig

abstract class BaseActivity : AppConvergentActivity() {

    var extras: Bundle? = null
    var config: AppConfig? = null
    var color: Int = 0
    var topBarTextColor: Int = 0
    var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before any hook runs, so the subclass hooks can look up views by id.
        setContentView(setLayoutResId())
        config = AppConfigManager.getInstance().get()
        color = Color.parseColor(config?.theme?.color)
        // When the config gives no top-bar color, this falls back to white; the theme color above
        // has no fallback and must parse.
        topBarTextColor = if (config?.theme?.topbarColor.isNullOrEmpty())
            Color.WHITE
        else
            Color.parseColor(config?.theme?.topbarColor)

        setStatusBarColor()
        extras = intent.extras
        initBundleData()
        initTheme()
        initViewData()
        setEspecial()
    }

    abstract fun setLayoutResId(): Int

    abstract fun initBundleData()

    abstract fun initViewData()

    abstract fun initTheme()

    open fun setStatusBarColor() {
        window!!.statusBarColor = color
    }

    fun getColorStateList(): ColorStateList {
        return Utils.getEnabledColorStateList(topBarTextColor, 153)
    }

    open fun setEspecial() {

    }

    open fun refreshStatusView() {

    }

    open fun showDialog() {
        // The dialog is built once and reused on later calls.
        if (dialog == null) {
            dialog = ACProgressFlower.Builder(this)
                    .direction(100)
                    .bgColor(Color.parseColor("#ffCCCCCC"))
                    .bgAlpha(0.9f)
                    .sizeRatio(0.2f)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build()
            dialog?.setCanceledOnTouchOutside(false)
        }
        dialog?.show()
    }

    open fun dismissDialog() {
        dialog?.dismiss()
    }
}
