package com.torvarex.answer.appfactory

import com.torvarex.richeditor.MediaPack

/** What SimpleUploadService tells its client about each medium it uploads. */
interface SimpleUploadListener {
    fun onUploadSuccess(mediaPack: MediaPack)

    fun onUploadFail(mediaPack: MediaPack)

    fun onBitRateConvertFail(mediaPack: MediaPack)
}
