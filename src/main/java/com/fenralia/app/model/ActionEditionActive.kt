package com.fenralia.app.model

/**
 * AI 助手的报纸指令：翻版面（action 为 "UP" 上一版，其它为下一版）。
 */
class ActionEditionActive(var action: String?)
