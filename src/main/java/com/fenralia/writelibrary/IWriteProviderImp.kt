/*
 * Configures shared state and opens one of the writing module's screens at the host's request.
 * openWrite copies the caller's hosts, token, user id and colors, plus resource strings, into
 * DataBridge and HttpUtil. It then calls DataBridge.initHost, and only after that starts the
 * activity picked by position. The other two overrides each write one value into static state
 * owned by other classes.
 */
package com.fenralia.writelibrary

import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvarex.write.IWriteProvider
import com.talberio.assistantwrite.ui.AssistantPhotoGroupActivity
import com.talberio.assistantwrite.ui.AssistantVideoActivity
import com.talberio.assistantwrite.ui.DraftBoxActivity
import com.talberio.assistantwrite.ui.settings.NextSettingActivity
import com.talberio.assistantwrite.utils.ConfigFromAppFac
import com.talberio.assistantwrite.utils.HttpUtil
import com.talberio.repository.util.DataBridge
import com.talberio.tools.EditorActivity

/** The writing module as ARouter hands it to the app (lookups by IWriteProvider). */
@Route(path = "/app/writeprovider")
class IWriteProviderImp : IWriteProvider {
    override fun init(context: Context) {

    }

    /**
     * position 写稿类型
     * accessToken 用户token
     * spiderUserid 用户id
     * convergent 中台网关
     * spider 爬虫
     * vms 云端
     * content_show_top_color 界面风格颜色
     * color 颜色
     * */
    override fun openWrite(
        context: Context,
        position: Int,
        accessToken: String?,
        spiderUserid: String?,
        convergent: String?,
        spider: String?,
        vms: String?,
        content_show_top_color: String?,
        color: String?
    ) {
        // Calling toString on a null String? yields the text "null", so these DataBridge fields
        // never hold null; the HttpUtil hosts below get the raw nullable values instead.
        DataBridge.apiHost = convergent.toString()
        DataBridge.spider = spider.toString()
        DataBridge.vms = vms.toString()
        DataBridge.top_color = content_show_top_color.toString()
        DataBridge.color = color.toString()
        DataBridge.bar_text_color = "0"
        DataBridge.access_token = accessToken.toString()
        // Tenant id, signing salt and app id come from this library's string resources, not from
        // the caller.
        DataBridge.PARAM_TENANTID = context.resources.getString(R.string.tenantid)
        DataBridge.SIGN_SALT =
            context.resources.getString(R.string.httprequest_encrypt_key)
        DataBridge.PARAM_API_VERSION = "3.0.9"
        DataBridge.appfac_app_id = context.resources.getString(R.string.app_id)
        DataBridge.spider_user_id = spiderUserid.toString()
        HttpUtil.vmsHost = vms
        HttpUtil.spiderHost = spider
        // initHost runs after every DataBridge field above is assigned, so it sees this call's
        // values rather than ones left by an earlier call.
        DataBridge.initHost()
        // 跳转准备入口
        when (position) {
            0 -> { //文章

                context.startActivity(Intent(context, EditorActivity::class.java))
            }
            1 -> {//组图
                context.startActivity(Intent(context, AssistantPhotoGroupActivity::class.java))
            }
            2 -> {//视频
                context.startActivity(Intent(context, AssistantVideoActivity::class.java))
            }
            3 -> {//草稿箱
                val intent = Intent(context, DraftBoxActivity::class.java)
                // No other branch passes an extra.
                intent.putExtra("works_type", 1)
                context.startActivity(intent)
            }
            4 -> {    //跳转到小视频列表页
                // This target is named only by a string, so it must resolve in the host app; if it
                // does not, startActivity throws ActivityNotFoundException.
                val intent = Intent()
                intent.setClassName(
                    context, "com.fenralia.app.appfactory.activity.smallvideo.MySmallVIdeo"
                )
                context.startActivity(intent)
            }
        }
    }

    override fun appWriteIsSimple(appWriteIsSimple: Boolean) {
        ConfigFromAppFac.setAppWriteIsSimple(appWriteIsSimple)
    }

    override fun push() {
        NextSettingActivity.PUBLISH = -1
    }
}
