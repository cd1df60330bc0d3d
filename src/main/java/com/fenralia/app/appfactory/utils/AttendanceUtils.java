/*
 * Checks whether the user has already checked in today and, if not, submits a check-in, then shows
 * a success or failure dialog in the held activity. getSignStatus queries today's status. Its
 * success path calls sign only when the server's data.status is 0, and its failure path always
 * calls sign. Each request's Disposable goes into a lazily created CancelUtils, so onDestroy can
 * cancel pending calls. The callback receives progress codes: 1 for a status result, -1 for a
 * status error, 2 for a check-in result and -2 for a check-in error.
 */
package com.fenralia.app.appfactory.utils;

import android.app.Activity;

import com.fenralia.app.appfactory.view.SignDialogUtil;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.CancelUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.utils.RxUtils;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**签到工具*/
public class AttendanceUtils {

    private Activity activity;
    private RxUtils.CallBack<Object> callback;


    public AttendanceUtils(Activity activity, RxUtils.CallBack<Object> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Created on the first addDisposable call and stays null if no request ever subscribed, which
     * is why onDestroy checks it before cancelling.
     */
    private CancelUtils cancelUtils;

    public void onDestroy(){
       try {
           // Every response handler checks callback for null, so clearing it here stops later
           // responses from being reported to the caller.
           callback = null;
           if (cancelUtils!=null){
               cancelUtils.cancelDisposable();
           }
       }catch (Exception e){
       }
    }

    public void getSignStatus(UserInfo userInfo, String integral_type, int actionId) {
        if (userInfo == null) return;
        // Day key in year-month-day form, taken from the device clock in the default time zone.
        String nowDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BaseMessageReciver messageReciver = new BaseMessageReciver();
        DataInvokeUtil.integralSignStatus(nowDay, userInfo.getUserid(), integral_type, new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void Success(BaseMessageReciver object) {
                if (callback!=null){
                    callback.call(1, object);
                }
                // Defaults to 0, so a missing data object (optJSONObject returns null, the
                // exception is caught) counts as not yet checked in and leads to sign.
                int statusCode = 0;
                try {
                    statusCode = object.orginData.optJSONObject("data").optInt("status", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (statusCode == 0) {
                    sign(userInfo,integral_type, actionId);
                }
            }

            @Override
            public void Failure(Object throwable) {
                if (callback!=null){
                    callback.call(-1, throwable);
                }
                // A failed status query falls through to the check-in attempt instead of stopping.
                sign(userInfo, integral_type,actionId);
            }

            @Override
            public void otherData(String data) {
            }
        }, messageReciver);
    }

    private void sign(UserInfo userInfo,String integral_type, int actionId) {
        BaseMessageReciver baseMessageReciver = new BaseMessageReciver();
        DataInvokeUtil.integral(actionId, userInfo.getToken(), userInfo.getUserid(), integral_type, new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void Success(BaseMessageReciver reciver) {
                if (callback!=null){
                    callback.call(2, reciver);
                }
                JSONObject dataJsonObj = reciver.orginData.optJSONObject("data");
                int isSign = reciver.orginData.optInt("is_sign");
                // Starts at 1 but is replaced by data.day whenever a data object exists; optInt
                // gives 0 if that object lacks the day key.
                int signNum = 1;
                if (dataJsonObj != null) {
                    signNum = dataJsonObj.optInt("day");
                }
                String integral = reciver.orginData.optString("integral");
                String toIntegral = reciver.orginData.optString("to_integral");
                String memberIntegral = reciver.orginData.optString("member_integral");
                // Dialogs appear only when reciver.state is true: is_sign 0 shows the failure
                // dialog, 1 shows success with the day count and the integral values, and any
                // other value shows nothing.
                if (reciver.state) {
                    switch (isSign) {
                        case 0:
                            showFailDialog();
                            break;
                        case 1:
                            showSignSuccessDialog(signNum, integral, toIntegral);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void Failure(Object throwable) {
                if (callback!=null){
                    callback.call(-2, throwable);
                }
                showFailDialog();
            }

            @Override
            public void otherData(String data) {
                // Response data outside the normal success path is treated like a failed check-in.
                showFailDialog();
            }
        }, baseMessageReciver, null);
    }

    private void showSignSuccessDialog(int signNum, String integral, String toIntegral) {
        SignDialogUtil.showSignSuccessDialog(activity, false, signNum, integral, toIntegral);
    }

    private void showFailDialog() {
        SignDialogUtil.showSignFaultDialog(activity);
    }

    /**
     * Lazily creates the CancelUtils so that every subscription from both requests can be
     * cancelled together in onDestroy.
     */
    private void addDisposable(Disposable disposable) {
        if (cancelUtils == null) {
            cancelUtils = new CancelUtils();
        }
        cancelUtils.addDisposable(disposable);
    }

}
