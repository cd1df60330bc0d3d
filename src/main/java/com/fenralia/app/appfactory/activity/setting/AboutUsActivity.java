/*
 * Shows the app's about page: a slogan loaded from the server, the installed version name, and a
 * hidden panel of device and push identifiers. The panel opens after six quick taps on the app
 * image, which sets the static `SignInterceptor.devMod`. That flag lives for the process, so later
 * visits show the panel straight away. Taps are counted in `count`, and the activity itself is the
 * `Runnable` posted to reset the count after a pause.
 */
package com.fenralia.app.appfactory.activity.setting;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torvarex.jgpush.IUmPushSdk;
import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.BaYiTUtils;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.EffButton;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.msgpush.ExampleGlobal;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.DeviceInfo;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.tencent.imsdk.TIMManager;
import com.utils.ToastUtil;

import org.json.JSONObject;

/**
 * The activity is its own reset task, so `removeCallbacks(this)` and `postDelayed(this, …)` always
 * refer to the same pending reset.
 */
public class AboutUsActivity extends BaseBackActivity4NoDetail implements Runnable {

    TextView appIntroduce, app_version;
    EffButton checkUpdate;
    /**
     * Taps counted toward the six-tap unlock; `run()` sets it back to 0.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitileBar.setBackgroundColor(0xffffffff);
        StatusBarUtil.setLightMode(this);

        appIntroduce = Utility.findViewById(mRootView, R.id.appIntroduce);
        app_version = Utility.findViewById(mRootView, R.id.app_version);
        checkUpdate = Utility.findViewById(mRootView, R.id.checkUpdate);
        int mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();
        checkUpdate.setTint(mainColor, mainColor);
        setTitle("版本号");

        DataInvokeUtil.getAppIntroduce(new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver model) {
                // The slogan is set only when the response state is true and a `data` object
                // exists. A missing `slogan` key gives an empty string. A failure leaves the
                // layout's text as it is.
                if (model.state) {
                    JSONObject object = model.orginData.optJSONObject("data");
                    if (object != null) {
                        String slogan = object.optString("slogan", "");
                        appIntroduce.setText(slogan);
                    }
                }
            }

            @Override
            public void Failure(Object model) {
            }

            @Override
            public void otherData(String model) {

            }
        }, new BaseMessageReciver());

        String pName = getPackageName();
        try {
            String versionName = getPackageManager().getPackageInfo(pName, 0).versionName;
            // The version name is prefixed with "V", so "2.3.1" is shown as "V2.3.1". If the
            // package lookup fails, the label keeps its layout text.
            app_version.setText("V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        View tempImg = findViewById(R.id.appImage);
        tempImg.setOnClickListener(v -> {
            // Once developer mode is on, taps are ignored, so the counter no longer matters.
            if (SignInterceptor.devMod) {
                return;
            }
            // Each tap cancels the pending reset and schedules a new one 400 ms later. All six
            // taps must therefore come less than 400 ms apart. For example, with taps at 0, 300
            // and 900 ms, the reset runs at 700 ms and the tap at 900 ms starts again from 1.
            tempImg.removeCallbacks(AboutUsActivity.this);
            count++;
            if (count >= 6) {// 点击6次显示设备号
                SignInterceptor.devMod = true;
                setDevInfo();
            }
            tempImg.postDelayed(AboutUsActivity.this, 400);
        });
        if (SignInterceptor.devMod) {
            setDevInfo();
        }
    }

    @Override
    protected String getContent_show_top_color() {
        return "#333333";
    }

    /**
     * Builds one text block, one identifier per line, and makes it copy itself to the clipboard
     * when tapped.
     */
    private void setDevInfo() {
        TextView textView = findViewById(R.id.devInfo);
        textView.setVisibility(View.VISIBLE);
        StringBuffer sb = new StringBuffer();
        sb.append("device_id：");
        // Each source has its own try block, so a failing lookup only drops its own value and the
        // lines after it are still built.
        try {
            String devId = DeviceInfo.getDeviceInfo(this).getDeviceInfo4Server().device_flag;
            sb.append(devId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append("\n");//极光id

        sb.append("jDevice_id：");
        try {
            String jDevId = JPushInterface.getRegistrationID(this);
            sb.append(jDevId);
            // The platform token line is added only when the token is non-empty.
            if (!TextUtils.isEmpty(ExampleGlobal.platformToken)) {
                sb.append("\n");
                sb.append("platformToken：");
                sb.append(ExampleGlobal.platformToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append("\n");

        sb.append("uDevice_id：");//云推devid信息
        try {
            IUmPushSdk umPushSdk = ARouter.getInstance().navigation(IUmPushSdk.class);//友盟推送
            // The push SDK is looked up through ARouter. If no implementation is registered, the
            // result is null and the label stays without a value.
            if (umPushSdk != null) {
                sb.append(umPushSdk.getRegistrationId(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sb.append("\n");
            sb.append("TIM：");
            sb.append(TIMManager.getInstance().getLoginUser());
        } catch (Exception ignored) {

        }
        try {
            // The `jsonStr` line is added only when that string is non-empty.
            if (!TextUtils.isEmpty(BaYiTUtils.getInstance().getJsonStr())) {
                sb.append("\n");
                sb.append("jsonStr：");
                sb.append(BaYiTUtils.getInstance().getJsonStr());
            }
        } catch (Exception ignored) {
        }
        textView.setText(sb);
        textView.setOnClickListener(v -> {
            Utility.copyText(textView.getText().toString(), AboutUsActivity.this);
            ToastUtil.showToastCenter(AboutUsActivity.this, "内容已复制到剪切板");
        });
    }

    @Override
    public void run() {
        // Posted 400 ms after the last tap; it clears the count so a slow tap starts over.
        count = 0;
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
