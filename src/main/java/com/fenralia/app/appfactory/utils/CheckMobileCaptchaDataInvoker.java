package com.fenralia.app.appfactory.utils;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * Asks the server whether an SMS verification code is the one sent to a mobile number for the
 * given purpose (see GetMobileCaptchaDataInvoker for the types).
 * The answer goes to the callback given to the constructor.
 */
public class CheckMobileCaptchaDataInvoker extends BaseDataInvoker
{
	class Reciver extends BaseDataReciverHandler<BaseMessageReciver>
	{
		public Reciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
		{
			super(dataInvoker);
		}
	}

	public CheckMobileCaptchaDataInvoker(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
	{
		dataReciver = new Reciver(dataInvoker);
	}

	public void checkMobileCaptchaData(String mobile, String type, String verifyCode)
	{
		DataInvokeUtil.checkMobileCaptcha(mobile, type, verifyCode, dataReciver, new BaseMessageReciver());
	}
}
