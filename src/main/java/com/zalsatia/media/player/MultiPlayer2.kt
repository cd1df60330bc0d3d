/*
 * Hosts a main XPlayer that fills the layout and, once addPlayer is called, a vertically scrolling
 * column of muted secondary players to its right. Adding a player shrinks the main slot to 66%
 * width at 16:9 and shows the column. Each entry wraps its player, kept as child 0, with an
 * overlay whose close button releases it. Tapping an entry swaps its player with whatever is in
 * the main slot and moves sound to the new main one. Closing the last entry hides the column and
 * restores the main slot to full size.
 */
package com.zalsatia.media.player

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zalsatia.media.player.utils.widget.BlurTransformation

class MultiPlayer2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds one player at index 0. The swap and close handlers read child 0 as the current main
     * player.
     */
    private val mainContainer: FrameLayout = FrameLayout(context)
    private val listScrollView = ScrollView(context)
    private val listContainer = LinearLayout(context)
    /**
     * Kept as a field because addPlayer and the close handler mutate and reapply this same params
     * object to switch between the full-size and side-by-side layouts.
     */
    private val mainContainerLp = ConstraintLayout.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT)
    /**
     * The player the view was built with. After a swap it may no longer be the one inside
     * mainContainer.
     */
    val mainPlayer = XPlayer(context)

    /**
     * Audio focus and the frame bitmap are turned off for the main player here and for each added
     * player in addPlayer.
     */
    init {
        mainPlayer.setEnableAudioFocus(false)
        mainPlayer.setWinFrameBimap(false)

        mainContainer.id = View.generateViewId()
        mainContainer.addView(mainPlayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        listScrollView.overScrollMode = OVER_SCROLL_NEVER
        listScrollView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        listContainer.orientation = LinearLayout.VERTICAL
        listScrollView.isFillViewport = true
        listScrollView.addView(listContainer, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        mainContainerLp.topToTop = LayoutParams.PARENT_ID
        mainContainerLp.startToStart = LayoutParams.PARENT_ID
        mainContainerLp.bottomToBottom = LayoutParams.PARENT_ID
        mainContainerLp.endToEnd = LayoutParams.PARENT_ID

        addView(mainContainer, mainContainerLp)

        listScrollView.visibility = View.GONE

        // Width 0 with start tied to the main container's end and end tied to the parent makes the
        // column fill whatever horizontal space the main slot leaves, minus a small start margin.
        ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).run {

            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            startToEnd = mainContainer.id
            marginStart = context.resources.getDimensionPixelSize(R.dimen.dimen4)

            addView(listScrollView, this)
        }
    }

    private var isMultiMode = false
    fun isMultiMode(): Boolean = isMultiMode
    fun setMultiMode(multiMode: Boolean) {
        isMultiMode = multiMode
    }


    /**
     * Loads the image downscaled to 100x100 and blurred, then sets it as this layout's background.
     * If the load fails, the background is left unchanged.
     */
    fun setPlayerBackGround(url: String?) {
        val mOptions = RequestOptions().transform(BlurTransformation(context)).override(100, 100)
        Glide.with(this@MultiPlayer2).load(url).apply(mOptions).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                this@MultiPlayer2.background = resource
            }

        })
    }


    fun addPlayer(minPlayer: XPlayer) {
        if (mainPlayer.childCount > 0) {
            val mainPlayer = mainContainer.getChildAt(0) as XPlayer
            mainPlayer.multiMode(true)
        }
        // Secondary players start muted and begin playing immediately.
        minPlayer.setEnableAudioFocus(false)
        minPlayer.setWinFrameBimap(false)
        minPlayer.setMute(true)
        minPlayer.start()
        minPlayer.multiMode(true)
        // Drops the end constraint so the main slot is sized at 66% of the parent width, with its
        // height taken from 16:9. A 1080 px wide parent gives about 713 x 401.
        mainContainerLp.endToEnd = LayoutParams.UNSET
        mainContainerLp.matchConstraintPercentWidth = 0.66f
        mainContainerLp.dimensionRatio = "H,16:9"
        mainContainer.layoutParams = mainContainerLp

        listScrollView.visibility = View.VISIBLE
        post {

            // Each entry is its own ConstraintLayout with the player at index 0, sized 16:9 across
            // the column width, and the overlay added after it. The handlers below depend on child
            // 0 being the player.
            val layout = ConstraintLayout(context)
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_CONSTRAINT).run {
                dimensionRatio = "H,16:9"
                layout.addView(minPlayer, 0, this)
            }
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).run {
                bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dimen4)
                listContainer.addView(layout, this)
            }

            val view = LayoutInflater.from(context).inflate(R.layout.x_player_multi_view, null, false)

            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_CONSTRAINT).run {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                layout.addView(view, this)
            }

            // Releases whichever player the entry currently holds, which after a swap may be the
            // former main player, then removes the entry.
            view.findViewById<View>(R.id.closeIv).setOnClickListener { itView ->

                val player = layout.getChildAt(0) as XPlayer
                player.release()

                listContainer.removeView(layout)

                // Once no entries remain, the main slot gets its full-size constraints back and
                // its controller is shown with the current play state. If the player now in the
                // main slot is not the original mainPlayer, it is paused.
                if (listContainer.childCount == 0) {
                    listScrollView.visibility = View.GONE

                    if (mainPlayer.childCount > 0) {

                        val mainPlayer = mainContainer.getChildAt(0) as XPlayer
                        mainPlayer.multiMode(false)

                        mainContainerLp.dimensionRatio = null
                        mainContainerLp.endToEnd = LayoutParams.PARENT_ID
                        mainContainerLp.matchConstraintPercentWidth = 1.0f
                        mainContainer.layoutParams = mainContainerLp

                        val baseVideoControllerExt =  mainPlayer.controller.controllerInstance
                        baseVideoControllerExt?.let {
                            baseVideoControllerExt.setPlayState(mainPlayer.currentPlayState)
                            baseVideoControllerExt.show()
                        }
                        requestLayout()
                        // Inside the lambda, this is the MultiPlayer2, so this.mainPlayer is the
                        // field while mainPlayer is the local read from the container.
                        if (this.mainPlayer != mainPlayer)
                            mainPlayer.pause()
                    }
                }
            }

            // Tapping an entry swaps players. The main one is muted and moved into the entry at
            // index 0, and the entry's one is unmuted and moved into the main slot, so child 0 of
            // both stays a player.
            layout.setOnClickListener {
                val mMainPlayer = mainContainer.getChildAt(0)   as XPlayer
                mMainPlayer.setMute(true)
                mainContainer.removeView(mMainPlayer)


                val mMsgPlayer = layout.getChildAt(0) as XPlayer
                mMsgPlayer.setMute(false)
                layout.removeView(mMsgPlayer)
                mainContainer.addView(mMsgPlayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_CONSTRAINT).run {
                    dimensionRatio = "H,16:9"
                    layout.addView(mMainPlayer, 0, this)
                }
                requestLayout()

            }
        }
    }
}
