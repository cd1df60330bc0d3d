/*
 * Holds one emoji's name, image url and id, all nullable.
 */
package com.utils

data class Emojis(var name: String?, var url: String?, var id: String?)
