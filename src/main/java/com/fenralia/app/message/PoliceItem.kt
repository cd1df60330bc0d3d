/*
 * Holds one user record whose fields are mostly loosely typed nullable values, plus a selection
 * flag.
 */
package com.fenralia.app.message

/**
 * As a data class, equality and hashing cover every property including isSelected, so toggling
 * selection changes equality; userName is the only non-null field.
 */
data class PoliceItem(var attentionNumber:Any?,var authorIconUrl :Any?,var authorId:Long?,var avatar :String?,var backgroundImageUrl:Any?,var communityUserAttributeDtoList:Any?,var description:Any?,var dynamicNumber:Any?,var fansNumber:Any?,var hasAttention:Any?,var id:Int?,var mobile :Any?,var personHomePageUrl :Any?,var relationStatus :Any?,var selectedFlag :Int?,var tenantId :Any?,var userAccount :Any?,var userId :Any?,var userImage :Any?,var userName:String,var userNickName:Any?,var userType :Any?,var isSelected: Boolean = false)
