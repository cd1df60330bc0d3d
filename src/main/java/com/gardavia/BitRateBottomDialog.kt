/*
 * Bottom sheet for choosing a playback stream: an upper five-column grid lists lines (XVideoItem)
 * and a lower grid lists the clarity options (XVideoBitRate) of the chosen line. showDialog fills
 * both grids and preselects entries. Tapping a line reloads the clarity grid, and tapping a
 * clarity closes the sheet and reports the clarity list and index through listener. Each adapter
 * keeps its own selected index, which its convert compares with the row position to bold one row,
 * so each change of selected is followed by a rebind of the whole list.
 */
package com.gardavia

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecorationX
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem

class BitRateBottomDialog(context: Context, style: Int, dateResult: ((XVideoBitRate) -> Unit)) : BottomSheetDialog(context, style) {

    private val lineAdapter = Adapter1()
    private val clarityAdapter = Adapter2()
    private val lineTitleTV: TextView
    private val clarityTitleTV: TextView
    private val clarityRV: androidx.recyclerview.widget.RecyclerView
    private val lineRV: androidx.recyclerview.widget.RecyclerView
    /**
     * Last list given to showDialog; it lets a repeat call with an equal list skip rebuilding, and
     * the line click handler reads each line's bitRates from it by position.
     */
    var lineBitRates: List<XVideoItem>? = null
    init {
        val root = View.inflate(context, R.layout.bitrate_switch_dialog_, null)

        lineTitleTV = root.findViewById<TextView>(R.id.title)
        clarityTitleTV = root.findViewById<TextView>(R.id.title2)
        clarityRV = root.findViewById(R.id.recyclerView2)

        val cancelTV = root.findViewById<TextView>(R.id.cancel)
        cancelTV.setOnClickListener {
            dismiss()
        }

        // Both grids use five columns with the same horizontal and vertical gap taken from
        // dimen15.
        val spacing = context.resources.getDimensionPixelSize(R.dimen.dimen15)
        lineRV = root.findViewById(R.id.recyclerView)
        lineRV.layoutManager = GridLayoutManager(context, 5)
        lineRV.addItemDecoration(GridSpacingItemDecorationX(5, spacing, spacing, true))
        lineRV.adapter = lineAdapter
        // Rebinding every row clears the old line's highlight; clarity selection drops to -1 so
        // nothing is bold until the user picks a clarity of the new line.
        lineAdapter.setOnItemClickListener { adapter, view, position ->
            lineAdapter.selected = position
            lineAdapter.notifyItemRangeChanged(0, lineAdapter.itemCount)
            clarityAdapter.selected = -1
            clarityAdapter.setNewData(lineBitRates?.get(position)?.bitRates)
        }

        clarityRV.layoutManager = GridLayoutManager(context, 5)
        clarityRV.addItemDecoration(GridSpacingItemDecorationX(5, spacing, spacing, true))
        clarityRV.adapter = clarityAdapter
        // The sheet is dismissed before the listener runs, and the listener gets the full clarity
        // list plus the tapped index; with no listener set the tap only closes the sheet.
        clarityAdapter.setOnItemClickListener { adapter, view, position ->
            clarityAdapter.selected = position
            clarityAdapter.notifyItemRangeChanged(0, clarityAdapter.itemCount)
            dismiss()
            listener?.onLineChange(clarityAdapter.data, position)
        }

        setContentView(root)
        // Paints the Material bottom sheet frame white behind the inflated layout.
        delegate.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundColor(Color.WHITE)

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // With dragging off, the sheet closes only through the cancel button, back, or a touch
        // outside.
        behavior.isDraggable = false
    }

    fun showDialog(hasCdnInfo: Boolean, lineBitRates: List<XVideoItem>, selectIndex: Int): BitRateBottomDialog {
        // Lists are compared with equals, so an equal list keeps the previous grids and any
        // selection the user made, and the sheet is only shown again.
        if (this.lineBitRates != lineBitRates) {
            this.lineBitRates = lineBitRates
            // -1 means no line chosen yet and falls back to the first line.
            val lineIndex = if (selectIndex == -1) {
                0
            } else {
                selectIndex
            }
            if (hasCdnInfo) {
                lineRV.visibility = View.VISIBLE
                lineTitleTV.visibility = View.VISIBLE
                lineAdapter.selected = lineIndex
                lineAdapter.setNewData(lineBitRates)
                val bitRates = lineBitRates[lineIndex].bitRates

                // 然后选择默认的 清晰度
                if (bitRates.isNotEmpty()) {
                    clarityAdapter.selected = 0
                    for (index in bitRates.indices) {
                        val bitItem = bitRates[index]
                        if (bitItem.title?.uppercase()?.contains("1080P") == true) {
                            clarityAdapter.selected = index
                        }
                    }
                }

                clarityAdapter.setNewData(bitRates)
            } else {
                // 隐藏线路切换
                lineRV.visibility = View.GONE
                lineTitleTV.visibility = View.GONE
                if (lineBitRates.isNotEmpty()) {
                    // 然后选择默认的 清晰度
                    clarityAdapter.selected = 0
                    val bitRates = lineBitRates[0].bitRates

                    for (index in bitRates.indices) {
                        val bitItem = bitRates[index]
                        if (bitItem.title?.uppercase()?.contains("1080P") == true) {
                            clarityAdapter.selected = index
                        }
                    }

                    clarityAdapter.setNewData(bitRates)
                }
            }
        }

        show()

        return this
    }

    override fun onStart() {
        super.onStart()

        // Forces the sheet fully open each time it starts, since dragging is disabled and it
        // cannot be pulled up.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    var listener: LineChangeListener? = null

    interface LineChangeListener {
        fun onLineChange(bitRates: List<XVideoBitRate>, position: Int)
    }

    /**
     * Line grid adapter; selected starts at 0 so the first line is bold until showDialog or a tap
     * changes it.
     */
    class Adapter1 : com.chad.library.adapter.base.BaseQuickAdapter<XVideoItem, BaseViewHolder>(R.layout.item_bitrate_swich) {
        var selected = 0
        override fun convert(helper: BaseViewHolder, item: XVideoItem?) {
            val titleTV = helper.getView<TextView>(R.id.titleTv)

            titleTV.text = item?.videoTitle
            titleTV.isSelected = (selected == helper.absoluteAdapterPosition)
            titleTV.typeface = if (titleTV.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
    class Adapter2 : com.chad.library.adapter.base.BaseQuickAdapter<XVideoBitRate, BaseViewHolder>(R.layout.item_bitrate_swich) {
        /**
         * -1 matches no row position, so no clarity is bold.
         */
        var selected = -1
        override fun convert(helper: BaseViewHolder, item: XVideoBitRate?) {
            val titleTV = helper.getView<TextView>(R.id.titleTv)

            titleTV.text = item?.title
            titleTV.isSelected = (selected == helper.absoluteAdapterPosition)
            titleTV.typeface = if (titleTV.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
