/*
 * Holds the external, catalog-chosen video layouts of a list row, which start as ViewStubs and are
 * inflated on demand. For style 1, the adaptor inflates extraVideoStyleLayout1 itself and then
 * calls an initExtraVideoStyle1Holder overload to attach a VideoNewsExtraStyleHolderTag. For style
 * 2, setSpBigImgstyle inflates its stub once and builds a Shipindatuyangshi holder over the
 * result.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod;

import android.view.View;
import android.view.ViewStub;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseExtraStyleViewHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.ExtraBaseStyleViewHolderTag;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

/**
 * 新闻列表 外置样式
 */
public class VideoNewsExtraStyleHolder extends BaseExtraStyleViewHolder {
	/**
	 * Starts as the stub found in the constructor; the adaptor swaps in the inflated view before
	 * either init overload runs.
	 */
	public View extraVideoStyleLayout1;
	/**
	 * Stays a ViewStub until setSpBigImgstyle inflates it and then refers to the inflated layout.
	 */
	public View shipindatuyangshi;
	public ExtraBaseStyleViewHolderTag extraVideoStyle1Holder;
	/**
	 * Null until the first setSpBigImgstyle call; it also marks the stub as used, since a ViewStub
	 * can be inflated only once.
	 */
	Shipindatuyangshi spysholder;

	public VideoNewsExtraStyleHolder(View rootView) {
		super(rootView);
		extraVideoStyleLayout1 = rootView.findViewById(R.id.extraVideoStyleLayout1);
		shipindatuyangshi = rootView.findViewById(R.id.shipindatuyangshi);
	}

	/**
	 * With no listener, clicks on the tag's guide image do nothing.
	 */
	public void initExtraVideoStyle1Holder() {
		extraVideoStyle1Holder = new VideoNewsExtraStyleHolderTag(extraVideoStyleLayout1);
		extraVideoStyleLayout1.setTag(extraVideoStyle1Holder);
	}

	public void initExtraVideoStyle1Holder(PlayClickListener playClickListener) {
		extraVideoStyle1Holder = new VideoNewsExtraStyleHolderTag(extraVideoStyleLayout1, playClickListener);
		extraVideoStyleLayout1.setTag(extraVideoStyle1Holder);
	}

	/**
	 * The listener is used only on the first call; later calls keep the holder built with the
	 * first listener.
	 */
	public void setSpBigImgstyle(PlayClickListener playClickListener) {
		if (spysholder == null) {
			shipindatuyangshi = ((ViewStub) shipindatuyangshi).inflate();
			spysholder = new Shipindatuyangshi(shipindatuyangshi,playClickListener);
		}
	}


}
