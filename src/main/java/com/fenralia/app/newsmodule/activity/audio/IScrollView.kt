/*
 * Lets a component hand out the View that scrolls, through getScrollView.
 */
package com.fenralia.app.newsmodule.activity.audio

import android.view.View

interface IScrollView {
    fun getScrollView(): View
}
