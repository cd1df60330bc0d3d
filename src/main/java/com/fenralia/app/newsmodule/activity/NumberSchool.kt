/*
 * Holds one followable account's profile fields and reports whether it is followed by looking up
 * userId in FollowCacheCollection.cacheIds.
 */
package com.fenralia.app.newsmodule.activity

import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo
import com.fenralia.app.spider.FollowCacheCollection

class NumberSchool(
    val userId: String?,
    val userAccount: String?,
    val userNickName: String?,
    val userName: String?,
    val userImage: String?,
    val description: String?,

    ) : ILanmeLor2ListItemInfo {
    /**
     * A null userId gives the string "null" here.
     */
    override fun getSpiderId(): String {
        return "$userId"
    }

    override fun isFollowed(): Boolean {
        if (userId == null) {
            return false
        }
        return userId in FollowCacheCollection.cacheIds
    }
}
