package com.renvatro.nativeivview.resourceloader.image.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.nio.ByteBuffer;

/**
 * Decodes the frames of a GIF one by one, for GifFrameImageView to show the frame of a playback
 * time; the decoding is done by Glide's gifdecoder.
 */
public class GifDecoder {

    private StandardGifDecoder decoder;
    private Bitmap currentFrame;

    /**
     * Reads the GIF, sampled down to about width x height.
     */
    public void decode(byte[] data, int width, int height) {
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        int sample = 1;
        if (width > 0 && height > 0) {
            while (header.getWidth() / (sample * 2) >= width && header.getHeight() / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        decoder.setData(header, ByteBuffer.wrap(data), sample);
        currentFrame = null;
    }

    public int getFrameCount() {
        return decoder == null ? 0 : decoder.getFrameCount();
    }

    /**
     * Decodes frame index; false when there is no such frame.
     */
    public boolean goToFrame(int index) {
        if (decoder == null || index < 0 || index >= decoder.getFrameCount()) {
            return false;
        }
        // frames are drawn over each other, so going back starts from the first one
        if (index <= decoder.getCurrentFrameIndex()) {
            decoder.resetFrameIndex();
        }
        Bitmap frame = null;
        while (decoder.getCurrentFrameIndex() < index) {
            decoder.advance();
            frame = decoder.getNextFrame();
        }
        if (frame == null) {
            return false;
        }
        currentFrame = frame;
        return true;
    }

    public Bitmap getCurrentFrame() {
        return currentFrame;
    }

    private static class SimpleBitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
