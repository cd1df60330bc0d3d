package com.talberio.assistantwrite.viewmodel

import android.net.Uri
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The covers of the manuscript being set up: the main cover (with whether each ratio's cover is
 * still to be cut from it automatically) and the cover of each ratio page, by page index.
 */
class CoverViewModel : ViewModel() {
    val uri = MutableLiveData<Pair<Uri, Boolean>>()
    val coverUris = SparseArray<Uri>()
    private val uris = MutableLiveData<SparseArray<Uri>>()

    /** A new main cover; with auto, each ratio page cuts its own cover from it. */
    fun setUri(uri: Uri, auto: Boolean = true) {
        this.uri.value = Pair(uri, auto)
    }

    /** The cover of ratio page index. */
    fun setUri(index: Int, uri: Uri) {
        coverUris.put(index, uri)
        uris.value = coverUris
    }

    fun urisLiveData(): LiveData<SparseArray<Uri>> = uris
}
