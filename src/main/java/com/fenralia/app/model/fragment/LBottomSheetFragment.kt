/*
 * Serves as a base bottom sheet dialog fragment for subclasses. It builds a BottomSheetDialog in a
 * transparent style, with a window background that is white only past the screen height. It
 * inflates the subclass layout and passes the root view to the subclass's one-argument
 * onViewCreated. In onStart it opens the sheet expanded, then sets the peek height to the
 * content's measured height once layout is done. Subclasses provide onLayoutRes and
 * onViewCreated(View), and may override draggable and skipCollapsed. mRootView is assigned in
 * onCreateView, so both onViewCreated and onStart depend on that call having run.
 */
package com.fenralia.app.model.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenralia.app.reslib.R

abstract class LBottomSheetFragment:   BottomSheetDialogFragment() {

    /**
     * Assigned only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRootView: View

    override  fun  onCreateDialog(savedInstanceState: Bundle?): Dialog{
        val dialog: Dialog = BottomSheetDialog(requireContext(), R.style.transparentBottomSheetStyleX)
        setWhiteNavigationBar(dialog)
        if(context==null)
            return  super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(onLayoutRes(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands the inflated root to the subclass hook after the framework's own handling.
        this.onViewCreated(mRootView)
    }

    abstract fun  onViewCreated( mRootView: View)
    abstract fun onLayoutRes(): Int

    open fun draggable():Boolean{
        return  true
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Keeps the soft keyboard hidden when the dialog window appears.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        val delegate =
            (dialog ?: throw NullPointerException("null cannot be cast to non-null type com.google.android.material.bottomsheet.BottomSheetDialog")) as BottomSheetDialog?
        delegate?.let {
            // design_bottom_sheet is the Material container that holds the sheet content, and
            // BottomSheetBehavior is attached to it.
            val bottomSheet = it.delegate
                .findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val mBehavior = BottomSheetBehavior.from(bottomSheet)
                // 监听 BottomSheet 的高度，调整 peekHeight
                mRootView.viewTreeObserver
                        .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            // The listener removes itself, so the peek height is set only once,
                            // after the first layout pass has a real measured height. For example,
                            // content measured at 600 px gives a peekHeight of 600, so the
                            // collapsed state shows the whole content.
                            override   fun onGlobalLayout() {
                                mRootView.viewTreeObserver
                                        .removeOnGlobalLayoutListener(this)
                                mBehavior.peekHeight = mRootView.measuredHeight
                            }
                        })
                // The sheet is shown fully open right away rather than at its peek height.
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                mBehavior.skipCollapsed = skipCollapsed()//是否允许越过中间状态
                mBehavior.isDraggable = draggable()//是否允许拖拽
            }
        }

    }
    open  fun skipCollapsed(): Boolean{
        return   true
    }

    fun setWhiteNavigationBar(dialog: Dialog) {
        val window: Window? = dialog.getWindow()
        if (window != null) {
            val dm = DisplayMetrics()
            // Fills dm with the display size; only heightPixels is used below.
            window.windowManager.defaultDisplay.getMetrics(dm)
            val navigationDrawable = GradientDrawable()
            val dimDrawable = GradientDrawable()
            dimDrawable.shape = GradientDrawable.RECTANGLE
            dimDrawable.setColor(Color.WHITE)
            // the white layer is pushed down by the screen height, so it only shows behind the navigation bar
            val layers = arrayOf<Drawable>(navigationDrawable, dimDrawable)
            val windowBackground = LayerDrawable(layers)
            // With heightPixels of 2400, layer 1 begins at y=2400, so no part of the window above
            // that point receives its white fill.
            windowBackground.setLayerInsetTop(1, dm.heightPixels)
            window.setBackgroundDrawable(windowBackground)
        }
    }

}
