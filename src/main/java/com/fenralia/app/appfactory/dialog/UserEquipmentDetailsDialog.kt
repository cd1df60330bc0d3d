/*
 * Shows one medal's rarity label, name, detail text and icon in a small dialog centred over a
 * half-dimmed background. onCreate binds the views, fixes the icon width in pixels, then fills the
 * views from the held MedalBean and wires the close button. The icon loads through otherLoad with
 * a listener that resizes the ImageView to the loaded image's aspect ratio. setData swaps the bean
 * and refills the views, so one dialog instance can show different medals.
 */
package com.fenralia.app.appfactory.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.home.MedalBean
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

/**
 * Tapping outside the dialog or pressing back cancels it, as set in init.
 */
class UserEquipmentDetailsDialog(
    val mContext: Context,
    medalBean: MedalBean,
) : Dialog(mContext, R.style.dialogFragmentTheme) {

    /**
     * Nullable copy of the constructor argument, so setData can replace it later.
     */
    private var medalBean: MedalBean? = medalBean
    private var tvEquipment: TextView? = null
    private var tvEquipmentName: TextView? = null
    private var tvDes: TextView? = null
    private var ivEquipment: ImageView? = null
    private var ivClose: ImageView? = null
    /**
     * Pixel width of the icon, set in onCreate from 280dp and read in onResourceReady. It stays 0
     * until onCreate runs.
     */
    private var width = 0


    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }


    override fun onStart() {
        super.onStart()
        window?.apply {
            // WRAP_CONTENT lets the layout decide the dialog's size instead of filling the screen.
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.CENTER
            attributes.dimAmount = 0.5f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_user_equipment_details)

        tvEquipment = findViewById(R.id.tvEquipment)
        tvEquipmentName = findViewById(R.id.tvEquipmentName)
        ivEquipment = findViewById(R.id.ivEquipment)
        tvDes = findViewById(R.id.tvDes)
        ivClose = findViewById(R.id.ivClose)
        // This must run before initData. The image listener reads width, and a load started
        // earlier would size the icon to 0.
        width = ConvertUtils.dp2px(280f)
        initData()
        initEvent()
    }


    /**
     * Sets the texts, then starts the icon load. Before onCreate all views are null, so calls only
     * update nothing, and the real fill happens when onCreate calls this again.
     */
    fun initData() {
        if (medalBean == null) return
        tvEquipmentName?.text = medalBean?.medalName
        tvDes?.text = medalBean?.medalDetail
        tvEquipment?.text = medalBean?.medalRarityName
        if (ivEquipment != null) {
            val options = RequestOptions()
                .placeholder(AppFactoryGlobalConfig.defaultImageLoadDrawable)
            otherLoad(
                mContext, medalBean?.medalIcon, options,
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the placeholder drawable is set directly. Returning false
                        // still lets the load's own failure handling run.
                        ivEquipment?.setImageDrawable(AppFactoryGlobalConfig.defaultImageLoadDrawable)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Sizes the view to a fixed width and a height that keeps the image's
                        // proportions. For example, width 840px with a 400x200 image gives
                        // 840*200/400 = 420px, using integer division. If resource is null, the
                        // fallbacks 140/280 give half the width.
                        ivEquipment?.apply {
                            val layoutParams = layoutParams
                            layoutParams?.width = this@UserEquipmentDetailsDialog.width
                            //高度的值= 原始高度 / 原始宽度 * 控件宽度
                            layoutParams?.height =
                                this@UserEquipmentDetailsDialog.width * (resource?.intrinsicHeight
                                    ?: 140) / (resource?.intrinsicWidth ?: 280)
                            // The params are assigned back so the view requests a new layout with
                            // the new size.
                            this.layoutParams = layoutParams
                            setImageDrawable(resource)
                        }
                        return false
                    }
                })
        }
    }

    fun initEvent() {
        ivClose?.setOnClickListener {
            dismiss()
        }

    }

    /**
     * Replaces the shown medal and re-runs initData, which starts a new icon load. The close
     * listener is not re-wired because it does not depend on the bean.
     */
    fun setData(medalBean: MedalBean) {
        this.medalBean = medalBean
        initData()
    }
}
