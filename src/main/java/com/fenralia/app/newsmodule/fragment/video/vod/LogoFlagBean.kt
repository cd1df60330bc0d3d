/*
 * Holds one optional logo flag string that defaults to empty.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

data class LogoFlagBean(val logoFlag :String? = "")
