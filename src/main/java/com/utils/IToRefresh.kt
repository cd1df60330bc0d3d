package com.utils

/**
 * A page that can scroll back to its top and refresh itself when asked (e.g. a second tap on its tab).
 */
interface IToRefresh {
    fun toRefresh()
}
