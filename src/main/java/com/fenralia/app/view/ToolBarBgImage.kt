package com.fenralia.app.view

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image shown in the top bar (logo or user icon); XUserView sizes and fills it.
 */
open class ToolBarBgImage(context: Context) : AppCompatImageView(context)
