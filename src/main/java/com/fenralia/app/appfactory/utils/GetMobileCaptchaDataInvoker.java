package com.fenralia.app.appfactory.utils;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * Asks the server to send an SMS verification code to a mobile number; type names the purpose
 * (1 register, 2 forgotten password, 3 change mobile/security check, 4 password change, 5 quick login,
 * 9 account cancellation).
 * The answer goes to the callback given to the constructor.
 */
public class GetMobileCaptchaDataInvoker extends BaseDataInvoker
{
	class Reciver extends BaseDataReciverHandler<BaseMessageReciver>
	{
		public Reciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
		{
			super(dataInvoker);
		}
	}

	public GetMobileCaptchaDataInvoker(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
	{
		dataReciver = new Reciver(dataInvoker);
	}

	public void getMobileCaptcha(String mobile, String type)
	{
		DataInvokeUtil.getMobileCaptcha(mobile, type, dataReciver, new BaseMessageReciver());
	}
}
