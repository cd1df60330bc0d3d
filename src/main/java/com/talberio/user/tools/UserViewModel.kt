/*
 * Loads the profile when constructed and on every fetch. The LiveData switches to loading at once.
 * The IO coroutine then fills it from memory or the cache file, requests the server, and posts
 * either success or an error that keeps the older data. A successful answer is written as JSON to
 * user_info.json under basePath before it is posted, so a later instance with the same basePath
 * starts from it.
 */
package com.talberio.user.tools

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.talberio.common.vo.Resource
import com.talberio.repository.UserInfo
import com.talberio.repository.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File

/**
 * The signed-in user's profile, loaded off the main thread. The last one loaded is kept in
 * basePath, so a new load starts from it and a failed one still carries it.
 */
class UserViewModel(private val accessToken: String, basePath: String) : ViewModel() {
    private val cache = File(basePath, "user_info.json")
    private val gson = Gson()
    private val info = MutableLiveData<Resource<UserInfo>>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val userInfo: LiveData<Resource<UserInfo>> = info

    init {
        fetch()
    }

    fun fetch() {
        // Must run on the main thread, since it sets value directly.
        info.value = Resource.loading(info.value?.data)
        scope.launch {
            // Memory comes first. The file is read only when nothing is loaded yet, e.g. on the
            // first fetch after the model was created.
            val cached = info.value?.data ?: readCache()
            // Reposts loading with the cached profile, so observers can show the old profile while
            // the request runs.
            if (cached != null) info.postValue(Resource.loading(cached))
            val message = UserRepository.getUserInfo(accessToken)
            val data = message.data
            if (message.state && data != null) {
                // The file is overwritten only when the server answered with data, and before that
                // data is posted.
                cache.writeText(gson.toJson(data))
                info.postValue(Resource.success(data))
            } else {
                // A missing or non-numeric error code becomes -1. The cached profile, if any, is
                // carried along with the error.
                info.postValue(Resource.error(message.error?.description, message.error?.code?.toIntOrNull() ?: -1, cached))
            }
        }
    }

    /** Loads the profile again, after it was changed. */
    fun refresh() = fetch()

    /**
     * Returns null for a missing file, and also for unreadable or malformed JSON, because
     * runCatching swallows the exception.
     */
    private fun readCache(): UserInfo? =
        if (cache.exists()) runCatching { gson.fromJson(cache.readText(), UserInfo::class.java) }.getOrNull() else null

    override fun onCleared() {
        scope.cancel()
    }

    class Factory(private val accessToken: String, private val basePath: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = UserViewModel(accessToken, basePath) as T
    }
}
