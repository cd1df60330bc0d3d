/*
 * Holds one image's URL and its pixel width and height.
 */
package com.fenralia.app.newsmodule.adaptor.microdynamic;

public class ImgData {
    public String imgUrl;
    public int width;
    public int height;
}
