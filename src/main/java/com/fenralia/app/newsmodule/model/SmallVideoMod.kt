package com.fenralia.app.newsmodule.model

import com.fenralia.app.model.news.LogoImgSizeInfo
import com.fenralia.app.model.news.Spider

/**
 * One short video of the small-video card (component 32): what its cell shows and plays.
 */
class SmallVideoMod {
    /**
     * The card's element_cover: 0 portrait cells, otherwise landscape.
     */
    var type: Int = 0
    var title: String? = null
    var hitCount: String? = null
    var author: String? = null
    var spider_user: Spider? = null
    /**
     * The article's source (its referName); the portrait cells read it as referName.
     */
    var source: String? = null
    val referName: String?
        get() = source
    var logoImgSize: LogoImgSizeInfo? = null
    var poster: String? = null
    var videoAddress: ArrayList<Address>? = null
}
