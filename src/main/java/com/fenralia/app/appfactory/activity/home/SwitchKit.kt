/*
 * Switches the app to another tenant's settings and restarts it at the home screen. The single
 * entry point first writes the host, group, id and salt into several global holders. It then
 * either reuses a server config response held in an in-memory map or fetches a new one through
 * ServerConfigRx. The home activity is started with its task cleared, and completeCall runs after
 * each launch or failed fetch.
 */
package com.fenralia.app.appfactory.activity.home

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.dexapplication.AppInit
import com.fenralia.app.appfactory.utils.ServerConfigRx
import com.fenralia.app.appfactory.utils.getResString
import com.fenralia.app.model.activity.ConfigHolder
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.util.HomePageEntrance
import com.alveto.appfactnet.basic.AppfacNetSDK
import com.utils.ToastUtil
import org.json.JSONObject

object SwitchKit {
    private val appConfigCache = hashMapOf<String, JSONObject>()
    fun startSdkPage(
        context: Activity,
        app_api_host: String,
        group_id: String?,
        id: String,
        salt: String,
        completeCall: () -> Unit
    ) {
        // Falls back to the bundled api host; the cache key below still uses the raw host
        val apiHost =
            if (TextUtils.isEmpty(app_api_host)) context.getResString(R.string.apihost) else if (!app_api_host.endsWith(
                    "/"
                )
            ) "$app_api_host/" else app_api_host
        // Runs on every call, cached or not, so each switch rewrites these globals before any
        // config is applied.
        ConfigHolder.setValue(apiHost, group_id, id, salt)
        DataInvokeUtil.initSDKVariable(context, apiHost, group_id, id, salt)
        AppfacNetSDK.Sign = salt
        AppfacNetSDK.TenantId = group_id
        AppfacNetSDK.Cms_App_Id = "1"
        AppfacNetSDK.APP_ID_VALUE = id
        AppInit.getOtherConfig()
        if (appConfigCache.containsKey(app_api_host + group_id + id)) {
            val configJson = appConfigCache.get(app_api_host + group_id + id)
            configJson?.let {
                val jsonObject: JSONObject = it.optJSONObject("data")
                val sta = it.optBoolean("state", false)
                // On a cache hit, the cached data object is applied only when the state flag is
                // true. Otherwise nothing launches and completeCall is not run.
                if (sta) {
                    AppFactoryGlobalConfig.initServerConfig(jsonObject, context)
                    val intent: Intent = HomePageEntrance.getHomeActivity2(context)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent)
                    completeCall.invoke()
                }
            }
        } else {
            ServerConfigRx().loadServerConfig(
                context,
                object : ServerConfigRx.ConfigSecondNavCallBack {
                    override fun onAllReady(result: JSONObject?) {
                        if (result != null) {
                            // The whole response is stored, so a later cache hit reads its state
                            // and data fields.
                            appConfigCache.put(app_api_host + group_id + id, result);
                            val intent: Intent = HomePageEntrance.getHomeActivity2(context)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent)
                            completeCall.invoke()
                        }
                    }

                    override fun onBaseReady(result: JSONObject?) {
                    }

                    override fun onFailed() {
                        ToastUtil.showToastCenter(context, "获取配置失败")
                        completeCall.invoke()
                    }

                },
                true
            )
        }
    }
}
