/*
 * Plays an animated GIF file frame by frame under an outside clock. loadSource reads the whole
 * file into memory and has the GifDecoder decode it on the view's message queue, sized to the
 * view's width. seekToTime then turns a time into a frame index and asks the decoder for that
 * frame's bitmap. Until decoding finishes, frameCount stays 0 and seeks do nothing.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.renvatro.nativeivview.resourceloader.image.gif.GifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifFrameImageView extends AppCompatImageView implements FrameAnimatable {

    private String tag = this.getClass().getSimpleName();
    private GifDecoder decoder;
    /**
     * Index last requested from the decoder; -1 makes the first seek decode a frame.
     */
    private int currentFrame = -1;
    private int frameCount;

    public String path;
    public long frameDelay;
    public boolean stayEndFrame;

    public GifFrameImageView(Context context) {
        this(context, null);
    }

    public GifFrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifFrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ImageView.ScaleType.FIT_XY);
        decoder = new GifDecoder();
    }

    /**
     * Copies the stream in 1 KB chunks into one byte array, and returns null if a read throws.
     */
    private byte[] readStream(InputStream inputStream) {
        byte[] buffer = null;
        try {
            buffer = new byte[1024];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     @param t time
     */
    @Override
    public void seekToTime(long t) {
        if (frameCount == 0) {
            return;
        }

        //计算出当前帧
        int totalCount = (int) t / (int) frameDelay;
        //处理下播完的情况
        if (totalCount > frameCount - 1) {
            // Example with 8 frames and frameDelay 50: t = 600 gives index 12. That is held at 7
            // when stayEndFrame is set, or wrapped to 12 % 8 = 4 otherwise.
            if (stayEndFrame) {
                totalCount = frameCount - 1;
            } else {
                totalCount = totalCount % frameCount;
            }
        }
        if (totalCount != currentFrame) {
            currentFrame = totalCount;
            // currentFrame is updated even when goToFrame fails, so that index is not tried again
            // until the time moves to a different frame.
            boolean success = decoder.goToFrame(totalCount);
            if (success) {
                setImageBitmap(decoder.getCurrentFrame());
            }
        }
    }

    /*
     @param file gif file
     */
    @Override
    public void loadSource(final File file) {
        // Posting runs the read and decode later on the view's UI thread, so getWidth reflects the
        // laid-out size only if layout has happened by then. The same width is passed for both
        // decode dimensions.
        post(new Runnable() {
            @Override
            public void run() {
                try (FileInputStream in = new FileInputStream(file)) {
                    byte[] bytes = readStream(in);
                    int width = getWidth();
                    decoder.decode(bytes, width, width);
                    // If reading or decoding throws, this line is skipped and frameCount keeps its
                    // earlier value.
                    frameCount = decoder.getFrameCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setFrameColorFilter(ColorFilter filter) {
        this.setColorFilter(filter);
    }

    @Override
    public void setFrameDelay(long delay) {
        this.frameDelay = delay;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setStayEndFrame(boolean isStay) {
        this.stayEndFrame = isStay;
    }
}
