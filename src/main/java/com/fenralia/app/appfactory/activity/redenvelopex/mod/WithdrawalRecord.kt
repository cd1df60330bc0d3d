package com.fenralia.app.appfactory.activity.redenvelopex.mod

/** One withdrawal of the wallet (walletRecord's meta): the amount, its state and when it was asked. */
data class WithdrawalRecord(
    var money: String? = null,
    var status_text: String? = null,
    var created_at: String? = null
)
