/*
 * Plain class wrapping one mutable integer label, compared by identity, not by value.
 */
package com.fenralia.app.model

class CommentBtnEvent(var label:Int)
