/*
 * Screen for trying one payment. On creation it may block screenshots, sets up the payment SDK
 * singleton and its second pay channel, builds a cancelable progress dialog and attaches the
 * button. Each button press shows the dialog and starts one fixed payment through
 * payByZhiFuBaoApp. Whichever of the three callbacks the SDK invokes dismisses the dialog.
 */
package com.fenralia.app.appfactory.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import beecloudpaysdk.pay.IPayCallback;
import beecloudpaysdk.utils.PayUtils;

import cn.beecloud.entity.BCPayResult;

import com.fenralia.app.appfactory.R;

public class TestPay extends AppCompatActivity implements View.OnClickListener {
    PayUtils payUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pay);
        // Capture is blocked only when the can_screen_shot string resource is exactly "0"; any
        // other value leaves the window capturable.
        if ("0".equals(getResources().getString(R.string.can_screen_shot))) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The SDK is set up before the click listener is attached, so onClick never reaches an
        // uninitialised payUtils.
        payUtils = PayUtils.getInstance();
        payUtils.initPaySdk("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET", false);
        payUtils.initWeChatPay(this, "YOUR_WECHAT_APP_ID");
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("处理中，请稍候...");
        loadingDialog.setIndeterminate(true);
        // Being cancelable, the dialog can be dismissed with Back while the payment is still
        // pending.
        loadingDialog.setCancelable(true);
        payTestButton = (Button) findViewById(R.id.test_pay_button);
        payTestButton.setOnClickListener(this);
    }
    /**
     * Created in onCreate and shared with the payment callbacks in onClick.
     */
    ProgressDialog loadingDialog;
    Button payTestButton;

    @Override
    public void onClick(View v) {
        loadingDialog.show();
        payUtils.payByZhiFuBaoApp(this, "测试付费", 10, "CPS20190125121209ALAPP111361F876", null, new IPayCallback() {
            @Override
            public void onSuccess(BCPayResult bcPayResult) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(BCPayResult bcPayResult) {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancel(BCPayResult bcPayResult) {
                loadingDialog.dismiss();
            }
        });
    }
}
