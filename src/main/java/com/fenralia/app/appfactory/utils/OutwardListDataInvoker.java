/*
 * Manages the third-party accounts linked to a user. The list request answers the callback given
 * to the constructor through the shared dataReciver. Bind and unbind each wrap their own callback
 * in a new Reciver, so their answers never reach the list callback and several requests can run
 * side by side.
 */
package com.fenralia.app.appfactory.utils;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * The third-party accounts (WeChat, QQ, Weibo) bound to the user: the list goes to the callback
 * given to the constructor; binding and unbinding answer their own callbacks.
 */
public class OutwardListDataInvoker extends BaseDataInvoker {
	class Reciver extends BaseDataReciverHandler<BaseMessageReciver> {
		public Reciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker) {
			super(dataInvoker);
		}
	}

	public OutwardListDataInvoker(DataInvokeCallBack<BaseMessageReciver> dataInvoker) {
		dataReciver = new Reciver(dataInvoker);
	}

	/**
	 * Token comes before user id here, the same order bind and unbind use.
	 */
	public void getOutwardList(String token, String userId) {
		DataInvokeUtil.getOutwardList(token, userId, dataReciver, new BaseMessageReciver());
	}

	public void bindOutward(String token, String userId, String openid, String unionid, String nickname, String platform,
							String faceUrl, String city, String country, String language, String province, String sex,
							DataInvokeCallBack<BaseMessageReciver> callBack) {
		// The profile fields from the third-party login are passed in this exact order; a new
		// Reciver per call keeps this answer apart from the list callback.
		DataInvokeUtil.bindOutward(token, userId, openid, unionid, nickname, platform, faceUrl, city, country, language,
				province, sex, new Reciver(callBack), new BaseMessageReciver());
	}

	public void deleteOutward(String token, String userId, String openid, DataInvokeCallBack<BaseMessageReciver> callBack) {
		// The account to unbind is identified by its openid only.
		DataInvokeUtil.deleteOutward(token, userId, openid, new Reciver(callBack), new BaseMessageReciver());
	}
}
