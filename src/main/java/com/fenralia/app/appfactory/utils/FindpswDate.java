/*
 * Sends a password-reset request to the server. The constructor wraps the caller's callback in a
 * receiver handler and stores it in the inherited dataReciver field. Each Findpsw overload then
 * forwards its arguments and the device description to DataInvokeUtil.findpsw, passing that shared
 * handler and a fresh BaseMessageReciver.
 */
package com.fenralia.app.appfactory.utils;

import android.content.Context;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.DeviceInfo;

public class FindpswDate extends BaseDataInvoker {

    /**
     * Adds nothing beyond its super constructor; it fixes the handler's result type to
     * BaseMessageReciver.
     */
    class LoginReciver extends BaseDataReciverHandler<BaseMessageReciver> {

        public LoginReciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker) {
            super(dataInvoker);
        }
    }


    public FindpswDate(DataInvokeCallBack<BaseMessageReciver> dataInvoker) {
        // dataReciver must be set here because both Findpsw overloads pass it on.
        dataReciver = new LoginReciver(dataInvoker);
    }

    public void Findpsw(String sjh, String yzm, String Psw, String newPsw, Context context) {
        // Passes null where the other overload passes its code argument.
        DataInvokeUtil.findpsw(sjh, yzm, Psw, newPsw, null, DeviceInfo.getDeviceInfo(context).getDeviceInfo4Server(), dataReciver, new BaseMessageReciver());
    }

    public void Findpsw(String sjh, String yzm, String Psw, String newPsw, String code, Context context) {
        DataInvokeUtil.findpsw(sjh, yzm, Psw, newPsw, code, DeviceInfo.getDeviceInfo(context).getDeviceInfo4Server(), dataReciver, new BaseMessageReciver());
    }

}
