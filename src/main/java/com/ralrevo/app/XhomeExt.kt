/*
 * Extension functions for NewHomeActivity: one parses the cached configuration, or the bundled
 * asset when nothing is cached, into the activity's jsonObject and the global config, and the
 * other opens AppHome21Style and closes the activity.
 */
package com.ralrevo.app

import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import com.fenralia.app.appfactory.dexapplication.AppInit
import com.fenralia.app.assembly.util.AssetsManager
import com.fenralia.app.nav2.AppHome21Style
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.tencent.mmkv.MMKV
import org.json.JSONException
import org.json.JSONObject

/**
 * 加载配置文件
 */
fun NewHomeActivity.loadConfig() {
    val data = MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", null)
    var configCache = data
    // TextUtils.isEmpty treats both a missing key (null) and an empty stored string as no cache.
    if (TextUtils.isEmpty(data)) configCache = AssetsManager.getTextFromAssetsFile(this@loadConfig, getString(R.string.app_global_configpath))
    try {
        // The cached text is parsed as is, keeping spaces inside string values.
        jsonObject = JSONObject(configCache!!)
        AppFactoryGlobalConfig.initServerConfig(jsonObject?.optJSONObject("data"), this)
        AppInit.loadServerDefaultLoadingImage(this.applicationContext)
    } catch (e: JSONException) {
        e.printStackTrace()
    }

}

//跳转主页
fun NewHomeActivity.toMainActivity(isDelayClose:Boolean) {
    val intent = Intent(this, AppHome21Style::class.java)
    intent.putExtra("fromAPP", true)
    startActivity(intent)

    // Finishing 500 ms later through the splash image view keeps this screen visible while the
    // home screen starts.
    if (isDelayClose){
        findViewById<AppCompatImageView>(R.id.splash_imageView)?.postDelayed({
            finish()
        }, 500)
    }else{
        finish()
    }
}
