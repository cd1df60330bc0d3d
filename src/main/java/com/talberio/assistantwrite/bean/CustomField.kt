package com.talberio.assistantwrite.bean

/** Which optional fields the settings screen shows: each flag 1 shows its field. */
class CustomField(
    val articleCopyright: Int,
    val articleSource: Int,
    val articleOriginalogo: Int,
    val articleSummary: Int,
    val articleClassify: Int,
    val timePublish: Int,
    val timeDown: Int
)
