/*
 * Requests live video and radio program lists through DataInvokeUtil and routes each result to the
 * callback given at construction. The constructor wraps that callback in an inner handler stored
 * in the inherited dataReciver field. Each request method passes that same handler, plus a new
 * LiveProgramListReciver, to the matching DataInvokeUtil call.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.LiveProgramListReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class VideoLiveProgramListInvoker extends BaseDataInvoker {

	public VideoLiveProgramListInvoker(DataInvokeCallBack<LiveProgramListReciver> dataCallBack) {
		dataReciver = new BaseNewsListDataReciver<>(dataCallBack);
	}

	/**
	 * Delegates to the dated overload with a null date.
	 */
	public void getLiveVideoProgramList(ArticleItem articleItem){
		getLiveVideoProgramList(articleItem,null);
	}

	public void getLiveVideoProgramList(ArticleItem articleItem,String date) {
		DataInvokeUtil.getLiveVideoProgramList(articleItem, date, dataReciver, new LiveProgramListReciver());
	}

	public void getLiveVideoProgramListByDays(ArticleItem articleItem,int days,int type) {
		DataInvokeUtil.getLiveVideoProgramListByDays(articleItem,days,type,dataReciver, new LiveProgramListReciver());
	}

	public void getRadioProgramList(ArticleItem articleItem,int from,int to) {
		DataInvokeUtil.getRadioProgramList(articleItem,from,to,dataReciver, new LiveProgramListReciver());
	}

	/**
	 * Adds no behaviour to BaseDataReciverHandler beyond passing the callback to its constructor.
	 */
	class BaseNewsListDataReciver<T extends BaseMessageReciver> extends BaseDataReciverHandler<T> {
		public BaseNewsListDataReciver(DataInvokeCallBack<T> dataCallBack) {
			super(dataCallBack);
		}
	}
}
