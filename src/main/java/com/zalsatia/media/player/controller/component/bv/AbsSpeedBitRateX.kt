/*
 * Drives two text buttons on a player's control bar, one for bit rate and one for playback speed,
 * which share one popup list. init binds the buttons and wires both adapters' item clicks.
 * setSpeedBiteRateLayout must also be called with the popup view, because onClick only swaps an
 * adapter into recyclerView and shows recyclerViewLayout; both are null until then. A pick updates
 * the button text, reports the old and new items to onBitRateChangeListener and hides the popup. A
 * speed pick is also applied through the attached ControlWrapper.
 */
package com.zalsatia.media.player.controller.component.bv

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalsatia.media.player.R
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import com.zalsatia.media.player.utils.adapter.BitRateAdapterX
import com.zalsatia.media.player.utils.adapter.OnItemClickListener
import com.zalsatia.media.player.utils.adapter.SpeedAdapterX
import com.zalsatia.media.player.utils.interfaces.OnBitRateChangeListener

import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView

class AbsSpeedBitRateX(private val context: Context) : View.OnClickListener, IControlComponent {

    private var bitRateTv: TextView? = null
    private var speedTv: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var sbTitleTv: TextView? = null
    /**
     * Popup container that holds sbTitleTv and recyclerView; a tap on the container itself hides
     * it.
     */
    private var recyclerViewLayout: View? = null

    /**
     * Both adapters are built once with this object, so their lists and selectedIndex last across
     * popup swaps and repeated init calls.
     */
    private var bitRateAdapter = BitRateAdapterX(context)
    private var speedAdapter = SpeedAdapterX(context)
    private var mControlWrapper: ControlWrapper? = null

    var onBitRateChangeListener: OnBitRateChangeListener? = null

    fun init(rootView: View) {
        bitRateTv = rootView.findViewById(R.id.bit_rate_tv)
        speedTv = rootView.findViewById(R.id.speed_tv)
        bitRateAdapter.onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(lastPosition: Int, position: Int) {
                // Both indexes point into bitRates.
                val bitRate = bitRateAdapter.bitRates[position]
                bitRateTv?.text = bitRate.title
                onBitRateChangeListener?.onBitRateChange(
                    bitRateAdapter.bitRates[lastPosition],
                    bitRate
                )
                recyclerViewLayout?.visibility = View.GONE
            }
        }
        speedAdapter.onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(lastPosition: Int, position: Int) {
                val item = speedAdapter.speeds[position]
                // Does nothing until attach has supplied a ControlWrapper, although the text and
                // the listener are still updated.
                mControlWrapper?.setSpeed(item.speed)
                var title = item.title
                // At normal speed the button shows the generic speed label instead of a number, so
                // it reads as the entry to the speed menu.
                if ("1.0X" == title) {
                    title = "倍速"
                }
                speedTv?.text = title
                onBitRateChangeListener?.onSpeedChange(
                    speedAdapter.speeds[lastPosition],
                    item
                )
                recyclerViewLayout?.visibility = View.GONE
            }
        }
        bitRateTv?.setOnClickListener(this)
        speedTv?.setOnClickListener(this)
        initSpeed()
    }

    fun initSpeed() {
        // Takes index 2 as the default speed. With fewer than three entries nothing changes. Only
        // the selection and the text are updated; no speed is sent to the player here.
        if (speedAdapter.speeds.size > 2) {
            speedAdapter.selectedIndex = 2
            val item = speedAdapter.speeds[2]
            var title = item.title
            if ("1.0X" == title) {
                title = "倍速"
            }
            speedTv?.text = title
            // The full redraw lets the adapter move its highlight to the new selectedIndex.
            speedAdapter.notifyDataSetChanged()
        }
    }

    fun getSpeed(): Float {
        return speedAdapter.getSpeed().speed
    }

    fun setSpeedBiteRateLayout(view: View) {
        // Passing the same view again returns early, so its click listener and layout manager are
        // not set up twice.
        if (recyclerViewLayout === view) {
            return
        }
        recyclerViewLayout = view
        recyclerViewLayout?.setOnClickListener {
            view.visibility = View.GONE
        }

        sbTitleTv = view.findViewById(R.id.sbTitleTv)
        recyclerView = view.findViewById(R.id.sbRecyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    /**
     * No bounds check is made, so position must be a valid index into bitRates or the lookup
     * throws. The listener is not notified.
     */
    fun setBitRatePosition(position: Int) {
        bitRateAdapter.selectedIndex=position
        val bitRate = bitRateAdapter.bitRates[position]
        bitRateTv?.text = bitRate.title
        bitRateAdapter.notifyDataSetChanged()
    }

    /**
     * One popup serves both lists: only its title and adapter change. The player's controls are
     * hidden before the popup is shown.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.bit_rate_tv) {
            sbTitleTv?.text = "清晰度"
            recyclerView?.adapter = bitRateAdapter
        } else if (id == R.id.speed_tv) {
            sbTitleTv?.text = "倍速选择"
            recyclerView?.adapter = speedAdapter
        }
        mControlWrapper?.hide()
        recyclerViewLayout?.visibility = View.VISIBLE
    }

    fun setVideoItem(video: XVideoItem?) {
        // A null video changes nothing. With an empty rate list, selectedIndex is still reset to
        // 0, but the adapter keeps its previous rates and the text stays as it was.
        if (video != null) {
            bitRateAdapter.selectedIndex = 0
            val bitRates = video.bitRates
            if (bitRates.isNotEmpty()) {
                bitRateTv?.text = bitRates[0].title
                bitRateAdapter.setVideoBitRates(bitRates)
            }
        }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.mControlWrapper = controlWrapper
    }

    /**
     * Has no view of its own and works only through the views passed to init and
     * setSpeedBiteRateLayout.
     */
    override fun getView(): View? {
        return null
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {

    }

    override fun onPlayStateChanged(playState: Int) {

    }

    override fun onPlayerStateChanged(playerState: Int) {
        when (playerState) {
            VideoView.PLAYER_FULL_SCREEN -> {
                bitRateTv?.run {
                    // A single rate leaves nothing to switch to, so the button is hidden; two or
                    // more rates show it.
                    if (bitRateAdapter.bitRates.size < 2) {
                        this.visibility = View.GONE
                    } else {
                        this.visibility = View.VISIBLE
                    }
                }
                speedTv?.visibility = View.VISIBLE
            }
            VideoView.PLAYER_NORMAL -> {
                // Outside full screen both buttons are hidden. Any other player state leaves
                // visibility as it is.
                speedTv?.visibility = View.GONE
                bitRateTv?.visibility = View.GONE
            }
            else -> {}
        }
    }

    override fun setProgress(duration: Int, position: Int) {

    }

    override fun onLockStateChanged(isLocked: Boolean) {

    }

    fun changeBitRate(bitRate: XVideoBitRate) {
        // Matches by equals and does not stop at the first hit, so if several entries are equal
        // the last one ends up selected. If nothing matches, the selection is unchanged. The
        // listener is never called.
        bitRateAdapter.bitRates.forEachIndexed { index, any ->
            if (bitRate == any) {
                bitRateAdapter.selectedIndex = index
                bitRateTv?.text = bitRate.title
                bitRateAdapter.notifyDataSetChanged()
            }
        }
    }
}
