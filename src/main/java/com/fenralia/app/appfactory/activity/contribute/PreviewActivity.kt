/*
 * Shows a preview of a contributed article, built either from intent extras or, when an articleId
 * extra is given, from a detail fetched through SpiderCmsApi. Both paths choose between a WebView
 * for HTML content and a video player card, hiding whichever view is unused. For a fetched detail
 * whose pickStatus is not "1", the top-bar more text is shown. moreClicked asks for confirmation
 * and then posts a delete request for this article, finishing with RESULT_OK on success. The
 * player is released in onDestroy whichever view was shown.
 */
package com.fenralia.app.appfactory.activity.contribute

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.toast
import com.fenralia.app.message.ContributeDetail
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.appcloud.project.gxapp.view.widget.CommonDialog
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem

import kotlinx.android.synthetic.main.activity_preview.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PreviewActivity : BaseBackActivity() {
    /**
     * -1 means no article id was passed. onCreate then renders from the other extras instead of
     * calling getDetail.
     */
    val articleId by lazy {
        intent.getLongExtra("articleId",-1)
    }
    /**
     * Defaults to 1, so a missing extra previews as HTML.
     */
    val type by lazy {
        intent.getIntExtra("type",1)
    }
    @get:JvmName("getTitle_2")
    val intentTitle by lazy {
        intent.getStringExtra("title")
    }
    val content by lazy {
        intent.getStringExtra("content")
    }
    val videoPath by lazy {
        intent.getStringExtra("videoPath")
    }
    override fun getLayoutResID(): Int {
        return R.layout.activity_preview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the local branch sets text_title here. The fetched path sets it later in setUi,
        // once the response arrives.
        if (articleId!=-1L){
            getDetail(articleId)
        } else {
           if (type==1){
               webBrowser.visibility= View.VISIBLE
               cardView.visibility= View.GONE
               content?.let {
                   // Loading with an about:blank base URL renders the HTML string directly. A null
                   // content extra leaves the WebView empty.
                   webBrowser.loadDataWithBaseURL("about:blank", it, "text/html", "UTF-8", null);
               }
           }else{
               webBrowser.visibility= View.GONE
               cardView.visibility= View.VISIBLE

               // The player is configured before the item is added and started. setUi repeats the
               // same setup for fetched videos.
               player.topView.visibility = View.GONE
               player.controller.controllerInstance?.setEnableOrientation(true)
               player.autoPlay = true
               player.isRelease = false
               player.prepareView.setVisibleThumb(true)
               player.completeView.setVisibleThumb(false)
               player.setPlayerType(0)
               player.titleView.hideTitleMoreView()
               // The item carries the title plus the CDN key and IV from the global config. A
               // single bit rate holding videoPath is its only source.
               val rates = XVideoItem(
                   intentTitle,
                   AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
                   AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv)
               val bitRate = XVideoBitRate()
               bitRate.path = videoPath
               rates.bitRates.add(bitRate)
               player.addVideoItem(rates)
               player.start()
           }
            text_title.text=intentTitle
        }
    }
    private fun getDetail(articleId: Long) {
        // The callbacks run asynchronously. All three failure cases (HTTP error, null or
        // unsuccessful body, network failure) show the same toast and leave the layout untouched.
        SpiderCmsApi.getSpiderCmsApi(this).getContributeDetail(articleId).enqueue(
            object :Callback<BaseDataBean<ContributeDetail>>{
                override fun onResponse(
                    call: Call<BaseDataBean<ContributeDetail>>,
                    response: Response<BaseDataBean<ContributeDetail>>
                ) {
                    if (response.isSuccessful){
                        val body = response.body()
                        if (body!=null && body.isSuccess){
                            // data can still be null here. setUi then changes nothing.
                            var data=response.body()?.data
                            setUi(data)
                        }else{
                            toast("未查询到相关数据")
                        }
                    }else{
                        toast("未查询到相关数据")
                    }
                }

                override fun onFailure(
                    call: Call<BaseDataBean<ContributeDetail>>,
                    t: Throwable
                ) {
                    toast("未查询到相关数据")
                }
            }
        )
    }

    private fun setUi(data: ContributeDetail?) {
        if (data != null) {
            // Any pickStatus other than "1", including null, makes the more text visible.
            if (data.pickStatus!="1"){
                mMoreText.text = "删除"
                mMoreText.setTextColor(Color.parseColor("#DA2625"))
                mMoreText.visibility = View.VISIBLE
            }
        }
        data?.run {
            text_title.text=title
            // Inside run, type resolves to the detail's string field, not the activity's Int
            // extra, since it is compared with a String. "1" selects HTML.
            if ("1"==type){
                webBrowser.visibility= View.VISIBLE
                cardView.visibility= View.GONE
                content?.let {
                    webBrowser.loadDataWithBaseURL("about:blank", it, "text/html", "UTF-8", null);
                }
            }else{
                webBrowser.visibility= View.GONE
                cardView.visibility= View.VISIBLE

                player.topView.visibility = View.GONE
                player.controller.controllerInstance?.setEnableOrientation(true)
                player.autoPlay = true
                player.isRelease = false
                player.prepareView.setVisibleThumb(true)
                player.completeView.setVisibleThumb(false)
                player.setPlayerType(0)
                player.titleView.hideTitleMoreView()
                val rates = XVideoItem(
                    intentTitle,
                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,
                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv)
                try {
                    val bitRate = XVideoBitRate()
                    // Takes the first format of the first video entry. A null list gives a null
                    // path and playback is still attempted. An empty list throws
                    // IndexOutOfBoundsException, which is caught below, so the player is never
                    // started.
                    bitRate.path = videoSimpleDtos?.get(0)?.formats?.get(0)?.url
                    rates.bitRates.add(bitRate)
                    player.addVideoItem(rates)
                    player.start()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    override fun moreClicked() {
        super.moreClicked()
        // Nothing is sent until the right-hand button is pressed, which runs deleteIds.
        CommonDialog.Builder().builder(this)
            .setTitle("").setMsg("确认删除该文稿吗?")
            .setLeftButton(getString(com.fenralia.app.newsmodule.R.string.quxiao))
            .setRightBotton("确认") { dialog, which ->
                deleteIds()
            }
            .create().show()
    }
    private fun deleteIds(){
        var params = JSONObject()
        var userInfo = UserInfo.getUserInfo(this)
        // articleIds is the single id as a string, which is "-1" if the activity was opened
        // without an id.
        params.put("articleIds", articleId.toString())
        params.put("userNick", userInfo.nickname)
        // The JSON object's text is sent as an application/json request body.
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json"), params.toString())
        SpiderCmsApi.getSpiderCmsApi(this).deleteByArticleIds(requestBody)
            .enqueue(object : Callback<BaseDataBean<String>> {
                override fun onResponse(
                    call: Call<BaseDataBean<String>>,
                    response: Response<BaseDataBean<String>>
                ) {
                    // Success needs both the HTTP status and the body's isSuccess.
                    if (response.isSuccessful && response.body()?.isSuccess == true) {
                        ToastUtil.showToastCenter(this@PreviewActivity, "删除成功")
                        // Setting RESULT_OK before finish reports the deletion to the launching
                        // activity.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        ToastUtil.showToastCenter(this@PreviewActivity, "删除失败")
                    }
                }

                override fun onFailure(
                    call: Call<BaseDataBean<String>>,
                    t: Throwable
                ) {
                    ToastUtil.showToastCenter(this@PreviewActivity, "删除失败")
                }
            })
    }
    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including the HTML case where the player was never started.
        player.release()
    }
}
