/*
 * Binds live channel rows: each ArticleItem's logo is loaded, and its nowPlayBill JSON supplies
 * the programme name, the start and end clock times, and a seek bar showing elapsed minutes of the
 * current programme. Rows whose item is playing now get blue text and a running ReadPlayView3
 * animation. The other rows get gray text, a hidden and paused animation, and a grayscale filter
 * over the seek bar and divider. The two grayscale filters built in init are shared by every row
 * the adapter binds.
 */
package com.torvarex.project.shanshipin.listadpter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.utils.read.ReadPlayView3

import java.text.ParseException
import java.text.SimpleDateFormat

import org.jetbrains.anko.textColor
import org.json.JSONObject

class ChannelAdapter(layoutResId: Int) : BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {
    /**
     * Used as the hardware layer paint of non-playing seek bars, so its zero-saturation filter
     * draws the whole bar in gray.
     */
    val paint = Paint()
    /**
     * Holds the same grayscale matrix as paint and is applied to the divider background of
     * non-playing rows; the playing row clears it again.
     */
    var colorFilter : ColorMatrixColorFilter?
    init {
        // Grayscale filter for channels that are not playing
        val satMatrix = ColorMatrix()
        satMatrix.setSaturation(0f)
        paint.colorFilter = ColorMatrixColorFilter(satMatrix)
        colorFilter = ColorMatrixColorFilter(satMatrix)
    }
    /**
     * Every branch below sets progress, times, colours and visibility, so a recycled holder does
     * not keep values from the row it showed before.
     */
    override fun convert(helper: BaseViewHolder, item: ArticleItem) {
        helper.apply {
            getView<ImageView>(R.id.channelLogo).load(item.logo)
            val seekBar = getView<SeekBar>(R.id.sb_live)
            val readPlay = getView<ReadPlayView3>(R.id.readplay)
            val channelName = getView<TextView>(R.id.channelName)
            val startTime = getView<TextView>(R.id.tv_progress)
            val endTime = getView<TextView>(R.id.tv_sumtime)
            val viewLine = getView<View>(R.id.viewLine)
            seekBar.setPadding(0, 0, 0, 0)
            // The bar only displays progress; the user cannot drag it.
            seekBar.isEnabled = false
            // optJSONObject gives null when nowPlayBill is absent or not an object, which sends
            // the row to the zeroed fallback at the end.
            item.orginDataObject.optJSONObject("nowPlayBill")?.let {
                val liveInfoEndTime = it.optString("endtime")
                val liveInfoStartTime = it.optString("starttime")
                val name = it.optString("name")

                val hours = SimpleDateFormat("HH:mm")
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                channelName.text = name
                if (TextUtils.isEmpty(name)){
                    seekBar.progress = 0
                    endTime.setText("00:00")
                    startTime.setText("00:00")
                }else{
                    try {
                        // A missing start or end time comes back from optString as empty text,
                        // which parse rejects with ParseException; the catch below zeroes the row.
                        val startDate = dateFormat.parse(liveInfoStartTime)
                        val endDate = dateFormat.parse(liveInfoEndTime)
                        val start = startDate.time
                        val end = endDate.time
                        val currentTimeMillis = System.currentTimeMillis()
                        // Progress is counted in whole minutes: for a programme from 10:00 to
                        // 11:30 the max is 90, and at 10:45 the progress is 45. Once the end time
                        // is reached the bar is set to 100 of 100, full.
                        val progress =  if (currentTimeMillis >= end) {
                            seekBar.max = 100
                            100
                        } else {
                            // Before the programme starts the progress is 0.
                            val percent = if (currentTimeMillis < start) {
                                0
                            } else {
                                seekBar.max = ((end - start) / 1000 / 60).toInt()
                                val currentProgress =currentTimeMillis - start
                                (currentProgress / 1000 / 60).toInt()
                            }
                            percent.toInt()
                        }
                        seekBar.progress = progress

                        endTime.setText(hours.format(endDate))
                        startTime.setText(hours.format(startDate))
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        seekBar.progress = 0
                        endTime.setText("00:00")
                        startTime.setText("00:00")
                    }


                }
            }?:let {
                seekBar.progress = 0
                endTime.setText("00:00")
                startTime.setText("00:00")
            }

            if (item.isPlayNow) {
                startTime.textColor = ContextCompat.getColor(endTime.context,R.color.style_blue)
                endTime.textColor = ContextCompat.getColor(endTime.context,R.color.style_blue)
                channelName.textColor = ContextCompat.getColor(endTime.context,R.color.style_blue)
                readPlay.apply {
                    visibility = View.VISIBLE
                    setPaintColor(ContextCompat.getColor(endTime.context,R.color.style_blue))
                    start()
                }
                // Dropping the hardware layer removes the grayscale paint that non-playing rows
                // set on this bar.
                seekBar.setLayerType(View.LAYER_TYPE_NONE,null)
                viewLine.background.colorFilter = null
            }else{
                startTime.textColor = ContextCompat.getColor(endTime.context,R.color._999)
                endTime.textColor = ContextCompat.getColor(endTime.context,R.color._999)
                channelName.textColor = ContextCompat.getColor(endTime.context,R.color._333)
                readPlay.apply {
                    pause()
                    visibility = View.GONE
                }
                // A hardware layer drawn with paint renders the seek bar through the
                // zero-saturation filter.
                seekBar.setLayerType(View.LAYER_TYPE_HARDWARE,paint)
                viewLine.background.colorFilter = colorFilter
            }

        }

    }
}
