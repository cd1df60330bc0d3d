/*
 * Handles the subscription result. On state 200 it stores the community authorization id when
 * present and starts the subscription panel with the data in a bundle. Failures and other states
 * do nothing.
 */
package com.fenralia.app.model.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.SubUserReceiver;

/**
 * 登录后取到订阅数据时：记下社区授权 id，打开订阅面板（按类名启动）；其他结果不处理。
 */
public class SubUserDataInvokeCallBack implements DataInvokeCallBack<SubUserReceiver> {
    private final Context context;

    public SubUserDataInvokeCallBack(Context context) {
        // Keeps the application context so the callback holds no activity. Starting an activity
        // from that context needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
    }

    @Override
    public void success(SubUserReceiver data) {
        // Any other state, for example 500, opens nothing and stores nothing.
        if (data.state == 200) {
            if (!TextUtils.isEmpty(data.authorization_spider)) {
                new ConfiguRation(context).shardString("authorization_spider", data.authorization_spider);
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data.data);
            intent.putExtra("bundleData", bundle);
            // The activity is named by a string, so renaming that class breaks this only at run
            // time.
            intent.setClassName(context, "com.fenralia.app.newsmodule.activity.SubPanelActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void fault(Object err) {
    }
}
