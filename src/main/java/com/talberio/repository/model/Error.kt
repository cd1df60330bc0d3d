package com.talberio.repository.model

/**
 * Why a request failed: the server's code ("-1" when no answer could be had), the HTTP status and a
 * text for the user, which is also what it reads as.
 */
class Error(val code: String, val status: Int, val description: String) {
    override fun toString() = description
}
