/*
 * Holds one mutable, nullable Long id, and gets data class equality and copy.
 */
package com.fenralia.app.newsmodule.fragment

data class NotIntrestEvent(var id: Long?)
