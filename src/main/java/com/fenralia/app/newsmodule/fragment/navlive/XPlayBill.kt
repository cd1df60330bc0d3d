/*
 * Mutable holder for one playbill entry: times as text and stamps, formatted times, and progress
 * out of max.
 */
package com.fenralia.app.newsmodule.fragment.navlive

class XPlayBill {
    var endtime: String? = null
    var name: String? = null
    var starttime: String? = null
    var startStamp: Long = 0L
    var endStamp: Long = 0L
    var start_format: String? = null
    var end_format: String? = null
    var progress = 0
    var max = 0
}
