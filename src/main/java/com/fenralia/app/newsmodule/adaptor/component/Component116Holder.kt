/*
 * Decides from the "lianbo_start_time" and "lianbo_end_time" strings whether the live window is
 * open, comparing only the time of day. When the window is open and a live URL exists, it hides
 * the cover and titles and attaches the player from CatalogType107Util. Otherwise it removes the
 * player and shows the cover picture and title. Either way it asks
 * CatalogType107Util.delayNotifyList to recheck the list at the next window boundary. img_live is
 * hidden by a shared runnable 3500 ms after a live bind, a mute toggle or actionUp.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.fenralia.app.assembly.util.loadXWithGlide
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.CatalogType107Util
import com.fenralia.app.newsmodule.widget.DispatchFrameLayout
import com.utils.RxUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 联播直播卡片
 */
class Component116Holder(var itemView: View) : ComponentHolder(itemView),
    IEvent, RxUtils.OnClickInterf, DispatchFrameLayout.DispatchTouchEventInterf {

    /**
     * The pattern keeps only hours, minutes and seconds, so parsed times all fall on one base day
     * and calendar dates play no part in the comparisons.
     */
    private val dateFormat=SimpleDateFormat("HH:mm:ss")
    var img_live:AppCompatImageView? = null
    var runnable: Runnable? = null
    init {
        img_live=rootView?.findViewById(R.id.img_live)
        // One runnable instance is reused, so removeCallbacks can cancel a hide that is still
        // pending.
        runnable= Runnable {
            img_live?.visibility=View.GONE
        }
    }

    override fun setData(component: ComponentItem?) {
        val orginObj=component?.orginDataObject
        val otherFiledObj=orginObj?.optJSONObject("other_field")
        // If parsing throws before the window check, the catch leaves this true, and the live
        // branch is taken whenever a URL exists.
        var isLivePlay=true
        try {
            var startDate:Date?=null
            var endDate:Date?=null
            if (otherFiledObj?.optString("lianbo_start_time").isNullOrEmpty().not()){
                startDate=dateFormat.parse(otherFiledObj?.optString("lianbo_start_time"))
            }
            if (otherFiledObj?.optString("lianbo_end_time").isNullOrEmpty().not()){
                endDate=dateFormat.parse(otherFiledObj?.optString("lianbo_end_time"))
            }
            // The current time is formatted and parsed back so it lands on the same base day as
            // the parsed start and end times.
            val currentTime=dateFormat.parse(dateFormat.format(System.currentTimeMillis())) //当前时间
            // The window is open when a start exists, now is at or after it, and there is no end
            // or now is before it. Example: start 19:00:00, end 19:30:00, now 19:10:00 gives live.
            // Without a start it is never live.
            if (startDate!=null&&currentTime.compareTo(startDate)>=0&&(endDate==null||currentTime.compareTo(endDate)<0)){
                isLivePlay=true
            }else{
                isLivePlay=false
            }
            if (isLivePlay&&endDate!=null){//在联播时间内从联播结束时间开始检查列表数据
                val currentTimeLong = currentTime.time  //获取当前时间时间戳
                val endTimeLong=endDate!!.time        //获取结束时间时间戳
                // Example: end 19:30:00, now 19:10:00 gives 1,200,000 + 10 = 1,200,010 ms until
                // the recheck.
                val differentTime=(endTimeLong-currentTimeLong)+10
                CatalogType107Util.delayNotifyList(differentTime)
            }else if (startDate!=null&&!isLivePlay){//在联播时间外从联播开始时间开始检查列表数据
                val currentTimeLong = currentTime.time  //获取当前时间时间戳
                val startTimeLong=startDate!!.time   //获取开始时间时间戳
                val differentTime=(startTimeLong-currentTimeLong)
                // A negative gap means today's start has already passed, so one day is added.
                // Example: start 19:00:00, now 20:00:00 gives -3,600,000 + 10 + 86,400,000 =
                // 82,800,010 ms.
                if (differentTime<0){
                    val nextDayTime=(differentTime+10)+24*60*60*1000
                    CatalogType107Util.delayNotifyList(nextDayTime)
                }else{
                    CatalogType107Util.delayNotifyList(differentTime+10)
                }

            }
        }catch (e:Exception){}

        var liveUrl=otherFiledObj?.optString("lianbo_live_url")
        if (isLivePlay&&liveUrl.isNullOrEmpty().not()){//播放直播
            itemView.findViewById<AppCompatImageView>(R.id.img_cover)?.visibility=View.GONE
            itemView.findViewById<TextView>(R.id.tv_title)?.visibility=View.GONE
            itemView.findViewById<TextView>(R.id.tv_title_bg)?.visibility=View.GONE
            itemView.findViewById<DispatchFrameLayout>(R.id.playerLayout)?.visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_live)?.visibility=View.VISIBLE
            try {
                // A failure to attach the player is ignored, and setUrl and the hide timer still
                // run.
                CatalogType107Util.addPlayer(itemView.findViewById(R.id.playerLayout),
                    CatalogType107Util.getPlayer(context,false))
            }catch (e:Exception){}

            CatalogType107Util.setUrl(liveUrl,img_live,otherFiledObj?.optString("lianbo_start_time")?:null)
            initStatusView()
        }else{//加载图片
            try {
                CatalogType107Util.removePlayer()
            }catch (e:Exception){}

            itemView.findViewById<AppCompatImageView>(R.id.img_cover)?.loadXWithGlide(otherFiledObj?.optString("lianbo_pic_url"),3,itemView.resources.getDrawable(R.drawable.cctv7_loading_img))
            // Clears any player views left in the layout from an earlier live bind of this
            // recycled row.
            itemView.findViewById<DispatchFrameLayout>(R.id.playerLayout)?.removeAllViews()
            itemView.findViewById<TextView>(R.id.tv_title)?.text=otherFiledObj?.optString("lianbo_title")
            itemView.findViewById<DispatchFrameLayout>(R.id.playerLayout)?.visibility=View.GONE
            itemView.findViewById<AppCompatImageView>(R.id.img_cover)?.visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_title)?.visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_title_bg)?.visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_live)?.visibility=View.GONE
            img_live?.visibility=View.GONE
        }
    }

    /**
     * Only acts while img_live is visible. Removing the pending runnable first restarts the full
     * 3500 ms countdown instead of stacking a second hide.
     */
    private fun initStatusView() {
        if (img_live!=null&&img_live!!.visibility== View.VISIBLE){
            img_live?.removeCallbacks(runnable)
            img_live?.postDelayed(runnable,3500)
        }

    }

    override fun onViewClick(view: View?) {
        // Flips the mute state of the player returned by getPlayer, then restarts the hide timer
        // for img_live.
        if (view?.id== R.id.muteIv){
            CatalogType107Util.getPlayer(context,false).setMute(
                CatalogType107Util.getPlayer(context,false).isMute().not())
            initStatusView()
        }
    }

    override fun destroy() {

    }

    /**
     * Every actionUp call restarts the hide countdown for img_live.
     */
    override fun actionUp() {
        initStatusView()
    }
}
