package com.torvarex.project.shanshipin.utils.tiktok

/**
 * A [UrlCallBack] that can also take the cover the address comes with; a caller that only needs the
 * address overrides [onFinalUrl] alone.
 */
abstract class UrlAndLogoCallBack : UrlCallBack {
    open fun onFinalLogo(logo: String?) {
    }
}
