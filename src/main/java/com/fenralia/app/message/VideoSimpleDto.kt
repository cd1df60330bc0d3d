/*
 * Holds a video's format list, poster, type and id, all nullable.
 */
package com.fenralia.app.message

data class VideoSimpleDto(var formats: List<Format>?, var poster: String?, var type: String?, var videoId: String?)
