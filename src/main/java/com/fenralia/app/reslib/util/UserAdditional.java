/*
 * Records once-per-day events by keeping the last seen date, as a yyyyMMdd string, in the default
 * MMKV store, and asks the server to log out the current user. firstStartApp and firstLogWithUser
 * compare today's date with the stored one and store today's date when they differ, so only the
 * first call on a given day reports true. Every method catches its own exceptions.
 */
package com.fenralia.app.reslib.util;

import android.content.Context;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class UserAdditional {
    public static void firstStartApp() {
        try {
            String lastDateTime = MMKV.defaultMMKV().getString("IS_TODAY_FIRST_START", "");
            // Locale.CHINA sets only formatting symbols; the default time zone decides the date,
            // so the day turns over at local midnight.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String nowDateTime = sdf.format(new Date());
            boolean isTodayFirst = !nowDateTime.equals(lastDateTime);
            // Assigned on every call, so a second call on the same day sets the global flag back
            // to false.
            AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.isTodayFirst = isTodayFirst;
            if (isTodayFirst) {
                MMKV.defaultMMKV().putString("IS_TODAY_FIRST_START", nowDateTime);
            }
        } catch (Exception e) {

        }
    }

    public static boolean firstLogWithUser(Context context) {
        try {
            String key = "IS_TODAY_FIRST_LOG";
            if (UserInfo.isLogin(context)) {
                // A logged-in user with id 42 gets key IS_TODAY_FIRST_LOG42, so each user has
                // their own daily record, while logged-out calls share the bare key.
                key += UserInfo.getUserInfo(context).getUserid();
            }
            String lastDateTime = MMKV.defaultMMKV().getString(key, "");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String nowDateTime = sdf.format(new Date());
            boolean isTodayFirst = !nowDateTime.equals(lastDateTime);
            if (isTodayFirst) {
                MMKV.defaultMMKV().putString(key, nowDateTime);
            }
            return isTodayFirst;
        } catch (Exception e) {
            // An error reads as not the first time today.
            return false;
        }
    }

    public static void loginOut(Context context) {
        try {
            UserInfo userInfo = UserInfo.getUserInfo(context);
            // Runs only for a stored, logged-in user; all four observer callbacks are empty, so
            // the caller learns nothing of the response or a failure, and no local user data is
            // cleared here.
            if (userInfo != null && userInfo.isLogin()) {
                DataInvokeUtil.getLanmeLorApi().logout(userInfo.getUserid(), userInfo.getToken())
                        .compose(RxUtils.schedulersTransformer()).subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } catch (Exception e) {

        }
    }
}
