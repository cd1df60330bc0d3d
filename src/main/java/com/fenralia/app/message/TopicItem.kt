/*
 * Mutable, Java-serializable topic record with a default for every field, so it can be built with
 * no arguments.
 */
package com.fenralia.app.message

import java.io.Serializable

data class TopicItem(var id: Long = 0,var siteId:Long = 0, var name: String = "",var intro: String = "",var addUser:String="",
    var addTime: String = "",var logo: String = "",var status: Int = 0,var interactionCount: Long = 0,var isSelected:Boolean = false ):Serializable
