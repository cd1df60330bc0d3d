package com.talberio.assistantwrite.fragment

import com.talberio.assistantwrite.bean.Audio

/** The host of AudioLibraryFragment in pick mode: told the audio picked. */
interface OnAudioSelectListener {
    fun onSelected(audio: Audio)
}
