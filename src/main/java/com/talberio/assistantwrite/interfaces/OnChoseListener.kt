package com.talberio.assistantwrite.interfaces

/** Told when the user checks (true) or unchecks (false) an item of a choice list. */
interface OnChoseListener {
    fun onChose(chose: Boolean)
}
