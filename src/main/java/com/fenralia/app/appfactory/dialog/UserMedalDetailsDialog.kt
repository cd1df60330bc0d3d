/*
 * Shows a medal's name, description and icon in a full-screen dialog over a half-dimmed
 * background. onCreate binds the views, fills them from the held MedalBean and wires dismissal.
 * Tapping the root layout or the close icon closes it. setData swaps the medal and refills the
 * views.
 */
package com.fenralia.app.appfactory.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.home.MedalBean

class UserMedalDetailsDialog(
    mContext: Context,
    medalBean: MedalBean
) : Dialog(mContext, R.style.dialogFragmentTheme) {

    private var medalBean: MedalBean? = medalBean
    private var tvMedalName: TextView? = null
    private var tvMedalDes: TextView? = null
    private var ivMedal: ImageView? = null
    /**
     * Root of the layout. Because the window is MATCH_PARENT, clicks on this view act as taps on
     * the dimmed area around the content.
     */
    private var rootView: ConstraintLayout? = null
    private var ivClose: ImageView? = null

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }


    override fun onStart() {
        super.onStart()
        window?.apply {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.CENTER
            attributes.dimAmount = 0.5f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_fragment_user_medal)
        tvMedalName = findViewById(R.id.tvMedalName)
        tvMedalDes = findViewById(R.id.tvMedalDes)
        ivMedal = findViewById(R.id.ivMedal)
        ivClose = findViewById(R.id.ivClose)
        rootView = findViewById(R.id.rootView)
        initData()
        initEvent()
    }


    fun initData() {
        // Nothing is shown for a null bean. Calls before onCreate only touch null views, and
        // onCreate fills them later.
        if (medalBean == null) return
        tvMedalName?.text = medalBean?.medalName
        tvMedalDes?.text = medalBean?.medalDetail
        ivMedal?.apply {
            // Glide loads the icon straight into the view with no placeholder or size change,
            // unlike the equipment dialog.
            Glide.with(context)
                .load(medalBean?.medalIcon)
                .into(this)
        }
    }

    fun initEvent() {
        // Any click reaching the root closes the dialog.
        rootView?.setOnClickListener {
            dismiss()
        }
        ivClose?.setOnClickListener {
            dismiss()
        }

    }

    /**
     * Replaces the medal and re-runs initData. The listeners stay as they are because they do not
     * read the bean.
     */
    fun setData(medalBean: MedalBean) {
        this.medalBean = medalBean
        initData()
    }
}
