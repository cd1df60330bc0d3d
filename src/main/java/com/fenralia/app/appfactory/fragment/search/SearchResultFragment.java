/*
 * Shows paged search results for one keyword, filtered by a type string or by a navid and tag
 * flag. initView builds the sort and reference-filter dropdowns, the result list and load-more,
 * then requests page one. getData sends the keyword, paging, order and filter state to a
 * SearchDataInvoker, with this fragment as the callback. onSuccess or onError then updates the
 * list and the state views; onSuccess also reports the page's items to the exposure tracker.
 * pageIndex, orderDirection and isFilterUrlType are shared between the menu listeners, load-more
 * and the response handler.
 */
package com.fenralia.app.appfactory.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quaroTo.TXExposureEvnet;
import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.search.SearchResultActivity;
import com.fenralia.app.appfactory.adaptor.SearchResultAdapter;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.model.SearchByesItemResult;
import com.fenralia.app.newsmodule.model.SearchByesitem;
import com.fenralia.app.newsmodule.model.SearchMsgReciver;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.SearchDataInvoker;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements ISearch, DataInvokeCallBack<SearchMsgReciver>, SearchDataInvoker.SearchByesCallback {
    private RecyclerView recyclerView;
    /**
     * One-based page number: page 1 replaces the list in onSuccess, and any higher page is
     * appended to it.
     */
    private int pageIndex = 1;
    private int perPage = 10;
    /**
     * Empty string is the mixed search; getType maps "" to 综合, "1,2,8,4" to 资讯 and "5" to 视频.
     */
    private String type = "";
    private DropDownMenu dropDownMenu;
    private SearchDataInvoker invoker = null;
    /**
     * Holds the chosen row of the sort menu: 0 for 默认排序, 1 for 发布时间倒序.
     */
    private int orderDirection = 0;
    /**
     * Set to 1 when 不包含引用稿 (excluding referenced pieces) is chosen and to 0 for 包含引用稿.
     */
    private int isFilterUrlType = 1;
    /**
     * Becomes true once a result is clicked; the three result_content fields then hold that
     * result's id, title and type as strings.
     */
    public boolean searched = false;
    private XSmartRefreshLayout refreshLayout;
    private String navid = "";
    private boolean isTag = false;
    public String result_content_id;
    public String result_content_title;
    public String result_content_type;
    private SearchResultAdapter searchResultAdapter;
    private String keyWord;

    public SearchResultFragment() {
    }

    /**
     * Type-filtered mode; navid stays empty and isTag false.
     */
    public SearchResultFragment(String keyWord, String type) {
        this.keyWord = keyWord;
        this.type = type;
    }

    /**
     * Navigation or tag mode; type stays empty.
     */
    public SearchResultFragment(String keyWord, String navid, boolean isTag) {
        this.keyWord = keyWord;
        this.navid = navid;
        this.isTag = isTag;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keyword, type, navid and isTag are stored so a recreated instance searches the same way.
        outState.putString("keyword", keyWord);
        outState.putString("type", type);
        outState.putString("navid", navid);
        outState.putBoolean("isTag", isTag);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // State is restored only when keyWord is empty, as after re-creation through the
        // no-argument constructor; values set by the other constructors are kept. Type falls back
        // to "" so a missing value still means the mixed search.
        if (savedInstanceState !=null && TextUtils.isEmpty(keyWord)) {
            keyWord = savedInstanceState.getString("keyword");
            navid = savedInstanceState.getString("navid");
            type = savedInstanceState.getString("type", "");
            isTag = savedInstanceState.getBoolean("isTag",false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void updateKeyword(String keyword) {
        keyWord = keyword;
        // Shows the loading state with the search empty image and text, so a later noContent state
        // shows the search-specific message.
        showStateView("loading", false);
        LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) loadingImage.getLayoutParams();
        linearLayout.width = requireContext().getResources().getDimensionPixelOffset(R.dimen.dimen150);
        linearLayout.height = requireContext().getResources().getDimensionPixelOffset(R.dimen.dimen150);
        loadingImage.setLayoutParams(linearLayout);
        setImgRes(R.drawable.empty_search);
        emptyText.setText("未找到关键词相关的内容\n换个关键词试试哦～");
        // Going back to page 1 makes the next response replace the old list, and clearing the
        // no-more-data flag lets load-more work again after the previous keyword ran out.
        pageIndex = 1;
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        getData(keyWord);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void initView() {
        loadingView = findViewById(R.id.mLoadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (XSmartRefreshLayout) findViewById(R.id.refreshLayout);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        // The menu is hidden, but its listeners below are still wired and would trigger new
        // requests.
        dropDownMenu.setVisibility(View.GONE);
        txExposureEvnet.initExposureEventForRecyclerView(recyclerView,1000001);

        List<String> headers = new ArrayList<>();
        headers.add("默认排序");
        headers.add("不包含引用稿");
        List<View> popupViews = new ArrayList<>();
        ListView lv1 = new ListView(requireContext());
        lv1.setDividerHeight(0);
        String[] sorts = new String[]{"默认排序", "发布时间倒序"};
        ListDropDownAdapter adapter2 =
                new ListDropDownAdapter(requireContext(), Arrays.asList(sorts));
        adapter2.color_2 = DefaultBgUtil.getTintColor(requireContext());

        lv1.setAdapter(adapter2);
        popupViews.add(lv1);

        // Picking a sort stores its row index as orderDirection and re-requests at the current
        // pageIndex.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter2.setCheckItem(position);
                orderDirection = position;
                dropDownMenu.setTabText(sorts[position]);
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });
        ListView lv2 = new ListView(requireContext());
        lv2.setDividerHeight(0);

        String[] links = new String[]{"不包含引用稿", "包含引用稿"};
        ListDropDownAdapter adapter3 =
                new ListDropDownAdapter(requireContext(), Arrays.asList(links));
        adapter3.color_2 = DefaultBgUtil.getTintColor(requireContext());

        lv2.setAdapter(adapter3);
        popupViews.add(lv2);
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter3.setCheckItem(position);
                // Row 0 means exclude referenced pieces, so the flag is the inverse of the row.
                if(position==0){
                    isFilterUrlType = 1;
                }else{
                    isFilterUrlType = 0;
                }
                dropDownMenu.setTabText(links[position]);
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });

        initRecycler();
        initRefresh();
        showStateView("loading", false);
        getData(keyWord);
        // Retry is ignored while a request is already loading, so repeated taps do not start
        // duplicate searches.
        if (retryTips!=null) {
            retryTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!currentState.equals("loading")){
                        //相关搜索初始化加载failed
                        showStateView("loading", false);
                        getData(keyWord);
                    }
                }
            });
        }
    }


    /**
     * Set to the request time in getData; onSuccess turns it into the elapsed time, e.g. sent at
     * 1000 ms and answered at 1350 ms gives 350.
     */
    long startTime = 0;

    private void getData(String keyWord) {
        startTime = System.currentTimeMillis();
        // A null or empty keyword sends nothing, so the loading state shown by the caller stays
        // up.
        if (!TextUtils.isEmpty(keyWord)) {
            // The invoker is created once with the user's mobile number, reused for every page and
            // released in onDestroy.
            if(invoker == null){
                invoker = new SearchDataInvoker(this, UserInfo.getUserInfo(getActivity()).getMobile());
            }
            invoker.saveSeachData(keyWord);

            // The adapter is null only before initRecycler; initView builds it before the first
            // request.
            if (searchResultAdapter!=null){
                //每次请求数据之前  更新adapter内容
                searchResultAdapter.keyWord = keyWord;
                searchResultAdapter.type = type;
            }
            txExposureEvnet.refreshRequestTime();
            invoker.searchByesList(keyWord,type,navid,isTag,pageIndex,perPage,orderDirection,isFilterUrlType,this);

        }
    }

    private void initRefresh() {
        // Pull-to-refresh is off; only load-more is used, and it moves to the next page before
        // requesting.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageIndex++;
                getData(keyWord);
            }
        });
    }

    /**
     * Forwards visibility to the exposure tracker, which also gets getUserVisibleHint in
     * onSuccess.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(txExposureEvnet!=null){
            txExposureEvnet.setUserVisibleHint(isVisibleToUser);
        }
    }


    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Two item layouts are given: a full result row and a title-only row.
        searchResultAdapter = new SearchResultAdapter(R.layout.adaptor_item_search_result,R.layout.adaptor_item_search_result_only_title);
        searchResultAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        searchResultAdapter.bindToRecyclerView(recyclerView);


        // A click copies the result into an ArticleItem and reports the keyword and adapter
        // position. It then opens the item by type with an empty CatalogItem, records it in the
        // result fields and calls searching() when the host is a SearchResultActivity.
        searchResultAdapter.setOnItemClickListener((adapter,view,position)->{
                SearchByesitem item = (SearchByesitem) adapter.getData().get(position);
                ArticleItem articleItem = new ArticleItem();
                if(item!=null){
                    articleItem.setType(item.type);
                    articleItem.setPositionInList(position);
                    articleItem.setTitle(item.title);
                    articleItem.setUrl(item.url);
                    articleItem.setLogo(item.logo);
                    articleItem.setId(item.docId);
                    articleItem.setReferTarget(item.ReferTarget);
                    articleItem.setCatalogId(item.catalogId);
                    articleItem.setLogoImgSize(
                            item.logoImgSize
                    );
                    articleItem.setReferSourceID(item.referSourceId);
                    articleItem.setPublishdate(item.publishDate);
                    articleItem.setAuthor(item.author);
                    articleItem.setAuthorId(item.authorId);
                    articleItem.setReferName(item.referName);
                    TXReportManager.getInstance().app_jhapp_search_res_ck(keyWord,position,articleItem);
                    NewsItemClickUtils.OpenItemNewsHandle(getActivity(), item.type, articleItem, new CatalogItem());
                    searched = true;
                    result_content_id = String.valueOf(articleItem.getId());
                    result_content_title = articleItem.getTitle();
                    result_content_type =String.valueOf(articleItem.getType());
                    if (getActivity()!=null){
                        if (getActivity() instanceof SearchResultActivity){
                            ((SearchResultActivity) getActivity()).searching();
                        }
                    }
                }
        });

    }

    @Override
    public void success(SearchMsgReciver msgReciver) {

    }
/**
 * One tracker is shared by initView, getData, setUserVisibleHint and onSuccess.
 */
TXExposureEvnet txExposureEvnet = new TXExposureEvnet();
@Override
public void onSuccess(SearchByesItemResult data) {

    // A response that arrives after the activity is gone or finishing is dropped, so no views of a
    // dead screen are touched.
    if (getActivity()==null||requireActivity().isFinishing()||requireActivity().isDestroyed())return;
    startTime = System.currentTimeMillis()-startTime;

    closeStateView();
    // Both finish calls stop whichever indicator is running, since the request may have come from
    // initView, a menu choice or load-more.
    refreshLayout.finishRefresh();
    refreshLayout.finishLoadMore();
    if (data!=null){
        // For page 1 the list scrolls to the top; an empty page shows the noContent state instead
        // of replacing the rows.
        if(pageIndex==1){
            recyclerView.scrollToPosition(0);
            if (data.data.getMeta().size() == 0){
                showStateView("noContent", true);
            }else {
                searchResultAdapter.getData().clear();
                searchResultAdapter.getData().addAll(data.data.getMeta());
            }

        }else {
            searchResultAdapter.getData().addAll(data.data.getMeta());
        }
        // When haveMore is false, load-more is shut off until updateKeyword clears the
        // no-more-data flag.
        if (data.haveMore()) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }else {
        // A null result clears the list on any page and shows the noContent state.
        searchResultAdapter.getData().clear();
        showStateView("noContent", true);
    }

    // The adapter's data list is edited directly above, so this single notify is what redraws the
    // rows.
    searchResultAdapter.notifyDataSetChanged();
    // 没有结果时不上报曝光数据
    if (data == null) return;

    // Exposure items cover only this page, and positions restart at its index. With perPage 10,
    // the first item of page 2 gets position 0, while a click on the same row reports adapter
    // position 10.
    List<ArticleItem> articleItems = new ArrayList<>();
    for (int i = 0; i < data.data.getMeta().size(); i++) {
        SearchByesitem item = data.data.getMeta().get(i);
        if(item!=null){
            final ArticleItem articleItem = new ArticleItem();
            articleItem.setType(item.type);
            articleItem.setId(item.docId);
            articleItem.setTitle(item.title);
            articleItem.setPositionInList(i);
            articleItem.setPublishdate(item.publishDate);
            articleItem.setHitCount(item.hitCount);
            articleItem.setHitCount_format(String.valueOf(item.hitCount_format));
            articleItem.setCommentCount(item.commentCount);
            articleItem.setCatalogId(item.catalogId);
            articleItem.setReferName(item.referName);
            articleItem.setAuthor(item.author);
            articleItem.setAuthorId(item.authorId);
            articleItems.add(articleItem);
        }
    }


    // The page is sent as JSON, together with the total from paging, the keyword, the user and the
    // current visibility.
    txExposureEvnet.refreshDatas(data.data.getPaging().getTotal(), new Gson().toJson(articleItems),keyWord, UserInfo.getUserInfo(getContext()),getUserVisibleHint());
}

    @Override
    public void onError() {

        // Same guard as onSuccess; the network state's retry tip re-requests through the listener
        // set in initView.
        if (getActivity()==null||requireActivity().isFinishing()||requireActivity().isDestroyed())return;
        closeStateView();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        showStateView("network", false);

    }
    @Override
    public void fault(Object tag) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (invoker!=null){
            // Releases the invoker created lazily in getData.
            invoker.destory();
        }
    }

    /**
     * 搜索类型对应的显示名称
     */
    public String getType(String type) {
        // type must not be null, because a switch on a null String throws NullPointerException;
        // any unlisted value returns "".
        String typeStr = "";
        switch (type) {
            case "":
                typeStr = "综合";
                break;
            case "1,2,8,4":
                typeStr = "资讯";
                break;
            case "5":
                typeStr = "视频";
                break;
            default:
                break;

        }
        return typeStr;
    }
}
