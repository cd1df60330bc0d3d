/*
 * Looks up the containers of one video list row and owns a sub-holder for each presentation. The
 * extra style holder is taken from extraVideoStyle's tag when present, so it survives rebuilding
 * over the same view, while a new CMS style holder is made on every construction. The default,
 * ShanShiPin and collection holders are created later by their init methods, the latter two only
 * when their ViewStub is inflated. Helpers hide the direct children of the default or extra
 * container, and destroy releases the CMS holder.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.torvarex.project.shanshipin.listadpter.ShanShiPinVideoStyle;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.BaseCollectionStyleHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.newsmodule.adaptor.basenews.VideoCollectionStyleViewHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;

/**
 * 视频新闻列表 item
 */
public class VideoNewsViewHolder extends BaseCollectionStyleHolder implements SpiderObserver {
	/**
	 * baseVideoStyleLayout, shanShiPinStyle and videoCollectionStyle may start as ViewStubs and
	 * are replaced by their inflated views; callers test instanceof ViewStub to know whether
	 * inflation has already happened.
	 */
	public View defaultVideoStyle, shanShiPinStyle, videoCollectionStyle, baseVideoStyleLayout, extraVideoStyle;
	public VideoNewsExtraStyleHolder extraStyleHolder;
	public NewsListViewBaseStyleHolder defaultStyleHolder;
	public ShanShiPinVideoStyle shanShiPinVideoStyle;
	public VideoCollectionStyleViewHolder videoCollectionStyleViewHolder;
	public CMSFieldStyleHolder cmsFieldStyleHolder;
	/**
	 * Kept so initDefaultStyleHolder can hand it to the default holder long after construction.
	 */
	private CatalogItem catalogItem;

	public VideoNewsViewHolder(View rootView, PlayClickListener playClickListener, CatalogItem catalogItem) {
		super(rootView, catalogItem);
		this.catalogItem = catalogItem;
		defaultVideoStyle = rootView.findViewById(R.id.defaultVideoStyle);
		shanShiPinStyle = rootView.findViewById(R.id.shanShiPinStyle);
		baseVideoStyleLayout = rootView.findViewById(R.id.baseVideoStyleLayout);
		extraVideoStyle = rootView.findViewById(R.id.extraVideoStyle);
		videoCollectionStyle = rootView.findViewById(R.id.videoCollectionStyle);
		// Reusing the tagged holder keeps any already inflated extra layouts and their tags across
		// rebuilds over the same view.
		if (extraVideoStyle.getTag() == null) {
			extraStyleHolder = new VideoNewsExtraStyleHolder(extraVideoStyle);

			extraVideoStyle.setTag(extraStyleHolder);
		} else {
			extraStyleHolder = (VideoNewsExtraStyleHolder) extraVideoStyle.getTag();
		}
		// Unlike the extra style holder, this one is not taken from a tag, so each construction
		// makes a new CMSFieldStyleHolder.
		cmsFieldStyleHolder = new CMSFieldStyleHolder(rootView.findViewById(R.id.cmsStyleCollection),playClickListener, catalogItem);
	}


	/**
	 * Expects baseVideoStyleLayout to be inflated already. An existing tag must be a
	 * VirtualNewsDefaultStyleHolder, or the cast throws.
	 */
	public void initDefaultStyleHolder() {
		if (baseVideoStyleLayout.getTag() == null) {
			defaultStyleHolder = new VirtualNewsDefaultStyleHolder(baseVideoStyleLayout, catalogItem);
			baseVideoStyleLayout.setTag(defaultStyleHolder);
		} else {
			defaultStyleHolder = (VirtualNewsDefaultStyleHolder) baseVideoStyleLayout.getTag();
		}
	}

	/**
	 * Only the direct children are hidden; the container's own visibility stays as the caller set
	 * it.
	 */
	public void hideDefaultStyleAllChildView() {
		for (int i = 0; i < ((ViewGroup) defaultVideoStyle).getChildCount(); i++) {
			((ViewGroup) defaultVideoStyle).getChildAt(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing once inflated, so the first call's listener is kept, and shanShiPinVideoStyle
	 * stays null until that first call.
	 */
	public void initShanShiPinVideoStyle(PlayClickListener playClickListener) {
		if (shanShiPinStyle instanceof ViewStub) {
			shanShiPinStyle = ((ViewStub) shanShiPinStyle).inflate();
			shanShiPinVideoStyle = new ShanShiPinVideoStyle(shanShiPinStyle, playClickListener);
		}
	}

	/**
	 * Same one-time pattern as the ShanShiPin style: videoCollectionStyleViewHolder is null until
	 * the first call, and later listeners are ignored.
	 */
	public void initVideoCollectionStyleHolder(PlayClickListener playClickListener) {
		if (videoCollectionStyle instanceof ViewStub) {
			videoCollectionStyle = ((ViewStub) videoCollectionStyle).inflate();
			videoCollectionStyleViewHolder = new VideoCollectionStyleViewHolder(videoCollectionStyle, playClickListener);
		}
	}

	/**
	 * Casts extraVideoStyle to ViewGroup and hides each direct child, leaving the container itself
	 * untouched.
	 */
	public void hideExtraStyleAllChildView() {
		for (int i = 0; i < ((ViewGroup) extraVideoStyle).getChildCount(); i++) {
			((ViewGroup) extraVideoStyle).getChildAt(i).setVisibility(View.GONE);
		}
	}

	@Override
	public void destroy() {
		if (cmsFieldStyleHolder != null) {
			cmsFieldStyleHolder.destroy();
		}
	}
}
