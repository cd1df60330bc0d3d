/*
 * Wraps one mutable isNull flag in a plain class compared by identity.
 */
package com.fenralia.app.model

class LanmeLorAttentionListNull(var isNull: Boolean)
