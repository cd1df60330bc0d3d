/*
 * Integer request codes telling an ad-opening action apart from a permission-opening action.
 */
package com.fenralia.app.reslib.enums

object Code {
    const val ACTION_OPEN_AD = 1001
    const val ACTION_OPEN_PERMISSION = 1002
}
