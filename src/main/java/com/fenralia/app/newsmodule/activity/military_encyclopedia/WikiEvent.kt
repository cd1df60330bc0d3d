/*
 * Declares an empty class with no fields or methods, which compares by identity because it is not
 * a data class.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

class WikiEvent
