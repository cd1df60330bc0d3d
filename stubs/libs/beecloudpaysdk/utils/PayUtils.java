// Stand-in for the BeeCloud pay SDK: payment is not rebuilt. Every payment answers unpaid
// (onFailed) through the caller's callback.
package beecloudpaysdk.utils;

import android.app.Activity;
import android.content.Context;
import beecloudpaysdk.pay.IPayCallback;
import cn.beecloud.entity.BCPayResult;
import java.util.Map;

public class PayUtils {
    private static final PayUtils INSTANCE = new PayUtils();
    private String appId, weChatAppId;
    private boolean sandbox;

    public static PayUtils getInstance() { return INSTANCE; }

    public void initPaySdk(String appId, String appSecret, boolean sandbox) { this.appId = appId; this.sandbox = sandbox; }

    public void initWeChatPay(Context context, String weChatAppId) { this.weChatAppId = weChatAppId; }

    public void payByZhiFuBaoApp(Activity activity, String title, int totalFee, String billNum,
                                 Map<String, String> optional, IPayCallback callback) {
        // This stub ignores every argument but the callback and reports FAIL at once, on the
        // calling thread, without opening any payment app.
        if (callback != null) callback.onFailed(new BCPayResult(BCPayResult.RESULT_FAIL, "payment unavailable: unpaid"));
    }
}
