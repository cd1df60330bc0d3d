/*
 * Plays a single VR video in fullscreen. onCreate sets up the VRPlayer and requests article
 * details for the "id" intent extra. The returned article's video JSON is parsed by
 * setVideoContent, which uses getAddress to pick the first non-empty address array and plays its
 * first entry as a VRVideo. Each network callback checks that the activity is still alive before
 * touching the UI, and failures are reported with a toast.
 */
package com.torvarex.vr

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.dgw.vrplay.ui.VRPlayer
import com.dgw.vrplay.ui.VRVideo
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.model.news.ArticleItemReciver
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil

import org.json.JSONArray
import org.json.JSONObject

class VRDetailActivity : AppCompatActivity() {
    private var isLive = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_vr_detail)
        // Registering the player as a lifecycle observer lets it receive this activity's lifecycle
        // events.
        lifecycle.addObserver(findViewById<VRPlayer>(R.id.vrPlayer));
        findViewById<VRPlayer>(R.id.vrPlayer).setOnlyFullScreen(true);
        findViewById<VRPlayer>(R.id.vrPlayer).onFullScreen();

        // The live flag is passed into the VRVideo when it is built.
        isLive = intent.getBooleanExtra("IS_LIVE", false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT;
        }

        DataInvokeUtil.getArticleDetail(
            intent.getStringExtra("id"),
            null,
            object : LoadNetworkBack<ArticleItemReciver> {
                override fun Success(result: ArticleItemReciver?) {
                    // The response can arrive after the activity has closed, so nothing is done in
                    // that case.
                    if (!isFinishing && !isDestroyed) {
                        if (result?.articleItem != null) {
                            // A null result or a null articleItem is silently ignored, so no toast
                            // is shown and nothing plays.
                            setVideoContent(result.articleItem.video)
                        }
                    }
                }

                override fun Failure(obj: Any?) {
                    if (!isFinishing && !isDestroyed) {
                        Toast.makeText(
                            this@VRDetailActivity,
                            R.string.novraddress,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Any other kind of response is handled the same way as a failure.
                override fun otherData(result: String?) {
                    if (!isFinishing && !isDestroyed) {
                        Toast.makeText(
                            this@VRDetailActivity,
                            R.string.novraddress,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }, ArticleItemReciver()
        )


    }

    /**
     * A malformed JSON string throws an exception, which is caught and reported with the toast. If
     * no address array has entries, nothing plays and no message is shown.
     */
    private fun setVideoContent(videoStr: String) {
        try {
            var data = JSONObject(videoStr)

            val list = getAddress(data)

            val cdnConfigEncrypt = data.optString("cdnConfigEncrypt")
            val iv = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv
            val key = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key

            if (list != null && list.length() > 0) {
                // Only the first entry is used; a missing title or url becomes an empty string
                // through optString.
                var video = list.optJSONObject(0)

                var title = video.optString("title")

                var videoUrl = video.optString("url")

                var videoUri = Uri.parse(videoUrl);


                val vrVideo = VRVideo(title, videoUri, isLive)


                findViewById<VRPlayer>(R.id.vrPlayer).addPlayList(vrVideo)
                findViewById<VRPlayer>(R.id.vrPlayer).play();
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, R.string.novraddress, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * The arrays are checked in a fixed order: tsAddress, mp4Address, vodAddress, then ANDROID.
     * For example, an empty tsAddress and an mp4Address with two entries returns mp4Address. The
     * method returns null when none of them has entries.
     */
    fun getAddress(data: JSONObject): JSONArray? {
        var tsAddress = data.optJSONArray("tsAddress")
        var mp4Address = data.optJSONArray("mp4Address")
        var vodAddress = data.optJSONArray("vodAddress")
        var androidAddress = data.optJSONArray("ANDROID")

        if (tsAddress != null && tsAddress.length() > 0) {
            return tsAddress
        } else if (mp4Address != null && mp4Address.length() > 0) {
            return mp4Address
        } else if (vodAddress != null && vodAddress.length() > 0) {
            return vodAddress
        } else if (androidAddress != null && androidAddress.length() > 0) {
            return androidAddress
        } else {
            return null
        }

    }
}
