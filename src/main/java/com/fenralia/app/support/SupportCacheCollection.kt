package com.fenralia.app.support

object SupportCacheCollection {
    /**
     * Process-wide id set. Adding an id that is already present has no effect.
     */
    val cacheIds = HashSet<String>()
}
