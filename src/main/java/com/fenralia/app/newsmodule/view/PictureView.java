/*
 * An image view that hands zoom, pan and tap handling to a PhotoViewAttacher and forwards every
 * IPhotoView call to it. The view itself stays in MATRIX scale type, while the requested scale
 * type is held by the attacher. setImageDrawable, setImageResource and setImageURI each tell the
 * attacher to update, while setImageDrawable2 sets the drawable without doing so. A scale type set
 * before the attacher exists is kept and applied once the constructor creates the attacher.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.fenralia.app.assembly.photoview.IPhotoView;
import com.fenralia.app.assembly.photoview.PhotoViewAttacher;
import com.fenralia.app.newsmodule.R;

public class PictureView extends AppCompatImageView implements IPhotoView {


    public PhotoViewAttacher mAttacher;
    /**
     * Holds a scale type requested while mAttacher is still null, such as one set from within the
     * superclass constructor.
     */
    protected ScaleType mPendingScaleType;
    protected Context context;


    public PictureView(Context context) {
        this(context, null);
        this.context = context;
        super.setScaleType(ScaleType.MATRIX);
    }

    public PictureView(Context context, AttributeSet attr) {
        this(context, attr, 0);
        this.context = context;
        super.setScaleType(ScaleType.MATRIX);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ImageView applies its image matrix only in MATRIX scale type, which the attacher needs
        // in order to draw zoom and pan.
        super.setScaleType(ScaleType.MATRIX);
        setBackgroundColor(getResources().getColor(R.color.transparent));
        setAdjustViewBounds(true);
        this.context = context;
        initAttacher();
        // Applies a scale type stored before the attacher existed, then clears it.
        if (null != mPendingScaleType) {
            setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
    }

    /**
     * Subclasses can override this to supply another attacher. It runs inside the constructor,
     * before any subclass field initialisers.
     */
    protected void initAttacher() {
        mAttacher = new PhotoViewAttacher4AppFactory(this);
    }


    @Override
    public boolean canZoom() {
        return mAttacher.canZoom();
    }

    @Override
    public RectF getDisplayRect() {
        return mAttacher.getDisplayRect();
    }

    @Override
    public float getMinScale() {
        return mAttacher.getMinScale();
    }

    @Override
    public float getMidScale() {
        return mAttacher.getMidScale();
    }

    @Override
    public float getMaxScale() {
        return mAttacher.getMaxScale();
    }

    @Override
    public float getScale() {
        return mAttacher.getScale();
    }

    @Override
    public ScaleType getScaleType() {
        // Returns the attacher's scale type, not the view's own MATRIX.
        return mAttacher.getScaleType();
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge) {
        mAttacher.setAllowParentInterceptOnEdge(allowParentInterceptOnEdge);
    }

    @Override
    public void setMinScale(float minScale) {
        mAttacher.setMinScale(minScale);
    }

    @Override
    public void setMidScale(float midScale) {
        mAttacher.setMidScale(midScale);
    }

    @Override
    public void setMaxScale(float maxScale) {
        mAttacher.setMaxScale(maxScale);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // setImageBitmap calls through to this method
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    /**
     * Sets the drawable without telling the attacher to update.
     */
    public void setImageDrawable2(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (null != mAttacher) {
            mAttacher.update();
        }
    }

    /**
     * Glide delivers the loaded image through setImageDrawable, which in turn updates the
     * attacher.
     */
    public void setImageURL(String url) {
        Glide.with(this)
                .load(url)
                .into(this);
    }

    @Override
    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        mAttacher.setOnMatrixChangeListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Long clicks are routed to the attacher instead of being stored on the view itself.
        mAttacher.setOnLongClickListener(listener);
    }

    @Override
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Before initAttacher runs, for example during the superclass constructor, the type is
        // stored and applied later.
        if (null != mAttacher) {
            mAttacher.setScaleType(scaleType);
        } else {
            mPendingScaleType = scaleType;
        }
    }

    @Override
    public void setZoomable(boolean zoomable) {
        mAttacher.setZoomable(zoomable);
    }

    @Override
    public void zoomTo(float scale, float focalX, float focalY) {
        mAttacher.zoomTo(scale, focalX, focalY);
    }

    public void destroy() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleanup runs only below Android N (API 24); on newer versions the attacher is left as it
        // is on detach.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mAttacher.cleanup();
        }
    }
}
