/*
 * Handles a tap on a push notification delivered through JPush. It reads a JSON payload from the
 * intent's data URI, or from the "JMessageExtra" extra when the URI is empty. It then reports the
 * open to JPush and asks CustomPushBuilder to turn the title, content and extras into an Intent to
 * launch. The activity shows only an empty View and finishes after every intent, whether it
 * launched a target, found no payload or hit an exception. onNewIntent goes through the same
 * handler as onCreate.
 */
package com.fenralia.app.msgpush

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import cn.jpush.android.api.JPushInterface

import com.fenralia.app.model.utils.CustomPushBuilder

import org.json.JSONObject

class SysChannelActivity : AppCompatActivity() {

    private val TAG = "JPush"
    private val KEY_EXTRAS = "n_extras"
    private val KEY_MSGID = "msg_id"
    private val KEY_WHICH_PUSH_SDK = "rom_type"
    private val KEY_TITLE = "n_title"
    private val KEY_CONTENT = "n_content"

    val cacheFileName = "channel.txt"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View(this)
        setContentView(view)
        onIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        onIntent(intent)
    }

    private fun onIntent(intent: Intent?) {
        var uri = intent?.data?.toString()
        if (TextUtils.isEmpty(uri) && intent?.extras != null) {
            uri = intent.extras?.getString("JMessageExtra")
        }

        if (!TextUtils.isEmpty(uri)) {
            try {
                val obj = JSONObject(uri)
                var extras = obj.optJSONObject(KEY_EXTRAS)
                var title = obj.optString(KEY_TITLE)
                var content = obj.optString(KEY_CONTENT)
                val msgId = obj.optString(KEY_MSGID)
                val whichPushSDK = obj.optInt(KEY_WHICH_PUSH_SDK)

                // Each n_-prefixed key falls back to a plain key (extras, title, content) when it
                // is missing or empty. optString returns an empty string for a missing key, so
                // isEmpty catches both cases.
                if (TextUtils.isEmpty(extras?.toString()) == true)
                    extras = obj.optJSONObject("extras")
                if (TextUtils.isEmpty(title) == true)
                    title = obj.optString("title")
                if (TextUtils.isEmpty(content) == true)
                    content = obj.optString("content")

                // The rom_type integer is narrowed to a byte for the report call.
                JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK.toByte())

                val builder = CustomPushBuilder.build2(title, content, "$extras", 0, this, false, false)

                // The activity launches only when the built intent names a component class. A null
                // builder, or one without a component, is skipped.
                val activity = builder?.component?.className
                if (!activity.isNullOrEmpty()) {
                    startActivity(builder)
                }
                finish()
            } catch (e: Exception) {
                finish()
            }

        } else {
            finish()
        }
    }


    private fun getPushSDKName(whichPushSDK: Int): String {
        var name = "jpush"
        when (whichPushSDK) {
            0 ->
                return "jpush"

            3 ->
                return "meizu"

            1 ->
                return "xiaomi"

            2 ->
                return "huawei"

            4 ->
                return "oppo"

            5 ->
                return "vivo"

            8 ->
                return "fcm"

            else -> {
            }
        }
        return name
    }
}
