package com.gardavia.socket.mod

/**
 * A live-room comment: pushed over the socket (types 5 and 12) and paged by the comment lists.
 * Local rows (the notice tip, the user's own unsent text) are built with the no-arg constructor.
 */
class MSG_Comment {
    var id: Long = 0
    var content: String = ""
    var title: String = ""
    var nickName: String? = null
    var avatar: String? = null
    var addUser: String? = null
    /** "Y" marks a comment of the host. */
    var prop2: String? = null
    /** "Y" once the comment passed review; any other value withdraws it. */
    var verifyFlag: String? = null
    /** 1 while the comment is pinned. */
    var top: Int = 0
    var isTip: Boolean = false
}
