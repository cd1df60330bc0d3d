/*
 * Option view made of a filtered base-colour fill with an optional centred label, styled the same
 * way as ComponentEventView but with no image layer. It reads no local files, so isTriggerable and
 * isEnabledForInput always return true. Everything is built once in initView from the option's
 * layout style, and with no option the view stays empty.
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

public class ImageTextEventView extends BaseEventView {
    private ImageView imageView;
    private TextView textView;
    private VideoProtocolInfo.EventOptionStyle layoutStyle;

    public ImageTextEventView(Context context, ComponentHolder2 pageInfo, VideoProtocolInfo.EventComponent component, VideoProtocolInfo.EventOption option, EventCallback2 callback) {
        super(context, pageInfo, component, option, callback);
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
        // With no option, the view is left without children.
        if (option == null) {
            return;
        }
        layoutStyle = option.layout_style;
        // Blinking fades alpha from 0.1 to 1 every 1000 ms and restarts without end.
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
                // Opacity is a percentage, so 50 gives alpha 0.5.
                float opacity = filter.opacity / 100f;
                setAlpha(opacity);
            }
        }
        imageView = new ImageView(getContext());
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The fill is styled right after it is added; the label, added next, is drawn above it.
        applyImageStyle(imageView);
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
            String baseColor = IvUtils.colorToHex(layoutStyle.base_color);
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(baseColor));
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            colorDrawable.draw(new Canvas(bitmap));
            imageView.setImageDrawable(colorDrawable);
        }
    }

    private void applyTextStyle(TextView textView) {
        // With empty text, the TextView is still added but stays blank and unstyled, so only the
        // fill shows.
        if (layoutStyle != null && !IvUtils.isEmpty(layoutStyle.text)) {
            TextPaint paint = textView.getPaint();
            paint.setColorFilter(buildColorFilter(layoutStyle));
            textView.setGravity(Gravity.CENTER);
            textView.setText(layoutStyle.text);
            int textColor = Color.parseColor(IvUtils.colorToHex(layoutStyle.color));
            textView.setTextColor(textColor);
            float textSize = option.getTextSize();
            // The size is taken as raw pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // vertical-lr narrows the label to one em so its characters stack vertically;
            // otherwise the label is held to one line.
            if ("vertical-lr".equals(layoutStyle.writing_mode)) {
                textView.setEms(1);
            } else {
                textView.setMaxLines(1);
            }
        }
    }
}
