package com.talberio.assistantwrite.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The audio picked across the library's tabs: value[tab] is the picked row of that tab; one pick
 * at a time, so picking in one tab clears the others.
 */
class AudioLibraryViewModel : ViewModel() {
    private val picks = MutableLiveData<Map<Int, Int>>(emptyMap())

    val value: Map<Int, Int>
        get() = picks.value.orEmpty()

    fun setValue(tab: Int, position: Int) {
        picks.value = mapOf(tab to position)
    }

    fun asLiveData(): LiveData<Map<Int, Int>> = picks
}
