package com.talberio.common.vo

/**
 * A value being loaded for a screen: its status, the data (on success; while loading, what was had
 * before), and on error the server's message and code (-1 when no answer could be had).
 */
class Resource<out T>(val status: Status, val data: T?, val message: String?, val errorCode: Int = 0) {
    companion object {
        fun <T> success(data: T?) = Resource(Status.SUCCESS, data, null)
        fun <T> loading(data: T?) = Resource(Status.LOADING, data, null)
        fun <T> error(message: String?, errorCode: Int, data: T? = null) = Resource(Status.ERROR, data, message, errorCode)

        /** The resource of a server answer: success with its data, else error with its code. */
        fun <T> of(message: com.talberio.repository.model.ResponseMessage<T>): Resource<T> =
            if (message.state) success(message.data)
            else error(message.error?.description, message.error?.code?.toIntOrNull() ?: -1)
    }
}
