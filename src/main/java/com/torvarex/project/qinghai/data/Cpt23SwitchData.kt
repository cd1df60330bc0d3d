package com.torvarex.project.qinghai.data

/**
 * Posted (LiveEventBus, keyed by the component's fragmentNavName) when a live component switches
 * channel: the news list below then shows that channel's related articles.
 */
data class Cpt23SwitchData(val articleId: String, val showDefaultNews: String, val catalogId: String)
