/*
 * Binds a list of ArticleItem channels into rows that show the title and logo. The title of the
 * row whose position equals selectedIndex gets the highlight colour. Assigning selectedIndex
 * redraws the whole list, so callers change the selection just by setting it.
 */
package com.fenralia.app.newsmodule.fragment.navlive

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX

/** 导播台直播频道列表 */
class NavLiveChannelTableAdapter(context: Context) :
	BaseRecyclerAdapterX<ArticleItem>(context) {
	/**
	 * Position of the highlighted row. It starts at 0, so the first row is highlighted before any
	 * choice is made, and it is not checked against the list size.
	 */
	var selectedIndex = 0
		set(value) {
			field = value
			// A full refresh is used because both the old and the new selected rows must be
			// rebound to swap their colours.
			notifyDataSetChanged()
		}


	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val itemView = LayoutInflater.from(context).inflate(R.layout.navchanletableitem,  parent ,false)
		return ChannelTableHolder(itemView)
	}



	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

		super.onBindViewHolder(holder, position)
		if(holder is ChannelTableHolder){
			// Selection is decided on each bind by comparing positions, so the holder keeps no
			// selection state of its own.
			holder.update(selectedIndex == position , getItem(position))
		}
	}


	private class ChannelTableHolder(itemView : View): RecyclerView.ViewHolder(itemView){

		val tableChannelName: TextView = itemView.findViewById(R.id.tableChannelName)

		/**
		 * Both colours are resolved once per holder and reused on every bind.
		 */
		val normalTextColor = ContextCompat.getColor(itemView.context , R.color.color666666)

		val selectedTextColor = ContextCompat.getColor(itemView.context , R.color.color_rikaze)

		val image_logo: ImageView = itemView.findViewById<ImageView>(R.id.image_logo)
		 fun update(isSelected: Boolean,item: ArticleItem) {


		 	// Both branches set a colour because holders are recycled; without the else branch a
		 	// reused row could stay tinted as selected.
		 	if(isSelected){
		 		tableChannelName.setTextColor(selectedTextColor)
			}else{
		 		tableChannelName.setTextColor(normalTextColor)
			}

			 tableChannelName.setText(item.title)

			 image_logo.loadX(
				 item.logo,
				 2,
				 0,
				 false,
			 )

		}

	}
}
