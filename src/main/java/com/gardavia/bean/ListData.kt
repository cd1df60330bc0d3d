/*
 * Carries the fields of one room record as a data class and presents it as a list item through two
 * overrides, both keyed on authorId. One turns authorId into the item's id string, and the other
 * asks the shared follow cache whether that id is present.
 */
package com.gardavia.bean

import com.fenralia.app.model.adaptor.ILanmeLor2ListItemInfo
import com.fenralia.app.spider.FollowCacheCollection

/**
 * As a data class, equality and hashCode include the var fields, so changing status or similar
 * alters hashCode. Serializable, so a room can travel in an Intent (BaseHalfScreenActivity).
 */
data class ListData(
    val addTime: String?,
    val addUser: String?,
    val type: String?,
    val articleId: Long,
    val imagepath: String?,
    val author: String?,
    val hitCount: Long = 0,
    val livePath: String,
    val pclivePath: String?,
    val title: String?,
    val roomid: String?,
    var startTime: String?,
    var endTime: String?,
    var status: Int,
    val intro: String?,
    var textIntro: String?,
    val commentFlag: String?,
    val commentVerifyFlag: String?,
    val duration: String?,
    val liveSourceId: Long,
    val bulletScreenFlag: Int,
    val screenStyleFlag: Int,
    val playbackFlag: Int,
    val sourceType: Int,
    val playbackUrl: String,
    var liveNotice: String?,
    var noticeType: Int = 1,
    val userNick: String?,
    val userPic: String?,
    val authorId: String?,
    val catalogId: String?,
    var liveStyle: Int,
    val id: String?,
    val online: Int,
    val shimConfig: String?,
    var shimStatus: Int,
    var groupId: String,
    val playUrlJson: String?,
    val liveType: String?,
    val timeBackFlag: Int,
    val cdnCode: String?,
    var seatIndex: Int,
    var thinModelFlag: Int,
    val livePreview: String?,
    val cdnConfigEncrypt: String?
):ILanmeLor2ListItemInfo, java.io.Serializable {
    /**
     * Kotlin's toString on a nullable value yields the text "null" when authorId is null, so this
     * never returns null, and all rooms without an author share that same id.
     */
    override fun getSpiderId(): String {
        return authorId.toString()
    }

    /**
     * Following state is not stored on the object. It is looked up in
     * FollowCacheCollection.cacheIds on every call, so the answer changes whenever that cache
     * changes.
     */
    override fun isFollowed(): Boolean {
        return FollowCacheCollection.cacheIds.contains(authorId)
    }


}
