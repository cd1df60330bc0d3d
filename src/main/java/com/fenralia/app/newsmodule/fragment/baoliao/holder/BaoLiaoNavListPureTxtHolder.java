/*
 * Binds one list item to a text-only row: avatar, author name, time, a collapsible body, title,
 * category with its divider line, and three counters. Each bind stores the item in the row view's
 * tag. appfacShowHide is called by the collapsible body when the user expands or collapses it, and
 * reads that tag to write the new state back onto the item. The next updateData for that item
 * copies the state into mIsExpanded, so it survives view recycling.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.XPlayerVideoListPlayerUtil;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoNavListAdapter;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.lanmelor.view.CollapsedTextViewAppfac;

public class BaoLiaoNavListPureTxtHolder extends RecyclerView.ViewHolder implements BaoLiaoNavListAdapter.IBaoLiaoListHolder, CollapsedTextViewAppfac.ShowHideAllListener {
	protected Drawable defaultLoading = AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
	public TextView rankTv;
	public TextView baoLiaoCommentNum;
	ImageView baoniaoRenNaoKe;
	protected TextView baoniaoTitle;
	protected TextView baoniaoCategroy;
	/**
	 * May be null: the constructor keeps whatever findViewById returns and updateData checks it
	 * before use, so layouts without the divider still bind.
	 */
	protected View lanmu_line;
	TextView baoniaoren;
	TextView baoniaoshijian;
	public CollapsedTextViewAppfac baoniaobiaoti;
	TextView baoniaodianzanshu;
	TextView baoniaodianpinglunshu;
	public View moreIcon;
	public View moreIcon2;
	public XPlayerVideoListPlayerUtil videoListPlayerUtil;
	private Context context;

	public BaoLiaoNavListPureTxtHolder(View itemView) {
		super(itemView);

		rankTv = itemView.findViewById(R.id.text_rank);
		baoLiaoCommentNum = itemView.findViewById(R.id.baoLiaoCommentNum);
		baoniaoRenNaoKe = itemView.findViewById(R.id.baoniaoRenNaoKe);
		baoniaoTitle = itemView.findViewById(R.id.baoniaoTitle);
		baoniaoCategroy = itemView.findViewById(R.id.tv_bao_liao_lan_mu);
		lanmu_line = itemView.findViewById(R.id.lanmu_line);
		baoniaoren = itemView.findViewById(R.id.baoniaoren);
		baoniaoshijian = itemView.findViewById(R.id.baoniaoshijian);
		baoniaobiaoti = itemView.findViewById(R.id.baoniaobiaoti);
		baoniaodianzanshu = itemView.findViewById(R.id.baoniaodianzanshu);
		baoniaodianpinglunshu = itemView.findViewById(R.id.baoniaodianpinglunshu);

		moreIcon = itemView.findViewById(R.id.moreIcon);
		moreIcon2 = itemView.findViewById(R.id.moreIcon2);
		context = itemView.getContext();
		// Only this constructor step checks the body for null; updateData uses it unconditionally,
		// so binding needs a layout that contains it.
		if (baoniaobiaoti != null) {
			baoniaobiaoti.setTipsColor(DefaultBgUtil.getTintColor(itemView.getContext()));
		}
	}


	public void setVideoListPlayerUtil(XPlayerVideoListPlayerUtil videoListPlayerUtil) {
		this.videoListPlayerUtil = videoListPlayerUtil;
	}


	@Override
	public void updateData(final BaoNiaoListItem item, int position) {
		// Listener and tag are set on every bind because the holder is reused for different items.
		baoniaobiaoti.showHideAllListener = this;
		itemView.setTag(R.id.tagSaveId, item);
		FunKt.loadRound(baoniaoRenNaoKe, item.getAvatar(), defaultLoading, null);

		baoniaoren.setText(item.getNickName());
		// The publish time is shown when present; a null or empty one falls back to the add time.
		baoniaoshijian.setText(TextUtils.isEmpty(item.getPublishTime()) ? item.getAddTime() : item.getPublishTime());

		// Both fields are set before setText so the recycled body starts from this item's expanded
		// state, not the previous item's.
		baoniaobiaoti.mShowWidth = 0;
		baoniaobiaoti.mIsExpanded = item.showAll;
		baoniaobiaoti.setText(item.getContent());
		baoniaobiaoti.setTipsColor(DefaultBgUtil.getTintColor(itemView.getContext()));
		if (TextUtils.isEmpty(item.getContent())) {
			baoniaobiaoti.setVisibility(View.GONE);
		} else {
			baoniaobiaoti.setVisibility(View.VISIBLE);
		}

		// An empty title is cleared rather than hidden, so a recycled row never keeps the last
		// item's title.
		if (TextUtils.isEmpty(item.getTitle())) {
			baoniaoTitle.setText("");

		} else {
			baoniaoTitle.setText(item.getTitle());
		}


		if (TextUtils.isEmpty(item.getCatalogName())) {
			baoniaoCategroy.setVisibility(View.GONE);
			if (lanmu_line != null)
				lanmu_line.setVisibility(View.GONE);

		} else {
			baoniaoCategroy.setText(item.getCatalogName());
			baoniaoCategroy.setVisibility(View.VISIBLE);
			if (lanmu_line != null)
				lanmu_line.setVisibility(View.VISIBLE);
		}

		// The second counter shows the hit count; String.valueOf means a zero count shows as 0
		// rather than an empty field.
		baoniaodianzanshu.setText(String.valueOf(item.getFavorCount()));
		baoniaodianpinglunshu.setText(String.valueOf(item.getHitcount()));
		baoLiaoCommentNum.setText(String.valueOf(item.getCommentCount()));


	}

	/**
	 * Called by the body when it expands or collapses; a missing tag, before any bind, means the
	 * call is ignored.
	 */
	@Override
	public void appfacShowHide(boolean showAll) {

		BaoNiaoListItem item = null;
		if (itemView.getTag(R.id.tagSaveId) != null) {
			item = (BaoNiaoListItem) itemView.getTag(R.id.tagSaveId);
		}
		if(item != null){
			item.showAll = showAll;
		}
	}
}
