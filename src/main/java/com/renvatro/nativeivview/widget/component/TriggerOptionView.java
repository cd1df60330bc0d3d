/*
 * Renders a trigger-style option of an interactive video event as layered views: a colour block,
 * four status images (default, "on", "failed" and "ended") and a centered label. initView reads
 * the style and the four statuses from option.custom, builds every layer and loads only the
 * default image straight away. The time and event callbacks then pick which status image is
 * visible: onTimeStart shows the ended image, notifyEventEnd the on image and onTimeEnd the failed
 * image. Each loads its cached media on first use and falls back to the default image when the
 * status has no usable file. Trigger and input readiness follow whether the default media loaded.
 */
package com.renvatro.nativeivview.widget.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.widget.ComponentImageView;

import java.io.File;

public class TriggerOptionView extends BaseEventView {

    private ImageView baseImage;
    /**
     * Set from option.layout_style in initView; when null, colour, text, rotation and alpha
     * styling are all skipped.
     */
    private VideoProtocolInfo.EventOptionStyle style;
    private VideoProtocolInfo.EventOptionStatus defaultStatus;
    private VideoProtocolInfo.EventOptionStatus onStatus;
    private VideoProtocolInfo.EventOptionStatus endedStatus;
    /**
     * Read from option.custom.click_failed and used only by onTimeEnd; like the other statuses, it
     * may be null.
     */
    private VideoProtocolInfo.EventOptionStatus failedStatus;
    private ComponentImageView defaultImage;
    private ComponentImageView onImage;
    private ComponentImageView endedImage;
    private ComponentImageView failedImage;
    private TextView textView;
    /**
     * Each flag is set once its media has been displayed and is never cleared, so later callbacks
     * reuse the loaded image; defaultImageLoaded instead holds the latest load result.
     */
    private boolean defaultImageLoaded;
    private boolean onImageLoaded;
    private boolean endedImageLoaded;
    private boolean failedImageLoaded;

    public TriggerOptionView(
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
     * from the same style.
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

    private void applyTextStyle(TextView textView) {
        // An empty or missing style.text leaves the label blank and unstyled, so only the images
        // show.
        if (style != null && !IvUtils.isEmpty(style.text)) {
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
     * Returns true when there is no default status or no image URL, since nothing needs loading,
     * and false only when a URL is set but its cached file is missing or reads as empty. On
     * success it displays the media tinted with the style's filter.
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
                    // All four status images take the style's colour filter once their media
                    // loads.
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
        // Shows only the default image; it relies on initView having created all four status
        // images.
        defaultImage.setVisibility(VISIBLE);
        onImage.setVisibility(GONE);
        endedImage.setVisibility(GONE);
        failedImage.setVisibility(GONE);
    }

    @Override
    public void onTimeStart(long currentTime) {
        // Logged as a trigger success. Once its cached media loads, the ended image replaces the
        // default and on images; otherwise the default image shows. The failed image is hidden
        // either way.
        LogUtils.d(logTag, "triggerSucceed----" + currentTime);
        super.onTimeStart(currentTime);
        if (endedStatus != null) {
            String imageUrl = this.endedStatus.image_url;
            String objectId = this.endedStatus.image_objid;
            if (!IvUtils.isEmpty(imageUrl)) {
                // The loaded flag is set only after a successful read, so a missing cache file is
                // checked again on the next call; once the flag is set, later calls skip the file.
                if (!endedImageLoaded) {
                    File mediaFile = getCachedFile(imageUrl, objectId);
                    String text = readFileText(mediaFile);
                    if (mediaFile.exists() && !IvUtils.isEmpty(text)) {
                        endedImageLoaded = true;
                        endedImage.displayLocalMedia(text, mediaFile.getAbsolutePath());
                        endedImage.setColorFilter(buildColorFilter(style));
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
        failedImage.setVisibility(GONE);
    }

    @Override
    public void notifyEventEnd() {
        // Shows the on image with the ended and failed images hidden. The default image comes back
        // if the on status, its URL or its cached file is missing.
        super.notifyEventEnd();
        if (onStatus != null) {
            String imageUrl = this.onStatus.image_url;
            String objectId = this.onStatus.image_objid;
            if (!IvUtils.isEmpty(imageUrl)) {
                if (!onImageLoaded) {
                    File mediaFile = getCachedFile(imageUrl, objectId);
                    String text = readFileText(mediaFile);
                    // Same retry rule as the ended image: a failed read leaves onImageLoaded false
                    // for the next call.
                    if (mediaFile.exists() && !IvUtils.isEmpty(text)) {
                        onImageLoaded = true;
                        onImage.displayLocalMedia(text, mediaFile.getAbsolutePath());
                        onImage.setColorFilter(buildColorFilter(style));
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
        failedImage.setVisibility(GONE);
    }

    @Override
    public void onTimeEnd(long currentTime) {
        // Logged as a trigger failure. When the failed media loads, only it is shown and the
        // method returns early; every other path falls through to the default image below.
        super.onTimeEnd(currentTime);
        LogUtils.d(logTag, "triggerFail----" + currentTime);
        if (failedStatus != null) {
            String imageUrl = this.failedStatus.image_url;
            String objectId = this.failedStatus.image_objid;
            if (!IvUtils.isEmpty(imageUrl)) {
                if (!failedImageLoaded) {
                    File mediaFile = getCachedFile(imageUrl, objectId);
                    String text = readFileText(mediaFile);
                    if (mediaFile.exists() && !IvUtils.isEmpty(text)) {
                        failedImageLoaded = true;
                        failedImage.displayLocalMedia(text, mediaFile.getAbsolutePath());
                        failedImage.setColorFilter(buildColorFilter(style));
                    }
                }
                if (failedImageLoaded) {
                    failedImage.setVisibility(VISIBLE);
                    onImage.setVisibility(GONE);
                    defaultImage.setVisibility(GONE);
                    endedImage.setVisibility(GONE);
                    // Returning here skips the reset to the default image that follows.
                    return;
                }
            }
        }
        defaultImage.setVisibility(VISIBLE);
        onImage.setVisibility(GONE);
        endedImage.setVisibility(GONE);
        failedImage.setVisibility(GONE);
    }

    @Override
    public void initView() {
        if (option == null) return;

        this.style = option.layout_style;
        // ValueAnimator's INFINITE and REVERSE values match Animation's, so the view fades from
        // 10% to full opacity over one second and back again, without end.
        if (option.blink) {
            AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(1000);
            animation.setRepeatCount(ValueAnimator.INFINITE);
            animation.setRepeatMode(ValueAnimator.REVERSE);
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
            failedStatus = custom.click_failed;
        }

        baseImage = new ImageView(getContext());
        addView(baseImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        applyBaseStyle(baseImage);

        // All four status images are always created, in the order default, on, failed, ended;
        // later children draw on top, so the ended image would cover the failed one.
        defaultImage = new ComponentImageView(getContext());
        addView(defaultImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Only the default image is loaded here; the others wait for their callbacks.
        defaultImageLoaded = loadStatusImage(defaultImage);

        onImage = new ComponentImageView(getContext());
        addView(onImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        onImage.setVisibility(GONE);

        failedImage = new ComponentImageView(getContext());
        addView(failedImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        failedImage.setVisibility(GONE);

        endedImage = new ComponentImageView(getContext());
        addView(endedImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        endedImage.setVisibility(GONE);

        textView = new TextView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        // Added last, so the label draws above every image.
        addView(textView, layoutParams);
        applyTextStyle(textView);
    }

    @Override
    public boolean isTriggerable() {
        // Re-reads the default media on every call, so a file that reached the cache after
        // initView now counts, and it refreshes the flag that isEnabledForInput returns.
        this.defaultImageLoaded = loadStatusImage(defaultImage);
        return defaultImageLoaded;
    }

    @Override
    public boolean isEnabledForInput() {
        // Reports the last load result without touching the cache.
        return defaultImageLoaded;
    }
}
