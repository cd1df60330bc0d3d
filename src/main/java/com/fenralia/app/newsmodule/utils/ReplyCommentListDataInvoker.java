/*
 * Requests reply-comment lists, either for a forum id or for a link with paging. Replies go
 * through a BaseNewsListDataReciver that wraps the constructor's callback, and each call passes a
 * new ReplyListHelper as its result object.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.newsmodule.model.ReplyListHelper;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class ReplyCommentListDataInvoker extends BaseDataInvoker {

    public ReplyCommentListDataInvoker(DataInvokeCallBack<ReplyListHelper> dc) {
        dataReciver = new BaseNewsListDataReciver(dc);
    }

    //获取论坛回复评论列表
    public void getCommunityReplyCommentList(String forumid, int page) {
        // page is sent as a string, followed by two null arguments.
        DataInvokeUtil.getCommunityReplyCommentList(forumid, page + "", null, null,dataReciver,new ReplyListHelper());
    }

    //获取回复评论列表
    public void getReplyCommentList(String link, int page, String link2, String posidList, int paging) {
        DataInvokeUtil.getReplyCommentList(link, page, link2, posidList, paging + "",dataReciver,new ReplyListHelper());
    }


}
