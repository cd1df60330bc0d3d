/*
 * Shows a Material bottom sheet dialog with a transparent full-screen style and, in onStart,
 * stretches its sheet to the display height minus a top offset. The sheet opens expanded and
 * cannot be dragged. Collapsed is skipped. Whether it can be hidden comes from
 * enablePullDownToClose, which a subclass may override. setTopOffset must be called before onStart
 * for the offset to affect the height. setStatusBar tints the dialog window's bars and only works
 * once the dialog exists.
 */
package com.fenralia.app.model.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fenralia.app.reslib.R;
import com.utils.ViewUtils;

public class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Pixels subtracted from the display height in getHeight, so the sheet leaves that much room
     * at the top.
     */
    private int topOffset = 0;
    /**
     * Assigned in onStart once the sheet view is found; stays null before that or when no sheet
     * view exists.
     */
    public BottomSheetBehavior<FrameLayout> behavior;

    /**
     * isDark gives black status and navigation bars with light status text; otherwise both bars
     * are white with dark text. Any exception is swallowed, so a call before the dialog has a
     * window simply does nothing.
     */
    public void setStatusBar(boolean isDark) {
        try {
            ViewUtils.setStatusBarTextColorMode(getActivity(), getDialog().getWindow(), !isDark);
            if (isDark) {
                ViewUtils.changeStatusBarColor(true, getDialog().getWindow(), R.color.black, Color.BLACK);
                ViewUtils.setNavigationBarColor(getDialog().getWindow(), Color.BLACK);
            } else {
                ViewUtils.changeStatusBarColor(true, getDialog().getWindow(), R.color.white, Color.WHITE);
                ViewUtils.setNavigationBarColor(getDialog().getWindow(), Color.WHITE);
            }
        } catch (Exception ignored) {
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without a context the superclass's default dialog is returned; otherwise a
        // BottomSheetDialog using the transparent full style.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return new BottomSheetDialog(getContext(), R.style.transparentBottomSheetStyleFull);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog d = ((BottomSheetDialog) getDialog());
        // The sheet container is found by the Material design_bottom_sheet id; if it is missing,
        // no sizing or behavior setup happens.
        FrameLayout bottomSheet = d.getDelegate().findViewById(R.id.design_bottom_sheet);
        this.setCancelable(true);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // The height is computed here on every start, so a top offset changed later only
            // applies on the next onStart.
            layoutParams.height = getHeight();
            behavior = BottomSheetBehavior.from(bottomSheet);
            // With skipCollapsed set, a hide goes straight from expanded to hidden. Dragging is
            // disabled, and hideable follows enablePullDownToClose.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setSkipCollapsed(true);
            behavior.setDraggable(false);
            behavior.setHideable(enablePullDownToClose());

        }
    }

    /**
     * Display height minus the top offset, e.g. 2340 - 200 = 2140 pixels. Without a context or
     * window manager it returns 1920, and the offset is not subtracted in that case.
     */
    public int getHeight() {
        if (getContext() != null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                display.getSize(point);
                return point.y - getTopOffset();
            }
        }
        return 1920;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    /**
     * Default true keeps the sheet hideable; subclasses return false to prevent hiding.
     */
    public boolean enablePullDownToClose() {
        return true;
    }
}
