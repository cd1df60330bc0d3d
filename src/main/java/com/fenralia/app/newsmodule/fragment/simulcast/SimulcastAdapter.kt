/*
 * Binds each SimulcastBean to one row. An optional headline block comes from the first
 * newsCastList entry, and below it either a single latest list or separate news and voice
 * sections, each filled by a nested adapter. Clicks on the date, logo, play button and both more
 * links go to the base adapter's child click listener, so the host screen decides what they do.
 */
package com.fenralia.app.newsmodule.fragment.simulcast

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.newsmodule.R

import java.text.SimpleDateFormat

class SimulcastAdapter : BaseQuickAdapter<SimulcastBean, BaseViewHolder>(R.layout.item_simulcast_fragment) {

    /**
     * Layout managers and nested adapters are created again on every bind. Every section's
     * visibility is also set in both branches, so a recycled row never keeps the lists or
     * visibility of its last item.
     */
    override fun convert(helper: BaseViewHolder, item: SimulcastBean) {
        val rvZX = helper.getView<RecyclerView>(R.id.rvZX)
        val rvZS = helper.getView<RecyclerView>(R.id.rvZS)
        val rvLatest = helper.getView<RecyclerView>(R.id.rvLatest)
        val imgLogo = helper.getView<SimpleDraweeView>(R.id.imgLogo)
        val layoutNews = helper.getView<View>(R.id.layoutNews)
        val layoutZX = helper.getView<View>(R.id.layoutZX)
        val layoutZS = helper.getView<View>(R.id.layoutZS)

        val itemDate = helper.getView<TextView>(R.id.itemDate)
        val tvZX = helper.getView<TextView>(R.id.tvZX)
        val tvZS = helper.getView<TextView>(R.id.tvZS)

        // newsCastList非空时，才显示
        if (item.newsCastList.isNotEmpty()) {
            layoutNews.visibility = View.VISIBLE
            val newsCastItem = item.newsCastList[0]
            helper.setText(R.id.itemTitle, newsCastItem.title.toString())
            // The date comes from the bean's dateTime, not the headline entry. A yyyy-MM-dd value
            // is shown as month and day with Chinese unit characters, or as an empty label if
            // parsing fails.
            helper.setText(R.id.itemDate, getDateString(item.dateTime, "yyyy-MM-dd", "MM月dd日"))
            imgLogo.loadByFresco(newsCastItem.logo)
        } else {
            layoutNews.visibility = View.GONE
        }

        //处理字段 latestFlag 为 “Y” 是最新的。需要展示出来 firstSplitList 的全部内容
        //否则按照老逻辑处理
        if (item.latestFlag == "Y") {
            // When latestFlag is "Y", all of firstSplitList goes into one linear list, and the
            // news and voice sections are hidden because this list replaces them.
            rvLatest.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(rvLatest.context, true)
            val latestAdapter = SimulcastZSAdapter()
            rvLatest.adapter = latestAdapter
            rvLatest.visibility = View.VISIBLE

            layoutZX.visibility = View.GONE
            layoutZS.visibility = View.GONE
            // With an empty firstSplitList the latest list stays visible but has no data.
            if (!item.firstSplitList.isEmpty()) {
                latestAdapter.setNewData(item.firstSplitList)
            }


        } else {

//        处理逻辑 Y为最新的，firstSplitList为直播资讯，secondSplitList为直播政声

            rvLatest.visibility = View.GONE

            // In this branch firstSplitList fills a two-column grid and secondSplitList fills a
            // linear list. Each section is hidden when its list is empty.
            if (!item.firstSplitList.isEmpty()) {
                tvZX.text = "本期资讯"
                layoutZX.visibility = View.VISIBLE
                rvZX.layoutManager = GridLayoutManager(rvZX.context, 2)
                val adapter = SimulcastZXAdapter()
                rvZX.adapter = adapter
                adapter.setNewData(item.firstSplitList)
            } else {
                layoutZX.visibility = View.GONE
            }

            if (!item.secondSplitList.isEmpty()) {
                tvZS.text = "政声"
                layoutZS.visibility = View.VISIBLE
                rvZS.layoutManager = ViewUtils.generateRecyclerLinearLayoutManager(rvZX.context, true)

                val adapter = SimulcastZSAdapter()
                rvZS.adapter = adapter
                adapter.setNewData(item.secondSplitList)
            } else {
                layoutZS.visibility = View.GONE
            }

        }



        helper.addOnClickListener(R.id.itemDate, R.id.imgLogo, R.id.ivPlay, R.id.tvZXMore, R.id.tvZSMore)
    }

    /**
     * Any failure while parsing or formatting returns "". Because parse reads from the start of
     * the string, trailing text such as a time after the date is ignored.
     */
    fun getDateString(dateString: String, inputFormatString: String, outputFormatString: String): String {

        val inputFormat = SimpleDateFormat(inputFormatString)
        val outputFormat = SimpleDateFormat(outputFormatString)

        try {
            val date = inputFormat.parse(dateString)
            return outputFormat.format(date)

        } catch (e: Exception) {
            return ""
        }
    }
}
