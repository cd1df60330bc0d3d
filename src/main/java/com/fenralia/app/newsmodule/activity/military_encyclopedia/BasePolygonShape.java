/*
 * Builds a closed regular-polygon Path from a PolygonShapeSpec's center, diameter, vertex count
 * and rotation. Subclasses decide how each edge is drawn by implementing addEffect. The Path
 * object is created once and reused, so every call returns the same instance, rebuilt.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia;

import android.graphics.Path;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

public abstract class BasePolygonShape implements PolygonShape {
    /**
     * Reused across calls and reset on each build; callers holding a returned Path see it change
     * on the next build.
     */
    private Path mPath;
    private PolygonShapeSpec polygonShapeSpec;

    public BasePolygonShape() {
        mPath = new Path();
    }

    @Override
    public Path getPolygonPath(PolygonShapeSpec polygonShapeSpec) {
        // The spec gives rotation in degrees; the trigonometry below needs radians.
        double rotationAngle = Math.toRadians(polygonShapeSpec.getRotation());
        this.polygonShapeSpec = polygonShapeSpec;
        mPath.reset();
        // Cache the previous point
        float prevX = 0, prevY = 0;

        // The loop runs numVertex + 1 times, so the last point repeats the first (angle 2π). For
        // example, with 4 vertices, diameter 100, center (50,50) and rotation 0, the points are
        // (100,50), (50,100), (0,50), (50,0), (100,50).
        for (int i = 0; i <= polygonShapeSpec.getNumVertex(); i++) {
            // Find the next point
            float pointX = polygonShapeSpec.getCenterX() + (polygonShapeSpec.getDiameter() / 2) * (float) cos((2*PI*i)/polygonShapeSpec.getNumVertex());
            float pointY = polygonShapeSpec.getCenterY() + (polygonShapeSpec.getDiameter() / 2) * (float) sin((2*PI*i)/polygonShapeSpec.getNumVertex());

            // Rotate the point around the center
            float x = (float) (polygonShapeSpec.getCenterX() + ((pointX - polygonShapeSpec.getCenterX()) * cos(rotationAngle) - (pointY - polygonShapeSpec.getCenterY()) * sin(rotationAngle)));
            // Together with the x line above, this rotates the point around the center by
            // rotationAngle; a rotation of 0 leaves it unchanged.
            float y = (float) (polygonShapeSpec.getCenterY() + ((pointX - polygonShapeSpec.getCenterX()) * sin(rotationAngle) + (pointY - polygonShapeSpec.getCenterY()) * cos(rotationAngle)));

            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                // addEffect is called once per edge, numVertex times in all, with the previous and
                // current point.
                addEffect(prevX, prevY, x, y);
            }
            // Set the previous point as being the current point
            prevX = x;
            prevY = y;
        }
        // Close the path to be sure it is close properly
        mPath.close();
        return mPath;
    }

    /**
     * Implementations are expected to extend the path returned by getPath from the start point to
     * the end point.
     */
    protected abstract void addEffect(float startX, float startY, float endX, float endY);

    public Path getPath() {
        return mPath;
    }

    /**
     * Returns the spec from the latest build, or null before getPolygonPath has been called.
     */
    public PolygonShapeSpec getPolygonShapeSpec() {
        return polygonShapeSpec;
    }
}
