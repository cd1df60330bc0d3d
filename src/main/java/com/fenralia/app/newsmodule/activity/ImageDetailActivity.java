/*
 * Shows a gallery-style article. It takes the article and catalog from the launching intent,
 * requests the full article by id and catalog id, and turns the article's image JSON into
 * swipeable pages with a position counter and a caption for each photo. The activity is its own
 * callback for that request, so success and fault drive everything after onCreate: the title, the
 * comment bar, read statistics, the points timer and the pager. While an article is set, reading
 * is reported on onStart and onStop, and onDestroy releases both invokers and drops the article
 * references.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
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
import com.fenralia.app.newsmodule.view.BaseSpiderViewX;
import com.fenralia.app.newsmodule.view.HackyViewPager;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageDetailActivity extends StyleSetActivity implements DataInvokeCallBack<ArticleItemReciver> {


    protected TextView imageTitle;

    protected TextView  imageDes;
    protected FrameLayout photoContent;
    /**
     * Built in onCreate with this activity, which implements the callback interface, so the detail
     * response is expected back through success or fault below.
     */
    protected NewsDetailInvoker sewsDetailInvoker;

    /**
     * Captions in the same order as mPhotoUrls. When the image JSON cannot be parsed, this list
     * can stay empty while mPhotoUrls holds one blank entry.
     */
    protected List<GroupPhotoDataReciver.PhotoItem> photos;
    protected boolean isDisposed;
    ReadStatusInvoker readStatusInvoker;
    private ViewPager mViewPager;
    /**
     * Image addresses behind the pager. The adapter holds this same list, not a copy.
     */
    private ArrayList<String> mPhotoUrls = new ArrayList<>();
    protected TextView positionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are required: loadImageNewsDetail and decideTitileBarStyle dereference them
        // with no null check, so they must be read before those calls.
        catalogItem = (CatalogItem) getIntent().getParcelableExtra("catalog");
        articleItem = (ArticleItem) getIntent().getParcelableExtra("data");
        sewsDetailInvoker = new NewsDetailInvoker(this);
        initView();
        loadImageNewsDetail();
        decideTitileBarStyle();
        setTitle("");
        // The loading view goes up after the request is issued, and setImages closes it when
        // either callback runs.
        showStateView("loading",false);
        onPageStart();
        showPageTransition();
    }

    public void readStatus() {
        // Counts a read of the article. On success the server's virtualIncrement is passed on, and
        // on failure a fixed increment of 1 is used, so the read is recorded either way.
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver readDataReciver) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem, readDataReciver.virtualIncrement);

            }

            @Override
            public void fault(Object o) {
                AnalysisUtils.readsAnalysis(getApplicationContext(), articleItem,1L);

            }
        });
        readStatusInvoker.readStatistics(articleItem.getId() + "",1);
    }

    protected void initView() {
        // The position counter is looked up through mRootView with the Utility helper, while the
        // other views are found directly on the activity.
        positionTv= (TextView) Utility.findViewById(mRootView, R.id.positionTv);
        imageTitle = (TextView)findViewById(R.id.imageTitle);
        mTitileBar = findViewById(R.id.rlTitleBar);
        imageDes = (TextView)findViewById(R.id.imageDes);
        photoContent = (FrameLayout)findViewById(R.id.photoContent);
        // The pager is made in code and added to the photo container instead of being inflated
        // from the layout.
        mViewPager=new HackyViewPager(this);
        photoContent.addView(mViewPager);
        findViewById(R.id.mTop_back).setOnClickListener(v -> finish());
        // The more button opens the share panel, anchored to the root view.
        findViewById(R.id.mTitlebar_More).setOnClickListener(v -> shareWrap.show(mRootView));
  }

    @Override
    public void showStateView(String code,boolean errtoast) {
        super.showStateView(code,errtoast);
    }

    /**
     * Run again from success, because the loaded article may change whether the comment views are
     * shown.
     */
    protected void decideTitileBarStyle() {
        if(isShowComment(articleItem)) {
            showCommentRelativeView(true);
        }else {
            showCommentRelativeView(false);

        }
    }

    public void loadImageNewsDetail() {
        imageTitle.setText(articleItem.getTitle());
        String catid = catalogItem.getCatid();
        // The id is sent as a string with the catalog id. The title from the intent stays on
        // screen until the loaded article replaces it.
        sewsDetailInvoker.getArticleById(articleItem.getId() + "",catid);

    }

    /**
     * Builds pages from the article's image field, a JSON array of objects with src and info keys.
     * For example, two entries give two pages, each using its src as both image and thumb. An
     * entry without info takes the article title as its caption, and one without src gets an empty
     * address.
     */
    protected void setImages(ArticleItem articleItem1) {
        // fault depends on this running first: it calls setImages and only then shows its own
        // state view.
        closeStateView();
        GroupPhotoDataReciver.PhotoItem item;
        try {
            photos = new ArrayList<>();
            JSONArray jsArray = new JSONArray(articleItem1.getImage());

            // No images: show a single empty page
            if (jsArray.length()==0){
                mPhotoUrls.add("");
                GroupPhotoDataReciver.PhotoItem photoItem=new GroupPhotoDataReciver.PhotoItem();
                photoItem.setImage("");
                photoItem.setThumb("");
                photoItem.setNote("");
                photos.add(photoItem);
            }
            for (int i = 0; i < jsArray.length(); i++) {
                item = new GroupPhotoDataReciver.PhotoItem();
                JSONObject jsonObject = jsArray.optJSONObject(i);
               String url = jsonObject.optString("src","");
                String note = jsonObject.optString("info",articleItem1.getTitle());
                item.setImage(url);
                item.setThumb(url);
                item.setNote(note);
                photos.add(item);
                mPhotoUrls.add(url);
            }

        }catch (Exception e){
            e.printStackTrace();
            // If parsing failed before any page was added, the pager still gets one blank page.
            // photos stays empty in that case, so the counter and caption are not updated.
            if (mPhotoUrls.size() == 0) {
                mPhotoUrls.add("");
            }
        }
        // The adapter counts its pages once, here, so entries added to the list later are not
        // paged until a new adapter is set.
        SamplePagerAdapter pagerAdapter=new SamplePagerAdapter(mPhotoUrls);
        mViewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onDestroy() {
        // Both invokers are released and nulled and the photo list is cleared. The article and
        // catalog are dropped only after super.onDestroy.
        isDisposed = true;
        if(sewsDetailInvoker != null) {

            sewsDetailInvoker.destory();
        }
        if(readStatusInvoker != null) {
            readStatusInvoker.destory();
        }
        readStatusInvoker = null;
        if(photos != null) {
            photos.clear();
        }
        sewsDetailInvoker = null;
        super.onDestroy();
        catalogItem = null;
        // Clearing articleItem here is why the points timer callback checks it for null.
        articleItem = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_image_detail;
    }

    protected void intoLogin(Context context){
        // Tags the login request with a source label before starting the login flow.
        LoginUtils.request_source ="图片详情";
        LoginUtils.invokeLogin(context);
    }

    @Override
    public void success(ArticleItemReciver item) {
        // A response counts only when its state flag is set and it carries an article. Anything
        // else goes through fault(null) and shows the no-content view.
        if (item.state&&item.articleItem!=null){

            // An article whose fromComponent is 1 is kept as passed in, but the loaded article
            // still drives the bottom bar and the images below.
            if (articleItem.getFromComponent()!=1) {
                articleItem = item.articleItem;
            }

           if (articleItem.getSpider()!=null){
               // The spider view is filled only when the article has spider data.
               BaseSpiderViewX layout=findViewById(R.id.spiderView);
               layout.setDate(articleItem);
           }
            refreshBottomStyle(item.articleItem,1);
            UserRecommend.addItemKeyWord(articleItem,this);
            // An empty title falls back to the summary.
            if(!TextUtils.isEmpty(articleItem.getTitle())){
                imageTitle.setText(articleItem.getTitle());
            }else{
                imageTitle.setText(articleItem.getSummary());
            }
            readStatus();
            decideTitileBarStyle();
            AddMedalStatistics.addMedalStatistics(this);
            startAddIntegralCounter();

            setImages(item.articleItem);
        }else {
            fault(null);
        }
    }

    private void startAddIntegralCounter(){
        // When the reading timer fires, points are added for the current article. The
        // study-content flag, "1" or "0", comes from its movie data.
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if(articleItem == null) return;
                Addintegral.addintegral(ImageDetailActivity.this, articleItem.getId(), 2, "1".equals(articleItem.getMovie().getIsStudyContent()) ? "1" : "0",articleItem);
            }
        });
    }

    @Override
    public void fault(Object o) {
        // An empty article goes to setImages, so the loading view closes and the pager is built
        // even without data. Then a null argument selects the no-content view and any other value
        // the network view.
        setImages(new ArticleItem());
        if(o == null){
            showStateView("noContent",false);
        }else{
            showStateView("network",false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (articleItem!=null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            // readEnter here and readExit in onStop get the same id, domain, url, title and
            // content, so each visible period is reported as a matching pair.
            AcquisitionManager.getInstance().readEnter(userInfo, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (articleItem!=null) {
            UserInfo userInfo = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readExit(userInfo, articleItem.getId() + "", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean openTitleBarSetting() {
        return true;
    }

    @Override
    public boolean showTitleBar() {
        return false;
    }



    /**
     * Holds one full-size image view per address. The view itself is the page key: instantiateItem
     * returns it and isViewFromObject matches against it.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        private ArrayList<String> mPhotoUrls;

        /**
         * Fixed at construction from the list size.
         */
        private int len;

        public SamplePagerAdapter(ArrayList<String> photoUrls) {
            this.mPhotoUrls = photoUrls;
            len = mPhotoUrls.size();
        }

        @Override
        public int getCount() {
            return len;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A position past the captured count produces no page.
            if (len <= position) {
                return null;
            }
            AppCompatImageView view = new AppCompatImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setId(View.generateViewId());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Each image is loaded by its address through FunKt.load, using the app-wide default
            // image-load drawable.
            FunKt.load(view, mPhotoUrls.get(position), 0, AppFactoryGlobalConfig.defaultImageLoadDrawable,null);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            if (photos.size()==0){
             return;
            }
            positionTv.setText((position+1)+"/"+len);
            String note = photos.get(position).getNote();
            // Fall back to the article title when the photo has no note
            if (TextUtils.isEmpty(note)&&articleItem!=null){
                note=articleItem.getTitle();
            }
            imageDes.setText(note);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
}
