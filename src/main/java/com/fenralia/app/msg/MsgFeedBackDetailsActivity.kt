/*
 * Shows one feedback record and its reply, using the "id" and "content" extras. onCreate calls
 * initView, which binds the views, sets up the image grid and calls getData. getData requests the
 * record by id, and its onNext fills the time, feedback text, reply, image grid and video area
 * from the first record. videoUrl is shared state: onNext sets it, and the two video tap handlers
 * read it when tapped. onDestroy cancels the request and releases the player.
 */
package com.fenralia.app.msg

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.entity.LocalMedia
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.military_encyclopedia.WikiPhotoDetailActivity
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.utils.ClickUtils
import com.utils.RxUtils
import com.utils.decodeFaceFormStr
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.Serializable

class MsgFeedBackDetailsActivity : BaseBackActivity() {
  var tvTime: TextView? = null
  var tvFeedBack: TextView? = null
  var tvReply: TextView? = null
  var recyclerView: RecyclerView? = null
  var jzvdStd: XPlayer? = null
  var llVideo: LinearLayout? = null
  var clVideo: ConstraintLayout? = null
  var ivLogo: ImageView? = null
  var ivPlay: ImageView? = null

  var msgFeedBackImgAdapter: MsgFeedBackImgAdapter? = null
  private var feedbackId: String? = null
  private var strContent: String? = null
  private var userInfo: UserInfo? = null
  /**
   * Null until onNext receives a first record; the video tap handlers send whatever value it holds
   * at tap time.
   */
  private var videoUrl: String? = null
  /**
   * pageNum and pageSize are sent with the detail request and are not changed anywhere in this
   * class.
   */
  private var pageNum = 1
  private var pageSize = 15
  /**
   * Kept so that onDestroy can dispose a request that is still pending.
   */
  private var detailDisposable: Disposable? = null

  override fun getLayoutResID(): Int {
    return R.layout.activity_msg_feed_back_details
  }



  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initView()
  }

  fun initView() {
    tvTime = findViewById(R.id.msg_detail_tv_time)
    tvFeedBack = findViewById(R.id.msg_detail_tv_feed_back)
    recyclerView = findViewById(R.id.msg_detail_rv_img)
    tvReply = findViewById(R.id.msg_detail_tv_reply_content)
    jzvdStd = findViewById(R.id.jz_video)
    llVideo = findViewById(R.id.ll_video)
    clVideo = findViewById(R.id.cl_layout_video)
    ivLogo = findViewById(R.id.ivLogo)
    ivPlay = findViewById(R.id.ivPlay)

    title = "意见反馈回复"
    userInfo = UserInfo.getUserInfo(this)
    val intent = intent
    // If "id" is absent, getData makes no request and the screen keeps its layout defaults.
    feedbackId = intent.getStringExtra("id")
    // The reply shown on screen is cut from this extra, not from the server response.
    strContent = intent.getStringExtra("content")

    if (recyclerView != null) {
      val layoutManager= ViewUtils.generateRecyclerGridLayoutManager(this,true,3) as RecyclerView.LayoutManager
      recyclerView!!.layoutManager = layoutManager
    }
    msgFeedBackImgAdapter = MsgFeedBackImgAdapter()
    // onNext fills the adapter object itself, so attaching the adapter to the list after this call
    // still shows the images.
    getData()
    if (recyclerView != null) {
      recyclerView!!.adapter = msgFeedBackImgAdapter
    }
    // The view's clickability is delayed on every tap, but the preview opens only when
    // isFastClick() returns true.
    msgFeedBackImgAdapter?.setOnItemClickListener { _, view, position ->
      ClickUtils.delayClickable(view)
      if (isFastClick()) {
        previewImage(position)
      }
    }
    // Both this handler and the ivPlay handler start the same preview screen by class name, with
    // videoUrl in the "URL" extra.
    RxUtils.rxClick(clVideo) {
      val intent = Intent()
      intent.setClassName(this@MsgFeedBackDetailsActivity,"com.fenralia.app.appfactory.activity.setting.VideoPreViewActivity")
      intent.putExtra("URL", videoUrl)
      startActivity(intent)
    }
    RxUtils.rxClick(ivPlay) {
      val intent = Intent()
      intent.setClassName(this@MsgFeedBackDetailsActivity,"com.fenralia.app.appfactory.activity.setting.VideoPreViewActivity")
      intent.putExtra("URL", videoUrl)
      startActivity(intent)
    }
  }

  /**
   * Sends every URL in the adapter as the "photos" list with the tapped position as "index"; for
   * example, tapping the third of four images sends index 2. Downloading is turned off.
   */
  fun previewImage(position: Int) {
    val selectList: MutableList<LocalMedia> = ArrayList()
    val imageList: MutableList<String> = ArrayList()
    for (i in 0 until msgFeedBackImgAdapter?.data?.size!!) {
      val media = LocalMedia()
      media.path = msgFeedBackImgAdapter?.data?.get(i)
      media.realPath = msgFeedBackImgAdapter?.data?.get(i)
      media.originalPath = msgFeedBackImgAdapter?.data?.get(i)
      selectList.add(media)
      // A null entry becomes the text "null" through Kotlin's nullable toString.
      imageList.add(msgFeedBackImgAdapter?.data?.get(i).toString())
    }
    val intent = Intent(this, WikiPhotoDetailActivity::class.java) //图片预览
    intent.putExtra("photos", imageList as Serializable)
    intent.putExtra("index", position)
    intent.putExtra("showDownload",false)
    startActivity(intent)
  }

  /**
   * Decodes the content extra first, so the reply split in onNext works on the decoded text.
   */
  fun getData() {
    var strSpannableStringBuilder: CharSequence?=null
    // When the extra is null or empty this becomes "", which splits into one part, so the reply is
    // cleared.
    if (!TextUtils.isEmpty(strContent)) {
      strSpannableStringBuilder =strContent?.let { decodeFaceFormStr(it,this) }
    } else {
      strSpannableStringBuilder = ""
    }
    if (feedbackId != null) {
      // The raw response goes through the fastjson transform into MsgFeedBackDetailResult and then
      // through the shared scheduler transformer before it reaches this observer.
      DataInvokeUtil.getLanmeLorApi().getMsgFeedBackDetail(pageNum, pageSize, feedbackId).compose(
        TransUtils.fastJSonTransform(MsgFeedBackDetailResult::class.java)).compose(
        com.fenralia.app.user.utils.RxUtils.schedulersTransformer()).subscribe(object : Observer<MsgFeedBackDetailResult> {
        override fun onSubscribe(d: Disposable) {
          detailDisposable = d
        }
        override fun onNext(data: MsgFeedBackDetailResult) {
          try {
            // Only the first record in meta is used; an empty meta leaves every view as it was.
            if (data.data.meta.size > 0) {
              tvTime?.text = data.data.meta[0].created_at
              var strFeedBackSpannableStringBuilder: CharSequence? = null
              if (!TextUtils.isEmpty(data.data.meta[0].content)) {
                strFeedBackSpannableStringBuilder=data.data.meta[0].content.let { decodeFaceFormStr(it,this@MsgFeedBackDetailsActivity) }
              } else {
                strFeedBackSpannableStringBuilder = ""
              }
              tvFeedBack?.text = strFeedBackSpannableStringBuilder
              // The reply text comes from the "content" extra, not from the response. It is the
              // second part after the full-width "；", with its first five characters dropped, e.g.
              // "x；12345ok" gives "ok". A part shorter than five characters gives an empty reply.
              val split = strSpannableStringBuilder?.split("；")
              if (split != null) {
                if (split.size > 1) {
                  val reply = split[1]
                  // minOf keeps substring inside the string's range when the part is shorter than
                  // five characters.
                  tvReply?.text = reply.substring(minOf(5, reply.length), reply.length)
                }else {
                  tvReply?.text = ""
                }
              }
              videoUrl = data.data.meta[0].video_url
              msgFeedBackImgAdapter?.setNewData(data.data.meta[0].img_urls)
              // A non-empty URL shows the video area, sets the poster and loads the player;
              // otherwise the whole area is hidden.
              if (!TextUtils.isEmpty(videoUrl)) {
                clVideo?.visibility = View.VISIBLE
                jzvdStd?.setPoster(videoUrl, ContextCompat.getDrawable(this@MsgFeedBackDetailsActivity,R.drawable.cctv7_loading_img))
                // The item is built with an empty first argument and the CDN key and IV from the
                // server config, and it gets one bitrate entry whose path is videoUrl.
                val videoItem = XVideoItem("", AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key,AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv)
                val videoBitRate= XVideoBitRate()
                videoBitRate.path=videoUrl
                videoBitRate.title=""
                videoItem.bitRates.add(videoBitRate)
                jzvdStd?.addVideoItem(videoItem)
                ivLogo?.let {
                  // Glide loads a single frame of the video as a centre-cropped thumbnail, using
                  // the loading drawable as placeholder and on error.
                  Glide.with(this@MsgFeedBackDetailsActivity).setDefaultRequestOptions(
                    RequestOptions().frame(1000000).centerCrop().error(R.drawable.cctv7_loading_img).placeholder(
                      R.drawable.cctv7_loading_img)).load(videoUrl).into(it)
                }
              }else {
                clVideo?.visibility = View.GONE
              }

              // The image grid shows only when the first record has at least one image URL.
              if (data.data.meta[0].img_urls.size > 0) {
                recyclerView?.visibility = View.VISIBLE
              }else {
                recyclerView?.visibility = View.GONE
              }
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {}
      })
    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
  }

  override fun onPause() {
    super.onPause()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Disposing first stops a late response from writing into the views of a destroyed screen.
    detailDisposable?.dispose()
    jzvdStd?.release()
  }

  override fun getStatusBarColor(): Int {
    return Color.WHITE
  }

  override fun whenOfflineFinishPage(): Boolean {
    return true
  }

}
