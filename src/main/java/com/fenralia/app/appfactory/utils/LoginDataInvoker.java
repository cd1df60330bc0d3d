/*
 * Starts several login-related server requests. The constructor builds one receiver from the
 * caller's callback and stores it in the inherited dataReciver field. Every method passes that
 * same receiver and a new BaseMessageReciver to DataInvokeUtil, so results from all these requests
 * reach the same callback.
 */
package com.fenralia.app.appfactory.utils;

import android.content.Context;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.DeviceInfo;

public class LoginDataInvoker extends BaseDataInvoker
{

	class LoginReciver extends BaseDataReciverHandler<BaseMessageReciver>
	{

		public LoginReciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
		{
			super(dataInvoker);
		}
	}

	public LoginDataInvoker(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
	{
		dataReciver = new LoginReciver(dataInvoker);
	}

	public void signIn(String sjh, String yzm, String code,Context context)
	{
		// The app version comes from the server config held for this context and is sent with the
		// sign-in call.
		String ver= AppFactoryGlobalConfig.getAppServerConfigInfo(context).getVersion();
		// The two arguments after the version are always null here.
		DataInvokeUtil.signIn(sjh, yzm, code, ver,null,null, DeviceInfo.getDeviceInfo(context).getDeviceInfo4Server(), dataReciver, new BaseMessageReciver());
	}

	public void refreshLoginInfo(String userid, String token, String extra)
	{
		// Passes token before userid, the reverse of this method's parameter order.
		DataInvokeUtil.refreshLoginInfo(token, userid,extra, dataReciver, new BaseMessageReciver());
	}

	public void loginBySmsVerificationCode(Context context,String phone, String code, String inviteCode,String channel,String pushToken,String openId)
	{
		DataInvokeUtil.loginBySmsVerificationCode(DeviceInfo.getDeviceInfo(context).getDeviceInfo4Server(),phone, code, inviteCode,channel,pushToken,openId,dataReciver, new BaseMessageReciver());
	}

	public void loginByOneKey(Context context,String mobile, String token, String inviteCode,String sampleno,String accessToken,String channel,String pushToken)
	{
		// This overload forwards its values as given and sends no device description, unlike the
		// two-argument overload.
		DataInvokeUtil.oneKeyLogin(mobile, token, inviteCode,sampleno,accessToken,channel,pushToken, dataReciver, new BaseMessageReciver());
	}

	public void loginByOneKey(Context context,String mobile, String token){
		// Calls a different DataInvokeUtil method, loginByOneKey, and adds the device description.
		DataInvokeUtil.loginByOneKey(DeviceInfo.getDeviceInfo(context).getDeviceInfo4Server(),mobile, token, dataReciver, new BaseMessageReciver());
	}
}
