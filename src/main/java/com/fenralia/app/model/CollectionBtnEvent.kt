/*
 * Plain class wrapping one mutable integer label; instances compare by identity, not value.
 */
package com.fenralia.app.model

class CollectionBtnEvent(var label:Int)
