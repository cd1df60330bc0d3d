/*
 * Pairs a Boolean state flag with one MilitaryEncylopediaResult payload, as an immutable data
 * class.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

data class MilitaryEncylopediaResultBean(
val state: Boolean,
val data: MilitaryEncylopediaResult
)
