/*
 * Builds an event view that stacks a solid base-color layer under a media image loaded from a
 * local file, and can fade the whole view in repeatedly. initView reads the option's layout style,
 * sets rotation and opacity, adds both child layers and tries the first load. isTriggerable
 * retries that load and isEnabledForInput reports the last result, so input is accepted only once
 * the file exists and has a MIME type.
 */
package com.renvatro.nativeivview.widget.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.widget.ComponentImageView;

import java.io.File;

/**
 * 闪烁动画控件
 */
public class BlinkComponentView extends BaseEventView {

    private ImageView bgImage;
    private ComponentImageView componentImage;
    /**
     * Result of the last loadImage call, set in initView and refreshed on every isTriggerable
     * call.
     */
    private boolean loaded;
    private VideoProtocolInfo.EventOptionStyle layoutStyle;

    public BlinkComponentView(Context context, ComponentHolder2 holder, VideoProtocolInfo.EventComponent component, VideoProtocolInfo.EventOption option, EventCallback2 callback) {
        super(context, holder, component, option, callback);
    }

    /**
     * Tints the layer with the style's filter and fills it with the base color; with no layout
     * style the layer stays empty.
     */
    private void applyBaseColor(ImageView baseColor) {
        if (layoutStyle != null) {
            baseColor.setColorFilter(buildColorFilter(layoutStyle));
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(IvUtils.colorToHex(layoutStyle.base_color)));
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            colorDrawable.draw(new Canvas(bitmap));
            baseColor.setImageDrawable(colorDrawable);
        }
    }

    /**
     * Returns false only when an image URL is set but its resolved file is missing or has no MIME
     * type. No component or an empty URL counts as loaded, with nothing shown.
     */
    private boolean loadImage(ComponentImageView image) {
        if (component != null) {
            String imageUrl = component.image_url;
            String imageObjid = component.image_objid;
            if (!IvUtils.isEmpty(imageUrl)) {
                File file = resolveFile(imageUrl, imageObjid);
                String mime = resolveMimeType(file);
                if (!file.exists() || IvUtils.isEmpty(mime))
                    return false;
                image.displayLocalMedia(mime, file.getAbsolutePath());
                image.setColorFilter(buildColorFilter(layoutStyle));
            }
        }
        return true;
    }

    @Override
    public void initView() {
        if (option == null) return;
        layoutStyle = option.layout_style;
        // Alpha goes from 0.1 to 1 over 1000 ms and restarts each cycle, so the view snaps back to
        // faint every second rather than fading out.
        if (option.blink) {
            AlphaAnimation animation = new AlphaAnimation(0.1F, 1F);
            animation.setDuration(1000L);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            setAnimation(animation);
            animation.start();
        }
        if (layoutStyle != null) {
            setRotation(layoutStyle.rotate);
            if (layoutStyle.filter != null) {
                // Opacity is a percentage, so 80 gives an alpha of 0.8.
                setAlpha(layoutStyle.filter.opacity / 100.0F);
            }
        }
        bgImage = new ImageView(getContext());
        addView(bgImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        applyBaseColor(bgImage);
        componentImage = new ComponentImageView(getContext());
        addView(componentImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loaded = loadImage(componentImage);
    }

    @Override
    public boolean isTriggerable() {
        // Reloads on every call, even after a success, so the image is displayed again each time
        // this check runs.
        loaded = loadImage(componentImage);
        return loaded;
    }

    @Override
    public boolean isEnabledForInput() {
        return loaded;
    }

}
