/*
 * Builds, in the constructor, a translucent full-size cover holding a centred white box: title and
 * text, then a right-aligned row with cancel followed by ok. The view itself is the cover.
 * attachView adds it to a ViewGroup at match-parent size and dismiss removes it again. Neither
 * button closes it on its own; they only call dialogListener. The setters change text alone, and
 * the title, text and labels stay empty until set.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog drawn inside the page instead of a window: attachView lays it over the given view (a
 * dimmed cover that takes the touches, a white box with title, text and two buttons); the buttons
 * report to dialogListener, and dismiss takes it off again.
 */
public class InnerDialogView extends FrameLayout {

    public interface InnerDialogListener {
        void innerDialogOkAction();

        void innerDialogCancelAction();
    }

    public InnerDialogListener dialogListener;
    private final TextView title;
    private final TextView content;
    private final TextView okay;
    private final TextView cancel;

    public InnerDialogView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        // A clickable cover consumes taps outside the box, so they neither reach the views
        // underneath nor close the dialog.
        setClickable(true);
        int pad = dp(20);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, dp(10));
        title = text(context, 17, Color.parseColor("#FF333333"));
        content = text(context, 15, Color.parseColor("#FF666666"));
        content.setPadding(0, dp(10), 0, dp(10));
        box.addView(title);
        box.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancel = text(context, 15, Color.parseColor("#FF999999"));
        okay = text(context, 15, Color.parseColor("#FFE52E2E"));
        cancel.setPadding(pad, dp(10), pad, dp(10));
        okay.setPadding(pad, dp(10), 0, dp(10));
        buttons.addView(cancel);
        buttons.addView(okay);
        box.addView(buttons);
        // The box spans the width less 40dp on each side and is centred by the gravity.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.leftMargin = lp.rightMargin = dp(40);
        addView(box, lp);
        // A click only notifies the listener; removing the dialog is up to the listener calling
        // dismiss. With no listener, the buttons do nothing.
        okay.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.innerDialogOkAction();
            }
        });
        cancel.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.innerDialogCancelAction();
            }
        });
    }

    private TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int dp) {
        // Converts dp to pixels, with the int cast rounding down, e.g. 20dp at density 2.75
        // becomes 55px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Lays the dialog over parent (a ViewGroup) or over the group that holds it. */
    public void attachView(View parent) {
        // A view that is not a group is replaced by its parent group. A null view, or one whose
        // parent is not a ViewGroup, gives null, and the method then does nothing.
        ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent
                : parent != null && parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null;
        // Returns early if the dialog is already in that group, so repeated calls do not re-add
        // it.
        if (group == null || getParent() == group) {
            return;
        }
        // The dialog is first taken out of any other group, because a view can have only one
        // parent and addView throws for a child that already has one.
        dismiss();
        // Added last, so in a layering group such as a FrameLayout it draws over the children
        // already there.
        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDialogContent(int resId) {
        content.setText(resId);
    }

    public void setOkayLabel(int resId) {
        okay.setText(resId);
    }

    public void setCancelLabel(int resId) {
        cancel.setText(resId);
    }
}
