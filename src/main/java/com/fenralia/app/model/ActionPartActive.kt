package com.fenralia.app.model

/**
 * AI 助手的报纸指令：打开当前版面的某篇文章（action 说明是哪一篇）。
 */
class ActionPartActive(var action: String?)
