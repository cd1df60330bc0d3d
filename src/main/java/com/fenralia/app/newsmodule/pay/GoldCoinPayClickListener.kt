/*
 * Handles taps on the gold-coin article purchase button by first checking whether the user is
 * logged in. A logged-in user gets a GoldCoinPayDialog built from the constructor values. Any
 * listener set here is notified when that dialog closes. Otherwise the login source is tagged and
 * the login flow starts.
 */
package com.fenralia.app.newsmodule.pay

import android.content.DialogInterface
import android.view.View
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.user.model.UserInfo

/**
 * 接金币消费文章，点击按钮触发事件
 */
open class GoldCoinPayClickListener(
    private val articleItem: ArticleItem,
    private val source: String,
    private val buyStatusListener: BuyStatusListener,
    private val vipBuy: Boolean) :
    View.OnClickListener {

    /**
     * Read when the dialog closes rather than when it opens, so a listener set while the dialog is
     * open is still called. Null means dismissal is ignored.
     */
    var dismiss: DialogInterface.OnDismissListener? = null

    override fun onClick(v: View) {
        val userInfo = UserInfo.getUserInfo(v.context)
        if (userInfo.isLogin) {
            GoldCoinPayDialog(
                v.context,
                articleItem,
                source,
                buyStatusListener,
                vipBuy
            ).also { dialog ->
                dialog.setOnDismissListener { di -> dismiss?.onDismiss(di) }
                dialog.show()
            }
        } else {
            LoginUtils.request_source = "消费"
            LoginUtils.invokeLogin(v.context)
        }
    }

    fun setOnDismissListener(dismiss: DialogInterface.OnDismissListener) {
        this.dismiss = dismiss
    }
}
