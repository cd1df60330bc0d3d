/*
 * Data holder for an article's title, ReferName, logo, Author, optional spider_user and
 * logoImgSize.
 */
package com.fenralia.app.appfactory.activity.myappointment

import com.fenralia.app.model.news.LogoImgSizeInfo

data class ArticleBean(
    var title: String,
    val ReferName: String,
    val logo: String,
    val Author: String,
    val spider_user: SpiderUser? = null,
    var logoImgSize: LogoImgSizeInfo? = null
)
