/*
 * Single callback, freshStatus, taking no arguments and returning nothing.
 */
package com.fenralia.app.newsmodule.utils.spider

interface FreshLister {
    fun freshStatus()
}
