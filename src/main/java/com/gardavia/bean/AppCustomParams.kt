/*
 * Wraps a single non-null Moive so FinalData can nest it as one field.
 */
package com.gardavia.bean

data class AppCustomParams(
    val movie: Moive
)
