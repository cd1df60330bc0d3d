/*
 * Binds one ArticleItem into a ConvenientBanner page. initView looks up the image and three text
 * views once. updateUI then fills them from each item, so initView must run before updateUI
 * touches the lateinit fields.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.TextView
import com.bigkoo.convenientbanner.holder.Holder
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class BannerHolder(itemView: View) : Holder<ArticleItem>(itemView) {
    override fun initView(itemView: View) {
        guideImg = itemView.findViewById(R.id.guideImg);
        titleTv = itemView.findViewById(R.id.newsTitile);
        referTv = itemView.findViewById(R.id.newsReferNameLabel);
        dateTv = itemView.findViewById(R.id.newsPubdate);
    }

    /**
     * Builds the logo URL from data with the arguments 4 and 3. It passes true to load only when
     * the server config's isRound flag is set. The three texts come straight from the item's
     * title, referName and publishdate_format.
     */
    override fun updateUI(data: ArticleItem?) {
        var logoUrl: String? = getArticleLogoUrl(4, 3, data);
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(guideImg.context).isRound) {
            guideImg.load(logoUrl, true);
        } else {
            guideImg.load(logoUrl);
        }
        titleTv.text = data?.title;
        referTv.text = data?.referName;
        dateTv.text = data?.publishdate_format;
    }

    lateinit var guideImg: CornerBlurView
    lateinit var titleTv: TextView;
    lateinit var referTv: TextView
    lateinit var dateTv: TextView;
}
