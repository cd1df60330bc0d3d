package com.torvarex.moudle_live

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.torvarex.moudle_live.view.player.StandardVideoController
import com.torvarex.moudle_live.view.player.XVideoView
import com.gardavia.bean.CdnInfo
import com.gardavia.bean.ListData
import com.gardavia.bean.MircoLiveSeat
import com.gardavia.socket.LiveWSS
import com.fenralia.app.newsmodule.activity.HandleDataCollectActivity
import com.fenralia.app.share.view.SharePopGridWindow
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import org.json.JSONObject
import xyz.doikki.videoplayer.player.BaseVideoView
import kotlin.random.Random

class LivePlayActivity : HandleDataCollectActivity(), View.OnClickListener, LiveWSS.OnSocketMessageListener, OnRefreshListener, SharePopGridWindow.OnGridItemClickListener {
    private var articleData: ListData?=null
    //视频播放控制器
    var controller: StandardVideoController?=null
    //结束时间
    private var endLong=0L
    private var hasCdnInfo=false

    var isStartPlayLive=false //是否开始播放标志
    private var mediaType=0
    private var mircoLiveSeat: MircoLiveSeat?=null

    var microState=-1
    private var lineBitRates= mutableListOf<XVideoItem>() //直播线路
    private lateinit var normalItem:XVideoItem//默认

    private var selectIndex=0

    // 到达结束时间后切换到结束界面
    var runnable: Runnable = Runnable { runnableBody(this) }
    private var mediaUrl: String?=null
    /**
     * 播放视频
     */
    private fun initVideo() {
        // Old components are removed first so that repeated calls do not stack them.
        controller?.removeAllControlComponent();
        controller?.setVideoPlayComponent();

        findViewById<XVideoView>(R.id.player).let {

            it.setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
                override fun onPlayerStateChanged(playerState: Int) {
                }

                override fun onPlayStateChanged(playState: Int) {
                    when (playState) {
                        2 -> {//准备完成
                            // The start time is taken only for a live stream in state 1, and only
                            // once, guarded by isStartPlayLive.
                            if(microState==1){
                                // (ty)开始播放
                                if (!isStartPlayLive) {
                                    // (ty)开始上报
                                    mTyReportStartPlayTime = System.currentTimeMillis()
                                    // End equals start, so the measured play time begins at zero.
                                    mTyReportEndPlayTime = mTyReportStartPlayTime
                                    isStartPlayLive = true

                                }
                            }

                        }
                        5 ->//播放完成
                        {
                            // When playback completes, full screen is left.
                            if(it.isFullScreen)
                                controller?.toggleFullScreen()}
                    }
                }
            })
        }

        controller?.setTitle(articleData?.title.toString());
        controller?.setErrorCompletePoster(if(!TextUtils.isEmpty(articleData?.imagepath)) articleData?.imagepath else articleData?.userPic)
        controller?.setPoster(articleData?.imagepath.toString());
        lineBitRates.clear();
        // -1 means no CDN line was chosen, so the item falls back to normalItem.
        selectIndex=-1
        hasCdnInfo=false
        var list= articleData?.playUrlJson

        //获取线路
        if(microState==3){//直播回放
            var playUrl=articleData?.playbackUrl.toString()
            if(!TextUtils.isEmpty(playUrl)){
                // normalItem is lateinit and must be set before initVideo runs, or this line
                // throws.
                normalItem.bitRates.add(XVideoBitRate("默认", playUrl))
            }else{
                //pctv 回放地址使用外部回放
                if(!TextUtils.isEmpty(articleData?.pclivePath)){
                    var videoTitle="默认"
                    var bitRate=XVideoBitRate()
                    bitRate.title=videoTitle
                    bitRate.path=articleData?.pclivePath
                    normalItem.bitRates.add(bitRate)
                }
            }

        }else{//直播
            var playUrl=articleData?.livePath.toString()
            if(!TextUtils.isEmpty(playUrl)){
                normalItem.bitRates.add(XVideoBitRate("默认", playUrl))
            }
        }
        if(!list.isNullOrEmpty()){
            // A malformed playUrlJson makes JSONObject throw.
            var mediaJson= JSONObject(list)
            var backup=mediaJson.optJSONArray("backup")
            var playbackUrlList=mediaJson.optJSONArray("playbackUrlList")
            var cdnInfos=mediaJson.optJSONArray("cdnInfo")
            if(microState==3){
                // Entries with sourceType 2 do not use playbackUrlList.
                if(articleData?.sourceType!=2&&playbackUrlList!=null){
                    for(j in 0 until playbackUrlList.length()){
                        var xvUrl=playbackUrlList.optJSONObject(j)
                        val videoTitle = xvUrl.optString("title")
                        val path = xvUrl.optString("url")
                        // Entries without a url are skipped.
                        if (TextUtils.isEmpty(path)) continue
                        normalItem.bitRates.add(XVideoBitRate(videoTitle, path))
                    }
                }


            }else{
                if(cdnInfos!=null&&cdnInfos.length()>0){
                    lineBitRates.clear();
                    hasCdnInfo=true
                    var cdnInfoList=ArrayList<CdnInfo>()
                    for (j in 0 until cdnInfos.length()) {
                        val xvUrl = cdnInfos.optJSONObject(j)
                        var weight=xvUrl.optInt("weight");

                        //CDN的权重为0时不可用。
                        if(weight!=0){
                            //点播格式标识
                            var rateFlag=xvUrl.optInt("rateFlag")
                            //cdn 名称
                            var cdnName = xvUrl.optString("name")
                            //地址
                            var urlJSONObject = xvUrl.optJSONObject("cdnUrl")
                            var cdnCode =xvUrl.optString("code")
                            // Every CDN with a non-zero weight enters the draw, even when no line
                            // is built for it below.
                            cdnInfoList.add(CdnInfo(cdnName,weight,null))

                            //生成一个线路
                            var xvideoItem= XVideoItem(cdnName)
                            //默认路线
                            if (urlJSONObject != null) {
                                val path = urlJSONObject.optString("m3u8Url")
                                if (!TextUtils.isEmpty(path)) {
                                    var bitRate=XVideoBitRate();
                                    bitRate.title="默认"
                                    bitRate.path=path
                                    bitRate.cdnCode=cdnCode
                                    xvideoItem.bitRates.add(bitRate)
                                }
                                // With rateFlag 1 the extra formats are added after the "默认"
                                // stream, so index 0 stays the default.
                                if(rateFlag==1){
                                    val formats=urlJSONObject.optJSONArray("formats")
                                    if(formats!=null) {
                                        for (k in 0 until formats.length()) {
                                            val format=formats.optJSONObject(k)
                                            var bitRate=XVideoBitRate()
                                            bitRate.title=format.optString("title")
                                            bitRate.path=format.optString("url")
                                            bitRate.cdnCode=cdnCode
                                            xvideoItem.bitRates.add(bitRate)
                                        }
                                    }

                                }

                                lineBitRates.add(xvideoItem);
                            }
                        }
                    }

                    //按权重排序
                    var colorList= mutableListOf<Int>()
                    var weightList= mutableListOf<Int>()
                    // Sorts the CDN entries by weight, lightest first, so the ranges built below
                    // follow that order.
                    cdnInfoList.sortWith { u1, u2 ->  u1.weight-u2.weight}
                    // Each entry gets a run of numbers as wide as its weight, starting at 1.
                    // Weights 2 and 5 give ranges 1..2 and 3..7, and allNum is 7.
                    var numberIndex=1
                    var allNum=0
                    for(cdnInfo in cdnInfoList){
                        allNum+=cdnInfo.weight
                        colorList.add(numberIndex)
                        weightList.add(numberIndex+cdnInfo.weight-1)
                        numberIndex+=cdnInfo.weight
                    }
                    if(allNum>0&&cdnInfoList.size>0){
                        // The upper bound is exclusive, so the draw is from 1 to allNum. The
                        // chance of an entry is its weight divided by allNum.
                        val ranInt=Random.nextInt(1,allNum+1)
                        numberIndex=-1
                        for(m in 0 until colorList.size){
                            // For positive weights the ranges do not overlap, so at most one entry
                            // matches.
                            if(ranInt>=colorList[m]&&ranInt<=weightList[m]){
                                numberIndex=m
                            }
                        }
                        //随机选其中一条线路;
                        for(n in 0 until lineBitRates.size){
                            // The drawn entry is matched to a line by name. If it had no cdnUrl it
                            // has no line, selectIndex stays -1, and normalItem is played. With
                            // duplicate names the last match wins.
                            if(cdnInfoList[numberIndex].name==lineBitRates[n].videoTitle){
                                selectIndex=n
                            }
                        }


                    }



                }else{//非cdn的
                    if(backup!=null) {
                        for ( j in 0 until backup.length()) {
                            val xvUrl = backup.optJSONObject(j)
                            val videoTitle = xvUrl.optString("name")
                            //地址
                            val path = xvUrl.optString("url")
                            if (TextUtils.isEmpty(path)) continue
                            var bitRate=XVideoBitRate(videoTitle, path)
                            bitRate.cdnCode=articleData?.cdnCode
                            normalItem.bitRates.add(bitRate)
                        }
                    }
                }
            }

        }

        var item:XVideoItem
        //添加线路
        item= if(selectIndex!=-1){
            // An index outside lineBitRates also falls back to normalItem.
            if(selectIndex<lineBitRates.size){
                lineBitRates[selectIndex]
            }else{
                normalItem
            }
        } else normalItem
        if(mircoLiveSeat!=null){
            val pageRecords=mircoLiveSeat?.data?.pageRecords
            if(pageRecords!=null&&pageRecords.size>0){
                val pageInfo=pageRecords[0]
                // shimStatus from the first page record overrides the article's value and decides
                // the branch below.
                articleData?.shimStatus = pageInfo.shimStatus
            }
        }

        // With status 1 or 3 and shimStatus 1, mediaUrl is shown instead of the lines. mediaType 1
        // plays it as video, otherwise it is shown as a poster.
        if((articleData?.status==1||articleData?.status==3) && articleData?.shimStatus == 1){
            if (mediaType == 1) {//视频
                if (mediaUrl!=null && !TextUtils.isEmpty(mediaUrl)) {
                    findViewById<XVideoView>(R.id.player).release()
                    findViewById<XVideoView>(R.id.player).setUrl(mediaUrl)
                    controller?.setPlayUrl(mediaUrl)
                }
                findViewById<XVideoView>(R.id.player).start()
            } else {//图片的

                controller?.setPoster(mediaUrl)
                controller?.prepareView?.hideStartPlay()


            }
        } else {
            // 开始播放一下资源。
            if (item.bitRates.isNotEmpty()) {
                findViewById<XVideoView>(R.id.player).release()

                val videoUrl = normalItem.bitRates[0].path
                findViewById<XVideoView>(R.id.player).setUrl(videoUrl)
                controller?.setPlayUrl(videoUrl)
            }
            findViewById<XVideoView>(R.id.player).start()
        }
        //定时检测结束
        var timeInterval=endLong-System.currentTimeMillis()
        if (timeInterval>0) {
            findViewById<FrameLayout>(R.id.prepareAndEndLayout).postDelayed(runnable, timeInterval)
        }else{
            findViewById<FrameLayout>(R.id.prepareAndEndLayout).removeCallbacks(runnable)
        }

    }
    private fun runnableBody(reference:LivePlayActivity){

        // The runnable is posted on a view, so it can fire after the activity has closed.
        if (reference.isDestroyed || reference.isFinish) {
            return
        }
        // State 2 marks the live as ended.
        reference.microState = 2
        reference. initEndView()
        reference.findViewById<XVideoView>(R.id.player).pause()
        // Replay is offered only when playbackFlag is 0 and playbackUrl is not empty.
        if(null == reference?.articleData || (reference?.articleData!!.playbackFlag!=0)){
            reference.findViewById<TextView>(R.id.tobackplay).setVisibility(View.GONE)
        } else if (reference.articleData?.playbackUrl.isNullOrEmpty()){
            reference.findViewById<TextView>(R.id.tobackplay).setVisibility(View.GONE)
        } else {
            reference.findViewById<TextView>(R.id.tobackplay).setVisibility(View.VISIBLE)
        }

        reference.findViewById<TextView>(R.id.tobackplay).setOnClickListener { view -> run {
            //释放掉旧的player
            reference.controller?.removeAllViews()
            // The old controller is dropped so that initPlayingView can build a new one.
            reference.controller=null
            var videoview=reference.findViewById<XVideoView>(R.id.player)
            videoview?.release()

            // State 3 sends initVideo down the replay branch.
            reference.microState=3//回放
            reference. initPlayingView()
        }
        }
    }


}
