/*
 * Submits an invitation code. The caller's callback is wrapped once in a Reciver at construction,
 * and each invitationCode call goes through DataInvokeUtil with it.
 */
package com.fenralia.app.appfactory.utils;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * Submits the invitation code the signed-in user entered.
 * The answer goes to the callback given to the constructor.
 */
public class InvitationCodeDataInvoker extends BaseDataInvoker
{
	class Reciver extends BaseDataReciverHandler<BaseMessageReciver>
	{
		public Reciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
		{
			super(dataInvoker);
		}
	}

	public InvitationCodeDataInvoker(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
	{
		dataReciver = new Reciver(dataInvoker);
	}

	public void invitationCode(String token, String uid, String invitationCode)
	{
		// DataInvokeUtil takes the code first and the token last, the reverse of this method's
		// parameter order, so keep the mapping when editing either side.
		DataInvokeUtil.invitationCode(invitationCode, uid, token, dataReciver, new BaseMessageReciver());
	}
}
