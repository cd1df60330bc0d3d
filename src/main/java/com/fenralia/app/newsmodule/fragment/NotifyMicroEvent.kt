/*
 * Holds one mutable play flag. It is not a data class, so equality is by reference.
 */
package com.fenralia.app.newsmodule.fragment

class NotifyMicroEvent(var play:Boolean)
