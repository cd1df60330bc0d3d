/*
 * Runs the first-launch guide: a ViewPager of full-screen images followed by a jump to the home
 * activity. loadNativieGuide uses the guide_img names from the server config. When every name
 * matches a bundled drawable, showNativeGuideImages builds the pages; otherwise loadServerGuide
 * loads them by URL. Both paths pass the pages to setAdaptor, whose touch listener and page
 * listener share currentItem to detect a left swipe past the last page. goHome records the app
 * version and a guide-shown flag in MMKV before opening the home screen.
 */
package com.fenralia.app.appfactory.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.NetImageView;
import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.model.activity.FragmentActivity4ChangeTheme;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.HomePageEntrance;
import com.fenralia.app.user.utils.NetWorkUtil;
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils;
import com.tencent.mmkv.MMKV;
import com.utils.SaveLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GuideActivity extends FragmentActivity4ChangeTheme {

    protected ViewPager guideSwitch;


    /**
     * Button shown only when the guide has a single page; a tap on it calls goHome().
     */
    protected TextView mashangtiyan;
    protected TextView skip;

    protected Handler handler = new Handler();
    /**
     * Set to true when bundled drawables are used and false when server URLs are used.
     */
    boolean isNative = false;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_guide;
    }

    /**
     * An empty version is compared as "old", and an empty guide_img always yields false. For
     * example, ("", "old") returns true, while ("2", "") returns false.
     */
    public static boolean compareGuideImage(String version, String guide_img) {

        String oldVersion = "old";
        if (!TextUtils.isEmpty(version)) {
            oldVersion = version;
        }

        if (TextUtils.isEmpty(guide_img)) {
            return false;
        }
        return oldVersion.equals(guide_img);
    }


    @Override
    public void finish() {
        super.finish();

        // Passing 0, 0 removes the transition animation when the guide closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        if (AppFactoryGlobalConfig.getAppServerConfigInfo(GuideActivity.this).is_grey == 1) {
            useMoAi();
        }


        // mRootView is expected to be set by the base class before this lookup runs.
        guideSwitch = (ViewPager) Utility.findViewById(mRootView, R.id.guideSwitch);
        mashangtiyan = (TextView) findViewById(R.id.mashangtiyan);
        skip = (TextView) findViewById(R.id.skip);

        guideSwitch.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentItem is what the touch listener in setAdaptor checks to know whether the
                // last page is showing.
                currentItem = position;
                // Skip stays invisible on the first page and becomes visible from the second page
                // on.
                if (position > 0) {
                    skip.setVisibility(View.VISIBLE);
                } else {
                    skip.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goHome();

            }
        });
        mashangtiyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goHome();

            }
        });

        loadNativieGuide();

    }

    /**
     * The version name and GUIDE_PAGE_TAG are written before the home activity starts. The guide
     * itself is finished only one second after the home activity is launched.
     */
    protected void goHome() {

        MMKV.defaultMMKV().putString("APP_VERSION_NAME", MyUtils.getAppVersionName(this));
        MMKV.defaultMMKV().encode("GUIDE_PAGE_TAG", true);

        startActivity(HomePageEntrance.getHomeActivity(this));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000L);
    }

    protected void loadNativieGuide() {

        CopyOnWriteArrayList<Integer> arrayList = new CopyOnWriteArrayList<>();

        // Each guide_img entry is stripped of its file suffix and looked up as a drawable name;
        // only positive resource ids are kept.
        List<String> guideList = AppFactoryGlobalConfig.getAppServerConfigInfo(GuideActivity.this).getGuide_img();
        for (String item : guideList) {
            int resId = Utility.getResId(this, FileUtil.getFileNameNoSuffix(item), "drawable");
            if (resId > 0) {
                arrayList.add(resId);
            }
        }

        // The native path needs every entry to resolve. For example, 3 configured images with only
        // 2 matching drawables fall back to loadServerGuide.
        if (arrayList.size() > 0 && AppFactoryGlobalConfig.getAppServerConfigInfo(GuideActivity.this).getGuide_img().size() == arrayList.size()) {
            List<Drawable> drawables = new CopyOnWriteArrayList<>();
            for (Integer res : arrayList) {
                android.graphics.drawable.Drawable drawable = getResources().getDrawable(res);
                if (drawable != null) drawables.add(drawable);
            }

            isNative = true;
            showNativeGuideImages(drawables);
        } else {
            isNative = false;
            loadServerGuide();
        }


    }

    protected void showNativeGuideImages(List<Drawable> drawables) {

        // Each drawable becomes one full-size, centre-cropped page, in configuration order.
        ImageView[] views = new ImageView[drawables.size()];
        int i = 0;
        for (Drawable item : drawables) {

            NetImageView gi = new NetImageView(this);
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gi.setImageDrawable(item);
            gi.setScaleType(ImageView.ScaleType.CENTER_CROP);
            gi.setLayoutParams(layoutParam);
            views[i++] = gi;
        }
        setAdaptor(views);

        if (drawables.size() == 1) {
            mashangtiyan.setVisibility(View.VISIBLE);
        }

    }


    protected final void setAdaptor(ImageView[] views) {

        // The listener returns false on every event, so the ViewPager still scrolls normally. It
        // only watches ACTION_DOWN and ACTION_UP x positions to spot a left swipe on the last
        // page.
        guideSwitch.setOnTouchListener(new View.OnTouchListener() {
            float startX;
            float endX;
            float startY;
            float endY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //x轴方向的位置的获取
                        startX = event.getX();
                        //y轴方向的位置的获取

                        startY = event.getY();
                        //最后通过返回false，将处理后事件信息传递给TouchEvent,

                        break;
                    case MotionEvent.ACTION_UP:
                        //x轴方向的位置的获取
                        endX = event.getX();
                        //y轴方向的位置的获取
                        endY = event.getY();
                        //最后通过返回false，将处理后事件信息传递给TouchEvent

                        Context context = getApplicationContext();
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        Point point = new Point();
                        display.getSize(point);
                        // display.getSize() gives the width in pixels, and it is read again on
                        // every ACTION_UP.
                        int screeWidth = point.x;

                        if (currentItem == views.length - 1) {
                            // The swipe must go left by at least a tenth of the screen width, with
                            // integer division: on a 1080 px screen, startX - endX must be 108 or
                            // more.
                            if (startX - endX > 0 && (startX - endX) >= screeWidth / 10) {
                                // Removing the listener first means a second qualifying swipe
                                // cannot call goHome() again.
                                guideSwitch.setOnTouchListener(null);
                                goHome();
                            }
                        }


                        break;
                }
                return false;
            }
        });
        guideSwitch.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                try {
                    // loadServerGuide has already added its views to guideSwitch, so each view is
                    // detached from its current parent before it is added again; otherwise addView
                    // would reject a view that still has a parent.
                    ViewParent parent = views[position].getParent();
                    if (parent != null) {

                        ((ViewGroup) parent).removeView(views[position]);
                    }
                    container.addView(views[position]);
                } catch (Exception e) {

                }


                return views[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                //super代码报错！
                super.destroyItem(container, position, object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by the view itself, the object returned from instantiateItem.
                return view == object;
            }

        });

        // Keeps every guide page as an off-screen page of the ViewPager.
        guideSwitch.setOffscreenPageLimit(views.length);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // After finishing, back also kills the whole process and exits the JVM, so leaving from
        // the guide ends the app.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Index of the selected page, starting at 0; written by onPageSelected and read in setAdaptor.
     */
    int currentItem = 0;

    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    protected class GuideImage extends NetImageViewX {

        public GuideImage(Context context) {
            super(context);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            setBackgroundColor(Color.TRANSPARENT);
            setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    private int getResourceId(int position) {
        // Only positions 0–3 have a bundled background; any other position returns -1.
        switch (position) {
            case 0:
                return R.drawable.guide_bg_1;
            case 1:
                return R.drawable.guide_bg_2;
            case 2:
                return R.drawable.guide_bg_3;
            case 3:
                return R.drawable.guide_bg_4;
        }
        return -1;
    }

    protected void loadServerGuide() {

        int i = 0;
        // The array has one slot per configured URL, and slots are filled in list order through i.
        ImageView[] views = new ImageView[AppFactoryGlobalConfig.getAppServerConfigInfo(GuideActivity.this).getGuide_img().size()];

        for (String url : AppFactoryGlobalConfig.getAppServerConfigInfo(GuideActivity.this).getGuide_img()) {

            ImageView gi = new ImageView(this);

            gi.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gi.setLayoutParams(layoutParam);
            // Each view is added straight into the pager here; instantiateItem later detaches it
            // and adds it again.
            guideSwitch.addView(gi);

            if (NetWorkUtil.IsNetWorkEnable(this)) {

                RequestOptions options = new RequestOptions();
                // Placeholder, error and fallback images are set only for the first four
                // positions. Later pages load the URL with no local backup.
                if (getResourceId(i) != -1) {
                    options.placeholder(R.drawable.cctv7_loading_img);
                    options.error(getResourceId(i));
                    options.fallback(getResourceId(i));
                }

                FunKt.load(gi, Utility.getScreenWidth(this), url, options);
                SaveLog.runDelay("引导页 =" + url);
            } else {
                // Offline, pages 0–3 show their bundled background and the URL is not loaded. For
                // example, with 5 URLs the fifth page gets no image.
                switch (i) {
                    case 0:
                        Glide.with(this).load(getResourceId(i)).into(gi);
                        break;
                    case 1:
                        Glide.with(this).load(getResourceId(i)).into(gi);
                        break;
                    case 2:
                        Glide.with(this).load(getResourceId(i)).into(gi);
                        break;
                    case 3:
                        Glide.with(this).load(getResourceId(i)).into(gi);
                        break;
                }
            }


            views[i] = gi;

            // Only the last page also accepts a tap to go home, alongside the swipe check in
            // setAdaptor.
            if (i == views.length - 1) {
                gi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goHome();
                    }
                });
            }

            i++;
        }


        setAdaptor(views);
        if (views.length == 1) {
            mashangtiyan.setVisibility(View.VISIBLE);
        }
    }

}
