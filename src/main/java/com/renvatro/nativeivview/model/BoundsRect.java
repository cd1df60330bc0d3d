package com.renvatro.nativeivview.model;

/**
 * Bounds of an option view in its parent, with the option's index.
 */
public class BoundsRect {
    public int index;
    public float left;
    public float top;
    public float width;
    public float height;

    public BoundsRect(int index, float left, float top, float width, float height) {
        this.index = index;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
