/*
 * Holds a string id and an integer attention value, compared and copied as a data class.
 */
package com.fenralia.app.newsmodule.utils

data class SpiderAttention(var id: String,
                           var attention: Int)
