/*
 * Shows the combined search results for one keyword: an optional leading account card followed by
 * paged article results in a RecyclerView with load-more. Each request runs in two stages through
 * SearchDataInvoker. getData saves the keyword and asks for matching public accounts, the account
 * callbacks store them in meta and then request the article page, and onSuccess merges both into
 * the adapter. pageIndex, orderDirection and isFilterUrlType are shared state read when the
 * article request is sent, so the menus and load-more set them before calling getData. Loaded
 * results are also converted to ArticleItem records for the exposure tracker.
 */
package com.fenralia.app.appfactory.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.TXExposureEvnet;
import com.google.gson.Gson;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.adaptor.SearchResultAllAdapter;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.model.SearchByesItemResult;
import com.fenralia.app.newsmodule.model.SearchByesitem;
import com.fenralia.app.newsmodule.model.SearchMsgReciver;
import com.fenralia.app.newsmodule.utils.SearchDataInvoker;
import com.fenralia.app.newsmodule.utils.spider.FollowKit;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.lanmelor.interfaces.IGetSpecialNumberTypeCallback;
import com.lanmelor.model.attentionlist.PublicNumber;
import com.lanmelor.model.attentionlist.SearchPublicNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Of the callback roles implemented here, only onRefreshSuccess and onRefreshFailed (account
 * stage) and onSuccess and onError (article stage) move the search forward.
 */
public class SearchResultAllFragment extends BaseFragment implements ISearch, DataInvokeCallBack<SearchMsgReciver>, SearchDataInvoker.SearchByesCallback, IGetSpecialNumberTypeCallback<SearchPublicNumber> {

    private XSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SearchResultAllAdapter searchResultAdapter;
    /**
     * One-based page of the article search; 1 means a fresh list that replaces the adapter data,
     * and any higher value appends.
     */
    private int pageIndex = 1;
    private int perPage = 10;
    /**
     * type is not written to the saved state, so after recreation it falls back to the empty
     * string set here.
     */
    private String keyWord, type = "";

    public String result_content_id;
    public String result_content_title;
    public String result_content_type;

    private LinearLayoutManager layoutManager;
    private SearchDataInvoker invoker = null;

    private DropDownMenu dropDownMenu;

    private int orderDirection = 0;//搜索排序方式  0:默认排序，1：时间倒序
    private int isFilterUrlType = 1;//是否包含引用稿  1:过滤引用稿，0：全部内容


    public boolean searched = false;

    public SearchResultAllFragment() {
    }

    public SearchResultAllFragment(String keyWord, String type) {
        this.keyWord = keyWord;
        this.type = type;
    }

    /**
     * navid and isTag are only forwarded to the article search; they start as "" and false unless
     * the tag constructor or saved state sets them.
     */
    private String navid = "";
    private boolean isTag = false;

    public SearchResultAllFragment(String keyWord, String navId, boolean isTag) {
        this.keyWord = keyWord;
        this.navid = navId;
        this.isTag = isTag;
    }

    /**
     * Keeps the keyword and tag arguments across recreation, because a fragment rebuilt by the
     * system uses the no-argument constructor.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keyword",keyWord);
        outState.putString("navid",navid);
        outState.putBoolean("isTag",isTag);
    }

    /**
     * Restores what onSaveInstanceState wrote; the defaults keep navid non-null and isTag false if
     * the keys are absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            keyWord = savedInstanceState.getString("keyword");
            navid = savedInstanceState.getString("navid", "");
            isTag = savedInstanceState.getBoolean("isTag", false);
        }
    }

    /**
     * Starts a new search for a keyword from the host screen. It switches to the loading view,
     * prepares the empty-result image and text for a possible "noContent" state, and resets to
     * page 1 so the results replace the old list.
     */
    @Override
    public void updateKeyword(String key)
    {
        keyWord = key;
        showStateView("loading", false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingImage.getLayoutParams();
        params.width = requireContext().getResources().getDimensionPixelOffset(R.dimen.dimen150);
        params.height = requireContext().getResources().getDimensionPixelOffset(R.dimen.dimen150);
        loadingImage.setLayoutParams(params);
        setImgRes(R.drawable.empty_search);
        emptyText.setText("未找到关键词相关的内容\n换个关键词试试哦～");
        pageIndex = 1;
        getData(keyWord);
    }

    @Override
    public int getLayoutResID() {

        return R.layout.fragment_search_result;
    }

    /**
     * Builds the two menus, the list and load-more, then starts the first search right away with
     * the keyword passed in or restored.
     */
    @Override
    public void initView() {

        loadingView = findViewById(R.id.mLoadingView);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        refreshLayout = (XSmartRefreshLayout) findViewById(R.id.refreshLayout);

        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);

        // The menu starts hidden, but its listeners are still wired so any shown selection feeds
        // the next request.
        dropDownMenu.setVisibility(View.GONE);

        String[] headers = {"默认排序", "不包含引用稿"};
        List<View> popupViews = new ArrayList<>();

        final ListView obrderView = new ListView(requireContext());
        obrderView.setDividerHeight(0);
        final String[] order = {"默认排序", "发布时间倒序"};
        final ListDropDownAdapter orderAdapter = new ListDropDownAdapter(requireContext(), Arrays.asList(order));
        orderAdapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        obrderView.setAdapter(orderAdapter);
        popupViews.add(obrderView);
        obrderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickUtils.delayClickable(view);
                orderAdapter.setCheckItem(position);
                // The row position is used as the sort code directly: row 0 gives 0 (default
                // order) and row 1 gives 1 (newest first).
                orderDirection = position;
                dropDownMenu.setTabText(order[position]);
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });

        final ListView orderRefer = new ListView(requireContext());
        orderRefer.setDividerHeight(0);
        final String[] refer = {"不包含引用稿", "包含引用稿"};
        final ListDropDownAdapter referAdapter = new ListDropDownAdapter(requireContext(), Arrays.asList(refer));
        referAdapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        orderRefer.setAdapter(referAdapter);
        popupViews.add(orderRefer);
        orderRefer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickUtils.delayClickable(view);
                referAdapter.setCheckItem(position);
                // The mapping is inverted against the row: row 0 ("不包含引用稿") sends 1 to filter
                // reference articles out, and row 1 sends 0 to include everything.
                if (position == 0) {
                    isFilterUrlType = 1;
                } else {
                    isFilterUrlType = 0;
                }
                dropDownMenu.setTabText(refer[position]);
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });

        initRecycler();
        initRefresh();
        showStateView("loading", false);
        getData(keyWord);
        if (retryTips != null) {
            retryTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips the retry while a request is already shown as loading, so repeated
                    // taps do not start parallel searches.
                    if (!currentState.equals("loading")) {
                        showStateView("loading", false);
                        getData(keyWord);
                    }
                }
            });
        }
    }

    /**
     * First stage of a search: it records the keyword, copies keyword and type into the adapter,
     * and requests matching accounts. The article request is sent later from the account
     * callbacks. An empty keyword sends nothing and leaves the current view state unchanged.
     */
    private void getData(String keyWord) {
        // Calls made before initRecycler has run, such as an early updateKeyword, are dropped
        // here.
        if (recyclerView == null || searchResultAdapter == null) {
            return;
        }
        // Holds the start time for now; onSuccess turns it into the elapsed time of both stages.
        startTime =System.currentTimeMillis();
        UserInfo userInfo = UserInfo.getUserInfo(getContext());
        if (!TextUtils.isEmpty(keyWord)) {
            // The invoker is created once with the user's mobile number and reused for all later
            // pages and keywords.
            if (invoker == null) {
                invoker = new SearchDataInvoker(this, UserInfo.getUserInfo(getActivity()).getMobile());
            }
            invoker.saveSeachData(keyWord);
            searchResultAdapter.keyWord = keyWord;
            searchResultAdapter.type = type;
            txExposureEvnet.refreshRequestTime();
            // The account request always uses the current pageIndex and perPage, so load-more also
            // asks for the next page of accounts.
            invoker.getPublicNumber(userInfo.getAccess_token(), pageIndex, perPage, keyWord, this);
        }
    }

    private void initRefresh() {
        // Pull-to-refresh is off; only load-more is used, and it is finished again in onSuccess
        // and onError.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request. onSuccess treats any page above 1 as an
                // append.
                pageIndex++;
                getData(keyWord);
            }
        });
    }

    private void initRecycler() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        searchResultAdapter = new SearchResultAllAdapter(getContext());
        recyclerView.setAdapter(searchResultAdapter);
        // Attaches the exposure tracker to the list; txExposureEvnet is already non-null here
        // because field initializers run in the constructor, even though it is declared at the end
        // of the class.
        txExposureEvnet.initExposureEventForRecyclerView(recyclerView,1000001);
    }
    long startTime = 0;
    /**
     * Accounts from the latest account response; onSuccess reads them only for page 1, and a
     * failed account request clears them.
     */
    private List<PublicNumber> meta;
    /**
     * Second-stage callback with the article page. It fills the adapter, rebuilds the exposure
     * data and sets the load-more state from haveMore.
     */
    @Override
    public void onSuccess(SearchByesItemResult data) {
        // The response can arrive after the activity is closing; returning here avoids touching
        // views that are being destroyed.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // Converts the stored start time into a duration: started at 1000 ms and answered at 1350
        // ms gives 350, which the adapter receives as the search time.
        startTime = System.currentTimeMillis()-startTime;
        searchResultAdapter.setSearchTime(startTime);
        closeStateView();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (data != null) {
            if (pageIndex == 1) {
                recyclerView.scrollToPosition(0);
                // An empty first page shows "noContent" even when accounts were found, because the
                // account card is only added on top of existing articles.
                if (data.data == null || data.data.getMeta() == null || data.data.getMeta().size() == 0) {
                    showStateView("noContent", true);
                } else {
                    if (meta != null && meta.size() > 0) {
                        SearchByesitem byesitem = new SearchByesitem();
                        // Two or more accounts become one item of type 11 with the whole list
                        // handed to the adapter. Exactly one account becomes an item of type 22
                        // that carries its name, description, avatar, id and current follow state.
                        if (meta.size() > 1) {
                            byesitem.type = 11;
                            searchResultAdapter.setMeta(meta);
                        } else {
                            byesitem.type = 22;
                            byesitem.title = meta.get(0).getUserName();
                            byesitem.summary = meta.get(0).getDescription();
                            byesitem.authorAvator = meta.get(0).getUserImage();
                            byesitem.authorId = meta.get(0).getUserId();
                            byesitem.isFollowed = FollowKit.INSTANCE.isFollowed(meta.get(0).getUserId());
                        }
                        // The account item is put at index 0 of the response list itself, so the
                        // same list feeds the adapter and the exposure loop below.
                        data.data.getMeta().add(0, byesitem);
                    }
                    searchResultAdapter.setDatas(data.data.getMeta());
                }
            } else {
                // Later pages are appended as they come, without an account item; a response with
                // no list adds nothing but still reaches the load-more handling.
                if (data.data != null && data.data.getMeta() != null) {
                    searchResultAdapter.addDatas(data.data.getMeta());
                }
            }
            // exposure tracking needs the result list; skip it when the response carries none
            if (data.data != null && data.data.getMeta() != null) {
                List<ArticleItem> articleItems = new ArrayList<>();
                for (int i = 0; i < data.data.getMeta().size(); i++) {
                    SearchByesitem searchByesitem = data.data.getMeta().get(i);
                    if (searchByesitem != null) {
                        ArticleItem articleItem = new ArticleItem();
                        articleItem.setType(searchByesitem.type);
                        articleItem.setId(searchByesitem.docId);
                        articleItem.setTitle(searchByesitem.title);
                        // The position is the index within this response only, so on later pages
                        // it restarts at 0, and on page 1 the account item takes index 0.
                        articleItem.setPositionInList(i);
                        articleItem.setPublishdate(searchByesitem.publishDate);
                        articleItem.setHitCount(searchByesitem.hitCount);
                        articleItem.setHitCount_format(String.valueOf(searchByesitem.hitCount_format));
                        articleItem.setCommentCount(searchByesitem.commentCount);
                        articleItem.setCatalogId(searchByesitem.catalogId);
                        articleItem.setReferName(searchByesitem.referName);
                        articleItem.setAuthor(searchByesitem.author);
                        articleItem.setAuthorId(searchByesitem.authorId);
                        articleItems.add(articleItem);
                    }
                }
                // The tracker gets the server total, the page items as JSON, the keyword, the user
                // and the current visibility.
                this.txExposureEvnet.refreshDatas(data.data.getPaging().getTotal(),new Gson().toJson(articleItems),keyWord, UserInfo.getUserInfo(getContext()),getUserVisibleHint());
                if(getUserVisibleHint()){
                    if(this.txExposureEvnet!=null){
                        // The full exposure report fires here only for a first page that arrives
                        // while visible; hidden pages wait for setUserVisibleHint.
                        if(pageIndex==1){
                            this.txExposureEvnet.onExposureEventAll();
                        }

                    }
                }
            }
            // haveMore decides whether load-more stays active or shows the no-more-data footer.
            if (data.haveMore()) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            showStateView("noContent", true);
        }
    }
    /**
     * Becoming visible reports exposure for whatever the tracker currently holds, which covers a
     * first page loaded while the fragment was hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(this.txExposureEvnet!=null){
                this.txExposureEvnet.onExposureEventAll();
            }
        }
    }
    /**
     * Shared failure path for the article request; it ends any running load-more and shows the
     * network state, whose retry button restarts getData.
     */
    @Override
    public void onError() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        closeStateView();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        showStateView("network", false);
    }

    @Override
    public void success(SearchMsgReciver data) {

    }

    /**
     * Releases the invoker when the fragment is destroyed; if no search was ever sent, there is
     * nothing to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.invoker != null) {
            this.invoker.destory();
        }
    }

    /**
     * The account stage succeeded. The account list is stored before the article request, so
     * onSuccess can read it.
     */
    @Override
    public void onRefreshSuccess(SearchPublicNumber searchPublicNumber, Object extra) {
        this.meta = searchPublicNumber.getData().getMeta();
        // Each article request takes the current sort, filter, page and tag values, so a menu
        // change applies on the next call.
        invoker.searchByesList(keyWord, type, navid,  isTag, pageIndex, perPage, orderDirection, isFilterUrlType, this);
    }

    @Override
    public void onRefreshFailed(Object extra) {
        // When the account search fails, the article search still runs, and meta is cleared so no
        // accounts are shown.
        this.meta = null;
        invoker.searchByesList(keyWord, type, navid,  isTag, pageIndex, perPage, orderDirection, isFilterUrlType, this);
    }

    @Override
    public void onLoadMoreSuccess(SearchPublicNumber data, Object extra) {

    }

    @Override
    public void onLoadMoreFailed(Object extra) {

    }

    @Override
    public void fault(Object extra) {

    }

    /**
     * Exposure tracker shared by list setup, result handling and visibility changes; the adapter
     * data is rebuilt from each response in onSuccess.
     */
    private TXExposureEvnet txExposureEvnet = new TXExposureEvnet();
}
