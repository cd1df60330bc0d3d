/*
 * Runs the search entry screen. Before a query it shows saved history, a rotating set of hot words
 * and a hot-article list. While the user types it pages through keyword suggestions, and on submit
 * search() saves the keyword and either opens a result screen or, when only the combined tab is
 * configured, pages results inline. Inline searches go from setSearchedData to SearchDataInvoker,
 * which answers through resultData, success or fault, and the callbacks share pageIndex,
 * associationPageIndex, isSearchHot, deleteIcon and the six-word hot window. finish() destroys and
 * nulls the invoker, and onResume reloads history and hot data.
 */
package com.fenralia.app.appfactory.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.adaptor.HotArticleSearchAdaptor;
import com.fenralia.app.asr.SearchAppAdapter;
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.EditTextWithDel;
import com.fenralia.app.cloud.qrcodescan.ScanForQRActivity;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.LogUtil;
import com.fenralia.app.model.view.RecyclerViewHF;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.adaptor.search.SearchListItemRecyclerAdaptor;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi;
import com.fenralia.app.newsmodule.model.HotSearchMsgReciver;
import com.fenralia.app.newsmodule.model.MediaListBean;
import com.fenralia.app.newsmodule.model.SearchAppResult;
import com.fenralia.app.newsmodule.model.SearchHistoryItem;
import com.fenralia.app.newsmodule.model.SearchHotArticleItem;
import com.fenralia.app.newsmodule.model.SearchHotWordItem;
import com.fenralia.app.newsmodule.model.SearchMsgReciver;
import com.fenralia.app.newsmodule.model.SearchNewsItem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.SearchDataInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.widget.flow.SearchHistoryLayout;
import com.fenralia.app.quanzi.model.BaseDataListBean;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mmkv.MMKV;
import com.utils.DeviceUtils;
import com.utils.KeyBoardUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for invoker results, view clicks, adapter item clicks and
 * refresh/load-more, so the callbacks below all read and write the fields declared here.
 */
public class SearchActivity extends BaseBackActivity implements DataInvokeCallBack<SearchMsgReciver>, View.OnClickListener, BaseRecyclerAdapter.ItemClickListener, SearchDataInvoker.SearchCallBack, OnRefreshLoadMoreListener {
    /**
     * Tab type codes. initTabs pairs each enabled tab title with one of these in mTitleType, and
     * that list goes to SearchResultActivity as "types".
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE_TEXT = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_LIVE = 8;
    public static final int TYPE_EBOOK = 12;
    public static final int TYPE_MILITARY_ENCYCLOPEDIA = 11;
    public static final int TYPE_AUDIO = 10;
    public static final int TYPE_LONG_VIDEO = 7;
    public static final int TYPE_SPIDER = 3;
    public static final int TYPE_SPIDER_ARTICLE = 4;
    public static final int TYPE_APP = 5;
    public static final int TIKTOK_TAB = 6;
    /**
     * Besides being a tab code, initSimple uses this value as the default of the open_category
     * extra, so a missing extra means the server setting is used.
     */
    public static final int QUZNZI_TAB = 9;//圈子

    protected View topBar;
    protected TextView cancel;
    protected EditTextWithDel searchText;
    /**
     * 1-based page of the inline result list. search() and refresh() set it to 1, loadMore() adds
     * one, and success() replaces the list on page 1 and appends on any later page.
     */
    int pageIndex = 1;
    /**
     * Page size sent by setSearchedData with each inline request.
     */
    final int perPage = 10;
    /**
     * Keyword of the latest search(); setSearchedData sends it again for each refresh or extra
     * page.
     */
    protected String searchKeyWords;
    private XSmartRefreshLayout refreshLayout;
    private RecyclerViewHF mResultRecyclerView;
    /**
     * True while the inline result container is visible; onBackPressed uses it to go back to the
     * history view instead of clearing the text or closing.
     */
    private boolean isSearchResultShow;
    private View llSearchResultContainer;
    private ArrayList<String> mTitles;
    private ArrayList<Integer> mTitleType;
    SimpleDialog simpleDialog;
    private View mTitleBar;
    private HotArticleSearchAdaptor mHasAdaptor;

    private SearchListItemRecyclerAdaptor mSIRAdaptor;

    private RecyclerViewHF hotWordRecyclerView;

    private View headerView;

    private View hot_more;
    private View change_hot;
    private View iv_change;
    private ImageView iv_scan;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchHistoryLayout searchHistoryWrapper;
    private SearchHotAdapter searchHotAdapter;
    private SearchHistoryLayout searchHotWrapper;
    private View searchHotArticleTab;
    private View searchHotWordsTab;
    private View clearIcon;
    private View btn_finish;
    private View clear_all;
    private View searchHistoryTab;
    private RotateAnimation rotate;
    /**
     * Taken from the open_category extra, or from the server setting when the extra is missing or
     * equals QUZNZI_TAB.
     */
    private int open_category = 0;
    private boolean isPolitics = false;
    private boolean isLiveTab;
    /**
     * When non-empty, search() routes to SearchResultActivityX. onCreate reads it from the intent
     * only after any initial search has run, so that first search is routed without it.
     */
    private String navID = "";
    private String navName;
    private SearchAssociationAdapter associationAdapter;
    private RecyclerView rvAssociation;
    private XSmartRefreshLayout freshAssociation;
    /**
     * Page of the suggestion list: reset to 1 on each text change and advanced by the suggestion
     * list's load-more.
     */
    int associationPageIndex = 1;
    private ImageView ivDel;
    /**
     * Six-item window into the hot word list used by initHotwordsWrapper. The change button moves
     * both ends up by six, and nothing in this class moves them back.
     */
    private int startIndex = 0;
    private int endIndex = 6;
    /**
     * True while history is in delete mode. A history tap then removes that entry instead of
     * searching, and the history adapter receives the flag through setDeleteFlag.
     */
    private boolean deleteIcon = false;
    /**
     * Origin of the keyword ("History" or "Hot"), passed to SearchResultActivity as keyIsFrom. It
     * keeps its last value until another history or hot tap sets it.
     */
    String keywordFrom = "";

    /**
     * Opens the screen for a category. setSearchedData later sends catId with inline searches, and
     * open_category 0 overrides the server setting in initSimple.
     */
    public static void start(Context context, String catId) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("catId", catId);
        intent.putExtra("open_category", 0);
        context.startActivity(intent);
    }

    /**
     * The call order matters. initSimple builds the invoker and dialog, findViews binds the views
     * and header, the input filter is installed before any text is set, and the lists and
     * history/hot data load before an intent keyword may start a search. A non-empty
     * ACTION_ATTACH_DATA string wins and is searched at once, shown only as the hint. Otherwise
     * SEARCH_KEY becomes the hint when SEARCH_NOW is empty and is searched directly when
     * SEARCH_NOW is set. With neither extra, the keyboard opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPolitics = getIntent().getBooleanExtra("isPolitics", false);
        isLiveTab = getIntent().getBooleanExtra("isLiveTab", false);
        initSimple();
        findViews();
        setEditTextInhibitInputSpeChat(searchText);
        initNoneRecyclerView();
        initSearchResultRecyclerView();
        initSearch();
        String intentSearchKey = getIntent().getStringExtra("SEARCH_KEY");
        String intentSearchNow = getIntent().getStringExtra("SEARCH_NOW");
        String intentAction = getIntent().getStringExtra(Intent.ACTION_ATTACH_DATA);
        behavior = getIntent().getStringExtra("behavior");

        if (!TextUtils.isEmpty(intentAction)) {
            searchText.setHint(intentAction);
            searchText.setSelection(searchText.getText().length());
            search(intentAction);
        } else if (!TextUtils.isEmpty(intentSearchKey)) {//内部搜索
            if (TextUtils.isEmpty(intentSearchNow)) {//搜索框添加默认值
                searchText.setHint(intentSearchKey);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else {//直接搜索
                // The filter from setEditTextInhibitInputSpeChat also runs here. A key containing
                // a blocked symbol therefore leaves the box empty, while search() below still gets
                // the full key.
                searchText.setText(intentSearchKey);
                int index = searchText.getText().length();
                if (index > 0) searchText.setSelection(index);
                // Cleared so this search is not routed to SearchResultActivityX; navID is read
                // from the intent further down.
                navID = null;
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                search(intentSearchKey);
            }
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        navName = getIntent().getStringExtra("navName");
        navID = getIntent().getStringExtra("navID");
        // Without navName the title bar is hidden and the cancel button shown; with it, the title
        // bar shows navName together with the back button.
        if (TextUtils.isEmpty(navName)) {
            mTitleBar.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
            setTitle(navName);
            mTop_backContainer.setVisibility(View.VISIBLE);
            mTop_back.setImageResource(R.drawable.video_back);
        }
        // Attached last, so the setText calls above do not fire the text watcher and start no
        // suggestion request for the intent keyword.
        setClickListener();
    }

    /**
     * The result list starts on mSIRAdaptor. searchAppAdapter is only built here;
     * success(SearchAppResult) swaps it into the same RecyclerView, and success(SearchMsgReciver)
     * swaps mSIRAdaptor back on page 1.
     */
    private void initSearchResultRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mResultRecyclerView.setHasFixedSize(false);
        mResultRecyclerView.setItemAnimator(null);
        mResultRecyclerView.setLayoutManager(layoutManager);
        mResultRecyclerView.setNestedScrollingEnabled(false);
        mSIRAdaptor = new SearchListItemRecyclerAdaptor(this);
        mResultRecyclerView.setAdapter(mSIRAdaptor);
        searchAppAdapter = new SearchAppAdapter(this, R.layout.voice_search_appitem);
        mSIRAdaptor.setItemClickListener(this);
    }

    /**
     * Hot-article list whose header holds the history and hot-word sections, so findViews must
     * inflate headerView before this runs.
     */
    private void initNoneRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        hotWordRecyclerView.setHasFixedSize(false);
        hotWordRecyclerView.setItemAnimator(null);
        hotWordRecyclerView.setLayoutManager(layoutManager);
        hotWordRecyclerView.setNestedScrollingEnabled(false);
        mHasAdaptor = new HotArticleSearchAdaptor(this);
        mHasAdaptor.setItemClickListener(this);
        hotWordRecyclerView.setAdapter((RecyclerView.Adapter) mHasAdaptor);
        hotWordRecyclerView.addHeaderView(headerView);
    }

    private void initSimple() {
        // QUZNZI_TAB doubles as the marker for "no extra given", which selects the
        // server-configured category.
        int open_search_category = getIntent().getIntExtra("open_category", QUZNZI_TAB);
        if (open_search_category == QUZNZI_TAB)
            open_category = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_category;
        else open_category = open_search_category;
        mTop_backContainer.setVisibility(View.GONE);
        simpleDialog = new SimpleDialog(this);
        simpleDialog.setCancelable(true);
        // The invoker that stores history and runs searches is constructed with the mobile number
        // from UserInfo.
        searchDataInvoker = new SearchDataInvoker(this, UserInfo.getUserInfo(this).getMobile());
    }


    /**
     * Binds views from the root layout and from the inflated hot-search header. It sets up three
     * adapters: suggestions with load-more, history (tap to search or delete) and hot words (tap
     * to search). Several listeners here call searchDataInvoker, so initSimple must create it
     * first.
     */
    private void findViews() {
        iv_scan = findViewById(R.id.iv_scan);
        loadingView = Utility.findViewById(mRootView,
                R.id.mLoadingView);
        mResultRecyclerView = (RecyclerViewHF) Utility.findViewById(mRootView,
                R.id.recyclerViewResult);
        llSearchResultContainer = Utility.findViewById(mRootView,
                R.id.ll_search_result);
        hotWordRecyclerView = (RecyclerViewHF) Utility.findViewById(mRootView, R.id.recyclerView);
        // Any touch on the hot list hides the keyboard; returning false lets the list still
        // receive the touch and scroll.
        hotWordRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBroad();
                return false;
            }
        });
        headerView = LayoutInflater.from(this).inflate(R.layout.hot_search_head, null, true);
        TextView tv_hot = (TextView) Utility.findViewById(headerView, R.id.tvHotWord);
        if (DeviceUtils.isCus(this)) {
            tv_hot.setText("搜索热词");
        } else {
            tv_hot.setText("猜你想搜");
        }
        change_hot = Utility.findViewById(headerView, R.id.change_hot);
        iv_change = Utility.findViewById(headerView, R.id.iv_change);
        hot_more = Utility.findViewById(headerView, R.id.hot_more);
        searchHistoryWrapper = (SearchHistoryLayout) Utility.findViewById(headerView, R.id.search_list_wrapper);
        searchHistoryTab = Utility.findViewById(headerView, R.id.tab_search_history);
        searchHotWrapper = (SearchHistoryLayout) Utility.findViewById(headerView, R.id.search_hot_wrapper);
        searchHotArticleTab = Utility.findViewById(headerView, R.id.hot_article_tab);
        searchHotWordsTab = Utility.findViewById(headerView, R.id.hot_words_tab);
        clearIcon = Utility.findViewById(headerView, R.id.clearIcon);
        btn_finish = Utility.findViewById(headerView, R.id.btn_finish);
        clear_all = Utility.findViewById(headerView, R.id.clear_all);

        searchText = (EditTextWithDel) Utility.findViewById(mRootView,
                R.id.searchText);
        refreshLayout = (XSmartRefreshLayout) Utility.findViewById(mRootView, R.id.refreshLayout);
        // Pull-to-refresh is turned off for the result list; further pages come through load-more.
        refreshLayout.setEnableRefresh(false);
        cancel = (TextView) Utility.findViewById(mRootView,
                R.id.cancel);
        ivDel = (ImageView) Utility.findViewById(mRootView, R.id.iv_del);
        topBar = Utility.findViewById(mRootView, R.id.topBar);
        mTitleBar = Utility.findViewById(mRootView, R.id.mTitileBar);
        rvAssociation = (RecyclerView) Utility.findViewById(mRootView, R.id.RvAssociation);
        freshAssociation = (XSmartRefreshLayout) Utility.findViewById(mRootView, R.id.freshAssociation);
        rvAssociation.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        associationAdapter = new SearchAssociationAdapter();
        rvAssociation.setAdapter(associationAdapter);
        freshAssociation.setEnableRefresh(false);
        freshAssociation.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the next suggestion page for the keyword that the last text change
                // stored in the adapter.
                associationPageIndex += 1;
                getCopyWritList(associationAdapter.getKeyWord());
            }
        });
        associationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (NoDoubleClickUtils.isDoubleClick()) return;
                String item = (String) adapter.getData().get(position);
                search(item);
            }
        });
        hot_more.setOnClickListener(this);
        change_hot.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        clear_all.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        searchHistoryAdapter = new SearchHistoryAdapter();
        searchHistoryWrapper.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (NoDoubleClickUtils.isDoubleClick()) return;
                SearchHistoryItem item = (SearchHistoryItem) view.getTag();
                if (deleteIcon) {
                    // Checked before deleting, because removing the only entry empties the
                    // section, so the section is hidden.
                    if (searchHistoryAdapter.getData().size() == 1) {
                        hideSearchHistory();
                    }
                    searchDataInvoker.deleteCertainSeachData(item.getData());
                    searchHistoryAdapter.deleteData(position);
                } else {
                    // search() already saves the keyword. The delete and save that follow store it
                    // again after removing the old entry, and the tap is reported as a history
                    // search.
                    keywordFrom = "History";
                    search(item.getData());
                    searchDataInvoker.deleteCertainSeachData(item.getData());
                    searchDataInvoker.saveSeachData(item.getData());
                    TXReportManager.getInstance().app_jhapp_search_page_ck("搜索", "历史搜索", "", item.getData());
                }
            }
        });

        // Hot words are kept unfolded, unlike history, which restores its fold state in
        // initSearchHistory.
        searchHotWrapper.setFold(false);
        searchHotAdapter = new SearchHotAdapter();
        searchHotWrapper.setAdapter(searchHotAdapter);
        searchHotAdapter.setOnItemClickListener(new SearchHotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (NoDoubleClickUtils.isDoubleClick()) return;
                SearchHotWordItem item = (SearchHotWordItem) view.getTag();
                keywordFrom = "Hot";
                search(item.getHotName());
                TXReportManager.getInstance().app_jhapp_search_page_ck("搜索", "猜你想搜", "", item.getHotName());
            }
        });
    }

    /**
     * Runs from onCreate and again from each onResume, so history and hot data reload whenever the
     * screen comes back to the front, for example after a result screen closes.
     */
    private void initSearch() {
        initSearchHistory();
        initSearchHot();
    }

    /**
     * Rebuilds two parallel lists on each call: the title at index i in mTitles names the tab
     * whose code is at index i in mTitleType. The combined tab is always first. Each other tab is
     * added only when its server flag is exactly 1, in the fixed order below. With no flag set the
     * lists hold one entry, which makes search() run the inline search.
     */
    private void initTabs() {
        mTitles = new ArrayList<>();
        mTitleType = new ArrayList<>();
        mTitles.add("综合");
        mTitleType.add(TYPE_ALL);

        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_article == 1) {
            mTitles.add(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_article_name);
            mTitleType.add(TYPE_IMAGE_TEXT);
        }
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_video == 1) {
            mTitles.add(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_video_name);
            mTitleType.add(TYPE_VIDEO);
        }

        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_shortvid == 1) {
            mTitles.add(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_shortvid_name);
            mTitleType.add(TIKTOK_TAB);
        }
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_live == 1) {
            mTitles.add(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_live_name);
            mTitleType.add(TYPE_LIVE);
        }
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_spider_member == 1) {
            mTitles.add(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.spider_member_name);
            mTitleType.add(TYPE_SPIDER);
        }
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_audio == 1) {
            mTitles.add(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_audio_name);
            mTitleType.add(TYPE_AUDIO);
        }

        int open_search_long_video = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_long_video;
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_wiki == 1) {
            mTitles.add(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_wiki_name);
            mTitleType.add(TYPE_MILITARY_ENCYCLOPEDIA);
        }
        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_spider == 1) {
            mTitles.add(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_spider_name);
            mTitleType.add(TYPE_SPIDER_ARTICLE);
        }

        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_ebook == 1) {
            mTitles.add(AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_ebook_name);
            mTitleType.add(TYPE_EBOOK);
        }

        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_thirdparty == 1) {
            mTitles.add("应用");
            mTitleType.add(TYPE_APP);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        initSearch();
    }

    /**
     * Flags passed to searchNewsAndApp with each inline request; nothing in this class changes
     * them.
     */
    boolean invokeNews = true;
    boolean invokeApp = false;

    /**
     * Starts two independent loads: hot words through the invoker, answered in success as a
     * HotSearchMsgReciver, and hot articles through SpiderCmsApi. isSearchHot is set first so that
     * fault() can recognise a failed hot request and hide both sections.
     */
    private void initSearchHot() {
        isSearchHot = true;
        if (searchDataInvoker != null) {
            searchDataInvoker.getSearchHot(this, -1);
        }
        // Retrofit on Android delivers this callback on the main thread, so the views are updated
        // directly.
        SpiderCmsApi.getSpiderCmsApi(this).getSpiderHotArticle("8", 1, 15, getString(R.string.tenantid)).enqueue(new Callback<BaseDataListBean<MediaListBean>>() {
            @Override
            public void onResponse(Call<BaseDataListBean<MediaListBean>> call, Response<BaseDataListBean<MediaListBean>> response) {


                if (response != null && response.body() != null && response.body().isSuccess()) {
                    List<SearchHotArticleItem> list = new ArrayList<>();
                    // Each record is copied into the display fields and also into an ArticleItem,
                    // which onItemClick later uses to open the article.
                    for (int i = 0; i < response.body().getData().getPageRecords().size(); i++) {
                        MediaListBean bean = response.body().getData().getPageRecords().get(i);
                        SearchHotArticleItem item = new SearchHotArticleItem();
                        item.title = bean.getTitle();
                        item.id = "" + bean.getId();
                        item.type = "" + bean.getResourceType();
                        item.addTime = bean.getPublishDate();
                        ArticleItem articleItem = new ArticleItem();
                        articleItem.setId(bean.getId());
                        articleItem.setType(bean.getResourceType());
                        articleItem.setTitle(bean.getTitle());
                        item.articleItem = articleItem;

                        list.add(item);
                    }
                    // An empty page hides the hot-article section. An unsuccessful response leaves
                    // the section as it was.
                    if (list.size() == 0) {
                        hideHotArticles();
                    } else {
                        showHotArticles();
                        initHotArticleWrapper(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseDataListBean<MediaListBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Shows at most ten articles. With more than ten, the first ten are shown and hot_more is
     * hidden; for example, 15 records give items 0 to 9 and no more-link. With ten or fewer,
     * hot_more keeps its current visibility.
     */
    private void initHotArticleWrapper(List<SearchHotArticleItem> list) {
        if (list.size() > 10) {
            hot_more.setVisibility(View.GONE);
            mHasAdaptor.setData(list.subList(0, 10));
        } else {
            mHasAdaptor.setData(list);
        }
        mHasAdaptor.notifyDataSetChanged();
    }

    /**
     * Chooses the hot words to show. If the window [startIndex, endIndex) lies fully before the
     * last index, the window is shown; a list shorter than six is shown whole; otherwise six
     * distinct random words are picked. With 20 words the screen shows 0-5, then 6-11, then 12-17,
     * and at the third change the window 18-24 fails because 19 < 24, so random picks follow. With
     * exactly 12 words the first change already goes random, because 11 < 12.
     */
    private void initHotwordsWrapper(List<SearchHotWordItem> list) {
        searchHotWrapper.removeAllViews();
        // The wrapper is emptied first, so a null list leaves the section blank.
        if (list == null) {
            return;
        } else if (list.size() - 1 >= endIndex) {
            // endIndex is at most size-1 here, so subList stays in range.
            searchHotAdapter.setNewData(list.subList(startIndex, endIndex));
        } else if (list.size() < 6) {
            searchHotAdapter.setNewData(list);
        } else {
            // pick six distinct random hot words
            ArrayList<Integer> randoms = new ArrayList<>();
            Random random = new Random();
            // The loop ends because this branch has at least six entries, so six distinct indices
            // exist; with exactly six entries it only shuffles them.
            while (randoms.size() < 6) {
                int index = random.nextInt(list.size());
                if (!randoms.contains(index)) {
                    randoms.add(index);
                }
            }
            List<SearchHotWordItem> newItems = new ArrayList<>();
            for (Integer index : randoms) {
                newItems.add(list.get(index));
            }
            searchHotAdapter.setNewData(newItems);
        }
    }

    /**
     * Wires the scan and cancel buttons, the text watcher that drives suggestions, and the
     * keyboard search action.
     */
    private void setClickListener() {
        iv_scan.setOnClickListener(this);
        cancel.setOnClickListener(this);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied box goes back to the history view and hides the suggestion list. Any
                // other edit stores the keyword in the suggestion adapter, restarts at page 1 and
                // sends a suggestion request, one request per edit.
                if (searchText.getText().length() == 0) {
                    initSearchHistory();
                    ivDel.setVisibility(View.GONE);
                    iv_scan.setVisibility(View.GONE);
                    freshAssociation.setVisibility(View.GONE);
                } else {
                    associationAdapter.setKeyWord(editable.toString());
                    associationPageIndex = 1;
                    iv_scan.setVisibility(View.GONE);
                    ivDel.setVisibility(View.VISIBLE);
                    getCopyWritList(editable.toString());
                }
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The start time is written under SEARCH_START_TIME in the default MMKV instance
                // on every editor action, before the action type is checked.
                MMKV.defaultMMKV().putString("SEARCH_START_TIME", TXReportManager.getInstance().getCurrentTime());
                // Any editor action also leaves history delete mode.
                hideDeleteVIew();
                boolean handled = false;
                // Both the IME search action and an Enter key event count as a submit.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (searchText != null) {
                        handled = true;
                        // With neither text nor hint there is nothing to search, so the action is
                        // reported as unhandled.
                        if (TextUtils.isEmpty(searchText.getText().toString()) && TextUtils.isEmpty(searchText.getHint())) {
                            ToastUtil.show(SearchActivity.this, "请输入关键字");
                            return false;
                        } else if (!TextUtils.isEmpty(searchText.getText().toString())) {
                            // Typed text takes priority over the hint, and only this path is
                            // reported as a typed search.
                            search(searchText.getText().toString());
                            TXReportManager.getInstance().app_jhapp_search_page_ck("搜索", "搜索", "", searchText.getText().toString());
                        } else if (!TextUtils.isEmpty(searchText.getHint().toString())) {
                            // A hint equal to the placeholder prompt is not a keyword and is
                            // rejected like an empty box. Any other hint, such as a SEARCH_KEY
                            // that onCreate set as the hint, is searched as it stands.
                            if (searchText.getHint().toString().equals("请输入关键字")) {
                                ToastUtil.show(SearchActivity.this, "请输入关键字");
                                return false;
                            }
                            search(searchText.getHint().toString());
                        }

                    }
                }
                return handled;
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Fetches one page of suggestions on the io scheduler and handles it on the main thread. A
     * response with state true shows the list, takes data.meta[].content as the entries and
     * data.paging.lastPage as the page count. Page 1 replaces the entries and later pages append.
     * An error only stops the load-more spinner.
     */
    private void getCopyWritList(String keyWords) {
        DataInvokeUtil.getLanmeLorApi().getCopyWritList(keyWords, associationPageIndex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject.optBoolean("state")) {
                            freshAssociation.setVisibility(View.VISIBLE);
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                JSONArray meta = data.optJSONArray("meta");
                                JSONObject paging = data.optJSONObject("paging");
                                int total = paging.optInt("total");
                                int lastPage = paging.optInt("lastPage");
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < meta.length(); i++) {
                                    JSONObject object = meta.optJSONObject(i);
                                    list.add(object.optString("content"));
                                }
                                // Load-more closes once the current page reaches lastPage; with
                                // lastPage 3, it stops after the third page.
                                if (associationPageIndex >= lastPage) {
                                    freshAssociation.finishLoadMoreWithNoMoreData();

                                } else {
                                    freshAssociation.finishLoadMore();
                                }
                                if (associationPageIndex == 1)
                                    associationAdapter.setNewData(list);
                                else associationAdapter.addData(list);

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        freshAssociation.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reloads history from the invoker and shows it in reversed stored order; an empty or null
     * list hides the section. The current deleteIcon flag is applied again, so a reload during
     * delete mode stays in delete mode. It runs when the box is emptied and on each initSearch.
     */
    protected void initSearchHistory() {
        if (searchDataInvoker != null) {
            List<SearchHistoryItem> list = searchDataInvoker.getSearchHistory();
            if (list != null && list.size() != 0) {
                showSearchHistoryView();
                Collections.reverse(list);
                searchHistoryAdapter.setDeleteFlag(deleteIcon);
                searchHistoryAdapter.setNewData(list);
                searchHistoryWrapper.initFoldStatus();
            } else {
                hideSearchHistory();
            }
        }
    }

    /**
     * Created in initSimple, destroyed and set to null in finish(). initSearchHistory,
     * initSearchHot and search() check it for null before using it.
     */
    SearchDataInvoker searchDataInvoker;

    /**
     * Each route first hides suggestions and the keyboard, remembers the keyword and saves it to
     * history. isPolitics wins, then a non-empty navID. Otherwise initTabs decides between the
     * inline search (one tab) and SearchResultActivity with the tab titles and codes. All three
     * result screens open with request code 100, which onActivityResult uses to close this screen
     * as well.
     */
    protected void search(String keyword) {
        freshAssociation.setVisibility(View.GONE);
        hideKeyBroad();
        searchKeyWords = keyword;

        if (searchDataInvoker != null) {
            searchDataInvoker.saveSeachData(keyword);
        }

        if (isPolitics) {
            Intent intent = new Intent(this, SearchPoliticsActivity.class);
            intent.putExtra("keyWord", keyword);
            startActivityForResult(intent, 100);
        } else if (!TextUtils.isEmpty(navID)) {
            Intent intent = new Intent(this, SearchResultActivityX.class);
            intent.putExtra("keyWord", keyword);
            intent.putExtra("NavName", navName);
            intent.putExtra("navID", navID);
            intent.putExtra("isLiveTab", isLiveTab);
            intent.putExtra("isTag", getIntent().getBooleanExtra("isTag", false));
            startActivityForResult(intent, 100);
        } else {
            initTabs();
            if (mTitles.size() == 1) {
                pageIndex = 1;
                // The dialog stays up until success or fault dismisses it.
                simpleDialog.show();
                simpleDialog.updateText(R.string.search_tips);
                setSearchedData();
                searchText.clearFocus();
            } else {
                Intent intent = new Intent(this, SearchResultActivity.class);
                intent.putExtra("behavior", behavior);
                intent.putExtra("keyWord", keyword);
                intent.putStringArrayListExtra("titles", mTitles);
                intent.putIntegerArrayListExtra("types", mTitleType);
                intent.putExtra("isLiveTab", isLiveTab);
                intent.putExtra("keyIsFrom", keywordFrom);
                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Sends one page request for searchKeyWords with pageIndex and perPage; the answer comes back
     * through resultData, success or fault. The catId extra is sent as the category and is null
     * when the intent does not carry it.
     */
    protected void setSearchedData() {
        String intentAction = getIntent().getStringExtra("catId");
        refreshLayout.autoRefresh();
        // A new first page clears any no-more-data state left by the previous keyword, so
        // load-more works again.
        if (pageIndex == 1) {
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(false);
        }
        // Both adapters get the keyword before the request starts.
        mSIRAdaptor.searchKeyWords = searchKeyWords;
        searchAppAdapter.setKeyWord(searchKeyWords);
        showStateView("loading",false);
        searchDataInvoker.searchNewsAndApp(searchKeyWords, pageIndex, perPage, invokeNews, invokeApp, this, intentAction);


    }


    /**
     * super.finish() runs first. The keyboard, dialog and invoker are then released, and
     * searchDataInvoker is set to null so that the null checks elsewhere skip later calls.
     */
    @Override
    public void finish() {
        super.finish();
        KeyBoardUtils.hideSoftInput(this);
        simpleDialog.dismiss();
        if (searchDataInvoker != null) {
            searchDataInvoker.destory();
        }
        this.searchDataInvoker = null;
    }

    /**
     * Each press steps back one level. From inline results it returns to the history and hot view
     * with an empty, focused box. From typed text it empties the box. Only from an empty box does
     * the screen close. The delete icon beside the box reuses this path.
     */
    @Override
    public void onBackPressed() {
        if (isSearchResultShow) {
            hiddeSearchResultView();
            showSearchNoneView();
            // Clearing the text also fires the text watcher, which reloads history and hides
            // suggestions.
            searchText.setText("");
            ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            searchText.requestFocus();
        } else {
            if (searchText != null && !TextUtils.isEmpty(searchText.getText())) {
                searchText.setText("");
            } else {
                finish();
            }
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_search_new;
    }

    /**
     * Dispatches on the exact runtime class name, so a subclass of SearchMsgReciver other than
     * HotSearchMsgReciver matches neither branch. Any success clears isSearchHot and ends the
     * refresh animation, whichever request it answers.
     */
    @Override
    public void success(SearchMsgReciver message) {
        closeStateView();
        if (isSearchHot) {
            isSearchHot = false;
        }
        refreshLayout.finishRefresh();
        if (message.getClass().getSimpleName().equals(SearchMsgReciver.class.getSimpleName())) {
            // message.more decides whether load-more stays open.
            if (message.more) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            simpleDialog.dismiss();

            // Page 1 replaces the list and re-attaches mSIRAdaptor, because
            // success(SearchAppResult) may have swapped in the app adapter. Later pages append to
            // the same list.
            if (pageIndex == 1) {
                mSIRAdaptor.setData(message.searchNewsItems);
                mResultRecyclerView.setAdapter(mSIRAdaptor);
            } else {
                mSIRAdaptor.getData().addAll(message.searchNewsItems);
            }

            if (mSIRAdaptor.getData().size() != 0) {
                //刷新
                if (pageIndex == 1) {
                    mResultRecyclerView.notifyDataSetChanged();
                } else {    //加载更多
                    // The insert range starts at the old count: with 10 items shown and 10 new
                    // ones, getItemCount is 20 and items 10 to 19 are announced.
                    int postion = mSIRAdaptor.getItemCount();
                    int addCount = message.searchNewsItems.size();
                    mResultRecyclerView.notifyItemRangeInserted(postion - addCount, addCount);
                }
            }
            int itemCount = mSIRAdaptor.getItemCount();


            showSearchResultView();
            hiddeSearchNoneView();

        } else if (message.getClass().getSimpleName().equals(HotSearchMsgReciver.class.getSimpleName())) {
            HotSearchMsgReciver hotSearchMsgReciver = (HotSearchMsgReciver) message;

            // No hot words hides the section; otherwise the current six-word window is applied.
            if (hotSearchMsgReciver.hotwordes == null || hotSearchMsgReciver.hotwordes.size() == 0) {
                hideHotWords();
            } else {
                showHotWords();
                initHotwordsWrapper(hotSearchMsgReciver.hotwordes);
            }

            // The impression report reads the first five hot words and the first ten article
            // titles, so it is sent only when both lists are that long. The catch keeps a
            // reporting error from reaching the screen.
            if (hotSearchMsgReciver.hotwordes == null || hotSearchMsgReciver.hotArticles == null || hotSearchMsgReciver.hotwordes.size() < 5 || hotSearchMsgReciver.hotArticles.size() < 10) {
            } else {
                try {
                    TXReportManager.getInstance().app_jhapp_search_page_imp(
                            hotSearchMsgReciver.hotwordes.get(0).hotName,
                            hotSearchMsgReciver.hotwordes.get(1).hotName,
                            hotSearchMsgReciver.hotwordes.get(2).hotName,
                            hotSearchMsgReciver.hotwordes.get(3).hotName,
                            hotSearchMsgReciver.hotwordes.get(4).hotName,
                            hotSearchMsgReciver.hotArticles.get(0).title,
                            hotSearchMsgReciver.hotArticles.get(1).title,
                            hotSearchMsgReciver.hotArticles.get(2).title,
                            hotSearchMsgReciver.hotArticles.get(3).title,
                            hotSearchMsgReciver.hotArticles.get(4).title,
                            hotSearchMsgReciver.hotArticles.get(5).title,
                            hotSearchMsgReciver.hotArticles.get(6).title,
                            hotSearchMsgReciver.hotArticles.get(7).title,
                            hotSearchMsgReciver.hotArticles.get(8).title,
                            hotSearchMsgReciver.hotArticles.get(9).title
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the result list and shows the noContent state. hiddenNoDataContent only makes the list
     * visible again and leaves the state view for closeStateView.
     */
    private void showNoDataContent() {
        if (refreshLayout.getVisibility() != View.GONE) {
            refreshLayout.setVisibility(View.GONE);
        }
        showStateView("noContent", false);
    }

    public void hiddenNoDataContent() {
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Showing hot words also closes any loading or error state view.
     */
    private void showHotWords() {
        closeStateView();
        if (searchHotWordsTab.getVisibility() != View.VISIBLE) {
            searchHotWordsTab.setVisibility(View.VISIBLE);
        }
    }

    private void hideHotWords() {
        if (searchHotWordsTab.getVisibility() != View.GONE) {
            searchHotWordsTab.setVisibility(View.GONE);
        }
    }

    private void hideHotArticles() {
        if (searchHotArticleTab.getVisibility() != View.GONE) {
            searchHotArticleTab.setVisibility(View.GONE);
        }
    }

    private void showHotArticles() {
        if (searchHotArticleTab.getVisibility() != View.VISIBLE) {
            searchHotArticleTab.setVisibility(View.VISIBLE);
        }
    }


    /**
     * True from initSearchHot until the next success or fault, whichever request that answer
     * belongs to; fault() uses it to hide the hot sections.
     */
    private boolean isSearchHot = false;

    /**
     * Stops refresh and load-more, dismisses the dialog, and shows the network state with a toast.
     * If a hot request is outstanding, both hot sections are hidden. Because any answer clears the
     * flag, an inline search that fails while hot data are pending also hides them.
     */
    @Override
    public void fault(Object message) {
        LogUtil.i("faultABC");
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        simpleDialog.dismiss();
        showStateView("network",false);
        ToastUtil.show(this, R.string.search_fail);
        if (isSearchHot) {
            isSearchHot = false;
            hideHotArticles();
            hideHotWords();
        }
    }

    /**
     * Requests the next page of the current keyword; success appends it.
     */
    public void loadMore() {
        pageIndex += 1;
        setSearchedData();
    }

    /**
     * Restarts from page 1; success replaces the list.
     */
    public void refresh() {
        pageIndex = 1;
        setSearchedData();
    }

    /**
     * Installs one filter that rejects any inserted text containing a character from the bracket
     * class below. Returning "" drops the whole insertion and returning null keeps it: typing "a"
     * passes, while pasting "a#b" inserts nothing rather than "ab". setFilters replaces the view's
     * whole filter array, and the filter also runs on setText.
     */
    public void setEditTextInhibitInputSpeChat(EditTextWithDel editText) {
        //拦截一些特殊符号的过滤器
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //拦截器内容
                String speChat = "[`~!@#$%^&*()|{}\\[\\]<>/~#%&*|{}【】]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Handles the header and top-bar buttons in sequence, and most branches return. The last
     * branch serves TextViews tagged with a history item or a hot word.
     */
    @Override
    public void onClick(View v) {
        if (v == cancel) {
            hideKeyBroad();
            finish();
            return;
        }
        if (v == iv_scan) {
            Intent intent = new Intent(this, ScanForQRActivity.class);
            startActivity(intent);
        }
        if (v == ivDel) {
            onBackPressed();
            return;
        }

        if (v == change_hot) {
            // The six-word window moves before the refetch, so the answer handled in success shows
            // the next six; the window 0-6 becomes 6-12.
            startIndex += 6;
            endIndex += 6;

            // Spins the change icon once around its centre over 700 ms at constant speed.
            rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotate.setInterpolator(lin);
            rotate.setDuration(700);//设置动画持续时间
            iv_change.startAnimation(rotate);

            searchDataInvoker.getSearchHot(this, -1);
            return;
        }
        if (v == hot_more) {
            Intent intent = new Intent();
            // The activity is opened by a class name string, so renaming that class is not caught
            // at compile time.
            intent.setClassName(this, "com.fenralia.app.appfactory.activity.search.SearchSecondLevelActivity");
            startActivity(intent);
            return;
        }
        // Enters history delete mode: replaces clearIcon with clear_all and btn_finish, unfolds
        // the history and passes the flag to the adapter.
        if (v.getId() == R.id.clearIcon) {
            clearIcon.setVisibility(View.GONE);
            clear_all.setVisibility(View.VISIBLE);
            btn_finish.setVisibility(View.VISIBLE);
            deleteIcon = true;
            searchHistoryWrapper.setCheck(false);
            searchHistoryWrapper.setFold(false);
            searchHistoryWrapper.hideView();
            searchHistoryAdapter.setDeleteFlag(deleteIcon);
            searchHistoryAdapter.notifyDataChanged();

            return;
        }

        // Clears all stored history and hides the section; the delete-mode flag and buttons stay
        // as they are until hideDeleteVIew runs.
        if (v.getId() == R.id.clear_all) {
            searchDataInvoker.clearSearchHistory();
            hideSearchHistory();
            return;
        }
        // Leaves delete mode; hideDeleteVIew restores the buttons and the fold state.
        if (v.getId() == R.id.btn_finish) {
            searchHistoryWrapper.setCheck(true);
            searchHistoryWrapper.showView();
            hideDeleteVIew();
            return;
        }
        if (v instanceof TextView) {
            Object tag = v.getTag();
            if (tag instanceof SearchHistoryItem) {
                SearchHistoryItem historyItem = (SearchHistoryItem) tag;
                // In delete mode a tagged history view removes its entry from storage only.
                // Otherwise the box is filled with the word, the cursor is moved to its end and
                // the word is searched.
                if (deleteIcon) {
                    searchDataInvoker.deleteCertainSeachData(historyItem.getData());
                } else {
                    searchText.setText(historyItem.getData());
                    searchText.setSelection(searchText.getText().length());
                    search(historyItem.getData());
                }
            } else if (tag instanceof SearchHotWordItem) {
                SearchHotWordItem hotWordItem = (SearchHotWordItem) tag;
                searchText.setText(hotWordItem.getHotName());
                searchText.setSelection(searchText.getText().length());
                search(hotWordItem.getHotName());
            }
        }
    }

    /**
     * Leaves delete mode when history has entries: buttons restored, fold turned back on, and the
     * adapter redrawn with the flag off. With no entries the whole section is hidden instead, and
     * deleteIcon is left as it was.
     */
    private void hideDeleteVIew() {
        if (searchHistoryAdapter.getData() != null && searchHistoryAdapter.getData().size() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
            clear_all.setVisibility(View.GONE);
            btn_finish.setVisibility(View.GONE);
            deleteIcon = false;
            searchHistoryWrapper.setFold(true);
            searchHistoryAdapter.setDeleteFlag(deleteIcon);
            searchHistoryAdapter.notifyDataChanged();
        } else {
            hideSearchHistory();
        }
    }

    private void hideSearchHistory() {
        searchHistoryWrapper.setVisibility(View.GONE);
        searchHistoryTab.setVisibility(View.GONE);
    }

    public void showSearchHistoryView() {
        searchHistoryWrapper.setVisibility(View.VISIBLE);
        searchHistoryTab.setVisibility(View.VISIBLE);
    }


    /**
     * The flag set here tells onBackPressed that results are on screen.
     */
    private void showSearchResultView() {
        isSearchResultShow = true;
        llSearchResultContainer.setVisibility(View.VISIBLE);
    }

    private void hiddeSearchResultView() {
        isSearchResultShow = false;
        if (llSearchResultContainer.getVisibility() != View.GONE) {
            llSearchResultContainer.setVisibility(View.GONE);
        }
    }

    private void hiddeSearchNoneView() {
        if (hotWordRecyclerView.getVisibility() != View.GONE) {
            hotWordRecyclerView.setVisibility(View.GONE);
        }
    }

    private void showSearchNoneView() {
        closeStateView();
        if (hotWordRecyclerView.getVisibility() != View.VISIBLE) {
            hotWordRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private String behavior;

    /**
     * Opens a tapped inline result or hot article. The catalog id and name are blanked, and the
     * "tag" key is removed from the item's origin JSON, which is serialized again into orginData
     * before opening; a failure there is only printed. Article types 4 and 100862 use the longer
     * OpenItemNewsHandle call with the extra arguments shown.
     */
    @Override
    public void onItemClick(int position, boolean isLoadingItem, BaseRecyclerAdapter adapter) {
        if (adapter == mSIRAdaptor) {
            SearchNewsItem item = (SearchNewsItem) adapter.getItem(position);
            if (item != null) {

                item.catalogItem.setCatid("");
                item.catalogItem.setCatname("");
                try {
                    item.articleItem.orginDataObject.remove("tag");
                    item.articleItem.orginData = item.articleItem.orginDataObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (4 == item.articleItem.getType() || 100862 == item.articleItem.getType()) {
                    NewsItemClickUtils.OpenItemNewsHandle(this, item.articleItem.getType(), item.articleItem, item.catalogItem, 0, true, true);
                } else {
                    NewsItemClickUtils.OpenItemNewsHandle(this, item.articleItem.getType(), item.articleItem, item.catalogItem);
                }
            }
        } else if (adapter == mHasAdaptor) {
            SearchHotArticleItem item = (SearchHotArticleItem) adapter.getItem(position);
            if (item != null) {

                item.catalogItem.setCatid("");
                item.catalogItem.setCatname("");
                try {
                    item.articleItem.orginDataObject.remove("tag");
                    item.articleItem.orginData = item.articleItem.orginDataObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Hot-article taps are reported with a 1-based position, so the first row is sent
                // as "1".
                TXReportManager.getInstance().app_jhapp_search_page_ck("点击内容", "军事热榜", String.valueOf(position + 1), item.getTitle());

                if (4 == item.articleItem.getType() || 100862 == item.articleItem.getType()) {
                    NewsItemClickUtils.OpenItemNewsHandle(this, item.articleItem.getType(), item.articleItem, item.catalogItem, 0, true, true);
                } else {
                    NewsItemClickUtils.OpenItemNewsHandle(this, item.articleItem.getType(), item.articleItem, item.catalogItem);
                }
            }
        }
    }

    /**
     * Invoker callback for inline searches. It hides the hot list, then passes news results and
     * app results to their success methods, and shows the no-content state when the matching
     * adapter is empty. When there is no app result, the result view is shown and the list made
     * visible again.
     */
    @Override
    public void resultData(SearchMsgReciver images, SearchAppResult result) {
        hotWordRecyclerView.setVisibility(View.GONE);
        if (images != null) {
            success(images);
            // Checked after success, so the count includes the page just added.
            if (mSIRAdaptor.getItemCount() == 0) {
                showNoDataContent();
            }
        }
        if (result != null) {
            success(result);
            if (searchAppAdapter.getItemCount() == 0) {
                showNoDataContent();
            }
        } else {
            showSearchResultView();
            hiddeSearchNoneView();
            hiddenNoDataContent();
        }
    }

    /**
     * Page 1 swaps the result list over to the app adapter, and later pages append. The list is
     * refreshed as a whole and scrolled back to the top after every page, including appended ones.
     */
    public void success(SearchAppResult result) {
        simpleDialog.dismiss();
        refreshLayout.finishRefresh();
        if (pageIndex == 1) {
            searchAppAdapter.setData(result.data.getMeta());
            mResultRecyclerView.setAdapter(searchAppAdapter);
        } else {
            searchAppAdapter.getData().addAll(result.data.getMeta());
        }
        if (result.haveMore()) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        mResultRecyclerView.notifyDataSetChanged();
        mResultRecyclerView.smoothScrollToPosition(0);
    }

    SearchAppAdapter searchAppAdapter;

    /**
     * An argument-less failure from the invoker gets the same handling with an empty message.
     */
    @Override
    public void fault() {
        fault("");
    }

    /**
     * The RefreshLayout callbacks hand over to loadMore and refresh, which share setSearchedData.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result screen opened with request code 100 that returns OK closes
        // this screen as well.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                finish();
            }
        } else if (resultCode == 300) {
            // Result code 300 from a child screen empties the box; the text watcher then reloads
            // history and hides suggestions.
            searchText.setText("");
        }
    }

    /**
     * Supplies a white top area and a white status bar to the base activity.
     */
    @Override
    protected String getContent_show_top_color() {
        return "#ffffff";
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }
}
