package com.fenralia.app.model

/**
 * 首页下方条目统计,用于更新标题显示windows
 */
data class BenchTotal(var position: Int, var totalPage: Int)
