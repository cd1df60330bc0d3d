package com.talberio.repository

import com.talberio.repository.model.UserDetail

/** The answer of the user info request: the profile and the header background image. */
class UserInfo(val meta: UserDetail, val bg_img: String?)
