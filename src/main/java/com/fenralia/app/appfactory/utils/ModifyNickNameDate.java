/*
 * Changes the nickname. The caller's callback is wrapped in a Reciver at construction, and
 * modifynickname passes uid, method, nickname and token through unchanged, adding this device's
 * server descriptor, which it looks up from the Context on each call.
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
 * Changes the signed-in user's nickname.
 * The answer goes to the callback given to the constructor.
 */
public class ModifyNickNameDate extends BaseDataInvoker
{
	class Reciver extends BaseDataReciverHandler<BaseMessageReciver>
	{
		public Reciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
		{
			super(dataInvoker);
		}
	}

	public ModifyNickNameDate(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
	{
		dataReciver = new Reciver(dataInvoker);
	}

	public void modifynickname(String uid, String method, String nickName, String token, Context context)
	{
		// The argument order here matches DataInvokeUtil.modifynickname, with the device
		// descriptor placed after the token.
		DataInvokeUtil.modifynickname(uid, method, nickName, token, DeviceInfo.getDeviceInfo(context).getDeviceInfo4Server(), dataReciver, new BaseMessageReciver());
	}
}
