/*
 * Sorts NavChannel items in ascending order of their index field.
 */
package com.fenralia.app.xnav

import com.fenralia.app.xnav.room.NavChannel

internal class MComparator : Comparator<NavChannel> {
    override fun compare(o1: NavChannel, o2: NavChannel): Int {
        return o1.index - o2.index
    }
}
