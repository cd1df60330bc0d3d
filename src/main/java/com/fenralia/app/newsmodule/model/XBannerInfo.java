/*
 * Adapts a banner entry for the XBanner library. It implements BaseBannerInfo and also keeps the
 * logo and the ArticleItem the banner stands for. getXBannerTitle returns the stored title, but
 * getXBannerUrl does not expose the logo, so code that loads the image gets the logo only from
 * getLogo.
 */
package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.news.ArticleItem;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

/**
 * XBanner 的数据项
 */

public class XBannerInfo implements BaseBannerInfo{

    private  String logo ;

    private  String title ;
    private  ArticleItem articleItem ;

    /**
     * Leaves all three fields null until the setters run.
     */
    public XBannerInfo(){

    }

    public  XBannerInfo(String logo,String title,ArticleItem articleItem){

        this.logo=logo ;
        this.title=title ;
        this.articleItem=articleItem ;

    }

    @Override
    public String getXBannerUrl() {
        // Returns an empty string whatever logo holds.
        return "";
    }

    @Override
    public String getXBannerTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArticleItem getArticleItem() {
        return articleItem;
    }

    public void setArticleItem(ArticleItem articleItem) {
        this.articleItem = articleItem;
    }
}
