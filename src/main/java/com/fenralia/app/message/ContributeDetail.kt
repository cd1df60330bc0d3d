/*
 * Holds one contribution record as a Kotlin data class, so equals, hashCode, toString and copy
 * cover every field; each field is a nullable var, so any value may be absent or reassigned after
 * construction.
 */
package com.fenralia.app.message

data class ContributeDetail(
     var addTime: String?,
     var addUser: String?,
     var appCustomParams: String?,
     var articleId: Int?,
     var author: String?,
     var commentFlag: String?,
     var content: String?,
     var copyRightFlag: String?,
     var duration: String?,
     var id: Int?,
     var logo: String?,
     var operateStatus: String?,
     var orderFlag: Long?,
     var originalFlag: String?,
     var phone: String?,
     var pickStatus: String?,
     var quoteStatus: String?,
     var status: String?,
     var title: String?,
     var topicList: List<Topic>?,
     var type: String?,
     var videoSimpleDtos: List<VideoSimpleDto>?
)
