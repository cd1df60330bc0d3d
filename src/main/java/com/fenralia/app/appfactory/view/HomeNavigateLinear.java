/*
 * Vertical LinearLayout wrapping one RadioButtonX so it acts as a checkable tab: checked state and
 * listener calls are forwarded to the button, and tapping the layout clicks the button. When a top
 * image URL is given, an ImageView is added below the button, sized to the button once laid out,
 * and filled with a drawable loaded through FunKt.otherLoad and scaled to the navigation button
 * height. On becoming checked it remembers its scroll offset and animates to the origin; on losing
 * the check it animates back to the remembered offset. Scrolling runs through a Scroller that
 * computeScroll advances each frame.
 */
package com.fenralia.app.appfactory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Scroller;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.util.BitmapUtil;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.views.RadioButtonX;

public class HomeNavigateLinear extends LinearLayout implements Checkable, IRadioButtonShell {
    private final String TAG = HomeNavigateLinear.class.getSimpleName();
    /**
     * Null until addRadioButtonX is called; until then setChecked and toggle do nothing and
     * isChecked returns false.
     */
    protected RadioButtonX mRadioButtonX;
    protected String mTopBackUrl;
    private Scroller mScroller;
    /**
     * Scroll offset saved when checked, then restored and reset to zero when unchecked.
     */
    private int lastX;
    private int lastY;
    protected ImageView mImageView;

    public HomeNavigateLinear(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
    }

    @Override
    public void addRadioButtonX(RadioButtonX radioButtonX, String topUrl) {
        // Any earlier button and image are dropped, so the layout holds at most one of each.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        mRadioButtonX = radioButtonX;
        // An id is required because onCheckedChanged compares the checked id with the button's id.
        if (mRadioButtonX.getId() == View.NO_ID) {
            mRadioButtonX.setId(View.generateViewId());
        }
        // Index 0 keeps the button above the image.
        addView(radioButtonX, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonX.performClick();
            }
        });
        mTopBackUrl = topUrl;
        // With a null or empty URL no image is added, and mImageView keeps whatever an earlier
        // call assigned.
        if (!TextUtils.isEmpty(mTopBackUrl)) {
            mImageView = generateImageView();
            addView(mImageView);
            mRadioButtonX.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the sizing runs only once, on the first pre-draw after the
                    // button is laid out.
                    mRadioButtonX.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Copies the button's laid-out width and height, so the image takes the same
                    // area below it.
                    LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(HomeNavigateLinear.this.mRadioButtonX.getWidth(), radioButtonX.getHeight());
                    mImageView.setLayoutParams(tempParams);
                    // Returning false cancels the current drawing pass, so the new layout params
                    // take effect before anything is drawn.
                    return false;
                }
            });
            loadTopBackDrawable();
        }
    }

    protected ImageView generateImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    protected void loadTopBackDrawable() {
        FunKt.otherLoad(mImageView, mTopBackUrl, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its default failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof BitmapDrawable) {
                    float height = getResources().getDimensionPixelSize(R.dimen.home_bottom_navigatbtn_height);
                    // Keeps the aspect ratio at the fixed height; for example a height of 120 px
                    // and a 60x200 source give a width of 120 / 60 * 200 = 400.
                    float width = 1f * height / resource.getIntrinsicHeight() * resource.getIntrinsicWidth();
                    Bitmap bitmap = BitmapUtil.zoomBitmap(((BitmapDrawable) resource).getBitmap(), width, height);
                    mImageView.setImageBitmap(bitmap);
                } else {
                    mImageView.setImageDrawable(resource);
                }
                // Returning false lets Glide also pass the resource on to its target as usual.
                return false;
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        if (mRadioButtonX != null) {
            mRadioButtonX.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        if (mRadioButtonX != null) {
            return mRadioButtonX.isChecked();
        }
        return false;
    }

    @Override
    public void toggle() {
        if (mRadioButtonX != null) {
            mRadioButtonX.toggle();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked when the id matches either this layout or the wrapped button; a checkedId equal
        // to the button's id makes checked true even though getId() differs.
        boolean checked = (checkedId == getId());
        if (checkedId != getId()) {
            checked = mRadioButtonX.getId() == checkedId;
        }
        if (checked) {
            // Saved before scrolling to the origin so the uncheck branch can return to this
            // offset.
            lastX = getScrollX();
            lastY = getScrollY();
            smoothScrollTo(0, 0);
        } else {
            smoothScrollTo(lastX, lastY);
            // Reset so that a second uncheck in a row scrolls to the origin and not to a stale
            // offset.
            lastX = 0;
            lastY = 0;
        }

        if (mRadioButtonX != null) {
            mRadioButtonX.setChecked(checked);
        }
    }

    @Override
    public void setOnCheckedChangeWidgetListener(CompoundButton.OnCheckedChangeListener listener) {
        if (mRadioButtonX != null) {
            mRadioButtonX.setOnCheckedChangeWidgetListener(listener);
        }
    }


    public void smoothScrollTo(int destX, int destY, int duration) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        int scrollY = getScrollY();
        int delta2 = destY - scrollY;

        // A running scroll is cut short; the new one starts from the view's current scroll
        // position with deltas measured from it.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(scrollX, scrollY, delta, delta2, duration);
        // Invalidation leads to a redraw, which calls computeScroll to step the animation.
        invalidate();
    }

    public void smoothScrollTo(int destX, int destY) {
        // Uses a default duration of 500 ms.
        smoothScrollTo(destX, destY, 500);
    }

    @Override
    public void computeScroll() {
        // True while the animation is still running; each frame applies the position and requests
        // another frame until it ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public RadioButtonX getRadioButtonX() {
        return mRadioButtonX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
