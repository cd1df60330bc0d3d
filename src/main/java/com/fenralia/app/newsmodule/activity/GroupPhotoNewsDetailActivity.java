/*
 * Displays a photo-gallery news article full screen on a black background, one swipeable page per
 * image. onCreate rebuilds the article and catalog from intent extras and builds the views. It
 * then either fills the pager straight from the intent article, when isImgNewsJump is set, or asks
 * NewsDetailInvoker for the full article, with this activity passed in as the callback. Both
 * success and fault end in setImages, which parses the article's image JSON into the parallel
 * lists mPhotoUrls and photos. SamplePagerAdapter turns those lists into PictureViewX pages,
 * caches them by position for the original-image and download buttons, and writes the page counter
 * and caption as pages are selected.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvarex.collect.AcquisitionManager;
import com.quaroTo.TXReportManager;
import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.appfactory.cache.UserRecommend;
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;
import com.fenralia.app.assembly.photoview.PhotoViewAttacher;
import com.fenralia.app.assembly.util.FileFormatUtils;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.cloud.qrcodescan.UrlToolKt;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.IPermissionsAgree;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.GroupPhotoDataReciver;
import com.fenralia.app.model.news.ReadDataReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.AddHistoryParamsData;
import com.fenralia.app.newsmodule.utils.AddIntegralCounter;
import com.fenralia.app.newsmodule.utils.AddMedalStatistics;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.HistoryInvoker;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsDetailInvoker;
import com.fenralia.app.newsmodule.utils.ReadStatusInvoker;
import com.fenralia.app.newsmodule.view.BaseSpiderViewX;
import com.fenralia.app.newsmodule.view.HackyViewPager;
import com.fenralia.app.newsmodule.view.PictureViewX;
import com.fenralia.app.reslib.analysis.AnalysisUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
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
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupPhotoNewsDetailActivity extends StyleSetActivity implements DataInvokeCallBack<ArticleItemReciver> {
    //图片信息
    private ArrayList<PhotoInfo> mPhotoUrls = new ArrayList<>();
    /**
     * Maps a page position to the PictureViewX the adapter built for it. The original-image button
     * reloads the view it finds here for the current page, and onDestroy empties the map.
     */
    HashMap<Integer, PictureViewX> pictureViewXHashMap = new HashMap<>();
    private TextView text_editor,text_source;//责编、来源
    private TextView tv_look_origin_logo;
    private LinearLayout bottomOpratateLayout;
    private HistoryInvoker historyInvoker;
    private TextView downloadNumb;//页码
    private ImageView downloadIco,downloadBack;//下载按钮
    private RelativeLayout downloadLayout;//下载的容器
    protected TextView imageDes;
    /**
     * Kept parallel to mPhotoUrls: entry i holds the note shown under page i. setImages replaces
     * both lists together, so their sizes match for every page the adapter can show.
     */
    protected List<GroupPhotoDataReciver.PhotoItem> photos;
    //图片
    protected FrameLayout photoContent;
    private ViewPager mViewPager;
    protected RelativeLayout photoGroupRootView;
    protected RelativeLayout mTitileBar;
    protected LinearLayout bottomTextDesLayout;
    public TextView tvAuthor,tvPublishData,tvPlayCount;
    protected TextView imageTitle;
    /**
     * Read from the "hideImageTitle" extra before initView runs, because initView uses it to make
     * imageTitle invisible.
     */
    boolean hideImageTitle = false;
    /**
     * Set to true in onDestroy.
     */
    protected boolean isDisposed;

    ReadStatusInvoker readStatusInvoker;
    /**
     * Created in onCreate with this activity as its DataInvokeCallBack, and destroyed and nulled
     * in onDestroy.
     */
    NewsDetailInvoker sewsDetailInvoker;//获取稿件详细信息
    /**
     * Copied from the article in onCreate; when false, the spider view is hidden even when the
     * article carries spider data.
     */
    private boolean isLocalSpinder = true;
    protected View bottomRelativeView;
    View mLine;
    /**
     * Besides hiding those buttons, it makes loadImageNewsDetail build the pages from the intent
     * article with no network request, and every page then hides the text and bottom bars.
     */
    private boolean isImgNewsJump;//是否是推荐稿件过来,是,则不显示收藏、分享、评论等按钮
    BaseSpiderViewX spiderView;//采编信息
    /**
     * Set to the load time in success; onDestroy records an end time only when this is above zero,
     * that is, only after a successful load.
     */
    long mTyReportStartTime = 0L;
    long mTyReportEndTime = 0L;

    /**
     * Sets up a full-screen window, rebuilds the article and catalog from the intent, builds the
     * views, starts loading, then styles the title bar. The order matters: initView must run
     * before loadImageNewsDetail, which writes to imageTitle and mViewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //延伸到刘海屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The display-cutout mode exists only from API 28, so older devices get the
            // full-screen flags without it.
            if (Build.VERSION.SDK_INT >= 28) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);
            // These flags lay the content out behind the status and navigation bars. The
            // status-bar-height top margins applied to mTitileBar and photoContent keep those
            // views from sitting under the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        StatusBarUtil.setDarkMode(this);
        isImgNewsJump = getIntent().getBooleanExtra("isImgNewsJump",false);
        catalogItem = (CatalogItem) getIntent().getParcelableExtra("catalog");
        articleItem = (ArticleItem) getIntent().getParcelableExtra("data");
        //Component组件过来的,兼容处理,防止空指针
        if (catalogItem == null) {
            catalogItem = new CatalogItem();
        }
        try {
            // When present, these two extras replace the values of a passed "catalog" parcel.
            if (getIntent().getStringExtra("category") != null) {
                catalogItem.setCatalog_type(getIntent().getStringExtra("category"));
            }
            if (getIntent().getStringExtra("navigate_id") != null) {
                catalogItem.setCatid(getIntent().getStringExtra("navigate_id"));
            }
            // With no "data" parcel, the article is assembled from separate extras. If
            // "article_id" is missing or not a number, parseLong throws before the summary and the
            // rest are set; the catch logs it and articleItem stays a new item holding only
            // defaults.
            if (articleItem == null) {
                articleItem = new ArticleItem();
                articleItem.setId(Long.parseLong(getIntent().getStringExtra("article_id")));
                articleItem.setSummary(getIntent().getStringExtra("summary"));
                articleItem.setTitle(getIntent().getStringExtra("title"));
                articleItem.setUrl(getIntent().getStringExtra("url"));
                articleItem.setIsAdvertisement(getIntent().getIntExtra("isAdvertisement", 0));
                articleItem.setIsBarrage(getIntent().getIntExtra("isBarrage", 0));
                articleItem.setReferSourceID(getIntent().getStringExtra("ReferSourceID"));
                articleItem.setIsComment(getIntent().getStringExtra("isComment"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(articleItem != null){
            isLocalSpinder=articleItem.isLocalSpinder();
            sendExposureEvent();
        }
        historyInvoker = new HistoryInvoker();
        hideImageTitle = getIntent().getBooleanExtra("hideImageTitle",false);
        // The invoker receives this activity as its callback, so its results come back through
        // success and fault.
        sewsDetailInvoker = new NewsDetailInvoker(this);
        initView();

        loadImageNewsDetail();
        decideTitileBarStyle();
        setTitle("");
        onPageStart();
        showPageTransition();
        mTitileBar.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) mTitileBar.getLayoutParams();
        // Pushes the transparent title bar down by exactly the status bar height, matching the
        // offset that initView gives to photoContent.
        titleLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        mTitileBar.setLayoutParams(titleLayoutParams);
        // A share type of -1 hides the more button, the operation bar and the bottom view. This
        // runs before the visibility check below, so such articles never record history.
        if(articleItem != null && articleItem.getLocalShareType() == -1) {
            if(mTitlebar_More != null)
                mTitlebar_More.setVisibility(View.GONE);
            if(bottomOpratateLayout != null)
                bottomOpratateLayout.setVisibility(View.GONE);
            if(bottomRelativeView != null)
                bottomRelativeView.setVisibility(View.GONE);
        }

        photoGroupRootView.setBackgroundColor(Color.BLACK);

        this.tvLetmeSay.setTextColor(Color.parseColor("#FF999999"));


        // History is written only while the bottom view is still visible at this point.
        if (bottomRelativeView.getVisibility() == View.VISIBLE)
            addHistory();

        ivFace.setImageResource(R.drawable.icon_face);
        if (retryTips != null) {
            // The retry tap repeats onCreate's load and styling steps, but not the intent parsing
            // or initView. It is ignored while the state view already shows "loading", so repeated
            // taps do not start parallel loads.
            retryTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!currentState.equals("loading")) {
                        showStateView("loading", false);
                        loadImageNewsDetail();
                        decideTitileBarStyle();
                        setTitle("");
                        onPageStart();
                        showPageTransition();
                        mTitileBar.setBackgroundColor(Color.TRANSPARENT);
                        ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) mTitileBar.getLayoutParams();
                        titleLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(GroupPhotoNewsDetailActivity.this);
                        mTitileBar.setLayoutParams(titleLayoutParams);

                        if(articleItem != null && articleItem.getLocalShareType() == -1) {
                            if(mTitlebar_More != null)
                                mTitlebar_More.setVisibility(View.GONE);
                            if(bottomOpratateLayout != null)
                                bottomOpratateLayout.setVisibility(View.GONE);
                            if(bottomRelativeView != null)
                                bottomRelativeView.setVisibility(View.GONE);
                        }

                        photoGroupRootView.setBackgroundColor(Color.BLACK);

                        GroupPhotoNewsDetailActivity.this.tvLetmeSay.setTextColor(Color.parseColor("#FF999999"));


                        if (bottomRelativeView.getVisibility() == View.VISIBLE)
                            addHistory();

                        ivFace.setImageResource(R.drawable.icon_face);
                    }
                }
            });
        }
    }
    @Override
    public void setWhiteBottomButton(){
        // Only sets the flag.
        isWhiteColor = true;
    }
    /**
     * Records the article in the user's history. A positive article id is used as source_id;
     * otherwise a numeric refer target is used. For example, id 0 with refer target "123" gives
     * source_id 123. A non-numeric target throws inside the try and leaves source_id at its
     * default.
     */
    private void addHistory() {
        AddHistoryParamsData paramsData = new AddHistoryParamsData();
        paramsData.source = CollectionController.convertToSource(catalogItem);
        if (articleItem.getId() > 0) paramsData.source_id = articleItem.getId();
        else if (!TextUtils.isEmpty(articleItem.getReferTarget())) {
            try {
                paramsData.source_id = Long.parseLong(articleItem.getReferTarget());
            }catch (Exception e){e.printStackTrace();}
        }
        paramsData.summary = articleItem.getSummary();
        paramsData.title = articleItem.getTitle();
        paramsData.type = articleItem.getType() + "";
        paramsData.url = articleItem.getUrl();
        paramsData.logo = articleItem.getLogo();
        paramsData.publishdate_format = articleItem.getPublishdate_format();
        //区分是否电子报过来的稿件
        paramsData.isFromEpaper = articleItem.isEPaper ? "1" : "0";
        paramsData.logoImgSize = articleItem.getLogoImgSize();
        // The null callback means the result of the history call is not handled here.
        historyInvoker.addHistory(UserInfo.getUserInfo(this).getUserid(), paramsData, null);
    }

    /**
     * Reports one read of the article and then runs read analytics. On success it uses the
     * server's virtualIncrement; on failure it counts 1. Both callbacks return early once the
     * activity is finishing or destroyed.
     */
    public void readStatus(){
        readStatusInvoker = new ReadStatusInvoker(new DataInvokeCallBack<ReadDataReciver>() {
            @Override
            public void success(ReadDataReciver readDataReciver) {
                if(isFinishing() || isDestroyed())
                    return;
                AnalysisUtils.readsAnalysis(getApplicationContext(),articleItem,readDataReciver.virtualIncrement);
            }

            @Override
            public void fault(Object o) {
                if(isFinishing() || isDestroyed())
                    return;
                AnalysisUtils.readsAnalysis(getApplicationContext(),articleItem,1L);
            }
        });
        // The id is sent as a string, together with the constant 1.
        readStatusInvoker.readStatistics(articleItem.getId()+"",1);
    }



    /**
     * Picks the title from the server config base. 0 gives the frame-type title, 1 the catalog
     * name, 2 the article title, and 3 an empty title. Any other value leaves the title unchanged.
     * A missing catalog or article yields an empty string.
     */
    protected void setNewsTitle() {
        int base = serverAppConfigInfo.getBase();
        if (base == 0)
            setFrameTypeTitle();
        else if (base == 1)
            setTitle(catalogItem != null ? catalogItem.getCatname() : "");
        else if (base == 2) {
            setTitle(articleItem != null ? articleItem.getTitle() : "");
        } else if (base == 3) {
            setTitle("");
        }
    }

    @Override
    protected boolean needLoadTopSecondBgSkin() {
        return super.subClassgetNeedTopSecondBgSkin();
    }



    @Override
    protected AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle getNewsDetailNavigateBarStyle() {
        // The navigation bar style comes from the photo-news entry of the server config, not from
        // the general detail style.
        return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getPhotoNewsBar();
    }

    /**
     * Looks up the views, installs the pager, and wires the back and more buttons. It must run
     * before any method that touches mViewPager, imageTitle or the download views.
     */
    protected void initView() {
        mTitlebar_More = (ImageButtonX) findViewById(R.id.mTitlebar_More);
        spiderView = (BaseSpiderViewX) Utility.findViewById(mRootView, R.id.spiderView);
        rlayout_back = Utility.findViewById(mRootView, R.id.rlayout_back);
        bottomTextDesLayout = findViewById(R.id.bottomTextDesLayout);
        photoGroupRootView = findViewById(R.id.photoGroupRootView);
        text_editor = findViewById(R.id.text_editor);
        text_source = findViewById(R.id.text_source);
        imageTitle = findViewById(R.id.imageTitle);
        mTitileBar = findViewById(R.id.rlTitleBar);
        if (hideImageTitle) {
            imageTitle.setVisibility(View.INVISIBLE);
        }
        imageDes = findViewById(R.id.imageDes);
        photoContent = findViewById(R.id.photoContent);
        bottomRelativeView =  findViewById(R.id.relative_bottom);
        bottomOpratateLayout = findViewById(R.id.linear_news_bottom_back_bar);

        //需要配合pageradapter,只添加一个photoview的对象不能翻页
        mViewPager = new HackyViewPager(this);
        // The pager fills photoContent. photoContent gets a top margin equal to the status bar
        // height so that the images start below the status bar.
        photoContent.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) photoContent.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(this);

        photoContent.setLayoutParams(params);

        // The bottom bar background is fully transparent over the black root.
        bottomBarLayout.setBackgroundColor(Color.TRANSPARENT);
        mLine = findViewById(R.id.photo_line);
        mLine.setVisibility(View.GONE);
        mRootView.setBackgroundColor(Color.BLACK);
        intDownLoadView();//初始化下载布局
        // Tints the face icon's drawable white and sets it back, so the icon shows on the dark
        // bottom bar.
        Drawable drawableImg = ivFace.getDrawable();
        drawableImg.setTint(Color.WHITE);
        ivFace.setImageDrawable(drawableImg);
        tvLetmeSay.setBackground(null);
        tvLetmeSay.setBackgroundColor(ContextCompat.getColor(this, R.color.c_303030));
        tvLetmeSay.setHint("我来说几句");

        tvPlayCount = findViewById(R.id.tvPlayCount);
        tvAuthor = findViewById(R.id.tvAuthor);
        tvPublishData = findViewById(R.id.tvPublishData);

        setCommentPhotoColor();

        findViewById(R.id.mTop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The more button is shown only if the detail config lists a collection or a share
        // component; a tap on it opens shareWrap over the root view.
        LinkedHashSet<String> components = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getNewsDetailConfig().getLinkedHashSet();
        if ((components.contains("collection_button")
                || components.contains("share_button"))) {
            mTitlebar_More.setVisibility(View.VISIBLE);
        } else {
            mTitlebar_More.setVisibility(View.GONE);
        }
        mTitlebar_More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWrap.show(mRootView);
            }
        });

    }

    @Override
    public void showStateView(String state, boolean isAdvert) {
        super.showStateView(state,isAdvert);
    }

    /**
     * 初始化下载按钮所在的布局
     */
    protected void intDownLoadView() {
        // Binds the download bar, which is shown in place of the text bars when a page is tapped
        // into image-only mode. The bar has back, original-image and download buttons.
        downloadLayout = findViewById(R.id.downloadLayout);
        downloadNumb = findViewById(R.id.downloadNumb);
        tv_look_origin_logo = findViewById(R.id.tv_look_origin_logo);
        downloadBack = (ImageView) findViewById(R.id.downloadBack);
        downloadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Loads the full-size image for the current page. The index is checked against mPhotoUrls,
        // and nothing happens if the page is already showing the original.
        tv_look_origin_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //原图日志上报
                TXReportManager.getInstance().app_jhapp_content_detail_interact("查看原图","","",articleItem);
                ClickUtils.delayClickable(v);
                if (mViewPager != null && mPhotoUrls != null && mPhotoUrls.size() > 0) {
                    if(mViewPager.getCurrentItem() < mPhotoUrls.size()) {
                        if (mPhotoUrls.get(mViewPager.getCurrentItem()).isLocalOriginLogo)//当前已是原图，不再执行
                        {
                            return;
                        }
                        // The flag is set before reloading so that, if the page is rebuilt later,
                        // instantiateItem loads the full URL rather than the thumbnail.
                        mPhotoUrls.get(mViewPager.getCurrentItem()).isLocalOriginLogo = true;
                        // The cached view for the current position is used. The pager keeps every
                        // page alive (see setImages), so the map holds an entry for the visible
                        // page.
                        pictureViewXHashMap.get(mViewPager.getCurrentItem()).setImageURL(mPhotoUrls.get(mViewPager.getCurrentItem()).logo, false);
                        tv_look_origin_logo.setVisibility(View.GONE);
                    }
                }
            }
        });


        downloadIco = findViewById(R.id.downloadIco);
        // Saves the current page's image. A rapid second tap is dropped, and the storage
        // permission is requested first. Both the already-granted path and the newly-agreed path
        // start the same download; a refusal does nothing.
        downloadIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载日志上报
                TXReportManager.getInstance().app_jhapp_content_detail_interact("下载","","",articleItem);
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }

                PermissionUtil.INSTANCE.invokeStoragePermission(GroupPhotoNewsDetailActivity.this, new IPermissionsAgree() {
                    @Override
                    public void hasPermissions() {
                        // Downloads the current page's logo URL on a background task; the result
                        // message is shown as a toast when the task ends.
                        new SaveImage().execute(mPhotoUrls.get(mViewPager.getCurrentItem()).logo);

                        if(photos != null && !photos.isEmpty() && mViewPager != null) {
                            int currentItem = mViewPager.getCurrentItem();
                            GroupPhotoDataReciver.PhotoItem photoItemCurrent = photos.get(mViewPager.getCurrentItem());
                            String name = photoItemCurrent.getName();
                            int photoIndex = mViewPager.getCurrentItem();
                        }

                    }

                    @Override
                    public void onAgree() {
                        new SaveImage().execute(mPhotoUrls.get(mViewPager.getCurrentItem()).logo);

                        if(photos != null && !photos.isEmpty() && mViewPager != null) {
                            int currentItem = mViewPager.getCurrentItem();
                            GroupPhotoDataReciver.PhotoItem photoItemCurrent = photos.get(mViewPager.getCurrentItem());
                            String name = photoItemCurrent.getName();
                            int photoIndex = mViewPager.getCurrentItem();
                        }
                    }

                    @Override
                    public void onRefuse() {

                    }
                });

            }
        });
    }


    /**
     * The comment bar is shown or hidden depending on isShowComment for the current article.
     */
    protected void decideTitileBarStyle() {

        //根据文章来判断
        if (isShowComment(articleItem) == true) {
            showCommentRelativeView(true);

        } else {
            showCommentRelativeView(false);
        }
    }



    /**
     * Sets the headline, falling back from real title to title to summary. A recommended-jump
     * article is then shown at once from intent data; any other article is requested by id and
     * catalog id.
     */
    public void loadImageNewsDetail() {
        //title
        if (!TextUtils.isEmpty(articleItem.getReal_title()))
            imageTitle.setText(articleItem.getReal_title());
        else if (!TextUtils.isEmpty(articleItem.getTitle()))
            imageTitle.setText(articleItem.getTitle());
        else
            imageTitle.setText(articleItem.getSummary());
        // Fake bold draws the headline bold without needing a bold typeface.
        imageTitle.getPaint().setFakeBoldText(true);

        String catid = catalogItem.getCatid();
        if(isImgNewsJump){//如果是推荐过来,则不展示收藏等按钮
            showCollectWithConfig(false);
            showShareWithConfig(false);
            showCommentButtonWithConfig(false);
            showLikeButtonWithConfig(false);
            // setImages runs first so that mPhotoUrls has its final size before the start index is
            // checked against it.
            setImages(articleItem);//隐藏加载状态条
            closeStateView();
            //从哪一张开始
            int index = getIntent().getIntExtra("index",0);
            // The "index" extra picks the start page. With 3 photos, index 2 opens page 2, while
            // index 0 or 5 leaves the pager on page 0.
            if(index > 0 && index < mPhotoUrls.size()){
                mViewPager.setCurrentItem(index);
                updateLookOriginLogoUI(index);
            }else{
                updateLookOriginLogoUI(0);
            }
            if (articleItem.getSpider()!=null){
                spiderView.getSpiderAuthor().setTextColor(Color.WHITE);
                spiderView.setDate(articleItem);
                if (!isLocalSpinder) {
                    spiderView.setVisibility(View.GONE);
                }
            }
            // The hit count is formatted into ten-thousands before the view-count suffix is added.
            tvPlayCount.setText(StringUtils.toTenThousand( articleItem.getHitCount_format()) + "浏览");
            if(TextUtils.isEmpty(articleItem.getAuthor())){
                tvAuthor.setVisibility(View.GONE);
            }else{
                tvAuthor.setVisibility(View.VISIBLE);
                tvAuthor.setText(articleItem.getAuthor());
            }
            tvPublishData.setText(articleItem.getPublishdate_format());
           return;
        }
        // The remote path: this activity is the invoker's callback, so the pages get built later
        // in success or fault.
        sewsDetailInvoker.getArticleById(articleItem.getId()+"",catid);
    }



    /**
     * Rebuilds the pager from the article's image JSON array. There is always at least one page,
     * so the counter, buttons and the adapter's lookups have an item to work with.
     */
    protected void setImages(ArticleItem articleItem) {
        closeStateView();
        try {
            photos = new ArrayList<>();
            mPhotoUrls = new ArrayList<>();
            // The image field is parsed as a JSON array of objects; a malformed value lands in the
            // catch below.
            JSONArray jsonArray = new JSONArray(articleItem.getImage());
            // An empty array still yields one blank PhotoInfo and one empty PhotoItem, giving the
            // pager a single placeholder page.
            if (jsonArray.length() == 0) {
                mPhotoUrls.add(new PhotoInfo());
                GroupPhotoDataReciver.PhotoItem photoItem = new GroupPhotoDataReciver.PhotoItem();
                photoItem.setImage("");
                photoItem.setThumb("");
                photoItem.setNote("");
                photos.add(photoItem);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                GroupPhotoDataReciver.PhotoItem photoItem = new GroupPhotoDataReciver.PhotoItem();
                JSONObject jsonCurrent = jsonArray.optJSONObject(i);
                // A missing "src" becomes an empty string. The URL is then turned from a thumbnail
                // address into its original-image address.
                String string_img = jsonCurrent.optString("src", "");
                //图集缩略图替换成原图
                string_img = UrlToolKt.getOriginImageForThumbnailImage(string_img);

                // A missing "info" falls back to the article title, so every page gets a caption.
                String string_info = jsonCurrent.optString("info", articleItem.getTitle());
                photoItem.setImage(string_img);
                photoItem.setThumb(string_img);
                photoItem.setNote(string_info);
                photos.add(photoItem);
                mPhotoUrls.add(new PhotoInfo(string_img));
            }
        } catch (Exception e) {
            e.printStackTrace();
            //这里失败了，只要补一张图。
            if (mPhotoUrls.size() == 0)
                mPhotoUrls.add(new PhotoInfo());
        }
        // The adapter captures this list and its size when it is constructed, so later changes to
        // mPhotoUrls do not change the page count.
        mViewPager.setAdapter(new SamplePagerAdapter(mPhotoUrls));
        // A limit equal to the page count keeps every page instantiated, so pictureViewXHashMap
        // has a view for any position the user can reach.
        mViewPager.setOffscreenPageLimit(mPhotoUrls.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateLookOriginLogoUI(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //图片至少有一张，默认按第一张刷新原图按钮
        updateLookOriginLogoUI(0);
    }
    /**
     * Shows the original-image button when the position falls inside mPhotoUrls. A position at or
     * past its size returns without changing anything.
     */
    public void updateLookOriginLogoUI( int position){
        if(mViewPager != null) {
            if (mPhotoUrls != null && mPhotoUrls.size() > 0) {
                if (position >= mPhotoUrls.size()) {
                    return;
                }
                tv_look_origin_logo.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Builds one PictureViewX per photo and keeps the counter, caption and credit lines in step
     * with the selected page. hideNote is one flag for the whole adapter, so a tap on any page
     * toggles the same image-only mode.
     */
    private class SamplePagerAdapter extends PagerAdapter {
        private int mPosition = 0;
        boolean hideNote = false;
        /**
         * Hold the more button's and spider view's visibility from just before image-only mode hid
         * them, so leaving the mode restores them as they were.
         */
        private int moreVisibility = View.VISIBLE;
        private int spiderVisibility = View.VISIBLE;
        private ArrayList<PhotoInfo> urls;
        /**
         * Fixed at construction; getCount and the range checks use it, not the live list.
         */
        private int urlsSize;
        public SamplePagerAdapter(ArrayList<PhotoInfo> urls) {
            this.urls = urls;
            urlsSize = urls.size();
        }

        @Override
        public int getCount() {
            return urlsSize;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {

            // Positions past the captured size get no view.
            if(position >= urlsSize){
                return null;
            }
            PictureViewX photoView = new PictureViewX(container.getContext());
            // Each page gets a generated id so the views added to the container do not share one.
            photoView.setId(View.generateViewId());

            //点击事件
            if(!isImgNewsJump) {
                // A tap toggles image-only mode. Hiding the title, the bars, the more button and
                // the spider view brings up the download bar; a second tap brings them back and
                // hides the download bar again.
                photoView.mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        hideNote = !hideNote;
                        if (hideNote) {
                            imageTitle.setVisibility(View.GONE);
                            mLine.setVisibility(View.GONE);

                            bottomOpratateLayout.setVisibility(View.GONE);
                            bottomRelativeView.setVisibility(View.INVISIBLE);
                            if(mTitlebar_More != null) {
                                moreVisibility = mTitlebar_More.getVisibility();
                                mTitlebar_More.setVisibility(View.GONE);
                            }
                            if (spiderView != null) {
                                spiderVisibility = spiderView.getVisibility();
                                spiderView.setVisibility(View.GONE);
                            }
                            bottomTextDesLayout.setVisibility(View.GONE);
                            downloadLayout.setVisibility(View.VISIBLE);

                        }
                        //退回到之前
                        else {
                            mLine.setVisibility(View.GONE);
                            imageTitle.setVisibility(View.VISIBLE);

                            //分享类型为-1时,底部布局屏蔽
                            if(articleItem != null && articleItem.getLocalShareType() == -1) {
                                bottomOpratateLayout.setVisibility(View.GONE);
                                bottomRelativeView.setVisibility(View.INVISIBLE);
                                if (mTitlebar_More != null) {
                                    mTitlebar_More.setVisibility(View.GONE);
                                }
                                if (spiderView != null) {
                                    spiderView.setVisibility(View.GONE);
                                }
                            }else{
                                if (mTitlebar_More != null) {
                                    mTitlebar_More.setVisibility(moreVisibility);
                                }
                                if (spiderView != null) {
                                    spiderView.setVisibility(spiderVisibility);
                                }
                                bottomOpratateLayout.setVisibility(View.VISIBLE);
                                bottomRelativeView.setVisibility(View.VISIBLE);
                            }
                            bottomTextDesLayout.setVisibility(View.VISIBLE);
                            downloadLayout.setVisibility(View.GONE);
                        }


                    }
                });

            }else{
                // For recommended jumps there is no tap toggle; every page puts the screen into
                // download-bar mode right away.
                spiderView.setVisibility(View.GONE);
                imageTitle.setVisibility(View.GONE);

                downloadLayout.setVisibility(View.VISIBLE);

                mLine.setVisibility(View.GONE);
                bottomOpratateLayout.setVisibility(View.GONE);
                bottomRelativeView.setVisibility(View.GONE);
                bottomTextDesLayout.setVisibility(View.GONE);
            }

            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Pages already switched to the original image load the full URL; all others load the
            // thumbnail.
            if(urls.get(position).isLocalOriginLogo) {
                photoView.setImageURL(urls.get(position).logo);
            } else {
                photoView.setThumbnailImageURL(urls.get(position).logo);
            }
            // Each new view is cached by position so the original-image button can reach it.
            container.addView(photoView, 0);
            pictureViewXHashMap.put(position, photoView);
            return photoView;
        }
        /**
         * Runs for the page in front and writes a counter such as "3/12" into both the headline
         * and the download bar. The digits of the current page number are colored, and the
         * article's title is appended to the headline. It then shows the page note, falling back
         * to the article title, plus the editor and source lines.
         */
        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            if(photos.size() == 0){
                return;
            }
            int themeColor = serverAppConfigInfo.getMainColor();
            final int sp_17 = (int)getResources().getDimension(R.dimen.dimen17);
            final int sp_17_r = (int)getResources().getDimension(R.dimen.dimen17);
            SpannableString ss = new SpannableString(("" + (position + 1) + "/" + urlsSize));
            // The span covers the page number's digits: position 0 gives "1/12" with one colored
            // character, and position 9 gives "10/12" with two.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF35C5CE")), 0, position >=9?2:1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            imageTitle.setText(ss);

            if (!TextUtils.isEmpty(articleItem.getReal_title()))
                imageTitle.append("   "+articleItem.getReal_title());
            else
                imageTitle.append("   "+articleItem.getTitle());
            downloadNumb.setText(ss);

            mPosition = position;

            String note = photos.get(mPosition).getNote();
            if(TextUtils.isEmpty(note) && articleItem != null){
                note = articleItem.getTitle();
            }
            imageDes.setText(note);
            //description
            if (articleItem != null) {
                // Both an empty value and the literal text "null" are skipped, which leaves any
                // previous text in place.
                if (!TextUtils.isEmpty(articleItem.Author) && !"null".equals(articleItem.Author))
                    text_editor.setText("责编：" + articleItem.Author);

                if (!TextUtils.isEmpty(articleItem.getReferName()) && !"null".equals(articleItem.getReferName()))
                    text_source.setText("来源：" + articleItem.getReferName());

            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the container view is removed; the map entry for the position is kept.
            container.removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            // When the base state is a Bundle, its "states" entry is set to null, so no per-view
            // state array is saved with it.
            Parcelable p = super.saveState();
            if (p instanceof Bundle) {
                ((Bundle) p).putParcelableArray("states", null);
            }
            return p;
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean getBarTextColorIsDefault() {
        return false;
    }

    @Override
    protected boolean openTitleBarSetting() {
        return true;
    }

    @Override
    protected String getContent_show_top_color() {
        return "#FFFFFF";
    }

    /**
     * A transparent status bar lets the black full-screen layout set up in onCreate show through.
     */
    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Records the end time only after a successful load, and releases the page views, the invokers
     * and the photo list. The article and catalog are nulled only after super.onDestroy has run.
     */
    @Override
    protected void onDestroy() {
        if(articleItem != null && mTyReportStartTime > 0){
            mTyReportEndTime = System.currentTimeMillis();
        }

        if (null != pictureViewXHashMap) {
            pictureViewXHashMap.clear();
        }
        isDisposed = true;
        if (sewsDetailInvoker != null)
            sewsDetailInvoker.destory();
        if(readStatusInvoker != null)
            readStatusInvoker.destory();
        readStatusInvoker = null;
        if (photos != null)
            photos.clear();
        sewsDetailInvoker = null;
        super.onDestroy();
        catalogItem = null;
        articleItem = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

            super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_photonews_detail;
    }

    /**
     * The login source label is a static field and must be set before invokeLogin runs.
     */
    protected void intoLogin(Context mContext) {
        LoginUtils.request_source = "图集";
        LoginUtils.invokeLogin(mContext);
    }




    /**
     * Handles the fetched article. It ignores replies after the activity is finishing or
     * destroyed, and sends a failed state or a missing article to fault. Start and end times are
     * set equal here, so a later onDestroy records the real end time.
     */
    @Override
    public void success(ArticleItemReciver articleItemReciver) {
        if (isFinishing() || isDestroyed())
            return;
        if (articleItemReciver.state && articleItemReciver.articleItem != null ) {
            mTyReportStartTime = System.currentTimeMillis();
            mTyReportEndTime = mTyReportStartTime;

            //得到稿件
            if(articleItem.getFromComponent() != 1){
                articleItem = articleItemReciver.articleItem;
            }

            shareWrap.init(articleItem, catalogItem);
            if(articleItem.getSpider()!=null){
                // The spider view is looked up again by id rather than through the spiderView
                // field.
                BaseSpiderViewX sv= (BaseSpiderViewX) findViewById(R.id.spiderView);
                sv.getSpiderAuthor().setTextColor(Color.WHITE);
                sv.setDate(articleItem);
                if (!isLocalSpinder) {
                    sv.setVisibility(View.GONE);
                }
            }

            tvPlayCount.setText(StringUtils.toTenThousand(articleItem.getHitCount_format())+"浏览");
            if(TextUtils.isEmpty(articleItem.getAuthor())){
                tvAuthor.setVisibility(View.GONE);
            }else{
                tvAuthor.setVisibility(View.VISIBLE);
                tvAuthor.setText(articleItem.getAuthor());
            }

            tvPublishData.setText(articleItem.getPublishdate_format());
            refreshBottomStyle(articleItemReciver.articleItem,1);
            //添加推荐关键字
            UserRecommend.addItemKeyWord(articleItem,this);
            if (!TextUtils.isEmpty(articleItem.getReal_title()))
                imageTitle.setText(articleItem.getReal_title());
            else
                imageTitle.setText(articleItem.getTitle());

            // Runs after articleItem may have been replaced, so the read report uses the current
            // article's id.
            readStatus();
            decideTitileBarStyle();

            AddMedalStatistics.addMedalStatistics(this);
            startAddIntegralCounter();
            // The pages are built from the server article last, after all text views and counters
            // have been filled.
            setImages(articleItemReciver.articleItem);
        }else {
            // A failed state or a missing article is handled exactly like a request failure.
            fault(null);
        }
    }
    /**
     * When the counter's timeout fires, an integral of type 2 is added for the article, with a
     * study flag of "1" when the article's movie marks it as study content and "0" otherwise.
     * Nothing is added if the article was already cleared by onDestroy.
     */
    private void startAddIntegralCounter() {
        AddIntegralCounter.start(this, new AddIntegralCounter.TimeoutCallback() {
            @Override
            public void timeoutCallback() {
                if(articleItem == null)return;
                Addintegral.addintegral(GroupPhotoNewsDetailActivity.this,articleItem.getId(),2,"1".equals(articleItem.getMovie().getIsStudyContent())?"1":"0",articleItem);
            }
        });
    }

    @Override
    public void fault(Object o) {
        // Late failures after finish or destroy are dropped before any view is touched.
        if(isFinishing() || isDestroyed()){
            return;
        }
        // Even on failure the pager is built from the intent article, so at least one page exists.
        // A null argument and any other value both show "noContent".
        setImages(articleItem);
        if (o == null) {
            showStateView("noContent",false);
        } else {
            showStateView("noContent",false);
        }

    }

    /**
     * Each visible period starts a read with the article id, the domain taken from its URL, the
     * title and the content; onStop sends the matching exit with the same values.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (articleItem!=null) {
            UserInfo user = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readEnter(user, articleItem.getId()+"", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (articleItem!=null) {
            UserInfo user = UserInfo.getUserInfo(this);
            AcquisitionManager.getInstance().readExit(user, articleItem.getId()+"", DomainUtil.getDomain(articleItem.getUrl()), articleItem.getUrl(), articleItem.getTitle(), articleItem.getContent());
        }
    }

    @Override
    protected boolean getFitSystemWindow() {
        // Returning false keeps the system from padding the layout for the bars, consistent with
        // the full-screen flags set in onCreate.
        return false;
    }

    /**
     * Downloads one image URL into the Download folder on external storage and returns the message
     * to show the user. The file is written under a temporary extension, then renamed to match the
     * detected image type and added to the media store.
     */
    public class SaveImage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            // Skips the download if the activity has already finished before the task started.
            if (isFinishing() || isDestroyed())
                return null;
            FileOutputStream outputstream = null;
            InputStream input = null;
            HttpURLConnection conn = null;
            String messgetips = "";
            try {
                String downloadPath = Environment.getExternalStorageDirectory().toString();
                File dir = new File(downloadPath + "/Download");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name joins the tenant id string and the current time in milliseconds, which
                // keeps names distinct across saves.
                File outfile = new File(downloadPath + "/Download/" + getResources().getString(R.string.tenantid) + "_" + (new Date().getTime()) + ".imgtype");
                URL url = new URL(args[0]);

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // 20 * 1000 gives a 20000 ms connect timeout.
                conn.setConnectTimeout(20 * 1000);
                conn.setDoInput(true);
                conn.connect();
                Log.e("", "==dow== " + conn.getResponseCode());
                // Any response code other than 200 returns the failure message without creating
                // the file.
                if (conn.getResponseCode() != 200) {
                    messgetips = getResources().getString(R.string.image_save_failed);
                    return messgetips;
                }
                input = conn.getInputStream();
                byte[] by = new byte[4096];
                int len;
                outputstream = new FileOutputStream(outfile);
                // Copies the body in chunks of up to 4096 bytes until read returns -1.
                while ((len = input.read(by)) != -1) {
                    outputstream.write(by, 0, len);
                }
                outputstream.close();
                String currentPath = outfile.getAbsolutePath();
                // The extension is chosen from the saved file's detected type: GIF, JPEG, PNG or
                // BMP. Any other type keeps the temporary ".imgtype" name.
                FileFormatUtils.FileType fileType = FileFormatUtils.getType(currentPath);
                if(fileType == FileFormatUtils.FileType.GIF){
                    currentPath = currentPath.replace(".imgtype", ".gif");
                }else if(fileType == FileFormatUtils.FileType.JPEG){
                    currentPath = currentPath.replace(".imgtype", ".jpg");
                }else if(fileType == FileFormatUtils.FileType.PNG){
                    currentPath = currentPath.replace(".imgtype", ".png");
                }else if(fileType == FileFormatUtils.FileType.BMP){
                    currentPath = currentPath.replace(".imgtype", ".bmp");
                }
                File newFile = new File(currentPath);
                outfile.renameTo(newFile);
                messgetips = getResources().getString(R.string.image_besaved);
                // The media store entry is made for the renamed file, using its last-modified
                // time.
                Utility.insertIntoMediaStore(getApplicationContext(), false, newFile, newFile.lastModified());
            } catch (Exception e) {
                // Any exception during connection, writing or renaming turns into the generic
                // failure message.
                messgetips = getResources().getString(R.string.image_save_failed);
            } finally {
                // The streams and the connection are released whether the copy succeeded or not; a
                // close error is only logged.
                try {
                    if (outputstream != null) {
                        outputstream.flush();
                        outputstream.close();
                    }
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null)
                    conn.disconnect();
            }
            return messgetips;
        }

        @Override
        protected void onPostExecute(String string) {
            // The toast is skipped if the activity finished while the download was running.
            if (isFinishing() || isDestroyed())
                return;

            FunKt.toastCenter(GroupPhotoNewsDetailActivity.this, string, false);
        }
    }
}
