/*
 * Pairs a user id with an integer forbidden flag; the id can be reassigned.
 */
package com.gardavia.socket.mod

class MSG_UserInfo constructor(val forbidden: Int, userId: String) {
    var userId: String

    init {
        this.userId = userId
    }
}
