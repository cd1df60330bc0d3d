/*
 * Holds the views of one micro-live list row and builds the style helper for whichever layout the
 * adapter picks for that row, only when it is needed. The constructor looks up the layout
 * containers once and always creates the CMS field style helper. The other helpers are created
 * only when their init method is called. initShanShiPinStyle inflates its ViewStub at most once:
 * after inflating, the field refers to the inflated view and the instanceof check fails from then
 * on. destroy releases only the CMS and big-image helpers.
 */
package com.fenralia.app.newsmodule.adaptor.microlive;

import android.view.View;
import android.view.ViewStub;

import com.torvarex.project.shanshipin.listadpter.ShanShiPinVideoStyle;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.CMSFieldStyleHolder;
import com.fenralia.app.newsmodule.adaptor.component.BaseViewHolder;
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver;

public class MicroLiveHolder extends BaseViewHolder implements SpiderObserver {
	public CMSFieldStyleHolder cmsFieldStyleHolder;
	/**
	 * shanShiPinStyle starts as the view found by id and is replaced by the inflated view once
	 * initShanShiPinStyle runs.
	 */
	public View baseImgTxtLayout, microLiveListLayout,shanShiPinStyle;
	View bigImgStyle;
	public View cmsStyleCollection;
	public NewsListViewBaseStyleHolder defaultStyleHolder;
	private CatalogItem catalogItem;
	public MicroLiveStyleHolder microLiveStyleHolder;
	public MicroLiveBigImageStyleHolder microLiveBigImageStyleHolder;
	public ShanShiPinVideoStyle shanShiPinVideoStyle;

	public MicroLiveHolder(View rootView, CatalogItem catalogItem) {
		super(rootView, catalogItem);
		this.catalogItem=catalogItem;
		baseImgTxtLayout = rootView.findViewById(R.id.baseImgTxtLayout);
		microLiveListLayout = rootView.findViewById(R.id.microLiveListLayout);
		shanShiPinStyle = rootView.findViewById(R.id.shanShiPinStyle);
		cmsFieldStyleHolder = new CMSFieldStyleHolder(rootView.findViewById(R.id.cmsStyleCollection), null,catalogItem);
		bigImgStyle =rootView.findViewById(R.id.bigImgStyle);

	}

	public void initBaseStyleHolder() {
		// Builds a new default helper on every call; the adapter calls it only when the base
		// layout switches from GONE to visible.
		defaultStyleHolder = new MicroLiveDefaultStyleHolder(baseImgTxtLayout,catalogItem);
	}
	public void initMicroLiveStyleHolder() {
		microLiveStyleHolder = new MicroLiveStyleHolder( microLiveListLayout);
	}
	public void initShanShiPinStyle() {
		if (shanShiPinStyle instanceof ViewStub){
			shanShiPinStyle=((ViewStub) shanShiPinStyle).inflate();
			shanShiPinVideoStyle=new ShanShiPinVideoStyle(shanShiPinStyle,null);
		}
	}

	public void initBigStyleHolder() {
		// Created once and reused across rebinds. The container is made visible on every call,
		// even when the helper already exists.
		if (microLiveBigImageStyleHolder == null) {
			microLiveBigImageStyleHolder = new MicroLiveBigImageStyleHolder(bigImgStyle);
		}
		bigImgStyle.setVisibility(View.VISIBLE);
	}

	@Override
	public void destroy() {
		if (cmsFieldStyleHolder!=null){
			cmsFieldStyleHolder.destroy();
		}
		if (microLiveBigImageStyleHolder!=null){
			microLiveBigImageStyleHolder.destroy();
		}

	}
}
