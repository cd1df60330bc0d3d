package com.torvarex.project.shanshipin.listadpter

import android.view.View
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.VideoPlayerListenerImpl

/**
 * The live component's player events: once the stream plays the row's poster and loading view go
 * away (the player pauses again when the row is no longer shown); a failed stream drops the
 * loading view.
 */
class PlayerListener(private val itemView: View, private val holder: Component29HolderX) : VideoPlayerListenerImpl() {
    override fun onPrepared(index: Int) {
        holder.posterContainer?.visibility = View.GONE
        loading()?.visibility = View.GONE
        if (!itemView.isShown) holder.player.pause()
    }

    override fun onEndBuffer(index: Int) {
        loading()?.visibility = View.GONE
    }

    override fun onError(index: Int, errorType: Int, errorCode: Int) {
        loading()?.visibility = View.GONE
    }

    private fun loading(): View? =
        if (holder.selectPos < 0) null
        else holder.liveAdapter.getViewByPosition(holder.liveRecyclerView, holder.selectPos, R.id.loading)
}
