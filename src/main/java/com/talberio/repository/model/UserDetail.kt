package com.talberio.repository.model

/** The signed-in author's profile. */
class UserDetail(
    val userImage: String?,
    val userNickName: String?,
    val description: String,
    val attribute_depiction: String,
    val attribute_authorTagId: String?
)
