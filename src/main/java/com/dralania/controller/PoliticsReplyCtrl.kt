package com.dralania.controller

import com.dralania.model.reply.ReplySubDataResult
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/** The replies under one reply of a politics item, and sending a new one to it. */
class PoliticsReplyCtrl {
    private val disposables = CompositeDisposable()

    /** replyId is the reply the list hangs under, politicsId the item, userId the reader ("" when logged out). */
    fun getReplyList(replyId: String, politicsId: String, userId: String, result: IReplySubDataResult) {
        disposables.add(DataInvokeUtil.getLanmeLorApi().getPoliticReplyList(replyId, politicsId, userId)
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .compose(TransUtils.fastJSonTransform(ReplySubDataResult::class.java))
            .subscribe({ result.getReplySubDataResult(it.isState(), it) }, { result.getReplySubDataResult(false, null) }))
    }

    fun politicsAddReply(interactionId: String, relaId: String, content: String, nickName: String?, avatar: String?,
                         parentId: String, result: IReplySubmitResult) {
        disposables.add(DataInvokeUtil.getLanmeLorApi().politicsAddReply(interactionId, relaId, content, nickName, avatar, parentId)
            .compose(RxUtils.schedulersTransformer<JSONObject>())
            .subscribe({ result.replySubmitResult(it.optBoolean("state")) }, { result.replySubmitResult(false) }))
    }

    fun destory() {
        disposables.dispose()
    }
}
