package com.fenralia.app.newsmodule.pay

import android.app.AlertDialog
import android.content.Context
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/**
 * Buying a paid article with gold coins. The server of this build offers no coin purchase, so
 * the dialog says so and the article stays unpaid: the listener hears false.
 */
class GoldCoinPayDialog(
    context: Context,
    val articleItem: ArticleItem,
    val source: String,
    private val buyStatusListener: BuyStatusListener,
    val vipBuy: Boolean
) {
    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(articleItem.title)
        .setMessage(R.string.gold_coin_pay_unavailable)
        .setPositiveButton(R.string.dialog_confirm) { _, _ -> buyStatusListener.buyStatus(false) }
        .create()

    fun setOnDismissListener(listener: (android.content.DialogInterface) -> Unit) {
        dialog.setOnDismissListener { listener(it) }
    }

    fun show() {
        dialog.show()
    }
}
