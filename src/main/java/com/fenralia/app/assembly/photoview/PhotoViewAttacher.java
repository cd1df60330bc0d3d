/*
 * Registers itself as the ImageView's touch and layout listener and feeds touches to a
 * ScaleGestureDetector (pinch) and a GestureDetector (drag, double tap, taps, long press). Every
 * gesture edits only mSuppMatrix; checkMatrixBounds then shifts that matrix so the image stays
 * over the view, and the product of base and supp is set on the view. mBaseMatrix is rebuilt from
 * the drawable and the view size on size changes, on update and on scale-type changes, and each
 * rebuild drops the user's zoom. The scale that is reported and clamped to min/mid/max is that of
 * mSuppMatrix alone.
 */
package com.fenralia.app.assembly.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.lang.ref.WeakReference;

/**
 * Gives an ImageView (kept in MATRIX scale type) pinch zoom, drag, double-tap zoom and tap
 * callbacks. The drawn matrix is the base matrix (the drawable fitted per the scale type) followed
 * by the user's zoom/drag (the supplementary matrix); the image is kept inside the view, or
 * centred where it is smaller.
 */
public class PhotoViewAttacher implements IPhotoView, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Zoom bounds relative to the fitted image; a double tap steps through mid, then max, then
     * back to min.
     */
    public static final float DEFAULT_MAX_SCALE = 3.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MIN_SCALE = 1.0f;

    /**
     * Records which horizontal image edges meet the view edges; checkMatrixBounds sets it and
     * onDrag reads it to decide whether the parent may take a drag.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /** x and y are fractions (0..1) of the shown image's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /** Set by the view for an image much taller than the screen (opened at the top, width-filling). */
    public boolean isLongPhoto;

    /**
     * The fit of the drawable into the view per mScaleType; mDrawMatrix is reused by getDrawMatrix
     * to hold base followed by supp.
     */
    protected final Matrix mBaseMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * getDisplayRect returns this same object each time, so a caller that keeps the rect must copy
     * it.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    /**
     * Held weakly so the attacher does not keep the view alive; cleanup also clears it.
     */
    private WeakReference<ImageView> mImageView;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMidScale = DEFAULT_MID_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;
    private boolean mAllowParentInterceptOnEdge = true;
    private boolean mZoomEnabled = true;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private int mScrollEdge = EDGE_BOTH;
    /**
     * The last laid-out size, so onGlobalLayout refits only when the size really changes.
     */
    private int mViewWidth, mViewHeight;

    private OnMatrixChangedListener mMatrixChangeListener;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = new WeakReference<>(imageView);
        // Takes over the view's touch listener; a touch listener set on the view afterwards would
        // replace the attacher.
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the target to [min, max]; e.g. scale 2.8 with a factor of 1.2 gives 3.36,
                // which is clamped to 3.0, so the factor applied is 3.0 / 2.8.
                float target = Math.max(mMinScale, Math.min(mMaxScale, scale * detector.getScaleFactor()));
                // scale > 0 guards the division, and an unchanged target applies nothing.
                if (scale > 0 && target != scale) {
                    float factor = target / scale;
                    // Scaling around the focus point keeps the content under the fingers in place.
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A pinch also produces scroll events; they are ignored so the pinch does not drag
                // the image as well.
                if (!mScaleDetector.isInProgress()) {
                    // The distances are the previous position minus the current one, so they are
                    // negated to move the image with the finger.
                    onDrag(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // For example, at 1.0 a double tap zooms to 1.75, at 1.75 to 3.0, and at 3.0 back
                // to 1.0.
                if (scale < mMidScale) {
                    zoomNow(mMidScale, e.getX(), e.getY());
                } else if (scale < mMaxScale) {
                    zoomNow(mMaxScale, e.getX(), e.getY());
                } else {
                    zoomNow(mMinScale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ImageView view = getImageView();
                if (view == null) {
                    return false;
                }
                // getDisplayRect also re-runs the bounds check before measuring.
                RectF rect = getDisplayRect();
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // Example: a rect with left 100 and width 400 and a tap at x 300 give an x
                    // fraction of 0.5.
                    mPhotoTapListener.onPhotoTap(view, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    return true;
                }
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(view, e.getX(), e.getY());
                }
                // A tap outside the image, or any tap when no photo listener is set, goes to the
                // view listener and is not consumed.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                ImageView view = getImageView();
                if (mLongClickListener != null && view != null) {
                    mLongClickListener.onLongClick(view);
                }
            }
        });
    }

    public ImageView getImageView() {
        return mImageView == null ? null : mImageView.get();
    }

    /** Detaches from the view: no more touches, layout callbacks or listener calls. */
    public void cleanup() {
        ImageView view = getImageView();
        if (view != null) {
            // Undoes the two registrations made by the constructor.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            view.setOnTouchListener(null);
        }
        mMatrixChangeListener = null;
        mPhotoTapListener = null;
        mViewTapListener = null;
        mLongClickListener = null;
        // Once the reference is gone, later calls find no view and leave it untouched.
        mImageView = null;
    }

    /** Fits the (new) drawable again and drops the user's zoom and drag. */
    public void update() {
        ImageView view = getImageView();
        if (view != null) {
            updateBaseMatrix(view.getDrawable());
        }
    }

    @Override
    public void onGlobalLayout() {
        ImageView view = getImageView();
        // Global layout fires often; comparing against the stored size keeps layouts that don't
        // change the size from resetting the user's zoom.
        if (view != null && (view.getWidth() != mViewWidth || view.getHeight() != mViewHeight)) {
            mViewWidth = view.getWidth();
            mViewHeight = view.getHeight();
            updateBaseMatrix(view.getDrawable());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        // Returning false lets the view handle the touch itself when zoom is off or there is
        // nothing to show.
        if (!mZoomEnabled || getImageView() == null || getImageView().getDrawable() == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Claims the gesture at its start; onDrag hands it back to the parent when the
                    // image is at an edge.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If the zoom ended below the minimum, the release brings it back to the minimum
                // around the image centre.
                if (getScale() < mMinScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        zoomNow(mMinScale, rect.centerX(), rect.centerY());
                    }
                }
                break;
            default:
                break;
        }
        // Both detectors see every event; the scale detector goes first so that isInProgress is
        // current when onScroll reads it.
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    /** Moves the image by (dx, dy); at an edge the parent may take the drag over. */
    public void onDrag(float dx, float dy) {
        // The shift is applied first and then clamped by checkMatrixBounds, which also updates
        // mScrollEdge for the test below.
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ImageView view = getImageView();
        ViewParent parent = view == null ? null : view.getParent();
        if (parent != null && mAllowParentInterceptOnEdge && !mScaleDetector.isInProgress()) {
            // Hands over when the image fits horizontally, or sits at its left edge with the
            // finger moving right by at least a pixel, or at its right edge with the finger moving
            // left; e.g. at EDGE_LEFT a dx of 5 lets an enclosing pager take the swipe.
            if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f) || (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    /** Fits the drawable into the view (minus padding) as the scale type says, then resets the zoom. */
    protected void updateBaseMatrix(Drawable d) {
        ImageView view = getImageView();
        if (view == null || d == null) {
            return;
        }
        // Padding is subtracted, so the fit is made within the content area.
        float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        mBaseMatrix.reset();
        // With no intrinsic size (a colour drawable, for instance) or no layout yet, the base
        // matrix stays the identity.
        if (drawableWidth > 0 && drawableHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float widthScale = viewWidth / drawableWidth;
            float heightScale = viewHeight / drawableHeight;
            if (mScaleType == ScaleType.CENTER) {
                // CENTER does not scale; e.g. a 200px-wide image in a 600px-wide view is moved
                // right by 200px.
                mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
            } else if (mScaleType == ScaleType.CENTER_CROP || mScaleType == ScaleType.CENTER_INSIDE) {
                // CENTER_CROP fills the view using the larger ratio, while CENTER_INSIDE fits it
                // without ever enlarging (ratio capped at 1). Example: a 1000×500 drawable in a
                // 500×500 view gives 1.0 for crop and 0.5 for inside.
                float scale = mScaleType == ScaleType.CENTER_CROP ? Math.max(widthScale, heightScale) : Math.min(1f, Math.min(widthScale, heightScale));
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
            } else {
                RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                // The remaining types map to Matrix.ScaleToFit; FIT_CENTER and any type not listed
                // use CENTER.
                Matrix.ScaleToFit fit = mScaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : mScaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
                        : mScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
                mBaseMatrix.setRectToRect(src, dst, fit);
            }
        }
        // Runs even when the fit was skipped, so the zoom is dropped in every case.
        resetMatrix();
    }

    /** Drops the user's zoom and drag and shows the fitted image. */
    protected void resetMatrix() {
        mSuppMatrix.reset();
        setImageViewMatrix(getDrawMatrix());
        checkMatrixBounds();
    }

    protected Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // The base matrix applies first and the user's transform second, so zoom and drag act in
        // view coordinates on the fitted image.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void checkAndDisplayMatrix() {
        // Bounds are corrected before the matrix is set, so the view never shows the image past
        // its limits.
        checkMatrixBounds();
        setImageViewMatrix(getDrawMatrix());
    }

    private void setImageViewMatrix(Matrix matrix) {
        ImageView view = getImageView();
        if (view == null) {
            return;
        }
        view.setImageMatrix(matrix);
        if (mMatrixChangeListener != null) {
            RectF rect = getDisplayRect(matrix);
            if (rect != null) {
                mMatrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    /** Keeps the image over the view: no gap at an edge it overflows, centred along a side it fits. */
    private void checkMatrixBounds() {
        ImageView view = getImageView();
        RectF rect = getDisplayRect(getDrawMatrix());
        if (view == null || rect == null) {
            return;
        }
        float height = rect.height(), width = rect.width();
        float viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float deltaX = 0, deltaY = 0;
        // Vertically, an image no taller than the view is aligned as the scale type says (top,
        // bottom or centre), and a taller one only has a gap at its top or bottom closed. Example:
        // in an 800px-high view, a 1000px image whose top is at 50 is moved up by 50.
        if (height <= viewHeight) {
            if (mScaleType == ScaleType.FIT_START) {
                deltaY = -rect.top;
            } else if (mScaleType == ScaleType.FIT_END) {
                deltaY = viewHeight - height - rect.top;
            } else {
                deltaY = (viewHeight - height) / 2 - rect.top;
            }
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        // The same rule applies horizontally, and the edge reached is recorded as well; an image
        // narrower than the view counts as touching both edges.
        if (width <= viewWidth) {
            if (mScaleType == ScaleType.FIT_START) {
                deltaX = -rect.left;
            } else if (mScaleType == ScaleType.FIT_END) {
                deltaX = viewWidth - width - rect.left;
            } else {
                deltaX = (viewWidth - width) / 2 - rect.left;
            }
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            mScrollEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction goes into mSuppMatrix, so it becomes part of the user's transform.
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    private RectF getDisplayRect(Matrix matrix) {
        ImageView view = getImageView();
        Drawable d = view == null ? null : view.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // mapRect gives the bounding box of the drawable's bounds after the transform.
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void zoomNow(float scale, float focalX, float focalY) {
        float current = getScale();
        if (current > 0) {
            // factor turns the absolute target into a relative step; e.g. going from 1.75 to 3.0
            // scales by about 1.714.
            float factor = scale / current;
            mSuppMatrix.postScale(factor, factor, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public boolean canZoom() {
        return mZoomEnabled;
    }

    @Override
    public RectF getDisplayRect() {
        // The public version first clamps the supplementary matrix (without redisplaying it), so
        // the rect reflects the bounded position.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    @Override
    public float getMinScale() {
        return mMinScale;
    }

    @Override
    public float getMidScale() {
        return mMidScale;
    }

    @Override
    public float getMaxScale() {
        return mMaxScale;
    }

    @Override
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Scale taken from the matrix's x column as sqrt(scaleX² + skewY²); without rotation this
        // is simply scaleX.
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
        mAllowParentInterceptOnEdge = allowParentInterceptOnEdge;
    }

    @Override
    public void setMinScale(float minScale) {
        // Not checked against mid or max; the double-tap cycle expects min ≤ mid ≤ max.
        mMinScale = minScale;
    }

    @Override
    public void setMidScale(float midScale) {
        mMidScale = midScale;
    }

    @Override
    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    @Override
    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    @Override
    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /** MATRIX is the view's own working mode, not a fit: it is ignored. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != null && scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            // update refits the drawable, so changing the type also drops the zoom.
            update();
        }
    }

    @Override
    public void setZoomable(boolean zoomable) {
        mZoomEnabled = zoomable;
        // Both enabling and disabling drop the current zoom through update.
        update();
    }

    /** Runs after what is queued on the view (a new drawable's fit), so the zoom is not reset by it. */
    @Override
    public void zoomTo(final float scale, final float focalX, final float focalY) {
        ImageView view = getImageView();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    zoomNow(scale, focalX, focalY);
                }
            });
        }
    }
}
