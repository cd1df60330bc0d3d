/*
 * Builds a two-button confirmation dialog through a fluent Builder whose setters only store text,
 * colour and listeners. create then inflates the common_dialog layout, fills in the title, message
 * and button labels, and wires each button to call its listener, if any, before dismissing the
 * dialog. builder(context) has to be called before create, since the context is set only there and
 * both inflation and construction need it. show stretches the window to full screen width once the
 * dialog is displayed, while create gives the content 100px side margins.
 */
package com.fenralia.appcloud.project.gxapp.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;

public class CommonDialog extends Dialog {

    /**
     * Uses the default dialog theme; the Builder uses the themed constructor instead.
     */
    protected CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Width is set after super.show so it applies to the window as it is actually displayed.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positive_text;
        private String negative_text;
        private Button btn_positive;
        private Button btn_negative;
        private int rightButtonColor = Color.parseColor("#FF333333");
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder() {
        }

        /**
         * Supplies the context used for inflating the layout and constructing the dialog; create
         * cannot work until this is set.
         */
        public Builder builder(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMsg(String message) {
            this.message = message;
            return this;
        }

        /**
         * The left button is the negative one, and its listener is called with BUTTON_NEGATIVE.
         */
        public Builder setLeftButton(String buttonName, final OnClickListener listener) {
            this.negative_text = buttonName;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Keeps any listener set earlier; without one the button only dismisses the dialog.
         */
        public Builder setLeftButton(String buttonName) {
            this.negative_text = buttonName;
            return this;
        }

        /**
         * The right button is the positive one, and its listener is called with BUTTON_POSITIVE.
         */
        public Builder setRightBotton(String buttonName, final OnClickListener listener) {
            this.positive_text = buttonName;
            this.positiveListener = listener;
            return this;
        }

        public Builder setRightBottonColor(int color) {
            this.rightButtonColor = color;
            return this;
        }

        public CommonDialog create() {
            // Each call builds a new dialog and view, and the two button fields now point at the
            // latest one.
            CommonDialog dialog = new CommonDialog(this.context, R.style.CustomCommonDialogX);
            View view = LayoutInflater.from(this.context).inflate(R.layout.common_dialog, null);
            // Must come before setContentView, since window features can't be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 100px side margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 100;
            params.rightMargin = 100;
            dialog.setContentView(view, params);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.btn_negative = (Button)view.findViewById(R.id.btn_negative);
            this.btn_positive = (Button)view.findViewById(R.id.btn_positive);
            TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
            TextView tv_msg = (TextView)view.findViewById(R.id.tv_msg);
            tv_msg.setText(this.message);
            tv_title.setText(this.title);
            // A null or empty title hides the title view.
            tv_title.setVisibility(TextUtils.isEmpty(this.title) ? View.GONE : View.VISIBLE);
            // A label that was never set is null, which shows as empty text.
            this.btn_negative.setText(this.negative_text);
            this.btn_positive.setText(this.positive_text);
            // The listener receives BUTTON_NEGATIVE, and the dialog is then dismissed whether
            // or not a listener was set.
            this.btn_negative.setOnClickListener((view1) -> {
                if (Builder.this.negativeListener != null) {
                    Builder.this.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }

                dialog.dismiss();
            });
            this.btn_positive.setOnClickListener((view1) -> {
                if (Builder.this.positiveListener != null) {
                    // The listener receives BUTTON_POSITIVE before the dialog dismisses
                    // itself.
                    Builder.this.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            });
            return dialog;
        }
    }
}
