package com.talberio.repository.model

/**
 * A server answer: state true with data, or false with an error.
 */
class ResponseMessage<T>(
    val state: Boolean,
    val data: T? = null,
    val error: Error? = null
)
