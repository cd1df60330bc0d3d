/*
 * Sends article comments and community comments through DataInvokeUtil. Each call hands over the
 * reciver that the constructor built from the caller's callback, plus a new BaseMessageReciver to
 * parse the reply. For ArticleItem targets, publishComment also records an analytics event after
 * issuing the request. The inner CallBack turns a JSON string result into a BaseMessageReciver and
 * reports either success or fault to the callback.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.ICommentObj;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.XUtils3BaseCallBack;
import com.fenralia.app.user.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPublishInvoker extends BaseDataInvoker {
	public CommentPublishInvoker(DataInvokeCallBack<BaseMessageReciver> callBack) {
		dataReciver = new BaseNewsListDataReciver<BaseMessageReciver>(callBack);
	}

	public void publishComment(int type, String content, String lat, ICommentObj newsdetailobj, 
		String repliedCommentId, String replyUserName, int position, Context context) {
		// The id and the catalog id are turned into strings by concatenation with "".
		String newsId=newsdetailobj.getId()+"";
		 DataInvokeUtil.submitComment(type,newsdetailobj.getTitle() ,content,
					lat, newsId, repliedCommentId,
					replyUserName,position,null,null,null,
					DeviceInfo.getDeviceInfo(context).getDeviceInfo4Server(),
					newsdetailobj.getCatalogId()+"",dataReciver, new BaseMessageReciver());
			// Analytics runs only for ArticleItem targets, right after the submit request is
			// issued, so it does not wait for the server's reply.
			if(newsdetailobj instanceof ArticleItem){
				AnalysisUtils.commentAnalysis(context, (ArticleItem) newsdetailobj);
			}
		
	}

	class CallBack extends XUtils3BaseCallBack<String> {

		@Override
		public void onSuccess(String result) {
			try {
				// A result is delivered only while the reciver is not disposed and its callback
				// reference is still non-null, otherwise it is dropped.
				if (!isDisposed() && dataReciver.getReference() != null) {
					JSONObject jsonObject = new JSONObject(result);
					BaseMessageReciver messageReciver = new BaseMessageReciver();
					messageReciver.readFromJson(jsonObject);
					dataReciver.getReference().success(messageReciver);
				}
			} catch (JSONException e) {
				// A parse failure is sent to onError, so the callback receives fault with the
				// exception message and never gets a partial success.
				onError(e,true);
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if(!isDisposed()&&dataReciver.getReference() != null){
				dataReciver.getReference().fault(ex.getMessage());
			}		
		}
		
	}
	/**
	 * 社区发表评论
	 * @param content
	 * @param userId
	 * @param parentId
	 * @param replyUserName
	 * @param replyUserId
	 */
	public void publishCommunityComment(String content,String userId,String parentId,String replyUserName,String replyUserId){
		 DataInvokeUtil.publishCommunityComment(content, userId,parentId,replyUserName,replyUserId, dataReciver, new BaseMessageReciver());
	}

	public void publishCommunityComment(String content,String userId,String parentId) {
		// Passing null for the reply name and reply user id makes a comment without a reply
		// target.
		publishCommunityComment(content,userId,parentId,null,null);
	}
}
