// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): the chart's description text, drawn at a position (px) or, by default, at the bottom right.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";
    private Float x, y;

    public String getText() {
        return text;
    }

    /** The set position (px), or null for the default place. */
    public float[] getPosition() {
        return x == null ? null : new float[]{x, y};
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
