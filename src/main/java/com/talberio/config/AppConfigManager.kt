package com.talberio.config

import com.talberio.repository.model.AppConfig
import com.talberio.repository.util.DataBridge

/**
 * Gives the writing module's config, made from what the host app handed over (DataBridge):
 * the interface style colour (else the plain colour, else the default) and the top bar text colour.
 */
class AppConfigManager private constructor() {

    fun get(): AppConfig {
        val color = sequenceOf(DataBridge.top_color, DataBridge.color)
            .firstOrNull { isColor(it) } ?: DEFAULT_COLOR
        val topbarColor = when {
            DataBridge.bar_text_color == "0" -> "#FFFFFF"
            isColor(DataBridge.bar_text_color) -> DataBridge.bar_text_color
            else -> "#333333"
        }
        return AppConfig(
            AppConfig.Theme(color, topbarColor),
            AppConfig.Host(DataBridge.apiHost, DataBridge.spider, DataBridge.vms)
        )
    }

    private fun isColor(value: String) = COLOR.matches(value)

    companion object {
        const val DEFAULT_COLOR = "#E8380D"
        private val COLOR = Regex("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})")
        private val INSTANCE = AppConfigManager()

        @JvmStatic
        fun getInstance(): AppConfigManager = INSTANCE

        val instance: AppConfigManager
            @JvmName("instance") get() = INSTANCE
    }
}
