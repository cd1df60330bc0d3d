/*
 * Binds one LanmeLorListItem into a list row: init looks up the views once and sets up shared
 * click handling, and update fills the author, date, description, counts and title for each bind.
 * The item is stored as a tag on icon1, authorIcon and sbLanmeLor2Header, so the listeners read
 * whichever item the row holds at click time. A header click opens MediaAuthorDetailActivity for
 * the author. An icon1 click opens the share panel for article items. update must run before any
 * click, because the listeners cast the tag without a null check.
 */
package com.lanmelor.holder

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.payTips
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.model.listitem.LanmeLorListItem

open class LanmeLor2DynamicBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	val authorIcon: ImageView
	val sbLanmeLor2Header: View
	val authorTitle: TextView
	val publishDate_Des: TextView
	val videoTitle: TextView
	val footerTxt1: TextView
	val footerTxt2: TextView
	val footerTxt3: TextView
	val appfac_footer_layout: View
	val icon1:View
	/**
	 * Passed along with the article to shareWrap.init when icon1 is clicked.
	 */
	var catalogItem:CatalogItem? = null
	/**
	 * Tags are rewritten on every bind because RecyclerView reuses this holder for different rows,
	 * and the listeners from init read them at click time.
	 */
	open fun update(lanmeLorListItem: LanmeLorListItem) {
		icon1.setTag(R.id.recyclerItemTag,lanmeLorListItem)
		authorIcon.setTag(R.id.recyclerItemTag, lanmeLorListItem)
		sbLanmeLor2Header.setTag(R.id.recyclerItemTag, lanmeLorListItem)
		authorIcon.load(lanmeLorListItem.userImage)
		authorTitle.text = lanmeLorListItem.userNickName
		// The format string receives the formatted creation time and the description as its two
		// arguments.
		publishDate_Des.text = itemView.resources
				.getString(R.string.lanmelor2_publisher_time_formatstr, lanmeLorListItem.createTime_formate, lanmeLorListItem.description)
		// Concatenating with an empty string turns the numeric count into text.
		footerTxt2.text = "" + lanmeLorListItem.commentNumber
		val pressNumber = lanmeLorListItem.pressNumber_formate
		// A null or empty formatted press count shows as "0", so "" becomes "0" and "1.2k" stays
		// "1.2k".
		footerTxt3.text = if (pressNumber == null || pressNumber.isEmpty()) "0" else pressNumber
		setItemTitle(lanmeLorListItem)
	}


	/**
	 * Created once in init with its function row turned off, then re-initialised with the clicked
	 * article on each icon1 click.
	 */
	var shareWrap: ShareWrap? = null
	private fun setItemTitle(lanmeLorListItem: LanmeLorListItem) {
		// Article items get their title through payTips, with label text and pixel sizes taken
		// from resources. Other items show dynamicContentDto's title, or an empty string when
		// either is null.
		if (lanmeLorListItem.isArticleItem){
			val s_pay_a_pei = itemView.resources.getText(R.string.pay_a_pei)
			val articleItem = lanmeLorListItem.articleItem
			videoTitle.payTips(s_pay_a_pei, articleItem,
					itemView.resources.getDimensionPixelSize(R.dimen.pay_label_size).toFloat(),
					itemView.resources.getDimensionPixelSize(R.dimen.pay_label_bgradius))
		}else {
			videoTitle.text = lanmeLorListItem.dynamicContentDto?.title ?: ""
		}
	}

	init {
		authorIcon = itemView.findViewById(R.id.authorIcon)
		sbLanmeLor2Header = itemView.findViewById(R.id.sbLanmeLor2Header)
		authorTitle = itemView.findViewById(R.id.authorTitle)
		publishDate_Des = itemView.findViewById(R.id.publishDate_Des)
		videoTitle = itemView.findViewById(R.id.videoTitle)
		footerTxt1 = itemView.findViewById(R.id.footerTxt1)
		footerTxt2 = itemView.findViewById(R.id.footerTxt2)
		footerTxt3 = itemView.findViewById(R.id.footerTxt3)
		appfac_footer_layout = itemView.findViewById(R.id.appfac_footer_layout)
		icon1 = itemView.findViewById(R.id.icon1)
		// The footer layout is hidden for every row bound by this holder.
		appfac_footer_layout.visibility = View.GONE
		authorIcon.scaleType = ImageView.ScaleType.CENTER_CROP
		sbLanmeLor2Header.setOnClickListener { v: View ->
			val listItem = v.getTag(R.id.recyclerItemTag) as LanmeLorListItem
			val intent = Intent(itemView.context, MediaAuthorDetailActivity::class.java)
			intent.putExtra("author_id", listItem.userId)
			itemView.context.startActivity(intent)
		}
		shareWrap = ShareWrap(itemView.context,false)
		shareWrap?.setShowFunction(false)
		icon1.setOnClickListener { v: View ->
			val listitem = v.getTag(R.id.recyclerItemTag) as LanmeLorListItem
			val articleDto = listitem.articleItem
			// Items without an article ignore the click, and no share panel appears.
			if(articleDto !=null){
				shareWrap?.init(articleDto, catalogItem)
				shareWrap?.show(icon1)
			}
		}
	}
}
