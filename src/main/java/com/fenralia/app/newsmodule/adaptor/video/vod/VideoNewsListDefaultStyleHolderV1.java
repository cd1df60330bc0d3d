/*
 * Video list row holder with the same behaviour as the default one. After the base binding, titles
 * may run to MAX_LINES_LONG and the style label is applied. The info view moves below the image
 * layout whenever the spider list view shows. The list style comes from the server's video content
 * list setting.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.basenews.NewsListViewBaseStyleHolder;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * 视频新闻列表
 */
public class VideoNewsListDefaultStyleHolderV1 extends NewsListViewBaseStyleHolder {


	public VideoNewsListDefaultStyleHolderV1(View rootView, CatalogItem catalogItem) {
		super(rootView,catalogItem);
	}

	@Override
	public void setBaseNewsItemData(ViewGroup parentView, ArticleItem item, boolean isLeftImgMode, boolean option) {
		super.setBaseNewsItemData(parentView, item, isLeftImgMode, option);
        newsTitle.setMaxLines(MAX_LINES_LONG);
		// The added BELOW rule needs infoView to sit in a RelativeLayout; other parent types would
		// make the params cast throw.
		if(listSpider != null && listSpider.getVisibility() == View.VISIBLE){
			RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
			lparams.addRule(RelativeLayout.BELOW, R.id.imgLayout);
			infoView.setLayoutParams(lparams);
		}

        setappfacStyleLabel(item);
    }

	@Override
	public String getNewsTypeListStyle(Context context) {
		return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getContent_list_video();
	}


}
