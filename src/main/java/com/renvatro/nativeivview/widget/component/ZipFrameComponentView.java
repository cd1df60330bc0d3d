/*
 * Plays a frame animation from a zip archive or a GIF file over a base-color layer. initView
 * applies rotation and opacity from the layout style, adds the base layer and calls setupImage,
 * which picks a frame view by the file's MIME type; a zip is used only once it has been unzipped,
 * and is then read from the unzipped location. loadFrames configures the frame view and loads its
 * source if the file exists. isTriggerable retries setup or loading until it succeeds, and
 * setProgress seeks the animation relative to the component's start time.
 */
package com.renvatro.nativeivview.widget.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.cache.MediaCacheManager;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.widget.DirectoryFrameImageView;
import com.renvatro.nativeivview.widget.FrameAnimatable;
import com.renvatro.nativeivview.widget.GifFrameImageView;

import java.io.File;

/**
 * 压缩包帧动画控件
 */
public class ZipFrameComponentView extends BaseEventView {

    private ImageView imageView;
    /**
     * Stays null until the MIME type is gif, or zip with the archive already unzipped.
     */
    private FrameAnimatable frameView;

    private boolean loaded;
    private VideoProtocolInfo.EventOptionStyle layoutStyle;

    public ZipFrameComponentView(Context context, ComponentHolder2 holder, VideoProtocolInfo.EventComponent component, VideoProtocolInfo.EventOption option, EventCallback2 callback) {
        super(context, holder, component, option, callback);
    }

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
     * Checks the path set on the frame view, not the component's URL. frame_delay is in seconds,
     * so 0.05 becomes 50 ms. Returns true without loading when there is no component or URL.
     */
    private boolean loadFrames(FrameAnimatable frame) {
        if (component != null && !IvUtils.isEmpty(component.image_url)) {
            File file = new File(frame.getPath());
            if (!file.exists()) {
                return false;
            }
            frame.setFrameColorFilter(buildColorFilter(layoutStyle));
            frame.setFrameDelay((long) (component.frame_delay * 1000));
            frame.setStayEndFrame(component.stay_end_frame);
            frame.loadSource(file);
        }
        return true;
    }

    /**
     * A zip that is not yet unzipped, or any other MIME type, leaves frameView null, so
     * isTriggerable calls this again later.
     */
    private void setupImage() {
        String imageUrl = component.image_url;
        String imageObjid = component.image_objid;
        File file = resolveFile(imageUrl, imageObjid);
        String mime = resolveMimeType(file);
        if (!IvUtils.isEmpty(mime)) {
            if (mime.contains("zip")) {
                if (MediaCacheManager.isUnzipped(getContext(), imageUrl)) {
                    frameView = new DirectoryFrameImageView(getContext());
                    file = resolveUnzipFile(imageUrl, imageObjid);
                }
            } else if (mime.contains("gif")) {
                frameView = new GifFrameImageView(getContext());
            }
            if (frameView != null && file != null) {
                frameView.setPath(file.getAbsolutePath());
                // Added once, since setupImage is called again only while frameView is still null.
                addView((View) frameView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                loaded = loadFrames(frameView);
            }
        }
    }

    @Override
    public void initView() {
        if (component == null) return;
        if (option == null) return;
        layoutStyle = option.layout_style;
        if (layoutStyle != null) {
            setRotation(layoutStyle.rotate);
            if (layoutStyle.filter != null) {
                setAlpha(layoutStyle.filter.opacity / 100.0F);
            }
        }
        imageView = new ImageView(getContext());
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        applyBaseColor(imageView);
        setupImage();
    }

    @Override
    public boolean isTriggerable() {
        // No frame view means setup never matched a type, so the whole setup is retried; once it
        // exists, only the load is retried.
        if (frameView == null) {
            setupImage();
        } else if (!loaded) {
            loaded = loadFrames(frameView);
        }
        return loaded;
    }

    @Override
    public boolean isEnabledForInput() {
        return loaded;
    }

    public void setProgress(long progress) {
        if (component != null && frameView != null) {
            // start_time is in seconds and is scaled by 1000 to match progress, so progress 12500
            // with start_time 10 seeks to 2500; progress before the start gives a negative offset.
            long compareProgress = progress - (long) (component.start_time * 1000);
            frameView.seekToTime(compareProgress);
        }
    }

}
