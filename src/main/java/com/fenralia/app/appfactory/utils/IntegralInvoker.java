/*
 * Sends an integral action request whose result is delivered through a news-list receiver wrapping
 * the given callback.
 */
package com.fenralia.app.appfactory.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class IntegralInvoker extends BaseDataInvoker
{

	public IntegralInvoker(DataInvokeCallBack<? extends BaseMessageReciver> dataInvoker)
	{
        // The wildcard callback type is accepted by way of the diamond-inferred receiver type.
        dataReciver = new BaseNewsListDataReciver<>(dataInvoker);
	}

    public void integral(int actionId, String extra, String token,ArticleItem item)
    {
        // Passes the fixed string "1" between token and the receiver, and adds the article item
        // last.
        DataInvokeUtil.integral(actionId, extra, token,"1", dataReciver, new BaseMessageReciver(),item);
    }
}
