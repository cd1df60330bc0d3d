/*
 * Holds a user's id, nickname, name and image, all as strings.
 */
package com.fenralia.app.appfactory.activity.myappointment

data class SpiderUser(
    var userId: String,
    var userNickName: String,
    val userName: String,
    val userImage: String,
)
