package com.talberio.assistantwrite.interfaces

/** Told which row of a list was tapped. */
interface OnItemClickListener {
    fun onItem(position: Int)
}
