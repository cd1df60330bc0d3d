/*
 * Holds the reading statistics as LiveData for a screen. fetchStatistical marks the data as
 * loading while keeping the last result, cancels any earlier request and starts a new one on an IO
 * scope that posts the outcome. Factory exists because the model needs the user, whose token and
 * id go into each request. onCleared cancels the scope.
 */
package com.talberio.user.tools

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talberio.common.tools.UserManager
import com.talberio.common.vo.Resource
import com.talberio.repository.UserRepository
import com.talberio.repository.model.Statistical
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** The reading statistics of user, loaded off the main thread; a new fetch replaces the last. */
class StatisticalViewModel(private val user: UserManager.User) : ViewModel() {
    private val statistical = MutableLiveData<Resource<Statistical>>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var fetchJob: Job? = null

    fun asLiveData(): LiveData<Resource<Statistical>> = statistical

    /** Loads the statistics from startTime to endTime in buckets of type, of articleId ("" for all). */
    fun fetchStatistical(startTime: String, endTime: String, type: String, articleId: String) {
        // Setting value directly requires the main thread. The previous data is carried along, so
        // observers still have the last statistics while loading.
        statistical.value = Resource.loading(statistical.value?.data)
        // Only the newest request may post, so the previous job is cancelled first.
        fetchJob?.cancel()
        fetchJob = scope.launch {
            val message = UserRepository.getStatistical(user.accessToken, user.id, startTime, endTime, type, articleId)
            // isActive drops a result whose job was cancelled while the request ran, so a slow
            // older answer cannot overwrite a newer fetch.
            if (isActive) statistical.postValue(Resource.of(message))
        }
    }

    override fun onCleared() {
        scope.cancel()
    }

    class Factory(private val user: UserManager.User) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = StatisticalViewModel(user) as T
    }
}
