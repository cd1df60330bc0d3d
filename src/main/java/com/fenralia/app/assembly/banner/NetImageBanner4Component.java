/*
 * Banner view that inflates its own layout once and stores its pager, captions, dot row and title
 * views in fields of its parent banner class. The selection callbacks resize each indicator dot,
 * choosing sizes by the isFromComponent8 flag and by whether the dot sits in the main slide. The
 * two drawable hooks give the dots a white focus tint and a gray normal tint. On detach it clears
 * pending what-0 messages and drops its handler.
 */
package com.fenralia.app.assembly.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.reslib.R;

public class NetImageBanner4Component extends NetImageBannerX {

    public NetImageBanner4Component(Context context) {
        super(context);
    }

    public NetImageBanner4Component(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the dot's size for the selected state. In the main slide it builds fresh params, so
     * height and start margin are reset as well. Otherwise it reuses the view's current params,
     * which must be LinearLayout params, and changes only the width.
     */
    @Override
    public void onSelected(View view, boolean inMainSlide) {
        LinearLayout.LayoutParams params;
        // With isFromComponent8 set, the selected dot is a dimen5 square with a dimen6 start
        // margin. onUnSelected uses the same size, so in this mode the dot's size does not change
        // between states.
        if (isFromComponent8) {
            if (inMainSlide) {
                params = new LinearLayout.LayoutParams(getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen5), getContext()
                        .getResources().getDimensionPixelSize(R.dimen.dimen5));
                params.setMarginStart(getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen6));
            } else {
                params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dimen5);
            }
        } else {
            // Otherwise the selected dot is dimen8 wide and dimen4 high. It is therefore wider
            // than the dimen4 square that onUnSelected uses.
            if (inMainSlide) {
                params = new LinearLayout.LayoutParams(getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen8), getContext()
                        .getResources().getDimensionPixelSize(R.dimen.dimen4));
                params.setMarginStart(getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen4));
            } else {
                params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dimen8);
            }
        }
        // Setting the params requests a relayout of the dot, so the new size takes effect.
        view.setLayoutParams(params);
    }

    /**
     * Mirrors onSelected for the unselected state. Outside isFromComponent8 mode, the only
     * difference is that width and height are both dimen4.
     */
    @Override
    public void onUnSelected(View view, boolean inMainSlide) {
        LinearLayout.LayoutParams params;
        if (isFromComponent8) {
            if (inMainSlide) {
                params = new LinearLayout.LayoutParams(getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen5), getContext()
                        .getResources().getDimensionPixelSize(R.dimen.dimen5));
                params.setMarginStart(getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen6));
            } else {
                params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dimen5);
            }
        } else {
            if (inMainSlide) {
                params = new LinearLayout.LayoutParams(getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen4), getContext()
                        .getResources().getDimensionPixelSize(R.dimen.dimen4));
                params.setMarginStart(getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen4));
            } else {
                params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dimen4);
            }
        }
        view.setLayoutParams(params);
    }

    /**
     * Focused dot: a dot_shape drawable tinted opaque white (0xffffffff in ARGB).
     */
    @Override
    protected Drawable getBannerDotFocusDrawable() {
        return Utility.tintDrawable(0xffffffff, ContextCompat.getDrawable(
                getContext(), R.drawable.dot_shape));
    }

    /**
     * Normal dot: the same dot_shape tinted mid-gray #999999.
     */
    @Override
    protected Drawable getBannerDotNormalDrawable() {
        return Utility.tintDrawable(Color.parseColor("#999999"),
                ContextCompat.getDrawable(getContext(), R.drawable.dot_shape));
    }

    @Override
    public int getResLayout() {
        return R.layout.lib_image_banner4component;
    }

    /**
     * Inflates the layout into this view and caches its children. The initilized flag turns
     * repeated calls into no-ops, so the lookups happen once per instance.
     */
    @Override
    public void inflate() {
        if (this.initilized) {
            return;
        } else {
            initilized = true;
        }
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout directly as children of the banner.
        inflater.inflate(getResLayout(), this);
        this.bottomLabelLayout = findViewById(R.id.bottomLabelLayout);
        this.bottomLabelLayout.requestLayout();

        this.topLabelLayout = findViewById(R.id.topLabelLayout);
        this.topLabelLayout.requestLayout();

        this.mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to five pages on each side of the current one alive instead of ViewPager's
        // default of one. Nearby pages are then not recreated when swiping.
        this.mViewPager.setOffscreenPageLimit(5);

        this.textDesc = (TextView) findViewById(R.id.textDesc);
        this.textDesc_top = (TextView) findViewById(R.id.textDesc_top);

        this.dotContainer = (ViewGroup) findViewById(R.id.dotContainer);
        mContainer = (RelativeLayout) findViewById(R.id.container);

        this.currentImage = (TextView) findViewById(R.id.currentImage);
        this.mJxTitleText = (TextView) findViewById(R.id.jxTitle);
    }

    @Override
    public void updateLayoutParam() {
        super.updateLayoutParam();
    }

    /**
     * 从window detach时调用
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes queued what-0 messages so none run after detach. It then drops the handler
        // reference, so later code must handle a null mViewHandler.
        if (mViewHandler != null) {
            mViewHandler.removeMessages(0);
            mViewHandler = null;
        }
    }

    /**
     * Fixed at true for every instance of this banner.
     */
    @Override
    protected boolean needTintFocustDotColor() {
        return true;
    }
}
