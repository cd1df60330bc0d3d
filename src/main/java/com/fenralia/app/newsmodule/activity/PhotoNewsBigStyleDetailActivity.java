/*
 * Shows a photo news article as a horizontal pager of large images. The article and catalog come
 * from the launching intent, and the full article is then fetched by article id and catalog id.
 * The fetch answers through success or fault, and both end in setImages, which builds the photo
 * list and attaches a fresh pager adapter. On success the activity also refreshes the title and
 * bottom bar, reports the read, records a medal statistic and starts a timer that later awards
 * points. Tapping a page opens PhotoNewsImageItemViewActivity with that photo's original source.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.GroupPhotoDataReciver;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.view.BigImageFlingTouchTips;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoNewsBigStyleDetailActivity extends StyleSetActivity implements DataInvokeCallBack<ArticleItemReciver> {
    /**
     * Gets an empty-string entry only when the article has no images; pages are built from photos,
     * not from this list.
     */
    private ArrayList<String> mPhotoUrls = new ArrayList<String>();
    private ViewPager mViewPager;
    /**
     * Rebuilt on every setImages call; the pager adapter reads it by position, so it must be
     * filled before the adapter is created.
     */
    protected List<GroupPhotoDataReciver.PhotoItem> photos;
    NewsDetailInvoker sewsDetailInvoker;
    /**
     * Set at the start of onDestroy so that code which checks it can tell the activity is being
     * torn down.
     */
    protected boolean isDisposed;
    ReadStatusInvoker readStatusInvoker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras fall back to empty objects below, so later calls such as loadImageNewsDetail
        // never dereference null.
        catalogItem = getIntent().getParcelableExtra("catalog");
        articleItem = getIntent().getParcelableExtra("data");
        if(articleItem == null){articleItem = new ArticleItem();}
        if(catalogItem == null){catalogItem = new CatalogItem();}
        // This activity is passed as the callback, so getArticleById answers through success or
        // fault. The invoker must exist before loadImageNewsDetail runs.
        sewsDetailInvoker = new NewsDetailInvoker(this);
        initView();
        mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
        loadImageNewsDetail();
        decideTitileBarStyle();
        setNewsTitle();
        showStateView("loading", false);
        onPageStart();
        showPageTransition();
        // The fling hint is shown only when BigImageFlingTouchTips reports the first open.
        if(BigImageFlingTouchTips.isFirstOpen(this)) {
            new BigImageFlingTouchTips(this).show();
        }
    }

    /**
     * Reports the read to the server. The count passed to analytics is the server's
     * virtualIncrement on success and 1 when the request fails.
     */
    public void readStatus() {
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {

            @Override
            public void success(ReadDataReciver dataReciver) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, dataReciver.virtualIncrement);
            }

            @Override
            public void fault(Object paramt) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, 1L);
            }
        });
        readStatusInvoker.readStatistics(articleItem.getId() + "", 1);
    }

    /**
     * Chooses the title from the server config's base value: 0 uses the frame-type title, 1 the
     * catalog name, 2 the article title, and 3 an empty title. Any other value leaves the current
     * title unchanged.
     */
    protected void setNewsTitle() {
        int base = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getBase();
        if (base == 0) {
            setFrameTypeTitle();
        } else if (base == 1) {
            setTitle(catalogItem != null ? catalogItem.getCatname() : "");
        } else if (base == 2) {
            setTitle(articleItem != null ? articleItem.getTitle() : "");
        } else if (base == 3) {
            setTitle("");
        }
    }

    @Override
    protected AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle getNewsDetailNavigateBarStyle() {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getPhotoNewsBar();
    }

    protected void initView() {

        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        mViewPager = (ViewPager) findViewById(R.id.imagePager);
    }

    /**
     * Raising the loading view after the base class shows a state keeps it above the pager and the
     * title bar.
     */
    @Override
    public void showStateView(String state, boolean showTitleBar) {
        super.showStateView(state, showTitleBar);
        loadingView.bringToFront();
    }

    protected void decideTitileBarStyle() {
        AppFactoryGlobalConfig.getAppServerConfigInfo(this).getMainColor();
        // Shows or hides the comment views according to isShowComment for the current articleItem,
        // so it is called again after success replaces the article.
        if (isShowComment(articleItem)) {
            showCommentRelativeView(true);
        } else {
            showCommentRelativeView(false);
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_photonews_bigstyle;
    }

    /**
     * An article built by the intent fallback still gets fetched here, using its default id and
     * catalog id.
     */
    public void loadImageNewsDetail() {
        String catalogId = catalogItem.getCatid();
        sewsDetailInvoker.getArticleById(articleItem.getId() + "", catalogId);
    }


    /**
     * Closes any state view first, so fault must show its own state only after this call. If the
     * image array is empty, one placeholder page with empty strings is added so the pager still
     * shows a single page. Each JSON entry uses src as both image and thumb, and original_src
     * falls back to src. If parsing throws, the photos added before the failure are kept, and an
     * adapter is attached in every case.
     */
    protected void setImages(ArticleItem articleItem) {
        closeStateView();
        try {
            photos = new ArrayList<GroupPhotoDataReciver.PhotoItem>();
            JSONArray imgArray = new JSONArray(articleItem.getImage());
            if (imgArray.length() == 0) {
                mPhotoUrls.add("");
                GroupPhotoDataReciver.PhotoItem photoItem = new GroupPhotoDataReciver.PhotoItem();
                photoItem.setImage("");
                photoItem.setThumb("");
                photoItem.setNote("");
                photos.add(photoItem);
            }
            for (int i = 0; i < imgArray.length(); i++) {
                GroupPhotoDataReciver.PhotoItem photoItem = new GroupPhotoDataReciver.PhotoItem();
                JSONObject itm = imgArray.optJSONObject(i);
                String src = itm.optString("src", "");
                String info = itm.optString("info", "");
                String name = itm.optString("name", "");
                photoItem.setImage(src);
                photoItem.setThumb(src);
                photoItem.setNote(info);
                photoItem.setName(name);
                photoItem.setOriginal_src(itm.optString("original_src", src));
                photos.add(photoItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewPager.setAdapter(new SamplePagerAdapter());
    }

    @Override
    protected void onDestroy() {
        // The invokers are destroyed before being nulled so that pending requests are released.
        // articleItem and catalogItem are cleared only after super.onDestroy has run.
        isDisposed = true;
        if (sewsDetailInvoker != null) {
            sewsDetailInvoker.destory();
        }
        if (readStatusInvoker != null) {
            readStatusInvoker.destory();
        }
        readStatusInvoker = null;
        if (photos != null) {
            photos.clear();
        }
        sewsDetailInvoker = null;
        super.onDestroy();
        catalogItem = null;
        articleItem = null;
    }

    protected void intoLogin(Context context) {
        LoginUtils.request_source = "\u56fe\u7247\u8be6\u60c5";
        LoginUtils.invokeLogin(context);
    }

    /**
     * A reply counts as a success only when state is true and the article is present; anything
     * else goes to fault with null, which shows the no-content state. The title is refreshed from
     * the launching article, and only when its fromComponent is not 1, before that article is
     * replaced. The images are built last, after the other bookkeeping has used the fetched
     * article.
     */
    @Override
    public void success(ArticleItemReciver dataReciver) {
        if (dataReciver.state && dataReciver.articleItem != null) {
            if (articleItem.getFromComponent() != 1) {
                setNewsTitle();
            }
            articleItem = dataReciver.articleItem;
            refreshBottomStyle(dataReciver.articleItem, 1);
            UserRecommend.addItemKeyWord(articleItem, this);
            readStatus();
            decideTitileBarStyle();
            AddMedalStatistics.addMedalStatistics(this);
            startAddIntegralCounter();
            setImages(dataReciver.articleItem);
        } else {
            fault(null);
        }
    }

    /**
     * When the counter times out, the activity awards points for this article with type 2 and flag
     * "1" if the movie's study-content value equals "1", otherwise "0". The null check covers a
     * timeout that fires after onDestroy has cleared articleItem.
     */
    private void startAddIntegralCounter() {
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if (articleItem == null){return;}
                Addintegral.addintegral(PhotoNewsBigStyleDetailActivity.this, articleItem.getId(), 2,
                        "1".equals(articleItem.getMovie().getIsStudyContent()) ? "1" : "0",articleItem);
            }
        });
    }

    /**
     * Attaches a pager built from an empty article and then picks the state view. A null argument
     * shows "noContent", anything else shows "network".
     */
    @Override
    public void fault(Object paramt) {
        setImages(new ArticleItem());
        if (paramt == null) {
            showStateView("noContent", false);
        } else {
            showStateView("network", false);
        }
    }

    /**
     * Sends read-enter and, in onStop, read-exit events with the same article id, domain, url,
     * title and content, so each visible period is reported as a matched pair.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (articleItem != null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readEnter(userInfo, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (articleItem != null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readExit(userInfo, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean openTitleBarSetting() {
        return true;
    }

    /**
     * 预览大图，查看大图时的内部类
     */
    private class SamplePagerAdapter extends PagerAdapter {

        private int urlsSize = 0;

        public SamplePagerAdapter() {
            this.urlsSize = photos.size();
        }

        @Override
        public int getCount() {
            return urlsSize;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            if (position >= urlsSize) return null;
            View view = getLayoutInflater().inflate(R.layout.photonews_touchitem, null);
            ImageView photoView = (ImageView) view.findViewById(R.id.image);
            container.addView(view, 0);
            photoView.setImageDrawable(AppFactoryGlobalConfig.getDefaultImageLoadDrawable());
            FunKt.load(photoView, photos.get(position).getThumb());
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (FunKt.isFastClick()) {
                        PhotoNewsImageItemViewActivity.startActivity(PhotoNewsBigStyleDetailActivity.this, articleItem, catalogItem, photos.get(position).getOriginal_src());
                    }
                }
            });
            TextView title = (TextView) view.findViewById(R.id.imageTitle);
            TextView des = (TextView) view.findViewById(R.id.imageDes);
            title.setText(photos.get(position).getName());
            title.getPaint().setFakeBoldText(true);
            des.setText(photos.get(position).getNote());
            TextView imgPos = (TextView) view.findViewById(R.id.imgPosition);
            imgPos.setText(position + 1 + "/" + getCount());
            imgPos.bringToFront();
            return view;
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
