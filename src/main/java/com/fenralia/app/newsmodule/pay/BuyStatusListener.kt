package com.fenralia.app.newsmodule.pay

/** Answer of buying a paid article: true once it is bought. */
interface BuyStatusListener {
    fun buyStatus(success: Boolean)
}
