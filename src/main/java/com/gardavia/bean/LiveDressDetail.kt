/*
 * Immutable data class that groups one article's display settings: theme, function zones,
 * countdown, join and level configs, top counts, logos and share text.
 */
package com.gardavia.bean

data class LiveDressDetail(
    val articleId: Long,
    val appThemeConfig: APPThemeConfig,
    val functionZone: List<FunctionZone>,
    val countdownConfig: CountDownConfig,
    val topCommentCount: Int,
    val topArticleCount: Int,
    val joinConfig: JoinConfig,
    val praiseContinue: Int,
    val appLogo: String,
    val shareTitle: String,
    val shareLogo: String,
    val shareSummary: String,
    val statisticsConfig: String,
    val levelConfig: LevelConfig
)
