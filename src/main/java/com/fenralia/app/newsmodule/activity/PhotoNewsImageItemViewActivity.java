/*
 * Shows one full-screen image that is scaled to the view height and panned sideways by tilting the
 * device. startActivity packs the article, catalog and image URL into the intent, and onCreate
 * reads them back with the same keys, then shows the URL in a one-page pager and sets up sharing.
 * An accelerometer listener shifts the image by the tilt on the x axis. The first touch on the
 * image stops that tilt panning for the rest of the screen's life.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.newsmodule.view.HackyViewPager;
import com.fenralia.app.newsmodule.view.PhotoViewAttacher4AppFactory;
import com.fenralia.app.newsmodule.view.PictureView;
import com.fenralia.app.newsmodule.view.PictureViewX;

import java.util.ArrayList;
import java.util.List;

public class PhotoNewsImageItemViewActivity extends BaseBackActivity {
    HackyViewPager viewPager;
    ArticleItem articleItem;
    CatalogItem catalogItem;
    String currentImage;
    ShareWrap shareWrap;

    /**
     * Framework constant names are used as extra keys here. onCreate must read the same three
     * keys, or the values arrive as null.
     */
    public static void startActivity(Context context, ArticleItem articleItem, CatalogItem catalogItem, String currentImage) {
        Intent intent = new Intent(context, PhotoNewsImageItemViewActivity.class);
        intent.putExtra(Intent.ACTION_ATTACH_DATA, articleItem);
        intent.putExtra(Intent.EXTRA_REFERRER, catalogItem);
        intent.putExtra(Intent.ACTION_OPEN_DOCUMENT, currentImage);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.photonews_imageitem_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);

        // 0xFF000000 is opaque black, so the area around the image is dark.
        viewPager.setBackgroundColor(0xFF000000);
        articleItem = getIntent().getParcelableExtra(Intent.ACTION_ATTACH_DATA);
        catalogItem = getIntent().getParcelableExtra(Intent.EXTRA_REFERRER);
        currentImage = getIntent().getStringExtra(Intent.ACTION_OPEN_DOCUMENT);
        mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
        List<String> urlList = new ArrayList<>();
        urlList.add(currentImage);
        viewPager.setAdapter(new SamplePagerAdapter(urlList));
        // The listener is registered here and unregistered in finish, while paused and on the first
        // touch of the image.
        initGravitySensor();
        shareWrap = new ShareWrap(this, false);
        shareWrap.setShowFunction(true);
        shareWrap.init(articleItem, catalogItem);
    }

    private SensorManager sensorMag;
    private Sensor gravitySensor;
    /**
     * Set by the first touch. onResume checks it and does not register the listener again, so tilt
     * panning stays off once the user has touched the image.
     */
    private boolean tiltStopped;

    @Override
    protected void onResume() {
        super.onResume();
        if (!tiltStopped) sensorMag.registerListener(sensorLis, gravitySensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        sensorMag.unregisterListener(sensorLis);
        super.onPause();
    }

    private void initGravitySensor() {
        sensorMag = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        gravitySensor = sensorMag.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorMag.registerListener(sensorLis, gravitySensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void finish() {

        sensorMag.unregisterListener(sensorLis);

        super.finish();
    }

    /**
     * The minimum gap, in milliseconds, between accelerometer readings that are handled; readings
     * that arrive sooner are dropped.
     */
    private static final int UPTATE_INTERVAL_TIME = 10;
    private long lastUpdateTime;
    float lastX = 0, lastY = 0, lastZ = 0;
    private SensorEventListener sensorLis = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
            long currentTime = System.currentTimeMillis();
            long timeInterval = (currentTime - lastUpdateTime);
            if (timeInterval < UPTATE_INTERVAL_TIME)
                return;
            lastUpdateTime = currentTime;
            float [] values = event.values;
            float x = values[0];//和手机平面平行
            float y = values[1];
            float z = values[2];
            float deltaX = values[0] - lastX;
            float deltaY = values[1] - lastY;
            float deltaZ = values[2] - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;
            Log.w("APPTAG", String.format("x:%.2f , deltaX:%.2f ", x, deltaX));
            Log.w("APPTAG", String.format("speed:%.2f", Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000));

            // Pan the image horizontally with the device tilt
            if (viewPager.getChildCount() == 0 || !(viewPager.getChildAt(0) instanceof PictureView)) return;
            PictureView pictureView = (PictureView) viewPager.getChildAt(0);
            Drawable drawable = pictureView.getDrawable();
            if (drawable == null) return;
            float width = pictureView.getWidth();
            float height = pictureView.getHeight();
            float intrinsicWidth = height / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth();
            float trans = Math.abs((width - intrinsicWidth) / 2) / SensorManager.GRAVITY_EARTH;
            pictureView.mAttacher.onDrag(-1 * x * trans, 0);
        }
    };


    class PhotoViewAttacher4BigImage extends PhotoViewAttacher4AppFactory {

        public PhotoViewAttacher4BigImage(ImageView imageView) {
            super(imageView);
        }

        @Override
        protected void updateBaseMatrix(Drawable d) {
            ImageView imageView = getImageView();
            if (null == imageView || null == d) {
                return;
            }
            final float viewWidth = imageView.getWidth();
            final float viewHeight = imageView.getHeight();
            final int drawableWidth = d.getIntrinsicWidth();
            final int drawableHeight = d.getIntrinsicHeight();

            mBaseMatrix.reset();
            float widthScale = viewHeight / drawableHeight;

            currentScale = widthScale;
            mBaseMatrix.postScale(widthScale, widthScale);

            float top = (viewHeight - drawableHeight * widthScale) / 2F;
            float left = (viewWidth - drawableWidth * widthScale) / 2F;

            mBaseMatrix.postTranslate(left, top);

            resetMatrix();
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            tiltStopped = true;
            sensorMag.unregisterListener(sensorLis);
            return super.onTouch(view, motionEvent);
        }
    }

    class PhotoView extends PictureViewX {
        public PhotoView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public PhotoView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PhotoView(Context context) {
            super(context);
        }

        @Override
        protected void initAttacher() {
            mAttacher = new PhotoViewAttacher4BigImage(this);
        }
    }

    /**
     * Holds the height-fit scale from the latest updateBaseMatrix call; 1 until an image is laid
     * out.
     */
    public float currentScale = 1F;

    /**
     * 预览图片的ViewPager
     */
    private class SamplePagerAdapter extends PagerAdapter {
        private List<String> urls;

        public SamplePagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            if (position >= getCount()) return null;
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setId(View.generateViewId());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setImageURL(urls.get(position));
            container.addView(photoView, 0);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
