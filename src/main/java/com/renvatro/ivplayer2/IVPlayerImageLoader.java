/*
 * Shows images in an ImageView for the IView. Local pictures, network pictures and local GIFs go
 * straight to Glide, which loads asynchronously and fills the view. Local SVG files go to
 * SVGShowTask instead: it parses and renders the file to a PictureDrawable on a background thread,
 * then sets it on the view in onPostExecute. If the SVG cannot be read or parsed, or the view has
 * been collected in the meantime, nothing is set and the view keeps its current image.
 */
package com.renvatro.ivplayer2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvatro.nativeivview.resourceloader.image.IVViewImageLoader;
import com.caverock.androidsvg.SVG;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;

/**
 * 用于图片的加载并展示。
 */
public class IVPlayerImageLoader implements IVViewImageLoader {
    /**
     * @param pathOrUrl 本地图片的路径
     *
     */
    @Override
    public void displayLocalPic(Context context, ImageView imageView, String pathOrUrl) {
        Glide.with(context).load(pathOrUrl).into(imageView);
    }

    /**
     * @param pathOrUrl 网络图片的 url
     *
     */
    @Override
    public void displayNetPic(Context context, ImageView imageView, String pathOrUrl) {
        Glide.with(context).load(pathOrUrl).into(imageView);
    }

    /**
     * @param svgPath 本地矢量图的路径
     *
     */
    @Override
    public void displayLocalSVG(Context context, ImageView imageView, String svgPath) {
        // The thread-pool executor lets several SVG loads run in parallel instead of queuing on
        // AsyncTask's default serial executor.
        new SVGShowTask(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, svgPath);
    }

    /**
     * @param filePath 本地GIF动画文件的路径
     *
     */
    @Override
    public void displayLocalGIF(Context context, ImageView imageView, String filePath) {
        Glide.with(context).load(filePath).into(imageView);
    }

    private static class SVGShowTask extends AsyncTask<String, Void, Drawable> {

        /**
         * A weak reference, so a pending task does not keep the ImageView alive.
         */
        private WeakReference<ImageView> imageViewReference;

        public SVGShowTask(ImageView view) {
            imageViewReference = new WeakReference<>(view);
        }

        @Override
        protected Drawable doInBackground(String... strings) {
            Drawable drawable = null;
            try{
                // Any exception here, such as a missing file or a parse error, leaves drawable
                // null.
                SVG svg = SVG.getFromInputStream(new FileInputStream(strings[0]));
                drawable = new PictureDrawable(svg.renderToPicture());
            }catch (Exception e){
                e.printStackTrace();
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                // A null drawable means loading failed, so the old image stays.
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    }
}
