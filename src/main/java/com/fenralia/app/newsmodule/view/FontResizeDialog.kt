/*
 * Shows a full-width dialog holding a font-size slider, which is dismissed by tapping the
 * background view or the cancel button. The listener given at construction is handed to the slider
 * once, in init, so later assignments to the listener property do not reach the slider. Window
 * width and status-bar styling are applied in init, in onCreate and again in show. show also sets
 * the slider to the grade saved under NEWS_FONT_SIZE, defaulting to 1 when nothing is stored.
 */
package com.fenralia.app.newsmodule.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.fenralia.app.appfactory.cache.AppConfig
import com.fenralia.app.assembly.views.FontResizeView
import com.fenralia.app.newsmodule.R
import com.tencent.mmkv.MMKV

class FontResizeDialog(context: Context, var listener: FontResizeView.OnFontChangeListener? = null) : Dialog(context, R.style.ProgressDialogStyle) {

    var fontSizeCtl: FontResizeView
    var appConfig: AppConfig


    init {
        setContentView(R.layout.font_resize_dialog)
        appConfig = AppConfig(context)
        fontSizeCtl = findViewById(R.id.fontSizeCtl)

        findViewById<View?>(R.id.clickBgView)?.setOnClickListener {
            dismiss()
        }

        findViewById<View?>(R.id.cancel)?.setOnClickListener {
            dismiss()
        }

        fontSizeCtl.setOnFontChangeListener(listener);
        setXXX()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setXXX()
    }

    fun setXXX() {
        if (window != null) {
            if (window!!.attributes != null) {
                var windowAttr = window!!.attributes
                windowAttr.width = WindowManager.LayoutParams.MATCH_PARENT
                window!!.attributes = windowAttr
                setTranslucentStatus()
            }
        }
    }

    fun setTranslucentStatus() {
        // Lollipop and later make the status bar colour transparent, while older releases use the
        // translucent-status window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window!!.statusBarColor = Color.TRANSPARENT;
        } else {
            window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    override fun show() {
        setXXX();
        fontSizeCtl.setSliderGrade(MMKV.defaultMMKV().getInt("NEWS_FONT_SIZE", 1))
        super.show()
    }
}
