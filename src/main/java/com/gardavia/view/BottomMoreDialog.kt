/*
 * Shows a bottom-sheet menu of live-view actions and reports the chosen action through a listener.
 * Construction inflates the layout and wires the click handlers. The collect, report, clear-screen
 * and bit-rate rows map to the companion codes in onClick, which passes the code to callBack and
 * closes the sheet. The share-poster row opens a poster share popup instead, filled from the
 * article plus a save-poster grid entry. That popup's item clicks come back into this dialog,
 * which then saves the poster image.
 */
package com.gardavia.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.SBShareUtils
import com.fenralia.app.newsmodule.view.share.PosterSharePopWrapper
import com.fenralia.app.share.view.SharePopGridWindow

class BottomMoreDialog(context: Context, articleItem: ArticleItem) : BottomSheetDialog(
    context,
    R.style.MBottomSheetDialog
), View.OnClickListener, SharePopGridWindow.OnGridItemClickListener {
    var mContext: Context
    var articleItem: ArticleItem
    var llBottomCollect: LinearLayout? = null
    var llBottomReport: LinearLayout? = null
    var llBottomClearScreen: LinearLayout? = null
    var tvBottomCancel: TextView? = null
    var tvBottomCollect: TextView? = null
    var ivBottomCollect: ImageView? = null
    var sharePopWindow: PosterSharePopWrapper
    var shareGridDataUtil: SBShareUtils? = null
    var sharePoster: LinearLayout? = null
    var bitRateTv: TextView? = null
    var llBitRate: LinearLayout? = null
    var callBack: onBottomItemClickListener? = null
    /**
     * Holds the last chosen action code and starts at 0. It is never reset, so a click on a view
     * that matches no branch in onClick resends the previous code.
     */
    var type = 0
    fun setOnCallBack(callBack: onBottomItemClickListener) {
        this.callBack = callBack
    }

    fun setBitRateVisibility(visibility : Int){
        llBitRate?.visibility = visibility
    }

    /**
     * Switches the collect row's icon and label between the collected and uncollected states.
     */
    fun setCollectStatus(collect: Boolean) {
        if (collect) {
            ivBottomCollect?.setImageResource(R.drawable.diaolg_collect)
            tvBottomCollect?.text = "已收藏"
        } else {
            ivBottomCollect?.setImageResource(R.drawable.diaolg_uncollect)
            tvBottomCollect?.text = "收藏"
        }
    }

    private fun initView() {
        llBottomCollect = findViewById(R.id.llBottomCollect)
        llBottomReport = findViewById(R.id.llBottomReport)
        llBottomClearScreen = findViewById(R.id.llBottomClearScreen)
        sharePoster = findViewById(R.id.sharePoster)
        tvBottomCancel = findViewById(R.id.tvBottomCancel)
        tvBottomCollect = findViewById(R.id.tvBottomCollect)
        ivBottomCollect = findViewById(R.id.ivBottomCollect)
        bitRateTv = findViewById(R.id.bitRateTv)
        llBitRate = findViewById(R.id.llBitRate)
        llBottomCollect?.setOnClickListener(this)
        llBottomReport?.setOnClickListener(this)
        llBottomClearScreen?.setOnClickListener(this)
        sharePoster?.setOnClickListener {
            // A new helper is created on each tap before the save-poster item is added to its grid
            // data.
            shareGridDataUtil = SBShareUtils()
            sharePopWindow.setonFuncItemClick(this@BottomMoreDialog)
            sharePopWindow.updateData(articleItem, null)
            shareGridDataUtil?.addSavePosterImage()
            sharePopWindow.setShareGridAdaptorData(shareGridDataUtil?.BaseShareGridData)
            // The popup is shown on an Activity, so mContext must be one or this cast throws.
            sharePopWindow.show(mContext as Activity)
            // The sheet closes once the share popup is showing.
            dismiss()
        }
        tvBottomCancel?.setOnClickListener { dismiss() }
        llBitRate?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == llBottomClearScreen) {
            type = BOTTOM_CLEAR
        } else if (v == llBottomCollect) {
            type = BOTTOM_COLLECT
        } else if (v == llBottomReport) {
            type = BOTTOM_REPORT
        } else if (v == llBitRate) {
            type = BOTTOM_BIT_RATE
        }
        callBack?.clickItem(type)
        dismiss()
    }

    /**
     * The poster popup calls this for a share grid item; the group id is ignored and the poster
     * image is saved.
     */
    override fun setShareOnItemClick(groupid: Int) {
        sharePopWindow.saveImage()
    }

    override fun setFuncOnitemClick(groupid: Int) {
    }

    interface onBottomItemClickListener {
        fun clickItem(type: Int)
    }

    companion object {
        var BOTTOM_COLLECT = 1
        var BOTTOM_REPORT = 2
        var BOTTOM_CLEAR = 3
        var BOTTOM_BIT_RATE= 4
    }

    init {
        setContentView(R.layout.dialog_live_more)
        initView()
        // initView only registers listeners, while mContext, articleItem and sharePopWindow are
        // read later, when a click happens.
        mContext = context
        this.articleItem = articleItem
        sharePopWindow = PosterSharePopWrapper(context, 1)
    }
}
