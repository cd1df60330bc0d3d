/*
 * Keeps playback positions per video id in the MMKV store "VIDEO_SEEK_KEY". addHisSeek saves a
 * position, getHisSeek reads it and returns 0 when none is stored, and clearHisSeek removes it.
 */
package com.fenralia.app.newsmodule.activity

import com.tencent.mmkv.MMKV

object VideoSeekKit {
    @JvmStatic
    fun addHisSeek(id: String, position: Long) {
        val mmkv = MMKV.mmkvWithID("VIDEO_SEEK_KEY");
        mmkv.putLong(id, position);
    }

    @JvmStatic
    fun getHisSeek(id: String): Long {
        val mmkv = MMKV.mmkvWithID("VIDEO_SEEK_KEY");
        return mmkv.getLong(id, 0);
    }

    @JvmStatic
    fun clearHisSeek(id: String) {
        val mmkv = MMKV.mmkvWithID("VIDEO_SEEK_KEY");
        mmkv.remove(id);
    }

}
