package com.fenralia.app.newsmodule.activity.military_encyclopedia;

/**
 * Where and how a regular polygon is drawn: its centre, the diameter of its circumscribed circle,
 * its number of vertices and its rotation in degrees.
 */
public class PolygonShapeSpec {
    private float centerX;
    private float centerY;
    private float diameter;
    private int numVertex;
    private float rotation;

    public PolygonShapeSpec(float centerX, float centerY, float diameter, int numVertex, float rotation) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.diameter = diameter;
        this.numVertex = numVertex;
        this.rotation = rotation;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getDiameter() {
        return diameter;
    }

    public int getNumVertex() {
        return numVertex;
    }

    public float getRotation() {
        return rotation;
    }
}
