/*
 * Each display method wraps its decoding in a Decoder and passes it to load. load runs the Decoder
 * on AsyncTask's shared thread pool, then posts the result to the main thread to set on the view.
 * A Bitmap result goes through setImageBitmap, and any other result is set as a PictureDrawable.
 */
package com.renvatro.nativeivview.resourceloader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Default image loader: decodes off the main thread and sets the result on the view. A GIF shows
 * its first frame (IVPlayerImageLoader animates it).
 */
public class RenvaTroImageLoader implements IVViewImageLoader {

    /**
     * Views may only be changed on the main thread, so every decoded result is posted through this
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void displayLocalPic(Context context, ImageView imageView, final String pathOrUrl) {
        load(imageView, new Decoder() {
            @Override
            public Object decode() {
                // decodeFile returns null for a missing or undecodable file, and load then leaves
                // the view unchanged.
                return BitmapFactory.decodeFile(pathOrUrl);
            }
        });
    }

    @Override
    public void displayNetPic(Context context, ImageView imageView, final String pathOrUrl) {
        load(imageView, new Decoder() {
            @Override
            public Object decode() throws Exception {
                // The download runs on the pool thread, never on the main one, and the finally
                // closes the stream even when decoding throws.
                InputStream in = new URL(pathOrUrl).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        });
    }

    @Override
    public void displayLocalSVG(Context context, ImageView imageView, final String svgPath) {
        load(imageView, new Decoder() {
            @Override
            public Object decode() throws Exception {
                InputStream in = new FileInputStream(svgPath);
                try {
                    // The SVG is rendered once into a Picture at its own size, and the drawable
                    // wraps that Picture.
                    return new PictureDrawable(SVG.getFromInputStream(in).renderToPicture());
                } finally {
                    in.close();
                }
            }
        });
    }

    @Override
    public void displayLocalGIF(Context context, ImageView imageView, String filePath) {
        // BitmapFactory decodes a GIF as a single still bitmap.
        displayLocalPic(context, imageView, filePath);
    }

    private interface Decoder {
        Object decode() throws Exception;
    }

    /**
     * Loads are not cancelled: two loads on one view both set their image, and the one that
     * finishes last stays.
     */
    private void load(ImageView imageView, final Decoder decoder) {
        if (imageView == null) {
            return;
        }
        // The weak reference lets a pending decode drop its result instead of keeping a discarded
        // view alive.
        final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    // A throwing decoder leaves result null: the error is printed and the view
                    // keeps its current image.
                    result = decoder.decode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Object image = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView view = viewRef.get();
                        // A view that was collected, or a null decode, ends the load without
                        // touching anything.
                        if (view == null || image == null) {
                            return;
                        }
                        if (image instanceof Bitmap) {
                            view.setImageBitmap((Bitmap) image);
                        } else {
                            // Any result that is not a Bitmap is cast to PictureDrawable, and only
                            // the SVG decoder produces one.
                            view.setImageDrawable((PictureDrawable) image);
                        }
                    }
                });
            }
        });
    }
}
