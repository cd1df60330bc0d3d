/*
 * Option view with three layers: a filtered base-colour fill and a ComponentImageView, both
 * covering the view, and a centred label on top. The image comes from the local file named by the
 * option's click_default and may be missing when the view is built. isTriggerable retries the load
 * and records the result, which isEnabledForInput then reports without retrying. reset restores
 * the label from the layout style after the base reset has run.
 */
package com.renvatro.nativeivview.widget.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.widget.ComponentImageView;

import java.io.File;

public class ComponentEventView extends BaseEventView {
    /**
     * Result of the latest load attempt, set in initView and by every isTriggerable call.
     */
    private boolean imageLoaded;
    private ImageView imageView;
    private TextView textView;
    private ComponentImageView componentImage;
    private VideoProtocolInfo.EventOptionStatus clickDefault;
    private VideoProtocolInfo.EventOptionStyle layoutStyle;

    public ComponentEventView(Context context, ComponentHolder2 pageInfo, VideoProtocolInfo.EventComponent component, VideoProtocolInfo.EventOption option, EventCallback2 callback) {
        super(context, pageInfo, component, option, callback);
    }

    @Override
    public boolean isTriggerable() {
        // Each call tries the load again, so a file that has arrived since the last attempt is
        // shown now.
        imageLoaded = loadComponentImage(componentImage);
        return imageLoaded;
    }

    @Override
    public boolean isEnabledForInput() {
        return imageLoaded;
    }

    @Override
    public void initView() {
        // With no option, no children are created. getText then returns "" and isTriggerable
        // reports true, since clickDefault stays null.
        if (option == null) {
            return;
        }
        layoutStyle = option.layout_style;
        // Blinking fades alpha from 0.1 to 1 over 1000 ms and restarts without end.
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
                // Opacity is a percentage, so 80 gives alpha 0.8.
                float opacity = filter.opacity / 100f;
                setAlpha(opacity);
            }
        }
        VideoProtocolInfo.EventOptionCustom custom = option.custom;
        if (custom != null) {
            // clickDefault has to be set before loadComponentImage reads it below.
            clickDefault = custom.click_default;
        }
        // Children are drawn in the order they are added: the colour fill, then the image, then
        // the label.
        imageView = new ImageView(getContext());
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        applyImageStyle(imageView);
        componentImage = new ComponentImageView(getContext());
        addView(componentImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageLoaded = loadComponentImage(componentImage);
        textView = new TextView(getContext());
        LayoutParams textParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParam.gravity = Gravity.CENTER;
        addView(textView, textParam);
        applyTextStyle(textView);
    }

    private void applyImageStyle(ImageView imageView) {
        if (layoutStyle != null) {
            ColorFilter colorFilter = buildColorFilter(layoutStyle);
            imageView.setColorFilter(colorFilter);
            // The ColorDrawable itself is shown, filled with base_color and tinted by the style's
            // filter.
            String baseColor = IvUtils.colorToHex(layoutStyle.base_color);
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(baseColor));
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            colorDrawable.draw(new Canvas(bitmap));
            imageView.setImageDrawable(colorDrawable);
        }
    }

    private void applyTextStyle(TextView textView) {
        if (layoutStyle != null) {
            TextPaint paint = textView.getPaint();
            paint.setColorFilter(buildColorFilter(layoutStyle));
            textView.setGravity(Gravity.CENTER);
            textView.setText(layoutStyle.text);
            int textColor = Color.parseColor(IvUtils.colorToHex(layoutStyle.color));
            textView.setTextColor(textColor);
            // The size is taken as raw pixels, not scaled units.
            float textSize = option.getTextSize();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // vertical-lr sets the width to one em, so characters stack one per line; any other
            // mode keeps the label on one line.
            if ("vertical-lr".equals(layoutStyle.writing_mode)) {
                textView.setEms(1);
            } else {
                textView.setMaxLines(1);
            }
        }
    }

    // returns false while the configured image is not yet available locally
    private boolean loadComponentImage(ComponentImageView componentImageView) {
        // No click_default or an empty image URL means there is nothing to load, which counts as
        // success. Only a missing file or an empty media name gives false.
        if (clickDefault != null) {
            String imgUrl = clickDefault.image_url;
            String imageObjId = clickDefault.image_objid;
            if (!IvUtils.isEmpty(imgUrl)) {
                File target = pageInfo.getLocalProjectFile(imgUrl, imageObjId);
                String localPath = pageInfo.getLocalMediaName(target);
                if (target.exists() && !IvUtils.isEmpty(localPath)) {
                    componentImageView.displayLocalMedia(localPath, target.getAbsolutePath());
                    // The image is tinted with the same style filter as the other layers, so
                    // layoutStyle must be non-null here.
                    componentImageView.setColorFilter(buildColorFilter(layoutStyle));
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns "" when initView stopped early and no label exists.
     */
    public String getText() {
        if (textView != null) {

            return textView.getText().toString();
        }
        return "";
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Restores the configured label text after the base state is reset; setText ignores a
        // missing text view.
        if (textView != null && layoutStyle != null) {
            textView.setText(layoutStyle.text);
        } else {
            // Without a layout style, the label is cleared instead.
            setText("");
        }
    }
}
