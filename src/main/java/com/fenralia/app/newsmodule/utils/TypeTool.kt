/*
 * Two lookup functions translate an integer type code into another code, and any unlisted value
 * maps to 1.
 */
package com.fenralia.app.newsmodule.utils

//TODO 合并getFaceTool与getCommentTool
fun getFaceTool(type: Int?): Int {
    return when (type) {
        20 -> 6
        19 -> 5
        28 -> 12
        37 -> 17
        36 -> 16
        15 -> 15
        else -> 1
    }
}

/**
 * Unlike getFaceTool, this takes a non-null type and also maps 7 and 201.
 */
fun getCommentTool(type: Int): Int {
    return when (type) {
        7 -> 7
        201 -> 6
        15 -> 15
        20 -> 6
        28 -> 12
        19 -> 5
        37 -> 17
        36 -> 16
        else -> 1
    }
}
