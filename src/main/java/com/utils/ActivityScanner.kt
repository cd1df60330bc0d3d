/*
 * Resolves the Activity behind a view: the view's own context is checked first, then the context
 * of each ViewGroup ancestor in turn, and null is returned when none of them is an Activity.
 */
package com.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

import kotlin.jvm.JvmStatic

/**
 * 获取对应View的Activity
 */
object ActivityScanner {
    @JvmStatic
    fun findActivity(view: View): Activity? {
        val context = view.context
        if (context is Activity) {
            return context
        }
        val activity: Activity? = null
        //根据view获取对应的Activity
        var viewParent: ViewParent? = view.parent
        if (viewParent is ViewGroup) {
            var viewContext = viewParent.context
            if (viewContext is Activity) {
                return viewContext
            } else {
                // Each pass climbs one parent. A parent that is not a ViewGroup is passed over
                // without reading a context, and the loop ends at the first Activity context or
                // when the parent chain reaches null.
                while (viewParent != null && viewContext !is Activity) {
                    viewParent = viewParent.parent

                    if (viewParent is ViewGroup) {
                        viewContext = viewParent.context
                        if (viewContext is Activity) {
                            return viewContext
                        }
                    }
                }
            }
        }

        return activity

    }

}
