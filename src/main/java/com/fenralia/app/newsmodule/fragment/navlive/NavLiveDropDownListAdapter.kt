/*
 * Shows a channel group as rows, each with a channel name and logo. When a schedule is known for a
 * channel, its row also shows the program airing now, with start and end times and a progress bar.
 * Schedules come from channelPlayBills, keyed by the item's vid, and the airing entry is found at
 * bind time against the current clock. The row at selectedIndex shows its ReadPlayView4 and calls
 * start on it, while every other row hides it and calls pause.
 */
package com.fenralia.app.newsmodule.fragment.navlive

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX
import com.utils.read.ReadPlayView4

/** 导播台频道组下拉列表 */
class NavLiveDropDownListAdapter(context: Context) : BaseRecyclerAdapterX<ArticleItem>(context) {


	var selectedIndex = 0
		set(value) {
			field = value
			// data!! throws if the list was never set; with an empty list the index is stored but
			// no refresh happens.
			if (data!!.size > 0) notifyDataSetChanged()
		}

	/**
	 * Maps a channel vid to its schedule. It is read only while binding, so filling it changes
	 * nothing on screen until the rows are rebound.
	 */
	var channelPlayBills :MutableMap<String,List<XPlayBill>> = HashMap()

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflate =
			LayoutInflater.from(context).inflate(R.layout.navchanneldropdownitem, parent, false)
		return NavLiveChannelDropDownItem(inflate)
	}



	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		super.onBindViewHolder(holder, position)
		if(holder is NavLiveChannelDropDownItem){
			val item = getItem(position)
			// Stays null when the item has no vid, no schedule is stored for that vid, or no entry
			// covers the current moment.
			var playbill :XPlayBill?= null
			item.vid?.let {
				channelPlayBills[it]?.let {
					// 查找当前正在播出的节目，并计算播放进度
					for(pb in it){
						val currentTimeMillis = System.currentTimeMillis()
						// Both bounds are exclusive, so an entry that starts at exactly the
						// current millisecond does not match. Example: start 1,000,000, end
						// 4,600,000 and now 2,800,000 give max 3,600,000 and progress 1,800,000,
						// which fills half the bar.
						if(pb.startStamp < currentTimeMillis && pb.endStamp > currentTimeMillis){
							playbill = pb
							// Max and progress are written into the stored XPlayBill and read back
							// below. The millisecond differences are cast to Int, which holds
							// spans of up to about 24 days.
							pb.max = (pb.endStamp - pb.startStamp).toInt()
							pb.progress = (currentTimeMillis - pb.startStamp).toInt()
							// The first matching entry wins, so overlapping entries resolve in
							// list order.
							break
						}
					}
				}
			}
			// All four program views are switched together because holders are recycled, and a row
			// may have shown another channel's program before.
			if(playbill == null){
				holder.programTv.visibility = View.GONE
				holder.startTime.visibility = View.GONE
				holder.endTime.visibility = View.GONE
				holder.programProgress.visibility = View.GONE
			}else{
				holder.programTv.visibility = View.VISIBLE
				holder.startTime.visibility = View.VISIBLE
				holder.endTime.visibility = View.VISIBLE
				holder.programProgress.visibility = View.VISIBLE
				holder.programTv.text = playbill!!.name
				holder.startTime.text = playbill!!.start_format
				holder.endTime.text = playbill!!.end_format
				holder.programProgress.max = playbill!!.max
				holder.programProgress.progress = playbill!!.progress
			}

			holder.logoIv.loadX(
				item.logo,
				2,
				0,
				false,
			)
			holder.channelName.text = item.title

			// pause is also called on unselected rows so that a recycled view stops rather than
			// carrying over a started state.
			if(selectedIndex == position){
				holder.readView.visibility = View.VISIBLE
				holder.readView.start()
			}else{
				holder.readView.visibility = View.GONE
				holder.readView.pause()
			}
		}
	}




	class NavLiveChannelDropDownItem(itemView: View) :
		RecyclerView.ViewHolder(itemView) {
		val channelName: TextView = itemView.findViewById(R.id.channelName)
		val logoIv: ImageView = itemView.findViewById<ImageView>(R.id.logoIv)
		val readView: ReadPlayView4 = itemView.findViewById<ReadPlayView4>(R.id.readView)

		val programTv: TextView = itemView.findViewById(R.id.programTv)
		val startTime: TextView = itemView.findViewById<TextView>(R.id.startTime)

		val endTime: TextView = itemView.findViewById<TextView>(R.id.endTime)

		val programProgress: ProgressBar = itemView.findViewById<ProgressBar>(R.id.programProgress)


	}
}
