package com.fenralia.app.model

/**
 * AI 助手的报纸指令：换日期（action 为 "UP" 前一天，其它为后一天）。
 */
class ActionDateActive(var action: String?)
