/*
 * Handles a user's booking of a scheduled live item: it reports whether the item is booked and
 * toggles the booking through the server API. Booked state is read from and written to the shared
 * AppointmentManager singleton. A toggle cancels when the manager says the item is booked, and
 * otherwise adds a booking after a start-time window check. Each successful call saves the
 * server's opt_time in MMKV for the next request, tells the listener, shows a toast and posts an
 * AppointmentEvent on EventBus. Requests run on the io scheduler and their results are handled on
 * the Android main thread.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenralia.app.appointment.AppointmentEvent;
import com.fenralia.app.appointment.AppointmentManager;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.controller.BaseController;
import com.fenralia.app.user.model.UserInfo;
import com.tencent.mmkv.MMKV;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AppointmentController
{

    private Context mContext;
    private AppointmentStatusListener mAppointmentStatusListener;

    /**
     * The listener may be null, because every callback site checks it first. Toasts, MMKV writes
     * and events still happen without a listener.
     */
    public AppointmentController(Context mContext, AppointmentStatusListener mAppointmentStatusListener) {
        this.mContext = mContext;
        this.mAppointmentStatusListener = mAppointmentStatusListener;
    }

    /**
     * 查询是否预约
     *
     * @param contentId  内容id
     * @param playbillId playbillId id
     */
    public void checkAppointment(String contentId, String playbillId) {
        // A logged-out user is reported as not booked without asking AppointmentManager.
        if (!UserInfo.isLogin(mContext)) {
            if (mAppointmentStatusListener != null) {
                mAppointmentStatusListener.onAppointmentStatus(contentId, false);
            }
            return;
        }
        // If the manager has not finished initializing, no callback fires at all, so callers must
        // not wait for one.
        if (AppointmentManager.INSTANCE.getInit()) {
            if (mAppointmentStatusListener != null) {
                mAppointmentStatusListener.onAppointmentStatus(contentId, AppointmentManager.INSTANCE.isAppointment(contentId, playbillId));
            }
        }
    }

    /**
     * 修改预约状态
     *
     * @param contentID  内容id
     * @param playbillId id
     * @param title;     标题
     * @param type;      类型
     * @param startTime; 直播开始时间
     * @param endTime;   结束时间
     */
    public void Appointment(final String contentID,
                            String title,
                            int type,
                            String startTime,
                            String endTime,
                            final String playbillId) {

        // Booking needs a login, so this records the login source label and opens login. The tap
        // itself is dropped, and the user must tap again after signing in.
        if (!UserInfo.isLogin(mContext)) {
            LoginUtils.request_source = "直播预约";
            LoginUtils.invokeLogin(mContext);
            return;
        }

        String userId = UserInfo.getUserInfo(mContext).getUserid();

        Map<String, Object> map = new HashMap<>();
        // opt_time echoes the last value the server returned (saved below). MMKV's decodeLong
        // yields 0 when the key was never written, so the first request sends 0.
        map.put("opt_time", MMKV.defaultMMKV().decodeLong("APPOINTMENT_CREATEAT"));
        map.put("user_id", userId);
        map.put("title", title);
        map.put("type", type);
        map.put("playbill_id", playbillId);
        map.put("content_id", contentID);
        map.put("start_time", startTime);
        map.put("end_time",endTime);


        // The two lookups differ only when playbillId is null: string concatenation turns it into
        // "null", so a booking stored under that text is also found.
        if (AppointmentManager.INSTANCE.isAppointment(contentID, playbillId) ||
                AppointmentManager.INSTANCE.isAppointment(contentID, "" + playbillId)) {
            //已预约 取消预约
            DataInvokeUtil.getLanmeLorApi().cancelAppointment(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseController().new BaseObserver<JSONObject>() {
                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // A false or missing "state" counts as a failed cancel. The manager is
                            // updated before the listener runs, so the count it gets already
                            // excludes this booking.
                            if (jsonObject.optBoolean("state")) {
                                AppointmentManager.INSTANCE.unAppointment(contentID, playbillId);
                                if (mAppointmentStatusListener != null)
                                    mAppointmentStatusListener.onAppointmentOk(contentID, false, AppointmentManager.INSTANCE.getAppointmentCount());
                                ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.cancel_appointment_success));
                                JSONObject rsvObj = jsonObject.optJSONObject("data");
                                JSONObject meta = rsvObj != null ? rsvObj.optJSONObject("meta") : null;
                                // Only a positive opt_time replaces the stored one; a missing data
                                // or meta object keeps the previous value.
                                if (rsvObj != null && meta != null && meta.optLong("opt_time") > 0) {
                                    MMKV.defaultMMKV().encode("APPOINTMENT_CREATEAT", meta.optLong("opt_time"));
                                }
                                // Other screens can react to the cancel through this event without
                                // holding this controller.
                                EventBus.getDefault().post(new AppointmentEvent(false));
                            } else {
                                if (mAppointmentStatusListener != null)
                                    mAppointmentStatusListener.onAppointmentErr(mContext.getResources().getString(R.string.cancel_appointment_fail));
                                ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.cancel_appointment_fail));
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network or parse error is reported with the same message as a
                            // server-side rejection.
                            if (mAppointmentStatusListener != null)
                                mAppointmentStatusListener.onAppointmentErr(mContext.getString(R.string.cancel_appointment_fail));
                            ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.cancel_appointment_fail));
                        }
                    });


        } else {
            //未预约 添加预约
            long starttime = 0L;
            try {
                // startTime must match "yyyy-MM-dd HH:mm:ss". Any other text falls into the catch
                // below.
                starttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(startTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable start is treated as one minute away. With a configured window of
                // one minute or more, the window check below then refuses the booking; with 0 it
                // proceeds.
                starttime = System.currentTimeMillis() + 1000 * 60;
            }

            // ttt is the time left before the start, in milliseconds. A negative value means the
            // broadcast has already started.
            long ttt = starttime - System.currentTimeMillis();
            // push_appointment_time is in minutes and is converted to milliseconds in the window
            // check.
            int push_appointment_time = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction().getPush_appointment_time();
            // The custom toast layout is used only by the two refusal branches below.
            View view = LayoutInflater.from(mContext).inflate(R.layout.toast_view, null);
            // 已开始或距离直播开始 push_appointment_time 分钟内无法预约
            if (ttt < 0) {
                TextView tv_content = view.findViewById(R.id.tv_content);
                tv_content.setText("精彩内容已开始直播无法预约");
                FunKt.toastCenter(mContext, view);
                return;
            } else if (ttt < push_appointment_time * 60 * 1000) {
                TextView tv_content = view.findViewById(R.id.tv_content);
                tv_content.setText("精彩内容即将开始" + "\n距离直播开始" + push_appointment_time + "分钟内" + "\n无法预约");
                FunKt.toastCenter(mContext, view);
                return;
            }
            DataInvokeUtil.getLanmeLorApi().appointment(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseController().new BaseObserver<JSONObject>() {
                        @Override
                        public void onNext(JSONObject jsonObject) {
                            if (jsonObject.optBoolean("state")) {
                                // The manager records the new booking first, so
                                // getAppointmentCount includes it when the listener is called.
                                AppointmentManager.INSTANCE.appointment(contentID, playbillId, true);
                                if (mAppointmentStatusListener != null) {
                                    mAppointmentStatusListener.onAppointmentOk(contentID, true, AppointmentManager.INSTANCE.getAppointmentCount());
                                }
                                ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.appointment_success));
                                JSONObject rsvObj = jsonObject.optJSONObject("data");
                                JSONObject meta = rsvObj != null ? rsvObj.optJSONObject("meta") : null;
                                if (rsvObj != null && meta != null && meta.optLong("opt_time") > 0) {
                                    MMKV.defaultMMKV().encode("APPOINTMENT_CREATEAT", meta.optLong("opt_time"));
                                }
                                // This mirrors the cancel path but carries true, so subscribers
                                // can tell an add from a cancel.
                                EventBus.getDefault().post(new AppointmentEvent(true));
                            } else {
                                if (mAppointmentStatusListener != null) {
                                    mAppointmentStatusListener.onAppointmentErr(mContext.getString(R.string.appointment_fail));
                                }
                                ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.appointment_fail));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mAppointmentStatusListener != null) {
                                mAppointmentStatusListener.onAppointmentErr(mContext.getString(R.string.appointment_fail));
                            }
                            ToastUtil.showToastCenter(mContext, mContext.getResources().getString(R.string.appointment_fail));
                        }
                    });
        }
    }


    /**
     * 预约状态
     */
    public interface AppointmentStatusListener {
        /**
         * Fired only by checkAppointment, and only when the user is logged out or the manager is
         * initialized.
         */
        void onAppointmentStatus(String contentId, boolean isAppointment);

        /**
         * count is the manager's total after the change has been applied.
         */
        void onAppointmentOk(String contentId, boolean isAppointment, long count);

        /**
         * msg is the localized failure text that is also shown as a toast.
         */
        void onAppointmentErr(String msg);
    }

}
