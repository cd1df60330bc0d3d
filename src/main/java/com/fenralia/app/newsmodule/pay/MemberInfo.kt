package com.fenralia.app.newsmodule.pay

/** The member data of a user that the wallet pages show: the bonus (red-envelope money) held. */
class MemberInfo {
    var bonus: String? = null
}
