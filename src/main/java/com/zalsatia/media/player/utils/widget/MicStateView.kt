/*
 * Inflates a small badge layout and switches it by microState code among booked, live and replay
 * states. Booked and replay show the text part with a leading icon and a label. Live hides the
 * text part and loads a live image through Glide. Any other code hides both parts. Each state sets
 * only the views it uses, so tvState keeps its last text and icon while it is hidden.
 */
package com.zalsatia.media.player.utils.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.zalsatia.media.player.R

class MicStateView(context: Context) : FrameLayout(context) {
    /**
     * 回看
     */
    var lookBackView: View

    /**
     * 直播
     */
    var livingView: ImageView

    /**
     * 状态
     */
    var tvState: TextView

    init {
        // Passing this as parent with attachToRoot false keeps the layout's root params, and
        // addView below attaches it.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.x_player_layout_mic_state_ico, this, false)
        lookBackView = view.findViewById(R.id.state_back)
        livingView = view.findViewById(R.id.state_living)
        tvState = view.findViewById(R.id.tv_state)
        addView(view)
    }

    //麦上用户状态 0预约 1直播 3切回看
    fun setTitleIcon(microState: Int) {
        // Code 2 has no case, so like any unknown value it falls to else and hides both views.
        when (microState) {
            0 -> {//预约
                lookBackView.visibility = View.VISIBLE
                tvState.text = "直播预约"
                tvState.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                                tvState.context, R.drawable.icon_pre
                        ), null, null, null
                )
                // Hides the live image so it does not stay visible beside the booking label after
                // a live state.
                livingView.visibility = View.GONE
            }
            1 -> {//直播
                lookBackView.visibility = View.GONE
                livingView.visibility = View.VISIBLE

                // The image is loaded into livingView through Glide, with the request tied to this
                // view's context.
                Glide.with(context).load(R.drawable.icon_live_small_playing).into(livingView)
            }
            3 -> {//回看
                lookBackView.visibility = View.VISIBLE
                livingView.visibility = View.GONE
                tvState.text = "直播回放"

                // The icon goes in the left slot of the four, at its intrinsic size.
                tvState.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                                tvState.context,
                                R.drawable.x_player_image_model_video
                        ),
                        null,
                        null,
                        null
                )
            }
            else -> {
                lookBackView.visibility = View.GONE
                livingView.visibility = View.GONE
            }
        }
    }

}
