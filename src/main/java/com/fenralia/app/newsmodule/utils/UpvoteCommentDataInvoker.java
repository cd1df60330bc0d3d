package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * Deletes a comment or reply (api/comment/delete); the server's answer goes to the callback.
 */
public class UpvoteCommentDataInvoker extends BaseDataInvoker {
    public UpvoteCommentDataInvoker(DataInvokeCallBack<BaseMessageReciver> callBack) {
        dataReciver = new BaseNewsListDataReciver<BaseMessageReciver>(callBack);
    }

    /**
     * The comment is named by its id and by the article it belongs to (sent as ownerId).
     */
    public void deleteComment(String commentId, String articleId) {
        DataInvokeUtil.deleteComment(commentId, articleId, dataReciver, new BaseMessageReciver());
    }
}
