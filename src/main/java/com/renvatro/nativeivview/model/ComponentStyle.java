/*
 * Plain data holder for one component's type, URL, position, scale, stacking order, image, color
 * and text.
 */
package com.renvatro.nativeivview.model;

public class ComponentStyle {
    public int type;
    public String url;
    public float x;
    public float y;
    public float scale;
    public int zIndex;

    public String imageUrl;
    public String color;

    public String text;

    public String fontName;

}
