/*
 * Requests a picture captcha. The constructor wraps the caller's callback in a Reciver and stores
 * it as dataReciver. getAuthentication then sends this device's server descriptor through
 * DataInvokeUtil together with that receiver and a new BaseMessageReciver. Every call goes to the
 * same callback.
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
 * Fetches a picture verification code (captcha) for this device.
 * The answer goes to the callback given to the constructor.
 */
public class AuthenticationGetDataInvoker extends BaseDataInvoker
{
	class Reciver extends BaseDataReciverHandler<BaseMessageReciver>
	{
		public Reciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
		{
			super(dataInvoker);
		}
	}

	public AuthenticationGetDataInvoker(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
	{
		dataReciver = new Reciver(dataInvoker);
	}

	public void getAuthentication(Context context)
	{
		// The Context is used only to look up the device descriptor.
		DataInvokeUtil.getPictureCaptcha(DeviceInfo.getDeviceInfo(context).getDeviceInfo4Server(), dataReciver, new BaseMessageReciver());
	}
}
