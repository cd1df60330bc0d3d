/*
 * Shows a full-screen, swipeable image viewer for a list of image URLs passed in the intent, with
 * an optional button that saves the current image to the shared Download folder. onCreate runs
 * initView to build the pager and download views, fills the pager through setImages, then jumps to
 * the requested index. setImages fills both photos and mPhotoUrls: the pager adapter draws
 * pictures from mPhotoUrls and checks photos before updating the "n/total" counter. The download
 * button asks for storage permission and hands the current page's URL to SaveImage, which streams
 * the file, renames it by detected type, registers it with the media store and shows a toast with
 * the outcome.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;
import com.fenralia.app.assembly.photoview.PhotoViewAttacher;
import com.fenralia.app.assembly.util.FileFormatUtils;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.GroupPhotoDataReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.view.HackyViewPager;
import com.fenralia.app.newsmodule.view.PictureViewX;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WikiPhotoDetailActivity extends BaseBackActivity {


    private ViewPager mViewPager;
    /**
     * The same list object is handed to the pager adapter, and the download handler indexes it by
     * the pager's current item, so its order must match the pages.
     */
    private ArrayList<PhotoInfo> mPhotoUrls = new ArrayList<>();
    /**
     * Only its size is read, in setPrimaryItem, to decide whether the counter is drawn.
     */
    protected List<GroupPhotoDataReciver.PhotoItem> photos;
    protected FrameLayout photoContent;
    private TextView downloadNumb;
    private ImageView downloadIco;

    /**
     * Maps page position to its view; entries are added in instantiateItem and only cleared in
     * onDestroy.
     */
    HashMap<Integer, PictureViewX> pictureViewXHashMap = new HashMap<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setDarkMode(this);

        // Must run before the extras are applied, because downloadIco and mViewPager are created
        // or looked up there.
        initView();

        // If the extra is missing, setImages hits a null list inside its try block and falls back
        // to one empty placeholder page.
        ArrayList<String> photoList = getIntent().getStringArrayListExtra("photos");
        // ViewPager clamps an out-of-range index to the last or first page.
        int index = getIntent().getIntExtra("index", 0);
        boolean showDownload = getIntent().getBooleanExtra("showDownload", true);
        if (showDownload) {
            downloadIco.setVisibility(View.VISIBLE);
        } else {
            downloadIco.setVisibility(View.GONE);
        }
        setImages(photoList);
        mViewPager.setCurrentItem(index);

        setTitle("");
        // With getFitSystemWindow returning false, content draws under the status bar, so the
        // transparent title bar is pushed down by the status bar height.
        mTitileBar.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitileBar.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        mTitileBar.setLayoutParams(layoutParams);
    }


    @Override
    protected boolean needLoadTopSecondBgSkin() {
        return super.subClassgetNeedTopSecondBgSkin();
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    protected AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle getNewsDetailNavigateBarStyle() {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getPhotoNewsBar();
    }

    protected void initView() {
        mTitileBar = findViewById(R.id.rlTitleBar);
        photoContent = findViewById(R.id.photoContent);
        // Created in code and added to photoContent so it fills that container.
        mViewPager = new HackyViewPager(this);
        photoContent.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mRootView.setBackgroundColor(0xFF000000);


        intDownLoadView();

        findViewById(R.id.mTop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    protected void intDownLoadView() {
        downloadNumb = findViewById(R.id.downloadNumb);
        downloadIco = findViewById(R.id.downloadIco);
        downloadIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps so only one save starts.
                if (NoDoubleClickUtils.isDoubleClick())
                    return;
                // Both onAgree and hasPermissions start the same save; onRefuse does nothing.
                PermissionUtil.INSTANCE.invokeStoragePermission(WikiPhotoDetailActivity.this, new IPermissionsAgree() {
                    @Override
                    public void onAgree() {
                        if (mPhotoUrls.isEmpty())
                            return;
                        // The current page's URL becomes args[0] of doInBackground.
                        new SaveImage().execute(mPhotoUrls.get(mViewPager.getCurrentItem()).logo);
                    }

                    @Override
                    public void onRefuse() {

                    }

                    @Override
                    public void hasPermissions() {
                        if (mPhotoUrls.isEmpty())
                            return;
                        new SaveImage().execute(mPhotoUrls.get(mViewPager.getCurrentItem()).logo);
                    }
                });

            }
        });
    }

    /**
     * 保存文件
     */
    private class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            // Returns null when the screen is closing; onPostExecute then checks the same state
            // and shows nothing.
            if (WikiPhotoDetailActivity.this.isFinishing() || WikiPhotoDetailActivity.this.isDestroyed())
                return null;
            String result;
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {

                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Download");

                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                // The file name is the tenant id, an underscore, the current epoch milliseconds
                // and a placeholder extension, so repeated saves do not overwrite each other.
                Date date = new Date();
                //规定新格式才可以用来取代imgtype
                File mediaFile = new File(root + "/Download/"
                        + getResources().getString(R.string.tenantid) + "_"
                        + date.getTime() + ".imgtype");

                URL url = new URL(args[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Only the connect step has a 20-second limit; reads have no timeout set here.
                connection.setConnectTimeout(20000);
                connection.setDoInput(true);
                connection.connect();
                Log.e("", "==dow== " + connection.getResponseCode());
                // Any status other than 200, redirects included, returns the failure message
                // before any file is written.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    result = getResources().getString(R.string.image_save_failed);
                    return result;
                }

                input = connection.getInputStream();
                // Copies the body in 4 KB chunks until read returns -1.
                byte[] data = new byte[4096];
                int count;
                output = new FileOutputStream(mediaFile);
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                // Closed here so all bytes are on disk before the type check reads the file.
                output.close();

                String newFileName = mediaFile.getAbsolutePath();

                // The placeholder extension is swapped for the detected type; any other type keeps
                // the name ending in ".imgtype".
                FileFormatUtils.FileType fileType = FileFormatUtils.getType(newFileName);
                if (fileType == FileFormatUtils.FileType.GIF) {

                    newFileName = newFileName.replace(".imgtype", ".gif");
                } else if (fileType == FileFormatUtils.FileType.JPEG) {

                    newFileName = newFileName.replace(".imgtype", ".jpg");
                } else if (fileType == FileFormatUtils.FileType.PNG) {

                    newFileName = newFileName.replace(".imgtype", ".png");

                } else if (fileType == FileFormatUtils.FileType.BMP) {

                    newFileName = newFileName.replace(".imgtype", ".bmp");

                }
                File tmpFile = new File(newFileName);
                mediaFile.renameTo(tmpFile);

                // The success message is set before the media store insert, so an exception there
                // still replaces it with the failure message in the catch.
                result = getResources().getString(R.string.image_besaved);

                // 通知多媒体进行刷新操作.
                Utility.insertIntoMediaStore(getApplicationContext(), false, tmpFile, tmpFile.lastModified());
            } catch (Exception e) {
                // Covers a malformed URL, network errors and file errors alike.
                result = getResources().getString(R.string.image_save_failed);
            } finally {
                // Closes the streams and then disconnects on every path, including the early
                // return for a non-200 status.
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (WikiPhotoDetailActivity.this.isFinishing() || WikiPhotoDetailActivity.this.isDestroyed()) {
                return;
            }
            // Shows the success or failure text as a centred toast.
            FunKt.toastCenter(WikiPhotoDetailActivity.this, result, false);
        }
    }

    /**
     * Each URL is used as both the full image and the thumbnail of a PhotoItem, with an empty
     * note, and also becomes one PhotoInfo page.
     */
    protected void setImages(List<String> photoList) {

        try {
            photos = new ArrayList<>();
            for (int i = 0; i < photoList.size(); i++) {

                GroupPhotoDataReciver.PhotoItem photo = new GroupPhotoDataReciver.PhotoItem();
                photo.setImage(photoList.get(i));
                photo.setThumb(photoList.get(i));
                photo.setNote("");
                photos.add(photo);
                mPhotoUrls.add(new PhotoInfo(photoList.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When the list is null, photos is already an empty list, so the pager gets one blank
            // page and the counter is never drawn.
            if (mPhotoUrls.size() == 0) {
                mPhotoUrls.add(new PhotoInfo());
            }
        }

        // The adapter reads its page count from the list once, when it is built here.
        mViewPager.setAdapter(new SamplePagerAdapter(mPhotoUrls));

        // Keeps every page alive: with 8 photos, up to 7 pages on either side of the current one
        // stay attached.
        mViewPager.setOffscreenPageLimit(mPhotoUrls.size());

        // All three callbacks are empty; the counter is updated in setPrimaryItem instead.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    /**
     * Builds one zoomable PictureViewX per page and updates the shared counter text when a page
     * becomes current.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        private int mPosition = 0;
        private ArrayList<PhotoInfo> urls;
        /**
         * Captured at construction, so later changes to the list do not change getCount.
         */
        private int urlsSize;
        boolean hideNote = false;

        public SamplePagerAdapter(ArrayList<PhotoInfo> urls2) {
            urls = urls2;
            urlsSize = urls2.size();
        }

        @Override
        public int getCount() {
            return urlsSize;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Returns no view for a position beyond the captured size.
            if (position >= urlsSize)
                return null;
            PictureViewX photoView = new PictureViewX(container.getContext());

            photoView.setId(View.generateViewId());
            photoView.mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                }
            });
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Local images load from their full source; remote ones go through the thumbnail
            // loader.
            if (urls.get(position).isLocalOriginLogo)
                photoView.setImageURL(urls.get(position).logo);
            else
                photoView.setThumbnailImageURL(urls.get(position).logo);
            // Inserted at index 0 of the container; the pager tracks pages by the returned object,
            // not by child order.
            container.addView(photoView, 0);
            pictureViewXHashMap.put(position, photoView);


            return photoView;
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // Skips the counter when no PhotoItems were built.
            if (photos.size() == 0) {
                return;
            }
            // The current number is coloured red: at position 9 of 12 the text is "10/12" and the
            // span covers the first 2 characters, while position 3 gives "4/12" with 1 character
            // coloured.
            String count = position + 1 + "/" + urlsSize;
            SpannableString spannableString = new SpannableString(count);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#D43D3D"));
            spannableString.setSpan(span, 0, position >= 9 ? 2 : 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            downloadNumb.setText(spannableString);
            mPosition = position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view passed in as the page object, which instantiateItem returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so the key object and the view are compared by
            // identity.
            return view == object;
        }

    }

    @Override
    protected void onDestroy() {
        // Drops the view and item references held by this screen before the base class tears down.
        if (pictureViewXHashMap != null) {
            pictureViewXHashMap.clear();
        }
        if (photos != null) {
            photos.clear();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResID() {
        // This layout must contain rlTitleBar, photoContent, mTop_back, downloadNumb and
        // downloadIco, which initView and intDownLoadView look up.
        return R.layout.activity_wiki_photo_detail;
    }

    @Override
    public boolean getBarTextColorIsDefault() {
        return false;
    }

    @Override
    protected String getContent_show_top_color() {
        return "#FFFFFF";
    }
}
