/*
 * Carries one immutable flag, last, as an event payload with no behavior.
 */
package com.fenralia.app.fbnavsk

class EPaperEvent(val last : Boolean) {
}
