/*
 * Plain mutable page record; the empty constructor leaves logo null, and isLocalOriginLogo starts
 * false.
 */
package com.model;

/**
 * 看图页的一页：图片地址，以及是否已换成本地原图（换过后不再重复加载原图）。
 */
public class PhotoInfo {

    public String logo;
    public boolean isLocalOriginLogo = false;

    public PhotoInfo() {
    }

    public PhotoInfo(String logo) {
        this.logo = logo;
    }
}
