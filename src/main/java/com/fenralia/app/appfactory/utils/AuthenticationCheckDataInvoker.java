package com.fenralia.app.appfactory.utils;

import android.content.Context;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.DeviceInfo;

/**
 * Checks the picture verification code the user typed for this device.
 * The answer goes to the callback given to the constructor.
 */
public class AuthenticationCheckDataInvoker extends BaseDataInvoker
{
	class Reciver extends BaseDataReciverHandler<BaseMessageReciver>
	{
		public Reciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
		{
			super(dataInvoker);
		}
	}

	public AuthenticationCheckDataInvoker(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
	{
		dataReciver = new Reciver(dataInvoker);
	}

	public void checkAuthentication(String verify, Context context)
	{
		DataInvokeUtil.checkPictureCaptcha(verify, DeviceInfo.getDeviceInfo(context).getDeviceInfo4Server(), dataReciver, new BaseMessageReciver());
	}
}
