package com.fenralia.app.spider

object FollowCacheCollection {
    /**
     * Process-wide id set. Adding an id that is already present has no effect.
     */
    val cacheIds = HashSet<String>()
}
