/*
 * Fetches one page of a user's comments. The constructor wraps the caller's callback in a
 * news-list receiver held in the inherited dataReciver, and getCommentList passes it with the user
 * id and page index to DataInvokeUtil.user_comment.
 */
package com.fenralia.app.appfactory.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.newsmodule.model.UserCommentDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class UserCommentListDataInvoker extends BaseDataInvoker {
    public UserCommentListDataInvoker(DataInvokeCallBack<? extends BaseMessageReciver> datainvokeback) {
        dataReciver = new BaseNewsListDataReciver<>(datainvokeback);
    }

    public void getCommentList(String userid, int pageindex) {
        DataInvokeUtil.user_comment(userid, pageindex,0, dataReciver, new UserCommentDataReciver());
    }
}
