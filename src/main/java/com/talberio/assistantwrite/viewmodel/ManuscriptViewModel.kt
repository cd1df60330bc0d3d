package com.talberio.assistantwrite.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talberio.repository.model.manuscript.Manuscript

/** The manuscript a writing screen and its parts work on together. */
class ManuscriptViewModel : ViewModel() {
    private val manuscript = MutableLiveData<Manuscript>()

    var value: Manuscript?
        get() = manuscript.value
        set(value) {
            manuscript.value = value
        }

    fun asLiveData(): LiveData<Manuscript> = manuscript
}
