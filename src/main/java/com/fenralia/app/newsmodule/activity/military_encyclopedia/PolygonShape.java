package com.fenralia.app.newsmodule.activity.military_encyclopedia;

import android.graphics.Path;

/**
 * A polygon outline (for clipping or drawing an image) built from a spec.
 */
public interface PolygonShape {
    Path getPolygonPath(PolygonShapeSpec polygonShapeSpec);
}
