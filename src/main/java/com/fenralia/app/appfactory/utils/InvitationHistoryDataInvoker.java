package com.fenralia.app.appfactory.utils;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * Loads, page by page, the users the signed-in user has invited (and how many in all).
 * The answer goes to the callback given to the constructor.
 */
public class InvitationHistoryDataInvoker extends BaseDataInvoker
{
	/** Rows per page. */
	public static final int PER_PAGE = 20;

	class Reciver extends BaseDataReciverHandler<BaseMessageReciver>
	{
		public Reciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
		{
			super(dataInvoker);
		}
	}

	public InvitationHistoryDataInvoker(DataInvokeCallBack<BaseMessageReciver> dataInvoker)
	{
		dataReciver = new Reciver(dataInvoker);
	}

	public void getInviteLog(String token, String uid, int page)
	{
		DataInvokeUtil.getInviteLog(uid, token, page, PER_PAGE, dataReciver, new BaseMessageReciver());
	}
}
