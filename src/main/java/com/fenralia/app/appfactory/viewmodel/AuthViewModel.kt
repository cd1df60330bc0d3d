package com.fenralia.app.appfactory.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenralia.app.reslib.model.JoinSpiderData
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.lanmelor.model.attentionlist.PublicNumberType

/**
 * Holds the outcome of the self-media join request for the auth screen; null marks a failed join.
 * Also the account categories an applicant can choose (subscribeItems, their names in tags).
 */
class AuthViewModel : ViewModel() {
    val TAG = "AuthViewModel"
    val joinResultData = MutableLiveData<JoinSpiderData>()
    val subscribeItems = MutableLiveData<List<PublicNumberType.Data.SubscribeItem>>()
    val tags = MutableLiveData<List<String>>()

    /** Loads the categories off the main thread; a failed load gives an empty list. */
    fun getTags(accessToken: String?) {
        Thread {
            val items = try {
                DataInvokeUtil.getPublicNumberType(accessToken, PublicNumberType::class.java)?.data?.meta ?: emptyList()
            } catch (e: Throwable) {
                emptyList<PublicNumberType.Data.SubscribeItem>()
            }
            subscribeItems.postValue(items)
            tags.postValue(items.map { it.authorTagName ?: "" })
        }.start()
    }

    /** Uploads the images of paths and submits the join off the main thread; joinResultData answers. */
    fun joinSpider(paramMap: HashMap<String, Any>, paths: MutableMap<String, String>, userId: String, tenantid: String,
                   host: String, context: Context) {
        Thread {
            com.fenralia.app.appfactory.viewmodel.joinSpider(paths, userId, tenantid, host, this, paramMap, context)
        }.start()
    }
}
