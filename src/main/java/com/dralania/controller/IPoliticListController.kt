package com.dralania.controller

import android.os.Parcelable

/**
 * Loads one page of a politics list; handed to the list screen in its intent, so it is
 * Parcelable. type is the politics type (empty for 1), title filters by words of the title.
 */
interface IPoliticListController : Parcelable {
    fun getPoliticList(authorId: String?, pageIndex: Int, orderField: String?, operationStatus: String?,
                       listener: PoliticsListListener, type: String?, title: String?)

    fun destory()
}
