/*
 * Builds a poster share popup from the share_poster3 layout. The constructor inflates that layout
 * into the inherited posterContainer, caches its views and wires a vertical hot-item list to a
 * CardAdapter. Callers then fill it in two ways: setData supplies the logo, title, summary and a
 * QR code of the member URL, and setAritcleData fills the hot list, switching between the list and
 * an empty label. Tapping the outer container dismisses the popup, and posterView exposes allView
 * as the part that counts as the poster.
 */
package com.fenralia.app.newsmodule.view.share

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.QRCodeUtil
import com.fenralia.app.assembly.util.loadXWithGlideCircleCrop
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.share.ShareMemberBeen
import com.fenralia.app.newsmodule.view.adapter.CardAdapter

class PosterSharePop3(context: Context) : AbsPosterSharePop(context) {
    val posterRootView: View

    val logoIv: ImageView
    val titleTv: TextView
    val summaryTv:TextView
    val qrCodeIv: ImageView
    val hotEmpty: TextView
    val hotLayout: LinearLayout
    val hotRecycler: RecyclerView
    val allView: View
    val container: FrameLayout

    var cardAdapter: CardAdapter? = null
    /**
     * Own copy of the last list passed to setAritcleData; the adapter receives the caller's list
     * instead.
     */
    var arr: ArrayList<String> = arrayListOf()

    init {
        // Full-size layout params centered in the parent, used when posterRootView is added to
        // posterContainer at the end of init.
        val L = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        L.addRule(RelativeLayout.CENTER_IN_PARENT)
        // Inflated with no parent so the root is attached only once, by the addView call below.
        posterRootView = LayoutInflater.from(context).inflate(R.layout.share_poster3, null, false)
        logoIv = posterRootView.findViewById(R.id.logoIv)
        titleTv = posterRootView.findViewById(R.id.titleTv)
        container = posterRootView.findViewById(R.id.container)
        summaryTv = posterRootView.findViewById(R.id.summaryTv)
        qrCodeIv = posterRootView.findViewById(R.id.qrCodeIv)
        hotEmpty = posterRootView.findViewById(R.id.hotEmpty)
        hotLayout = posterRootView.findViewById(R.id.hotLayout)
        hotRecycler = posterRootView.findViewById(R.id.hotRecycler)
        allView = posterRootView.findViewById(R.id.allView)
        hotRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        cardAdapter = CardAdapter()
        hotRecycler.adapter = cardAdapter
        posterContainer.addView(posterRootView, L)
        container.setOnClickListener { dismiss() }
    }

    /**
     * Returns allView rather than posterRootView, so only that subtree is treated as the poster,
     * not the outer tap-to-dismiss container.
     */
    override fun posterView(): View {
        return allView
    }


    /**
     * The hot section shows only for a non-empty list. For example, three titles fill the adapter
     * and hide hotEmpty, while an empty list hides hotLayout and shows hotEmpty without touching
     * the adapter's earlier data.
     */
    fun setAritcleData(arr: ArrayList<String>) {
        this.arr?.clear()
        this.arr.addAll(arr)
        if (arr.size > 0) {
            cardAdapter!!.setNewData(arr)
            hotLayout.visibility = View.VISIBLE
            hotEmpty.visibility = View.GONE
        } else {
            hotLayout.visibility = View.GONE
            hotEmpty.visibility = View.VISIBLE
        }
    }

    fun setData(been: ShareMemberBeen?) {
        // A null member leaves every view unchanged, and posterContainer keeps whatever visibility
        // it had.
        if (been == null) {
            return
        }
        posterContainer.visibility = View.VISIBLE
        // 设置logo
        logoIv.loadXWithGlideCircleCrop(been.logo, 1, ContextCompat.getDrawable(context,
            R.drawable.cctv7_loading_img))
        titleTv.text = been.name
        summaryTv.text = been.summary

        // The QR size comes from qrCodeIv's size, read once the view has been laid out.
        qrCodeIv.post {
            val bitmap = QRCodeUtil.createQRImage(been.url, qrCodeIv.width, qrCodeIv.height, null)
            qrCodeIv.setImageBitmap(bitmap)
        }
    }

    /**
     * Does nothing here; this popup is filled through setData and setAritcleData instead.
     */
    override fun updateData(article: ArticleItem, bitmap: Bitmap?) {

    }
}
