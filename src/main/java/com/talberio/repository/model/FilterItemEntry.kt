package com.talberio.repository.model

/** A choice of the article filter: the text shown and the value sent in the tags. */
class FilterItemEntry(val title: String, val value: String) {
    override fun equals(other: Any?) = other is FilterItemEntry && other.value == value
    override fun hashCode() = value.hashCode()
}
