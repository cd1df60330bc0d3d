/*
 * Wraps one mutable autoPlay Boolean in a plain class with no behaviour.
 */
package com.fenralia.app.newsmodule.utils

class AutoPlayEvent(
    var autoPlay: Boolean
)
