/*
 * Each request goes through DataInvokeUtil with the reciver built once in the constructor and a
 * new CommentListDataReciver made for that call. The constructor wraps the caller's callback in a
 * BaseNewsListDataReciver, so every method on an instance reports to that same callback.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.newsmodule.model.CommentListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class CommentListDataInvoker  extends BaseDataInvoker {
	public CommentListDataInvoker(DataInvokeCallBack<? extends BaseMessageReciver> callBack){
		dataReciver = new BaseNewsListDataReciver<>(callBack);
	}

	/**
	 * 获取评论列表
	 */
	public void getCommentList(int type,String sourceid,int pageIndex,String lastCommentId){
		// type, sourceid, pageIndex and lastCommentId are passed on unchanged.
		DataInvokeUtil.getCommentList(type, sourceid,pageIndex, lastCommentId, dataReciver, new CommentListDataReciver());
	}

	public void getCommentList(String sourceId,int pageIndex,String lastCommentId){
		// This overload fixes the type argument at 1 and passes the other arguments through.
		DataInvokeUtil.getCommentList(1, sourceId, pageIndex, lastCommentId, dataReciver, new CommentListDataReciver());
	}

	public void getAllCommentList(int type,String id, String userId) {
		DataInvokeUtil.getAllCommentList(type, id, userId, dataReciver, new CommentListDataReciver());
	}
	public void getCommunityCommentList(String id,int pageIndex) {
		// The page index is sent as a decimal string, for example 2 becomes "2", and the two
		// arguments after it are always null.
		DataInvokeUtil.getCommunityCommentList(id, "" + pageIndex, null, null, dataReciver, new CommentListDataReciver());
	}
}
