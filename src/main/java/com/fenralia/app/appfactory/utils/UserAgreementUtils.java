/*
 * Keeps each user's privacy-agreement acceptance time in the private "user_agreement"
 * SharedPreferences file, behind a process-wide singleton. When the instance is built it registers
 * on the default EventBus and then reacts to each LoginEvent. If someone is logged in, it stamps
 * the current time for that user; if not, it wipes the whole file. The readers return the stored
 * millis or a reformatted string. destroy unregisters and drops the instance, so the next
 * getInstance builds a new one.
 */
package com.fenralia.app.appfactory.utils;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.user.model.UserInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserAgreementUtils {

    private static final String USER_AGREEMENT = "user_agreement";
    private static final String Agree_TIME = "agree_time";
    private static final String PRIVACY_POLICY = "privacy_policy";
    private Application application;
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UserAgreementUtils userAgreementUtils;
    private static String DATE_STYLE = "yyyy-MM-dd HH:mm:ss";
    /**
     * Only the Application from the first call is kept; later arguments are ignored until destroy
     * clears the instance.
     */
    public static UserAgreementUtils getInstance(Application application) {
        if (userAgreementUtils == null) {
            synchronized (UserAgreementUtils.class) {
                if (userAgreementUtils == null) {
                    userAgreementUtils = new UserAgreementUtils(application);
                }
            }
        }
        return userAgreementUtils;
    }

    private UserAgreementUtils(Application application) {
        // The guard keeps EventBus from rejecting a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.application = application;
    }

    public void destroy() {
        unRegistered();
        application = null;
        // Clearing the static reference lets the next getInstance create and register a new
        // instance.
        userAgreementUtils = null;
    }

    private void unRegistered() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public void saveData(String userAgreement) {
        SharedPreferences sharedPreferences = application.getSharedPreferences(USER_AGREEMENT, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // This value shares the file with the agreement times, so the logged-out branch of
        // loginState erases it too.
        edit.putString(USER_AGREEMENT, userAgreement);
        edit.apply();
    }

    /**
     * 保存当前登录用户同意隐私协议时间
     */
    public void saveAgreeTime(long timeMillis) {
        SharedPreferences sharedPreferences = application.getSharedPreferences(USER_AGREEMENT, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        UserInfo info = UserInfo.getUserInfo(application);
        if (info.isLogin()) {
            // The key is the user id followed by "agree_time", so each user keeps a separate
            // stamp; when no one is logged in nothing is put and apply commits an empty edit.
            edit.putLong(info.getUserid() + Agree_TIME, timeMillis);
        }
        edit.apply();
    }

    /**
     * 获取当前登录用户同意隐私协议时间
     */
    public long getAgreeTime() {
        SharedPreferences sharedPreferences = application.getSharedPreferences(USER_AGREEMENT, Activity.MODE_PRIVATE);
        UserInfo info = UserInfo.getUserInfo(application);
        if (!info.isLogin()) {
            return 0;
        }
        // Returns 0 both when no stamp is stored for this user and when no one is logged in.
        return sharedPreferences.getLong(info.getUserid() + Agree_TIME, 0);
    }


    /**
     * 获取当前登录用户同意隐私协议时间（按 yyyy-MM-dd HH:mm:ss 解析）
     */
    public String getAgreeTimeDataFormat() {
        SharedPreferences sharedPreferences = application.getSharedPreferences(USER_AGREEMENT, Activity.MODE_PRIVATE);
        UserInfo info = UserInfo.getUserInfo(application);
        if (!info.isLogin()) {
            return "";
        }
        long time = sharedPreferences.getLong(info.getUserid() + Agree_TIME, 0);
        // Formatting to DATE_STYLE keeps whole seconds, so the milliseconds of the stored value
        // are lost.
        String string = time == 0 ? "" : new SimpleDateFormat(DATE_STYLE).format(new Date(time));

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_STYLE);
        String data = "";
        try {
            // With no stamp the string is empty, so parse throws ParseException and the method
            // returns "". Otherwise the result is in Date.toString's form, not in DATE_STYLE.
            Date date = sdf.parse(string);
            data = date.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * No threadMode is given, so this runs on the posting thread; login state is read from
     * UserInfo, not from the event.
     */
    @Subscribe
    public void loginState(LoginEvent event) {
        if (UserInfo.isLogin(application)) {
            saveAgreeTime(System.currentTimeMillis());
        } else {
            clear();
        }
    }

    private void clear() {
        SharedPreferences sharedPreferences = application.getSharedPreferences(USER_AGREEMENT, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Removes every key in the file, including all users' stamps and the string from saveData.
        edit.clear();
        edit.apply();
    }

    /**
     * 比较时间大小
     */
    public static int compareDate(String DATE1, String DATE2) {
        // Compares the millis of two DATE_STYLE strings; for example, DATE1 one second later than
        // DATE2 gives 1. A parse failure or null input is printed and yields 0, the same as equal
        // dates.
        DateFormat df = new SimpleDateFormat(DATE_STYLE);
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }


}
