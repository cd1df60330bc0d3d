/*
 * Fetches one page of a user's comments, parses them with a new UserCommentDataReciver on each
 * call, and delivers the result through a BaseNewsListDataReciver that wraps the caller's handler.
 */
package com.lanmelor.details.adapter;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.newsmodule.model.UserCommentDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class MediaUserCommentListDataInvoker extends BaseDataInvoker {

    public MediaUserCommentListDataInvoker(final DataInvokeCallBack<? extends BaseMessageReciver> handler) {
        dataReciver = new BaseNewsListDataReciver(handler);
    }

    /**
     * pageindex and pagecount are passed to the server unchanged.
     */
    public void getCommentList(String userid,int pageindex, int pagecount) {
        DataInvokeUtil.user_comment(userid,pageindex, pagecount, dataReciver, new UserCommentDataReciver());
    }

}
