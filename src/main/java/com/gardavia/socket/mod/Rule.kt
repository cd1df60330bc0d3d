/*
 * Pairs an integer rule type with a long condition value.
 */
package com.gardavia.socket.mod

data class Rule(
    val rule_type: Int,
    val condition: Long,
)
