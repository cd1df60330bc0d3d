/*
 * Dark-mode prompt dialog whose two buttons both set the DARK_MODE_SWTCH flag in MMKV and dismiss.
 * Confirm also stores BLACK_MODE as false and posts false on the BLACK_MODE LiveEventBus channel,
 * so observers can react at once. Cancel leaves BLACK_MODE untouched.
 */
package com.fenralia.app.appfactory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenralia.app.appfactory.R;
import com.tencent.mmkv.MMKV;

/**
 * 深色模式提示dialog
 */

public class DarkModeDialog extends Dialog {
    private TextView cancel;
    private TextView confirm;

    public DarkModeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dark_mode);
        cancel = (TextView) findViewById(R.id.tv_cancle);
        confirm = (TextView) findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(clickCancle);
        confirm.setOnClickListener(clickConfirm);
        // Tapping outside dismisses without writing either MMKV flag, unlike both buttons.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Both listeners are field initializers, so they already exist when onCreate attaches them.
     */
    View.OnClickListener clickCancle = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MMKV.defaultMMKV().putBoolean("DARK_MODE_SWTCH", true);
            DarkModeDialog.this.dismiss();
        }
    };

    View.OnClickListener clickConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MMKV.defaultMMKV().putBoolean("DARK_MODE_SWTCH", true);
            // The value is saved before the event is posted, so an observer that reads MMKV in
            // response already sees false.
            MMKV.defaultMMKV().putBoolean("BLACK_MODE", false);
            DarkModeDialog.this.dismiss();
            LiveEventBus.get("BLACK_MODE").post(false);
        }
    };
}
