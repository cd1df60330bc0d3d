/*
 * Bar that grows with playback time. A placeholder background covers the view, and setProgress
 * sizes a fill layer to the share of the component's start-to-end span that has passed. The fill
 * is created on the first setProgress call, not in initView. Its width is recomputed only when the
 * time changes and the view has been laid out. With direction 1, the fill is anchored at the end
 * edge and sized to the share that remains.
 */
package com.renvatro.nativeivview.widget.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.renvatro.ivview.R;
import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.widget.RoundedImageView2;

public class ProgressEventView extends BaseEventView {
    private RoundedImageView2 backgroundView;
    private VideoProtocolInfo.EventOptionStyle layoutStyle;
    private RoundedImageView2 fillView;
    /**
     * start_time and end_time scaled by 1000; setProgress expects currentTime in this same scaled
     * unit.
     */
    private float startTime;
    private float endTime;
    /**
     * The last time applied; -1 makes the first laid-out call update the width.
     */
    private float lastProgress;
    private int direction;

    public ProgressEventView(Context context, ComponentHolder2 pageInfo, int direction, VideoProtocolInfo.EventComponent component, VideoProtocolInfo.EventOption option, EventCallback2 callback) {
        super(context, pageInfo, component, option, callback);
        // These assignments run after initView, which reads neither field.
        this.direction = direction;
        this.lastProgress = -1;

    }

    @Override
    public boolean isTriggerable() {
        return true;
    }

    @Override
    public boolean isEnabledForInput() {
        return true;
    }

    @Override
    public void initView() {
        if (component == null) {
            return;
        }
        if (option == null) {
            return;
        }
        // For example, start_time 2 and end_time 7 become 2000 and 7000.
        startTime = (component.start_time * 1000f);
        endTime = (component.end_time * 1000f);
        layoutStyle = option.layout_style;
        if (option.blink) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.RESTART);
            this.setAnimation(alphaAnimation);
            alphaAnimation.start();
        }
        if (layoutStyle != null) {
            this.setRotation(layoutStyle.rotate);
            VideoProtocolInfo.EventOptionFilter filter = layoutStyle.filter;
            if (filter != null) {
                float opacity = filter.opacity / 100f;
                setAlpha(opacity);
            }

        }
        backgroundView = new RoundedImageView2(getContext());
        addView(backgroundView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        applyPlaceholder(backgroundView);
    }

    private void applyStyledColor(ImageView imageView) {
        if (layoutStyle != null) {
            ColorFilter colorFilter = buildColorFilter(layoutStyle);
            imageView.setColorFilter(colorFilter);
            String baseColor = IvUtils.colorToHex(layoutStyle.base_color);
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(baseColor));
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            colorDrawable.draw(new Canvas(bitmap));
            imageView.setImageDrawable(colorDrawable);
            // The fill uses the same rounded-corner background resource as the placeholder.
            imageView.setBackgroundResource(R.drawable.shape_progress_radius);
        }
    }

    private void applyPlaceholder(ImageView imageView) {
        if (layoutStyle != null) {
            ColorFilter colorFilter = buildColorFilter(layoutStyle);
            imageView.setColorFilter(colorFilter);
            // The placeholder uses a fixed colour instead of base_color; only the colour filter
            // comes from the style.
            String baseColor = "#9CA2A7";
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(baseColor));
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            colorDrawable.draw(new Canvas(bitmap));
            imageView.setImageDrawable(colorDrawable);
            imageView.setBackgroundResource(R.drawable.shape_progress_radius);
        }
    }

    public void setProgress(float currentTime) {
        if (fillView == null) {
            // The fill starts at zero width and full height. It is added after the background, so
            // it is drawn over it.
            fillView = new RoundedImageView2(getContext());
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            // direction 1 fills the bar from the opposite side
            if (direction == 1) {
                params.gravity = Gravity.END;
            }
            addView(fillView, params);
            applyStyledColor(fillView);
        }
        // A zero width means the view is not laid out yet. lastProgress is then left unchanged, so
        // the next call tries again.
        if (lastProgress != currentTime && getWidth() != 0) {
            lastProgress = currentTime;
            float progress = currentTime - startTime;
            float duration = endTime - startTime;
            // With start 2000, end 7000, currentTime 3000 and width 400, progress is 1000 of 5000,
            // which gives 80 px. For direction 1 it gives 320 px, showing the remaining part from
            // the end edge.
            float progressWidth = progress * getWidth() / duration;
            if (direction == 1) {
                progressWidth = getWidth() - progressWidth;
            }
            LayoutParams params = (LayoutParams) fillView.getLayoutParams();
            // The cast truncates toward zero, so 80.9 becomes 80.
            params.width = (int) progressWidth;
            fillView.setLayoutParams(params);
        }
    }
}
