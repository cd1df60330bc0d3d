package com.fenralia.app.newsmodule.model

/**
 * One play address of a video: its title (the definition) and url.
 */
data class Address(var title: String?, var url: String?)
