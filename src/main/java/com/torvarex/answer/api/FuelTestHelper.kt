package com.torvarex.answer.api

/**
 * The base address the question-and-answer requests were tried against; empty means the app's
 * own content server, which LanmeLorApi (AnswerDataInvoker) already calls.
 */
object FuelTestHelper {
    var basePath = ""
        private set

    fun initFuel(basePath: String) {
        this.basePath = basePath
    }
}
