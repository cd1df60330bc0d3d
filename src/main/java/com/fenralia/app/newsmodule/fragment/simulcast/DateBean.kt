/*
 * Pairs a date string with whether that date has news.
 */
package com.fenralia.app.newsmodule.fragment.simulcast

data class DateBean(val dateTime: String, val hasNews: Boolean)
