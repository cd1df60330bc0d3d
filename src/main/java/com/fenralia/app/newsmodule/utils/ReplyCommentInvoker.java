package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.newsmodule.model.ReplyListHelper;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.DeviceInfo;

/**
 * Sends a reply to a comment (api/comment/reply); the answer goes to the callback. The reply
 * carries no position: latitude/longitude, area grade and location are sent empty.
 */
public class ReplyCommentInvoker extends BaseDataInvoker {
    public ReplyCommentInvoker(DataInvokeCallBack<ReplyListHelper> callBack) {
        dataReciver = new BaseNewsListDataReciver(callBack);
    }

    public void submitReplayComment(Context context, int type, String title, String catalogId, String avatar,
                                    String commentId, String content, String nickname, String relaId,
                                    String replyAvatar, String uid, String anonymousFlag) {
        DataInvokeUtil.submitReplayComment(type, title, catalogId, avatar, commentId, content, nickname, relaId,
                replyAvatar, uid, anonymousFlag, "", "", null,
                DeviceInfo.getDeviceInfo(context).getDeviceInfo4Server(), dataReciver, new ReplyListHelper());
    }
}
