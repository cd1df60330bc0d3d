/*
 * Holds a mutable action flag defaulting to false and a nullable unread count string defaulting to
 * null.
 */
package com.fenralia.app.model

class ImUnreadEvent(var action: Boolean = false, var unReadNum: String? = null)
