package com.fenralia.app.assembly.photoview;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/**
 * A zoomable, draggable image: scale bounds (min / mid / max), the displayed rectangle and the tap
 * listeners. Implemented by PhotoViewAttacher and by the views that hand these calls on to one.
 */
public interface IPhotoView {

    boolean canZoom();

    /** The drawable's bounds as now shown, in view coordinates; null without a drawable. */
    RectF getDisplayRect();

    float getMinScale();

    float getMidScale();

    float getMaxScale();

    /** The zoom on top of the fitted image (1 = fitted). */
    float getScale();

    ImageView.ScaleType getScaleType();

    /** Whether the parent (e.g. a ViewPager) may take the drag once the image's edge is reached. */
    void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge);

    void setMinScale(float minScale);

    void setMidScale(float midScale);

    void setMaxScale(float maxScale);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener);

    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);

    void setScaleType(ImageView.ScaleType scaleType);

    void setZoomable(boolean zoomable);

    /** Zooms to scale around (focalX, focalY), once the pending image/layout work has run. */
    void zoomTo(float scale, float focalX, float focalY);
}
