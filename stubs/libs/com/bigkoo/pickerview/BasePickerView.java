// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): the bottom dialog both pickers share: a bar with cancel,
// title and submit over a row of wheels (the wheels are the WheelViewX stand-in).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hebei.adapter.WheelAdapter;
import com.hebei.view.WheelViewX;

import java.util.List;

abstract class BasePickerView {

    /** The look shared by both builders. */
    static class Style {
        String submitText = "确定", cancelText = "取消", titleText = "";
        int submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, titleColor = Color.BLACK;
        int titleBgColor = 0xFFF5F5F5, bgColor = Color.WHITE, dividerColor = 0xFFD5D5D5, textColorCenter = 0xFF2A2A2A;
        int subCalSize = 17, titleSize = 18, contentSize = 18;
        float lineSpacingMultiplier = 1.6f;
        boolean outSideCancelable = true;
    }

    final Context context;
    final Style style;
    final LinearLayout wheelRow;
    private final Dialog dialog;

    BasePickerView(Context context, Style style) {
        this.context = context;
        this.style = style;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(style.bgColor);
        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundColor(style.titleBgColor);
        int padding = dp(14);
        TextView cancel = barText(style.cancelText, style.cancelColor, style.subCalSize, padding);
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = barText(style.submitText, style.submitColor, style.subCalSize, padding);
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        TextView title = barText(style.titleText, style.titleColor, style.titleSize, padding);
        bar.addView(cancel, rule(RelativeLayout.ALIGN_PARENT_START));
        bar.addView(title, rule(RelativeLayout.CENTER_IN_PARENT));
        bar.addView(submit, rule(RelativeLayout.ALIGN_PARENT_END));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheelRow = new LinearLayout(context);
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The picker is a Dialog at the bottom of the window with no slide-in animation. The
        // library by default lays its view over the activity's content view and animates it.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(style.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView barText(String text, int color, int sizeSp, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private static RelativeLayout.LayoutParams rule(int verb) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(verb);
        if (verb != RelativeLayout.CENTER_IN_PARENT) lp.addRule(RelativeLayout.CENTER_VERTICAL);
        return lp;
    }

    /** Adds a wheel to the row, styled like the others. */
    WheelViewX addWheel(boolean cyclic) {
        WheelViewX wheel = new WheelViewX(context, null);
        wheel.setTextSize(style.contentSize);
        wheel.setLineSpacingMultiplier(style.lineSpacingMultiplier);
        wheel.setTextColorCenter(style.textColorCenter);
        wheel.setDividerColor(style.dividerColor);
        wheel.setCyclic(cyclic);
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    static <T> WheelAdapter<T> listAdapter(List<T> items) {
        return new WheelAdapter<T>() {
            @Override
            public int getItemsCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public T getItem(int index) {
                return items.get(index);
            }

            @Override
            public int indexOf(T o) {
                return items.indexOf(o);
            }
        };
    }

    abstract void onSubmit(View v);

    public void show() {
        dialog.show();
    }

    /**
     * dismiss is not public here, so code outside this package cannot close the picker, unlike the
     * library's public dismiss().
     */
    void dismiss() {
        dialog.dismiss();
    }
}
