package com.fenralia.app.newsmodule.fragment.navlive

/** 导播台 广播节目 */
data class AudioProgramItem(
	var startTime: Long? = 0L,
	var endTime: Long? = 0L,
	var playUrl: String? = null
)
