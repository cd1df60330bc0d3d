/*
 * Opens onboarding screens for a logged-in user unless a per-user flag in ConfiguRation marks them
 * as already done. judgeSubPanelOrFollowActivity opens only the follow screen, and only when the
 * server config's needInterestLabels is set. setSubPanelActivity first fetches page 1 of
 * subscription data and opens the sub panel with it when the response state is 200. Both screens
 * are launched with FLAG_ACTIVITY_NEW_TASK, so a non-activity context can start them.
 */
package com.fenralia.app.appfactory.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.login.SubUserInvoker;
import com.fenralia.app.model.news.SubUserReceiver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

public class ConcernUtil {

    public static void judgeSubPanelOrFollowActivity(Context context) {
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needInterestLabels) {
            //打开关注列表
            setFollowActivity(context);
        }
    }

    public static void setSubPanelActivity(Context mContext) {
        if (UserInfo.isLogin(mContext)) {
            UserInfo userInfo = UserInfo.getUserInfo(mContext);
            ConfiguRation configuRation = new ConfiguRation(mContext);
            String SUB = "SUB_";
            // The key is SUB_ plus the user id, for example SUB_42 for user 42. It is only read
            // here, and a true value suppresses the request and the panel.
            boolean flag = configuRation.getShardBoolean(SUB + userInfo.getUserid(), false);
            if (flag) {
                return;
            }
            SubUserInvoker subUserInvoker = new SubUserInvoker(new DataInvokeCallBack<SubUserReceiver>() {
                @Override
                public void success(SubUserReceiver reciver) {
                    // Other states are ignored and fault is empty, so a failed request opens
                    // nothing. authorization_spider is stored only when it is non-empty.
                    if (reciver.state == 200) {
                        if (reciver.authorization_spider != null && ! TextUtils.isEmpty(reciver.authorization_spider)) {
                            new ConfiguRation(mContext).shardString("authorization_spider", reciver.authorization_spider);
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", reciver.data);
                        intent.putExtra("bundleData", bundle);
                        intent.setClassName(mContext, "com.fenralia.app.newsmodule.activity.SubPanelActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public void fault(Object throwable) {
                }
            });
            subUserInvoker.getSubFindPage(userInfo.getUserid(), userInfo.getToken(), 1, null);
        }
    }

    public static void setFollowActivity(Context mContext) {
        if (UserInfo.isLogin(mContext)) {
            UserInfo userInfo = UserInfo.getUserInfo(mContext);
            ConfiguRation configuRation = new ConfiguRation(mContext);
            String followKey = "FOLLOW_";
            // The key is FOLLOW_ plus the user id. A true value skips the screen, and a logged-out
            // user never reaches this check.
            boolean isFollow = configuRation.getShardBoolean(followKey + userInfo.getUserid(), false);
            if (isFollow) {
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.fenralia.app.newsmodule.activity.FollowActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

}
