package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * Follows / unfollows a media account (spider user) and authorises the user on the spider platform;
 * every answer reaches the given callback as a SpiderFactoryReceiver.
 */
public class SpiderAttentionInvoker extends BaseDataInvoker {
	public SpiderAttentionInvoker(DataInvokeCallBack<SpiderFactoryReceiver> callBack) {
		dataReciver = new BaseNewsListDataReciver<>(callBack);
	}

	public void attention(String token, String attentionedId) {
		DataInvokeUtil.attention(token, attentionedId, dataReciver, new SpiderFactoryReceiver());
	}

	public void unAttention(String token, String attentionedId) {
		DataInvokeUtil.unAttention(token, attentionedId, dataReciver, new SpiderFactoryReceiver());
	}

	public void spiderAuth(String token, String userId) {
		DataInvokeUtil.spiderAuth(token, userId, dataReciver, new SpiderFactoryReceiver());
	}
}
