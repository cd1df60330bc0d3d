/*
 * Holds one template's material id, image URL and mutable selection flag.
 */
package com.fenralia.app.appfactory.activity.bean

data class FaceTemp(val MaterialId: String?, val Url: String?, var isSelect: Boolean = false)
