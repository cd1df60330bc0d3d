/*
 * Takes the chosen item as a nullable ArticleItem, so implementers must handle null.
 */
package com.fenralia.app.newsmodule.activity

import com.fenralia.app.model.news.ArticleItem

/**
 * 节目主页切换到另一个节目（推荐列表里点中的一项）时刷新页面
 */
interface IChangeProgram {
    fun changeProgramToUpdateUI(articleItem: ArticleItem?)
}
