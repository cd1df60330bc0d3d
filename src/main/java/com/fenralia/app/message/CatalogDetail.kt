/*
 * Immutable record of a catalog's id, display text, logo and two counts.
 */
package com.fenralia.app.message

data class CatalogDetail(
     val id: Long,
     val name: String,
     val logo: String,
     val intro: String,
     val interactionCount: Long,
     val articleCount: Long
)
