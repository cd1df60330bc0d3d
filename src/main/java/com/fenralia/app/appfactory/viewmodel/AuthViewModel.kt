package com.fenralia.app.appfactory.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenralia.app.reslib.model.JoinSpiderData

/**
 * Holds the outcome of the self-media join request for the auth screen; null marks a failed join.
 */
class AuthViewModel : ViewModel() {
    val TAG = "AuthViewModel"
    val joinResultData = MutableLiveData<JoinSpiderData>()
}
