/*
 * Holds one size option's label, selected flag, and optional type and name.
 */
package com.fenralia.app.appfactory.activity.contribute

data class LogoSize (
    var text: String,
    var isSelected: Boolean,
    var type: String?,
    var name: String?
)
