/*
 * Pairs a banner title with its image URL, both set in the constructor.
 */
package com.fenralia.app.newsmodule.model;

public class BannerBean {
    public String title;
    public String imgUrl;

    public BannerBean(String title, String imgUrl) {
        this.title = title;
        this.imgUrl = imgUrl;
    }
}
