/*
 * Runs a single Weibo share and closes itself when it ends. onCreate registers the app with the
 * Weibo SDK, then reads the "type" extra. A type of 1 shares the article from the "data" extra as
 * text made of its title plus url, with a logo image. Any other value decodes the image file named
 * by the "path" extra and shares that image. The SDK result comes back through onActivityResult
 * into the WbShareCallback methods, and each of them shows a toast and finishes, so the activity
 * lives for only one share.
 */
package com.fenralia.app.newsmodule.view.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.model.news.ArticleItem
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.sina.weibo.sdk.share.WbShareCallback
import com.pelnelix.ventures.share.login.LoginConstant
import java.io.File

class WbShareActivity : AppCompatActivity(), WbShareCallback {
    /**
     * Created and registered in onCreate before either share path runs; doWeiboShare asserts it is
     * non-null.
     */
    var mWBAPI: IWBAPI? = null
    private var type /*分享类型 1为文本*/: Int? = null
    private var articleItem: ArticleItem? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields 2, which takes the image-file branch.
        type = intent.getIntExtra("type", 2)
        // Auth info carries the app id, redirect url and requested permission scopes from
        // LoginConstant. registerApp must run with it before any shareMessage call.
        val authInfo = AuthInfo(
            this, LoginConstant.WB_APP_ID, LoginConstant.WB_APP_URL,
            "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog," + "invitation_write"
        )
        mWBAPI = WBAPIFactory.createWBAPI(this)
        mWBAPI?.registerApp(this, authInfo)
        mWBAPI?.setLoggerEnable(true)
        if (type == null || type != 1) {
            val fileNamePath = intent.getStringExtra("path")
            var file: File? = null
            if (fileNamePath != null) {
                file = File(fileNamePath)
            }
            // A missing path or a file that can't be decoded leaves bitmap null. In that case the
            // error toast is shown, nothing is shared and the activity closes.
            val bitmap = BitmapFactory.decodeFile(file?.getPath())
            if (bitmap != null) {
                doWeiboShare(bitmap)
            } else {
                toastCenter(this, "获取图片信息出错")
                finish()
            }
        } else {
            articleItem = intent.getParcelableExtra<ArticleItem>("data")
            goWbLinkShare()
        }
    }

    /**
     * Sends a message holding only the image, with no text object.
     */
    fun doWeiboShare(bitmap: Bitmap) {
        val weiboMessage = WeiboMultiMessage()
        val imageObject = ImageObject()
        imageObject.setImageData(bitmap)
        weiboMessage.imageObject = imageObject
        mWBAPI!!.shareMessage(this, weiboMessage, true)
    }

    private fun goWbLinkShare() {
        val weiboMultiMessage = WeiboMultiMessage()
        val textObject = TextObject()
        val sb = StringBuilder()
        // Title and url are joined directly, with no separator between them.
        textObject.text = sb.append(articleItem?.title).append(articleItem?.url).toString()
        weiboMultiMessage.textObject = textObject
        val imageObject = ImageObject()
        // The share waits for the logo download, and the message goes out from the Glide callback
        // rather than from this method.
        Glide.with(this).asBitmap().load(getShareLogo(articleItem))
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    imageObject.setImageData(resource)
                    weiboMultiMessage.imageObject = imageObject
                    mWBAPI?.shareMessage(this@WbShareActivity, weiboMultiMessage, false)
                }

                // If the logo fails to load, the text is still shared, just without an image.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    mWBAPI?.shareMessage(this@WbShareActivity, weiboMultiMessage, false)
                }
            })
    }

    /**
     * Hands the returned intent to the SDK, which reports the outcome through onComplete, onError
     * or onCancel below.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //从微博返回当前应用后，在此接收微博客户端返回的分享结果
        mWBAPI?.doResultIntent(data, this)
    }

    public override fun onComplete() {
        toastCenter(this, "分享成功")
        finish()
    }

    public override fun onError(error: UiError) {
        toastCenter(this, "分享失败:" + error.errorMessage)
        finish()
    }

    public override fun onCancel() {
        toastCenter(this, "分享取消")
        finish()
    }

    /**
     * Picks the first non-empty image in this order: the movie's shareThumbnail, then
     * customColumns.share_logo, then the article logo, and otherwise a fixed icon. For example, an
     * article with no movie and an empty share_logo but a logo set returns that logo. A null
     * article goes straight to the fixed icon.
     */
    protected fun getShareLogo(articleItem: ArticleItem?): String {
        if (articleItem != null && articleItem.movie != null && !TextUtils.isEmpty(articleItem.movie.shareThumbnail)) {
            return articleItem.movie.shareThumbnail
        } else if (articleItem != null && articleItem.customColumns != null && !TextUtils.isEmpty(
                articleItem.customColumns.share_logo
            )
        ) {
            return articleItem.customColumns.share_logo
        } else if (articleItem != null && !TextUtils.isEmpty(articleItem.logo)) {
            return articleItem.logo
        } else {
            // 如果以上都为空，则设置固定logo为分享icon
            return "https://console.media.example/image/icon_180.png"
        }
    }
}
