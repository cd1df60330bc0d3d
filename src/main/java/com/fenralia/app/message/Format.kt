/*
 * Holds an optional title and URL pair as mutable nullable fields.
 */
package com.fenralia.app.message

data class Format(
    var title: String?,
    var url: String?
)
