/*
 * Changes the password. The caller's callback is wrapped in a Reciver at construction, and restpsw
 * passes the old password, the new one and its repeat to DataInvokeUtil as given, with the token
 * and this device's server descriptor. Nothing here compares the two new values.
 */
package com.fenralia.app.appfactory.utils;

import android.content.Context;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.DeviceInfo;

/**
 * Changes the signed-in user's password (old password, new one and its confirmation).
 * The answer goes to the callback given to the constructor.
 */
public class RestPswDate extends BaseDataInvoker
{
	class Reciver extends BaseDataReciverHandler<BaseMessageReciver>
	{
		public Reciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
		{
			super(dataInvoker);
		}
	}

	public RestPswDate(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
	{
		dataReciver = new Reciver(dataInvoker);
	}

	public void restpsw(String uid, String method, String oldPassword, String token, String newPassword, String rePassword, Context context)
	{
		// DataInvokeUtil takes oldPassword before token, matching this method's parameters; the
		// device descriptor is looked up from the Context on each call.
		DataInvokeUtil.restpsw(uid, method, oldPassword, token, newPassword, rePassword, DeviceInfo.getDeviceInfo(context).getDeviceInfo4Server(), dataReciver, new BaseMessageReciver());
	}
}
