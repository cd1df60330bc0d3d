/*
 * Data holder for a single image source string.
 */
package com.fenralia.app.appfactory.activity.setting

data class UpdataImageBean(
    val src: String,
)
