/*
 * Shows a full-screen dialog for one medal: its name, detail and icon, plus wear, share and close
 * controls whose visibility depends on the preview mode and on the medal's awarded and wearing
 * flags. onCreate inflates the layout, fills the views in initData and wires clicks in initEvent.
 * onStart then makes the window edge to edge. setData swaps the medal and reruns initData on the
 * same views, while wear and share clicks go to the caller's callbacks.
 */
package com.fenralia.app.appfactory.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.home.MedalBean
import com.utils.DeviceUtils

/**
 * @Description: 佩戴勋章弹窗
 */
class WearMedalDialog(
    var mContext: Activity,
    private var medalBean: MedalBean?,
    var shareCallBack: () -> Unit,
    var wearCallBack: () -> Unit,
    var previewType: Int//1、预览 2、展示
) : Dialog(mContext, R.style.dialogFragmentTheme) {

    // grayscale filter for medals not yet awarded
    var filter: ColorMatrixColorFilter? = null

    /**
     * Saturation 0 strips all colour, so this filter draws the cover in grayscale for medals not
     * awarded. The dialog closes on back but not on a touch outside it.
     */
    init {
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        filter = ColorMatrixColorFilter(matrix)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Draws under transparent status and navigation bars and, from Android P, into the short-edge
     * display cutout. Edits to the attributes take effect only when they are reassigned to the
     * window at the end.
     */
    fun setAttributes() {
        val window = window
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.TRANSPARENT
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.navigationBarColor = Color.TRANSPARENT
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams?.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window?.attributes = layoutParams
    }

    /**
     * Runs on each start, so the full-screen window settings are reapplied every time the dialog
     * is shown.
     */
    override fun onStart() {
        super.onStart()
        setAttributes()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wearmedal)
        initData()
        initEvent()
    }

    fun initData() {

        // With no medal there is nothing to show, so the dialog closes itself before any view is
        // touched.
        if (medalBean == null) {
            dismiss()
            return
        }
        findViewById<TextView>(R.id.tv_title)?.text = medalBean?.medalName
        findViewById<TextView>(R.id.tv_detail)?.text = medalBean?.medalDetail

        // Mode 1 shows the medal in colour with the content image, and hides wear and share
        // whatever the medal's flags are.
        if (previewType == 1) {
            findViewById<ImageView>(R.id.img_cover)?.clearColorFilter()
            findViewById<TextView>(R.id.tv_wear)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img_content)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_share)?.visibility = View.GONE
        } else {
            // Flags are compared with the string "1", so any other value, null included, counts as
            // not awarded or not worn. For example, awarded "1" with wearing "0" gives the label
            // for putting the medal on.
            if ("1" == medalBean?.memberAwarded) {
                if ("1" == medalBean?.wearing) {
                    //戴着的
                    findViewById<ImageView>(R.id.img_cover).clearColorFilter()
                    findViewById<ImageView>(R.id.img_content)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_wear)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_wear)?.text = "取下"
                    // Share appears only when DeviceUtils.isCus is true for this context, and each
                    // non-preview branch repeats this check.
                    if (DeviceUtils.isCus(context)) {
                        findViewById<ImageView>(R.id.img_share)?.visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.img_share)?.visibility = View.GONE
                    }
                } else {
                    //没戴着的
                    findViewById<ImageView>(R.id.img_cover).clearColorFilter()
                    findViewById<TextView>(R.id.tv_wear)?.text = "佩戴"
                    findViewById<TextView>(R.id.tv_wear)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_content)?.visibility = View.GONE
                    if (DeviceUtils.isCus(context)) {
                        findViewById<ImageView>(R.id.img_share)?.visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.img_share)?.visibility = View.GONE
                    }
                }

            } else {
                //未获得
                findViewById<ImageView>(R.id.img_cover).setColorFilter(filter)
                findViewById<TextView>(R.id.tv_wear)?.visibility = View.GONE
                findViewById<ImageView>(R.id.img_content)?.visibility = View.GONE
                if (DeviceUtils.isCus(context)) {
                    findViewById<ImageView>(R.id.img_share)?.visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_share)?.visibility = View.GONE
                }
            }

        }
        //用作展示
        if (previewType == 2) {
            // This runs after the branches above, so mode 2 always hides the wear button but keeps
            // the award colouring and share visibility.
            findViewById<TextView>(R.id.tv_wear)?.visibility = View.GONE
        }
        // The icon loads into the cover after its colour filter is set, so the grayscale still
        // applies to the loaded image.
        val manager: RequestManager = Glide.with(context)
        manager.load(medalBean?.medalIcon).into(findViewById<ImageView>(R.id.img_cover))
        findViewById<ImageView>(R.id.img_cover)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_viewPager)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_views)?.visibility = View.GONE
    }

    fun initEvent() {
        findViewById<TextView>(R.id.tv_close)?.setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.img_share)?.setOnClickListener {
            shareCallBack()
        }
        findViewById<TextView>(R.id.tv_wear)?.setOnClickListener {
            wearCallBack()
        }
    }

    /**
     * If previewType is omitted, the current mode is kept. A null medal makes initData dismiss the
     * dialog.
     */
    fun setData(medalBean: MedalBean?, previewType: Int = this.previewType) {
        this.medalBean = medalBean
        this.previewType = previewType
        initData()
    }

}
