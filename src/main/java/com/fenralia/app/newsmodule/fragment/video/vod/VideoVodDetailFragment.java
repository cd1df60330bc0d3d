/*
 * Fills the area below a video-on-demand player with a header (title, source, author, publish
 * date, original label, play count and a collapsible summary) followed by component views built
 * from the "components" argument. The article and catalog are read from the "data" and "catalog"
 * fragment arguments, the same keys onSaveInstanceState writes. One second after the header is
 * built, a handler message records the article in the user's history. Scrolling and component
 * setup schedule a debounced pass that reports the articles of on-screen IExposure children. The
 * fragment listens on EventBus for login events to refresh the spider view, and onDestroyView
 * removes pending callbacks, the EventBus registration and handler messages.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.StringUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.InteractVideoDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoLiveVRDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoVodDetailActivity;
import com.fenralia.app.newsmodule.activity.VideoVodVRDetailActivity;
import com.fenralia.app.newsmodule.adaptor.component.IExposure;
import com.fenralia.app.newsmodule.fragment.recommend.ComponentLiveListFragment;
import com.fenralia.app.newsmodule.model.AddHistoryParamsData;
import com.fenralia.app.newsmodule.newsdetail_component.NewsDetailComponentUtils;
import com.fenralia.app.newsmodule.utils.AppfacBuyEnableUtils;
import com.fenralia.app.newsmodule.utils.CollectionController;
import com.fenralia.app.newsmodule.utils.HistoryInvoker;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.RelativeNewsInvoker;
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil;
import com.fenralia.app.newsmodule.view.BaseSpiderView;
import com.fenralia.app.newsmodule.view.ShareComponent;
import com.fenralia.app.share.model.ShareGridItem;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点播详情
 */
public class VideoVodDetailFragment extends BaseFragment implements ComponentLiveListFragment.GetProgramData{
    /**
     * Read from arguments; initView removes the widget-1014 entries from this list in place.
     */
    ArrayList<ComponentItem> components;
    LinearLayout LinearLayoutContainer;
    protected TextView videoTitle;
    protected TextView tvSource;
    protected TextView tvAuthor;
    protected TextView originalLabel;
    protected TextView tvPublishData;
    protected TextView tvPlayCount;
    protected TextView tvSummary;
    protected ImageView arrowIco;
    /**
     * A new HistoryInvoker is created on every addHistory call.
     */
    private HistoryInvoker HistoryInvoker;

    private ArticleItem articleItem;
    CatalogItem catalogItem;
    RelativeNewsInvoker relativeNewsInvoker;

    ScrollView headerScroller;
    TextView videoIntroduce;

    View introduceViewHeader;
    ShowSwitch showSwitch;
    /**
     * Read from arguments and passed to AppfacBuyEnableUtils.refresh in onViewCreated.
     */
    boolean appfacBuy;

    public ArticleItem getArticleItem() {
        return articleItem;
    }

    /**
     * Summary, title, source and formatted date are overwritten only when the new value is
     * non-empty, so blank fields keep their previous text. The source stays hidden. The original
     * label is hidden only when an extension exists with flag 0, so a missing extension shows it.
     * The header views must already exist, which initVideoInfoHeader ensures.
     */
    public void setArticleItem(ArticleItem item) {
        this.articleItem = item;
        if(!TextUtils.isEmpty(item.getSummary())){
            tvSummary.setText(item.getSummary());
        }
        if(!TextUtils.isEmpty(item.getTitle())){
            videoTitle.setText(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getReferName())) {
            tvSource.setText(item.getReferName());
        }
        tvSource.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(item.getPublishdate_format())){
            tvPublishData.setText(item.getPublishdate_format());
        }
        if(TextUtils.isEmpty(item.getPublishdate_format())){
            tvPublishData.setVisibility(View.GONE);
        }else {
            tvPublishData.setVisibility(View.VISIBLE);
        }
        if(item.getExtension() != null && item.getExtension().getOriginalFlag() == 0){
            originalLabel.setVisibility(View.GONE);
        }else{
            originalLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initArgs() {
        super.initArgs();
        // getArguments must be non-null here or this throws.
        components = getArguments().getParcelableArrayList("components");
        appfacBuy = getArguments().getBoolean("appfacBuy");
    }

    @Override
    public void initView() {

        // The guard prevents a repeated initView from registering twice, which EventBus rejects
        // with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        LinearLayoutContainer = (LinearLayout) Utility.findViewById(mRootView, R.id.LinearLayoutContainer);
        headerScroller = (ScrollView) Utility.findViewById(mRootView, R.id.headerScroller);
        // Every scroll event reschedules the exposure pass through runTask, so the report runs
        // only once, 1 s after the last scroll event.
        headerScroller.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                runTask();
            }
        });
        // articleItem must be non-null from here on, because initVideoInfoHeader dereferences it
        // without a check.
        articleItem = getFragmentArguments().getParcelable("data");
        catalogItem = getFragmentArguments().getParcelable("catalog");
        if(articleItem != null) {
            showSwitch = articleItem.getmShowSwitch();
        }
        // Building the header first makes it the first child of the container, above every
        // component.
        initVideoInfoHeader();
        if(components!=null && components.size()>0) {
            // Puts back the show switch read above before the article is handed to the component
            // builders.
            articleItem.mShowSwitch = showSwitch;
            ArrayList<ComponentItem> twoWidth = new ArrayList<>();
            // remove(i--) re-checks the index after a removal, because the next element shifts
            // into it; for example [1014, 1014, 5] moves both 1014 entries to twoWidth and leaves
            // [5].
            for(int i = 0; i < components.size(); i ++){
                if(components.get(i).getWidget() == 1014){
                    twoWidth.add(components.remove(i--));
                }
            }
            // Sets the order below the header: widget-1014 components first, then a topic
            // component when relaSpecial is non-empty and not "{}", then the remaining components.
            if(twoWidth.size() > 0){
                NewsDetailComponentUtils.addComponentList(LinearLayoutContainer,twoWidth, articleItem, getActivity(), getChildFragmentManager(),1,this);
            }
            if(articleItem.getExtension() != null && articleItem.getExtension().getRelaSpecial() != null && !TextUtils.isEmpty(articleItem.getExtension().getRelaSpecial()) && !articleItem.getExtension().getRelaSpecial().equals("{}")){
                NewsDetailComponentUtils.addTopicComponent(LinearLayoutContainer, getActivity(), articleItem.getExtension().getRelaSpecial(),this);
            }
            NewsDetailComponentUtils.addComponentList(LinearLayoutContainer,components, articleItem, getActivity(), getChildFragmentManager(),1, this);
            // Schedules the first exposure pass once the components are added.
            runTask();
        }
        // Whichever of the four detail activities hosts this fragment gets its hiddBroccoliLayout
        // call; any other host gets none.
        if(getActivity() instanceof VideoVodDetailActivity){
            ((VideoVodDetailActivity)getActivity()).hiddBroccoliLayout();
        }
        if(getActivity() instanceof VideoVodVRDetailActivity){
            ((VideoVodVRDetailActivity)getActivity()).hiddBroccoliLayout();
        }
        if(getActivity() instanceof VideoLiveVRDetailActivity){
            ((VideoLiveVRDetailActivity)getActivity()).hiddBroccoliLayout();
        }
        if(getActivity() instanceof InteractVideoDetailActivity){
            ((InteractVideoDetailActivity)getActivity()).hiddBroccoliLayout();
        }
    }

    BaseSpiderView spiderView;
    /**
     * Inflates the header without a parent and appends it to the container, then fills it from
     * articleItem. It ends by posting message 0 with a 1 s delay, which the handler turns into
     * addHistory; if the view is destroyed within that second, the message is removed and no
     * history is recorded.
     */
    protected void initVideoInfoHeader() {
        View videoInfoView = LayoutInflater.from(getActivity()).inflate(R.layout.aappfactory_voddetail_header_videoinfo, null);

        videoInfoView.setFocusable(true);
        videoInfoView.setFocusableInTouchMode(true);
        videoInfoView.requestFocus();

        LinearLayoutContainer.addView(videoInfoView);
       spiderView = videoInfoView.findViewById(R.id.spiderView);
        //标题
        videoTitle = (TextView) Utility.findViewById(videoInfoView, R.id.tvTitle);

        tvSource = (TextView) Utility.findViewById(videoInfoView, R.id.tvSource);
        tvAuthor = (TextView) Utility.findViewById(videoInfoView, R.id.tvAuthor);
        originalLabel = (TextView) Utility.findViewById(videoInfoView, R.id.originalLabel);
        tvPlayCount = (TextView) Utility.findViewById(videoInfoView, R.id.tvPlayCount);
        tvSummary = (TextView) Utility.findViewById(videoInfoView, R.id.tvSummary);

        tvPublishData = (TextView) Utility.findViewById(videoInfoView, R.id.tvPublishData);
        //介绍
        arrowIco = (ImageView) Utility.findViewById(videoInfoView, R.id.arrowIco);
        // The arrow's selected state tracks whether the summary is expanded. Expanding shows the
        // summary and rotates the arrow +180, collapsing hides it and rotates -180, and the state
        // is flipped afterwards so the next tap goes the other way.
        arrowIco.setOnClickListener(v -> {
            if(arrowIco.isSelected()){
                tvSummary.setVisibility(View.GONE);
                arrowIco.animate().rotationBy(-180).start();
            }else{
                //设置显示全文
                tvSummary.setVisibility(View.VISIBLE);
                arrowIco.animate().rotationBy(180).start();
            }
            arrowIco.setSelected(!arrowIco.isSelected());
        });

        // The real title wins over the plain title whenever it is non-empty.
        if(!TextUtils.isEmpty(articleItem.getReal_title())){
            videoTitle.setText(articleItem.getReal_title());
        }else{
            videoTitle.setText(articleItem.getTitle());
        }

        if (TextUtils.isEmpty(articleItem.getAuthor())) {
            tvAuthor.setVisibility(View.GONE);
        } else {
            tvAuthor.setVisibility(View.GONE);
            tvAuthor.setText(articleItem.getAuthor());
        }

        // The text comes from the raw publishdate, but the visibility check below uses the
        // formatted date.
        tvPublishData.setText(TimeUtils.originalTimeToEndDay(articleItem.getPublishdate()));
        tvSummary.setText(articleItem.getSummary());

        // The spider view is filled only when the article carries spider data.
        if(articleItem.getSpider()!=null) spiderView.setDate(articleItem);

        // An empty refer name falls back to the app_name string resource.
        if (TextUtils.isEmpty(articleItem.getReferName())) {
            tvSource.setText(getResources().getString(R.string.app_name));
        } else {
            tvSource.setText(articleItem.getReferName());
        }

        if (TextUtils.isEmpty(articleItem.getPublishdate_format())) {
            tvPublishData.setVisibility(View.GONE);
        } else {
            tvPublishData.setVisibility(View.VISIBLE);
        }
        // Uses the same original-label rule as setArticleItem: it is hidden only when an extension
        // exists with flag 0.
        if(articleItem.getExtension() != null && articleItem.getExtension().getOriginalFlag() == 0){
            originalLabel.setVisibility(View.GONE);
        }else {
            originalLabel.setVisibility(View.VISIBLE);
        }
        // 新闻稿件进行加入到历史记录
        handler.sendEmptyMessageDelayed(0, 1000);
    }



    /**
     * source_id comes from the article id when it is positive, otherwise from referTarget parsed
     * as a long. A non-numeric referTarget only prints the stack trace and leaves source_id at its
     * default. The entry is sent under the current user's id with a null callback.
     */
    private void addHistory() {

        HistoryInvoker = new HistoryInvoker();
        AddHistoryParamsData addHistoryParamsData = new AddHistoryParamsData();
        addHistoryParamsData.source = CollectionController.convertToSource(catalogItem);
        if(articleItem.getId() > 0){
            addHistoryParamsData.source_id = articleItem.getId();
        }else{
            if(!TextUtils.isEmpty(articleItem.getReferTarget())){
                try {
                    addHistoryParamsData.source_id = Long.parseLong(articleItem.getReferTarget());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        addHistoryParamsData.summary = articleItem.getSummary();
        addHistoryParamsData.title = articleItem.getTitle();
        // Sends the type as a string, for example 5 becomes "5"; isFromEpaper likewise becomes "1"
        // or "0".
        addHistoryParamsData.type = "" + articleItem.getType();
        addHistoryParamsData.url = articleItem.getUrl();
        addHistoryParamsData.logo = articleItem.getLogo();
        addHistoryParamsData.publishdate_format = articleItem.getPublishdate_format();
        addHistoryParamsData.isFromEpaper = articleItem.isEPaper ? "1" : "0";
        addHistoryParamsData.logoImgSize = articleItem.getLogoImgSize();
        HistoryInvoker.addHistory(UserInfo.getUserInfo(getContext()).getUserid(), addHistoryParamsData, null);
    }

    /**
     * The intro header is shown only when the text is non-empty, and the text is set either way.
     */
    protected void updateVideoIntroduce(String strIntroduce) {

        videoIntroduce.setText(strIntroduce);

        if (TextUtils.isEmpty(strIntroduce)) {
            introduceViewHeader.setVisibility(View.GONE);
        } else {
            introduceViewHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the request source before starting login.
     */
    protected void intoLogin() {
        LoginUtils.request_source = "视频播放配置";
        LoginUtils.invokeLogin(getActivity());
    }


    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_fragment_videovod;
    }


    /**
     * Every message it receives triggers addHistory; the only sender is the delayed message 0 from
     * initVideoInfoHeader.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            addHistory();
        }
    };
    /**
     * Stops early when the container is missing or entirely off screen. Otherwise each child that
     * is visible on screen and implements IExposure has each of its non-empty exposure articles
     * reported once per pass.
     */
    public Runnable exposureTask = new Runnable() {
        @Override
        public void run() {
            if(LinearLayoutContainer == null){
                return;
            }
            boolean isVisible = LinearLayoutContainer.getGlobalVisibleRect(new Rect());
            if (isVisible) {
                for (int i = 0; i < LinearLayoutContainer.getChildCount(); i++) {
                    View child = LinearLayoutContainer.getChildAt(i);
                    if(child.getGlobalVisibleRect(new Rect())){
                        // 可以看到的view，对其进行视频曝光行为上报
                        if(child instanceof IExposure) {
                            List<ArticleItem> exposureArticles = ((IExposure) child).getExposureArticles();
                            if (exposureArticles != null && !exposureArticles.isEmpty()) {
                                for (ArticleItem exposureArticle : exposureArticles) {
                                    //视频曝光
                                    TXReportManager.getInstance().app_jhapp_content_detail_rec_imp(exposureArticle);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Cancels any pending exposure pass before the container goes away.
        if(LinearLayoutContainer != null){
            LinearLayoutContainer.removeCallbacks(exposureTask);
        }
        spiderView.destroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Clears the pending history message and nulls the handler, so this teardown runs only
        // once.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The relative-news invoker is released only if one was created.
        if(relativeNewsInvoker != null){
            relativeNewsInvoker.destory();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppfacBuyEnableUtils.refresh(getActivity(), appfacBuy);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same keys initView reads.
        outState.putParcelable("data", articleItem);
        outState.putParcelable("catalog", catalogItem);
        super.onSaveInstanceState(outState);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginEvent(LoginEvent event){
        // Delivered on the main thread; the spider view refreshes its follow state only when the
        // user is now logged in.
        if(UserInfo.getUserInfo(requireActivity()).isLogin()){
            spiderView.checkIsAttention();
        }
    }


    /**
     * Hands the tapped share item's label, with the current article and catalog, to
     * ShareGridClickUtil.
     */
    @ShareComponent.AdapterViewItemClicked
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ShareGridItem item) {
        Log.i(TAG, "@ShareComponent.AdapterViewItemClicked onItemClick" + parent + "view " + view + "position " + position + "id " + id);
        ShareGridClickUtil.ShareGridClickHandle(item.label, articleItem, catalogItem, getActivity());
    }

    /**
     * Shows the read count after a fixed label, formatted by StringUtils.toTenThousand; the call
     * is ignored before the header exists.
     */
    public void setVideoReades(int reades) {
        if(tvPlayCount != null){
            tvPlayCount.setText("全网传播量"+ StringUtils.toTenThousand(Long.valueOf(reades)));
        }

    }

    /**
     * Debounces exposure reporting: each call cancels the pending pass and posts a new one 1 s
     * later, and does nothing before the container is found.
     */
    public void runTask() {
        if (LinearLayoutContainer != null) {
            LinearLayoutContainer.removeCallbacks(exposureTask);
            LinearLayoutContainer.postDelayed(exposureTask, 1000);
        }
    }

    @Override
    public void getProgram(List<Map<String, List<ProgramListItem>>> list) {

    }
}
