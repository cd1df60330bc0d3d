package com.talberio.assistantwrite.bean

import com.talberio.repository.model.JsonParcelable

/** A list (cover) style of an article: its code (logo_type) and what it is called. */
class LogoStyle(val code: Int, val desc: String) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = Creator(LogoStyle::class.java)
    }
}
