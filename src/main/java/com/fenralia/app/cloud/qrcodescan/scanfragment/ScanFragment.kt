/*
 * Creates the scan page's view in code: a FrameLayout holding a single centred hint text, with no
 * layout resource, saved state or click handling.
 */
package com.fenralia.app.cloud.qrcodescan.scanfragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * 扫一扫的一页（相机预览在页面下层）：扫码页：取景框上的提示。
 */
class ScanFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        val hint = TextView(inflater.context)
        hint.text = "将二维码放入框内，即可自动扫描"
        hint.setTextColor(Color.WHITE)
        // The black shadow outlines the white text so it stays legible against light scenes under
        // the page.
        hint.setShadowLayer(2f, 0f, 1f, Color.BLACK)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        root.addView(hint, lp)
        return root
    }
}
