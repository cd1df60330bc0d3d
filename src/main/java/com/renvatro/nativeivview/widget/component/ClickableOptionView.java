/*
 * Renders one option of an interactive video event as layered child views: a colour block from the
 * option's style, three status images (default, "on" and "ended") created only when index is 0,
 * and a centered text label on top. initView reads the style and the status entries from the
 * option and then builds the layers. The lifecycle overrides switch which status image is visible,
 * loading each status's cached media the first time it is needed and falling back to the default
 * image when a status has no usable file. Whether the option counts as triggerable or accepts
 * input depends on the default image's cached file being readable.
 */
package com.renvatro.nativeivview.widget.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.widget.ComponentImageView;

import java.io.File;

public class ClickableOptionView extends BaseEventView {

    /**
     * Set from option.layout_style in initView; when null, colour, text, rotation and alpha
     * styling are all skipped.
     */
    private VideoProtocolInfo.EventOptionStyle style;
    /**
     * The status entries come from option.custom and any of them may be null; a null entry makes
     * the matching handler keep the default image showing.
     */
    private VideoProtocolInfo.EventOptionStatus defaultStatus;
    private VideoProtocolInfo.EventOptionStatus onStatus;
    private VideoProtocolInfo.EventOptionStatus endedStatus;

    private ImageView baseImage;
    private ComponentImageView defaultImage;
    private ComponentImageView onImage;
    private ComponentImageView endedImage;
    private TextView textView;
    /**
     * Result of the last default-image load; isEnabledForInput reports it without reloading.
     */
    private boolean imageLoaded;
    /**
     * Set once the on or ended media has been displayed, so later calls reuse it instead of
     * reading the cache again; onReset does not clear them.
     */
    private boolean onImageLoaded;
    private boolean endedImageLoaded;

    public ClickableOptionView(
            Context context,
            ComponentHolder2 componentHolder2,
            VideoProtocolInfo.EventComponent component,
            VideoProtocolInfo.EventOption option,
            EventCallback2 callback
    ) {
        super(context, componentHolder2, component, option, callback);
    }

    /**
     * Fills the image with style.base_color as a ColorDrawable, tinted by the colour filter built
     * from the same style. Nothing happens when style is null.
     */
    private void applyBaseStyle(ImageView imageView) {
        if (style != null) {
            ColorFilter colorFilter = buildColorFilter(style);
            imageView.setColorFilter(colorFilter);

            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(IvUtils.colorToHex(style.base_color)));
            Bitmap drawableBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawableBmp);
            colorDrawable.draw(canvas);
            imageView.setImageDrawable(colorDrawable);
        }
    }

    /**
     * Text, colour and size come from the style and option, with the size applied in pixels. The
     * "vertical-lr" writing mode narrows the view to one em so the characters stack one per line;
     * any other mode keeps a single line.
     */
    private void applyTextStyle(TextView textView) {
        if (style != null) {
            ColorFilter colorFilter = buildColorFilter(style);
            textView.getPaint().setColorFilter(colorFilter);

            textView.setGravity(Gravity.CENTER);
            textView.setText(style.text);
            textView.setTextColor(Color.parseColor(IvUtils.colorToHex(style.color)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, option.getTextSize());
            if ("vertical-lr".equals(style.writing_mode)) {
                textView.setEms(1);
            } else {
                textView.setMaxLines(1);
            }
        }
    }

    /**
     * Displays the default status media in imageView and returns whether the option is usable. It
     * returns true when there is no default status or no image URL, because nothing needs loading,
     * and false only when a URL is set but its cached file is missing or reads as empty.
     */
    private boolean loadStatusImage(ComponentImageView imageView) {
        if (defaultStatus != null) {
            String imageUrl = this.defaultStatus.image_url;
            String objectId = this.defaultStatus.image_objid;
            if (!IvUtils.isEmpty(imageUrl)) {
                File mediaFile = getCachedFile(imageUrl, objectId);
                String text = readFileText(mediaFile);
                if (mediaFile.exists() && !IvUtils.isEmpty(text)) {
                    imageView.displayLocalMedia(text, mediaFile.getAbsolutePath());
                    // The default image takes the style's colour filter; the on and ended images
                    // shown by the handlers below do not get one.
                    imageView.setColorFilter(buildColorFilter(style));
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onReset() {
        super.onReset();
        defaultImage.setVisibility(VISIBLE);
        onImage.setVisibility(GONE);
        endedImage.setVisibility(GONE);
    }

    @Override
    public void notifyEventEnd() {
        super.notifyEventEnd();
        if (onStatus != null) {
            String imageUrl = this.onStatus.image_url;
            String objectId = this.onStatus.image_objid;
            if (!IvUtils.isEmpty(imageUrl)) {
                if (!onImageLoaded) {
                    File mediaFile = getCachedFile(imageUrl, objectId);
                    String text = readFileText(mediaFile);
                    // The loaded flag is set only on success, so a file that is missing now is
                    // checked again on the next call.
                    if (mediaFile.exists() && !IvUtils.isEmpty(text)) {
                        onImageLoaded = true;
                        onImage.displayLocalMedia(text, mediaFile.getAbsolutePath());
                    }
                }
                if (onImageLoaded) {
                    onImage.setVisibility(VISIBLE);
                    defaultImage.setVisibility(GONE);
                } else {
                    defaultImage.setVisibility(VISIBLE);
                    onImage.setVisibility(GONE);
                }
            } else {
                defaultImage.setVisibility(VISIBLE);
                onImage.setVisibility(GONE);
            }
        } else {
            defaultImage.setVisibility(VISIBLE);
            onImage.setVisibility(GONE);
        }
        endedImage.setVisibility(GONE);
    }

    @Override
    public void onDeactivate() {
        // Focus is reported to the callback before the image is chosen. The ended image then
        // covers the other two, loaded the same way as the on image; without a usable ended file,
        // the default image shows instead.
        super.onDeactivate();
        if (callback != null) {
            callback.onFocusGained();
        }
        if (endedStatus != null) {
            String imageUrl = this.endedStatus.image_url;
            String objectId = this.endedStatus.image_objid;
            if (!IvUtils.isEmpty(imageUrl)) {
                if (!endedImageLoaded) {
                    File mediaFile = getCachedFile(imageUrl, objectId);
                    String text = readFileText(mediaFile);
                    if (mediaFile.exists() && !IvUtils.isEmpty(text)) {
                        endedImageLoaded = true;
                        endedImage.displayLocalMedia(text, mediaFile.getAbsolutePath());
                    }
                }
                if (endedImageLoaded) {
                    endedImage.setVisibility(VISIBLE);
                    onImage.setVisibility(GONE);
                    defaultImage.setVisibility(GONE);
                } else {
                    defaultImage.setVisibility(VISIBLE);
                    onImage.setVisibility(GONE);
                    endedImage.setVisibility(GONE);
                }
            } else {
                defaultImage.setVisibility(VISIBLE);
                onImage.setVisibility(GONE);
                endedImage.setVisibility(GONE);
            }
        } else {
            defaultImage.setVisibility(VISIBLE);
            onImage.setVisibility(GONE);
            endedImage.setVisibility(GONE);
        }
    }

    @Override
    public void onFocusLost() {
        defaultImage.setVisibility(VISIBLE);
        onImage.setVisibility(GONE);
        endedImage.setVisibility(GONE);
    }

    @Override
    public void initView() {
        if (option == null) return;

        this.style = option.layout_style;
        // Blinking fades the whole view from 10% to full opacity over one second, then jumps back
        // and repeats without end.
        if (option.blink) {
            AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            setAnimation(animation);
            animation.start();
        }
        if (style != null) {
            setRotation(style.rotate);
            VideoProtocolInfo.EventOptionFilter styleFilter = style.filter;
            // Opacity is a percentage; for example, 40 becomes an alpha of 0.4.
            if (styleFilter != null) setAlpha(styleFilter.opacity / 100f);
        }

        VideoProtocolInfo.EventOptionCustom custom = option.custom;
        if (custom != null) {
            defaultStatus = custom.click_default;
            onStatus = custom.click_on;
            endedStatus = custom.click_ended;
        }

        baseImage = new ImageView(getContext());
        // Children are added in drawing order, so the colour block sits at the bottom, then the
        // status images, then the text on top.
        addView(baseImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        applyBaseStyle(baseImage);

        // Status images are only created for the first option
        if (index == 0) {
            defaultImage = new ComponentImageView(getContext());
            addView(defaultImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // Only the default image is loaded up front; the on and ended images wait until their
            // handlers run.
            imageLoaded = loadStatusImage(defaultImage);

            onImage = new ComponentImageView(getContext());
            addView(onImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            onImage.setVisibility(GONE);

            endedImage = new ComponentImageView(getContext());
            addView(endedImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            endedImage.setVisibility(GONE);
        }

        textView = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        addView(textView, layoutParams);
        applyTextStyle(textView);
    }

    @Override
    public boolean isTriggerable() {
        // Reloads the default media on every call, so a file cached after initView makes the
        // option triggerable. It also refreshes the flag that isEnabledForInput returns.
        this.imageLoaded = loadStatusImage(defaultImage);
        return imageLoaded;
    }

    @Override
    public boolean isEnabledForInput() {
        return imageLoaded;
    }

    public String getText() {
        // Returns an empty string until initView has created the label.
        return textView != null ? textView.getText().toString() : "";
    }

    public void setText(String text) {
        if (textView != null) textView.setText(text);
    }
}
