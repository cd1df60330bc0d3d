/*
 * Shows one tab of search results for a keyword, fetching pages through SearchDataInvoker and
 * showing them with one of three adapters picked by a content type code. getInstance turns a tab
 * label into that code. initView builds the matching adapter, wires load-more paging and a retry
 * button, then sends the first request. getData sends the keyword, page, page size and sort order,
 * plus either the quote filter or the series and year filters; the answer arrives in onSuccess or
 * onError, which replace the list on page 1 and append on later pages. Each successful page is
 * also turned into a JSON list for exposure reporting.
 */
package com.fenralia.app.appfactory.activity.search.x;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quaroTo.TXExposureEvnet;
import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.search.DropDownMenu;
import com.fenralia.app.appfactory.fragment.search.ISearch;
import com.fenralia.app.appfactory.fragment.search.ListDropDownAdapter;
import com.fenralia.app.appfactory.fragment.search.SearchLiveAdapter;
import com.fenralia.app.appfactory.fragment.search.SearchMovieAdapter;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi;
import com.fenralia.app.newsmodule.fragment.video.vod.CategoryData;
import com.fenralia.app.newsmodule.model.SearchByesItemResult;
import com.fenralia.app.newsmodule.model.SearchByesitem;
import com.fenralia.app.newsmodule.model.SearchMsgReciver;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.SearchDataInvoker;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ClickUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements ISearch, DataInvokeCallBack<SearchMsgReciver>, SearchDataInvoker.SearchByesCallback {


    /**
     * Current search term: getInstance sets it and updateKeyword replaces it. Each request reads
     * it, and it is copied into the active adapter before the call.
     */
    private String keyWord;
    /**
     * Page number starting at 1 and sent with every request. Load-more increments it and
     * updateKeyword resets it to 1; onSuccess treats 1 as replace the list and any other value as
     * append.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request, so each page holds at most 10 results.
     */
    private final int perPage = 10;
    /**
     * Type code that picks both the adapter and the request form. It stays empty unless
     * getInstance matched a label, and any value other than "15" or "21", empty included, takes
     * the general result adapter path.
     */
    private String type = "";
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private SearchDataInvoker invoker;
    private SearchResultAdapter searchResultAdapter;
    private SearchLiveAdapter searchLiveAdapter;
    private SearchMovieAdapter searchMovieAdapter;
    /**
     * The sort menus assign the clicked position straight to this field, so their option order
     * must stay default first and newest first second.
     */
    private int orderDirection = 0;  //1发布时间倒序   0默认排序
    /**
     * The menu maps the other way round from its positions: position 0 stores 1 and any other
     * position stores 0.
     */
    private int isFilterUrlType = 1;  //是否包含引用稿（1：不包含，0：包含）默认不包含

    private DropDownMenu dropDownMenu;


    /**
     * Empty means no year filter. It is sent only on the "21" request form, along with seriesTag.
     */
    private String releaseYear = "";  //影视年份
    private String seriesTag = "";  //影视类型


    /**
     * Exposure tracker: initRecycler binds it to the list, onSuccess gives it each page's summary,
     * and setUserVisibleHint forwards visibility to it.
     */
    private TXExposureEvnet txExposureEvnet=new TXExposureEvnet();
    /**
     * getData stores the request start time here, then onSuccess overwrites it with the elapsed
     * milliseconds; for example a start of 1000 and a response at 1350 leaves 350.
     */
    long startTime=0;


    /**
     * Builds the fragment for a label and keyword; for example "直播" gives type "15" and "资讯" gives
     * "1,2". A label that matches no case leaves type empty, so the general adapter is used.
     */
    public static SearchResultFragment getInstance(String keyword, String type) {

        SearchResultFragment searchResultFragment = new SearchResultFragment();
        searchResultFragment.keyWord = keyword;
        switch (type) {
            case "长视频":
                searchResultFragment.type = "21";
                break;
            case "音频剧集":
                searchResultFragment.type = "11";
                break;
            case "直播":
                searchResultFragment.type = "15";
                break;
            case "资讯":
                searchResultFragment.type = "1,2";
                break;
        }
        return searchResultFragment;
    }

    /**
     * Starts a fresh search for a new keyword. It goes back to page 1 and clears the no-more-data
     * flag so load-more works again, shows the loading state, then requests; sort and filter
     * choices are kept.
     */
    @Override
    public void updateKeyword(String keyword) {

        this.keyWord = keyword;
        pageIndex = 1;
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        showStateView("loading", false);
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
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        dropDownMenu.setVisibility(View.GONE);
        // The fragment itself is the callback target, so results come back to onSuccess and
        // onError; the user's mobile number is passed to the invoker.
        invoker = new SearchDataInvoker(this, UserInfo.getUserInfo(getActivity()).getMobile());
        showStateView("loading", false);
        // Sizes the inherited loading image to dimen150 square and sets the empty-search image and
        // text that onSuccess shows when page 1 has no results.
        LinearLayout.LayoutParams loadingImageParams = (LinearLayout.LayoutParams) loadingImage.getLayoutParams();
        loadingImageParams.width = requireContext().getResources().getDimensionPixelOffset(R.dimen.dimen150);
        loadingImageParams.height = requireContext().getResources().getDimensionPixelOffset(R.dimen.dimen150);

        loadingImage.setLayoutParams(loadingImageParams);
        setImgRes(R.drawable.empty_search);
        emptyText.setText("未找到关键词相关的内容\n换个关键词试试哦～");
        initRecycler();
        initRefresh();
        if (retryTips != null) {
            retryTips.setOnClickListener(view ->
            {
                // Retry is ignored while a request is already loading, so repeated taps do not
                // send duplicate searches.
                if (!currentState.equals("loading")) {
                    showStateView("loading", false);
                    getData(keyWord);
                }
            });
        }
        getData(keyWord);
    }

    /**
     * Fetches the video category and year lists on an IO thread and handles them on the main
     * thread, where they fill the movie filter menu.
     */
    private void getCategoryData() {
        HashMap<String, Object> map1 = new HashMap<>();
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getCategory(getString(R.string.tenantid), map1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CategoryData>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CategoryData categoryData) {
                // The response can arrive after the activity is gone; getActivity is checked first
                // because requireActivity throws when the fragment is detached.
                if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                    return;
                }
                List<String> videoCategoryList = categoryData.getData().getType();
                List<Integer> videoYearList = categoryData.getData().getYear();
                setMovieDropDownMenu(videoCategoryList, videoYearList);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Builds a two-tab menu, one for sort order and one for including quoted articles. Each
     * selection updates its field, relabels the tab, closes the menu and searches again with the
     * current keyword.
     */
    private void setDropDownMenu() {
        List<String> tabNameList = new ArrayList<>();
        tabNameList.add("默认排序");
        tabNameList.add("不包含引用稿");
        String[] option1 = new String[]{"默认排序", "发布时间倒序"};
        String[] option2 = new String[]{"不包含引用稿", "包含引用稿"};
        final List<View> popupViews = new ArrayList<>();
        final ListView option1ListView = new ListView(requireContext());
        option1ListView.setDividerHeight(0);
        ListDropDownAdapter option1Adapter = new ListDropDownAdapter(requireContext(), Arrays.asList(option1));
        option1Adapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        option1ListView.setAdapter(option1Adapter);

        popupViews.add(option1ListView);
        option1ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClickUtils.delayClickable(view);
                option1Adapter.setCheckItem(position);
                orderDirection = position;
                dropDownMenu.setTabText(option1[position]);
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });
        final ListView option2ListView = new ListView(requireContext());
        option2ListView.setDividerHeight(0);
        ListDropDownAdapter option2Adapter = new ListDropDownAdapter(requireContext(), Arrays.asList(option2));
        option2Adapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        option2ListView.setAdapter(option2Adapter);
        popupViews.add(option2ListView);
        option2ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClickUtils.delayClickable(view);
                option2Adapter.setCheckItem(position);
                // Position 0, not including quoted articles, sends 1; position 1 sends 0.
                if (position == 0) {
                    isFilterUrlType = 1;
                } else {
                    isFilterUrlType = 0;
                }
                dropDownMenu.setTabText(option2[position]);
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });
        ((ViewGroup) refreshLayout.getParent()).removeView(refreshLayout);
        dropDownMenu.setTextSelectedColor(DefaultBgUtil.getTintColor(requireContext()));
        // The line before this detaches refreshLayout from its parent, because the menu takes it
        // as its content view and an Android view can have only one parent.
        dropDownMenu.setDropDownMenu(tabNameList, popupViews, refreshLayout);
    }

    /**
     * Movie filter menu with three tabs: sort, series type and release year. Position 0 of each
     * filter list means no filter, and every selection searches again.
     */
    private void setMovieDropDownMenu(List<String> videoCategoryList, List<Integer> videoYearList) {
        List<String> tabNameList = new ArrayList<>();
        tabNameList.add("默认排序");
        tabNameList.add("全部类型");
        tabNameList.add("全部年份");
        // Puts the all-types entry at index 0 of the list passed in, so a clicked position indexes
        // that same list directly and position 0 clears seriesTag.
        videoCategoryList.add(0, "全部类型");
        String[] option1 = new String[]{"默认排序", "发布时间倒序"};
        List<View> popupViews = new ArrayList<>();
        ListView option1ListView = new ListView(requireContext());
        option1ListView.setDividerHeight(0);
        ListDropDownAdapter option1Adapter = new ListDropDownAdapter(requireContext(), Arrays.asList(option1));
        option1Adapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        option1ListView.setAdapter(option1Adapter);
        popupViews.add(option1ListView);
        option1ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                option1Adapter.setCheckItem(position);
                orderDirection = position;
                dropDownMenu.setTabText(option1[position]);
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });
        ListView option2ListView = new ListView(requireContext());
        option2ListView.setDividerHeight(0);
        ListDropDownAdapter option2Adapter = new ListDropDownAdapter(requireContext(), videoCategoryList);
        option2Adapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        option2ListView.setAdapter(option2Adapter);
        popupViews.add(option2ListView);
        option2ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClickUtils.delayClickable(adapterView);
                option2Adapter.setCheckItem(position);
                if (position == 0) {
                    seriesTag = "";
                } else {
                    // A non-zero position uses the category text itself as the filter value; for
                    // example position 2 picks the second category from the response.
                    seriesTag = videoCategoryList.get(position);
                }
                dropDownMenu.setTabText(videoCategoryList.get(position));
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });

        ListView option3ListView = new ListView(requireContext());
        option3ListView.setDividerHeight(0);
        List<String> option3List = new ArrayList<>();
        option3List.add("全部年份");
        // Years become strings after an all-years entry at index 0, so position 1 maps to the
        // first year in the response.
        for (int i = 0; i < videoYearList.size(); i++) {
            option3List.add(videoYearList.get(i).toString());
        }
        ListDropDownAdapter option3Adapter = new ListDropDownAdapter(requireContext(), option3List);
        option3Adapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        option3ListView.setAdapter(option3Adapter);
        popupViews.add(option3ListView);
        option3ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClickUtils.delayClickable(adapterView);
                option3Adapter.setCheckItem(position);
                if (position == 0) {
                    releaseYear = "";
                } else {
                    releaseYear = option3List.get(position);
                }
                dropDownMenu.setTabText(option3List.get(position));
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });


        ((ViewGroup) refreshLayout.getParent()).removeView(refreshLayout);
        dropDownMenu.setTextSelectedColor(DefaultBgUtil.getTintColor(requireContext()));
        dropDownMenu.setDropDownMenu(tabNameList, popupViews, refreshLayout);
    }

    /**
     * Sends one search request for the current page. Empty keywords are ignored, and so is any
     * call before initView has created the invoker.
     */
    private void getData(String keyWord) {
        startTime =System.currentTimeMillis();
        if (!TextUtils.isEmpty(keyWord) && invoker != null) {
            invoker.saveSeachData(keyWord);
            // Only the adapter for the current type was created in initRecycler, so only that one
            // gets the keyword; the others are null.
            if (type.equals("15")) {
                searchLiveAdapter.keyWord = keyWord;
                searchLiveAdapter.type = type;
            } else if (type.equals("21")) {
                searchMovieAdapter.setKeyWord(keyWord);
            } else {
                searchResultAdapter.keyWord = keyWord;
                searchResultAdapter.type = type;
            }

            // Type "21" sends series and year filters; every other type sends the quote filter
            // instead.
            if (type.equals("21")) {
                invoker.searchByesList(keyWord, type, pageIndex, perPage, orderDirection, seriesTag, releaseYear,this);
            }
            else {
                invoker.searchByesList(keyWord, type, pageIndex, perPage, orderDirection, isFilterUrlType, this);
            }

            txExposureEvnet.refreshRequestTime();
        }
    }


    private void initRefresh() {
        // Pull-to-refresh is off, so only load-more asks for pages beyond the first.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Each load-more asks for the next page; for example after page 1 this requests page
            // 2, and onSuccess appends those results.
            pageIndex++;
            getData(keyWord);
        });
    }

    /**
     * Builds a marked-up message with the keyword wrapped in a colored font tag.
     */
    private String replaceString(String keyWord) {
        return "抱歉，没有找到\n“<font color=#FE4A45>" + keyWord + "</font>”相关内容";
    }

    /**
     * Creates and binds the adapter that matches the type. Each item click turns the clicked
     * SearchByesitem into an ArticleItem and opens it through NewsItemClickUtils with an empty
     * CatalogItem.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (type.equals("15")) {
            searchLiveAdapter = new SearchLiveAdapter(R.layout.search_live_adapter);
            searchLiveAdapter.openLoadAnimation(1);
            searchLiveAdapter.bindToRecyclerView(recyclerView);

            searchLiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    ClickUtils.delayClickable(view);
                    // The adapter data holds SearchByesitem objects from onSuccess, so the cast
                    // matches what was added.
                    SearchByesitem item = (SearchByesitem) adapter.getData().get(i);

                    ArticleItem articleItem = new ArticleItem();

                    if (item != null) {
                        articleItem.setType(item.type);
                        articleItem.setTitle(item.title);
                        articleItem.setUrl(item.url);
                        articleItem.setLogo(item.logo);
                        articleItem.setId(item.docId);
                        articleItem.setReferTarget(item.ReferTarget);

                        articleItem.setCatalogId(item.catalogId);
                        articleItem.setLogoImgSize(item.logoImgSize);
                        articleItem.setAppCustomParams(item.AppCustomParams);
                        articleItem.setPublishdate(item.publishDate);
                        articleItem.setAuthor(item.author);
                        articleItem.setAuthorId(item.authorId);
                        articleItem.setReferName(item.referName);

                        // Reports the click with the keyword and the clicked position. Only this
                        // live branch sends the report and copies the extra author, date and
                        // params fields.
                        TXReportManager.getInstance().app_jhapp_search_res_ck(keyWord, i,articleItem);
                        NewsItemClickUtils.OpenItemNewsHandle(requireActivity(),
                                item.type, articleItem, new CatalogItem());
                    }
                }
            });
        } else if (type.equals("21")) {
            searchMovieAdapter = new SearchMovieAdapter(R.layout.item_search_movie);
            searchMovieAdapter.openLoadAnimation(1);
            searchMovieAdapter.bindToRecyclerView(recyclerView);
            searchMovieAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
                ClickUtils.delayClickable(view);
                SearchByesitem item = (SearchByesitem) baseQuickAdapter.getData().get(i);

                ArticleItem articleItem = new ArticleItem();

                if (item != null) {
                    articleItem.setType(item.type);
                    articleItem.setTitle(item.title);
                    articleItem.setUrl(item.url);
                    articleItem.setLogo(item.logo);
                    articleItem.setId(item.docId);
                    articleItem.setReferTarget(item.ReferTarget);
                    articleItem.setCatalogId(item.catalogId);
                    articleItem.setLogoImgSize(item.logoImgSize);
                    NewsItemClickUtils.OpenItemNewsHandle(getActivity(),
                            item.type, articleItem, new CatalogItem());
                }
            });

        } else {
            searchResultAdapter = new SearchResultAdapter(R.layout.adaptor_search_result3);


            searchResultAdapter.openLoadAnimation(1);
            searchResultAdapter.bindToRecyclerView(recyclerView);
            searchResultAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
                ClickUtils.delayClickable(view);
                SearchByesitem item = (SearchByesitem) baseQuickAdapter.getData().get(i);

                ArticleItem articleItem = new ArticleItem();
                if (item != null) {
                    articleItem.setType(item.type);
                    articleItem.setTitle(item.title);
                    articleItem.setUrl(item.url);
                    articleItem.setLogo(item.logo);
                    articleItem.setId(item.docId);
                    articleItem.setReferTarget(item.ReferTarget);
                    articleItem.setCatalogId(item.catalogId);
                    articleItem.setLogoImgSize(item.logoImgSize);
                    NewsItemClickUtils.OpenItemNewsHandle(getActivity(),
                            item.type, articleItem, new CatalogItem());

                }

            });
        }

        // 列表曝光
        txExposureEvnet.initExposureEventForRecyclerView(recyclerView,1000001);

    }

    @Override
    public void onSuccess(SearchByesItemResult ret) {

        // Drops the response if the activity is gone, because everything below touches views.
        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
            return;
        }

        closeStateView();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();



        // Turns the stored start time into the elapsed request time for this response.
        startTime =System.currentTimeMillis()-startTime;
        if (type.equals("15")) {

            if (ret != null) {
                // Page 1 replaces the list; if it is empty the empty state is shown and the list
                // stays cleared. Later pages only append.
                if (pageIndex == 1) {
                    searchLiveAdapter.getData().clear();
                    if (ret.data.getMeta().size() == 0) {
                        showStateView("noContent", true);
                    } else {
                        searchLiveAdapter.getData().addAll(ret.data.getMeta());
                    }
                } else {
                    searchLiveAdapter.getData().addAll(ret.data.getMeta());
                }

                refreshLayout.finishLoadMore();

                // Paging stops when the requested page equals the last page; for example with
                // lastPage 3, the third load sets no-more-data and load-more stops firing.
                if (pageIndex == ret.getData().getPaging().getLastPage()) {
                    refreshLayout.setNoMoreData(true);
                }

                // Summarizes the non-null results of this page for exposure reporting; a null
                // entry is skipped, so list positions can then have gaps.
                List<ArticleItem> select_lists=new ArrayList<>();
                for (int i = 0; i < ret.data.getMeta().size(); i++) {

                    SearchByesitem searchByesitem =ret.data.getMeta().get(i);
                    if(searchByesitem!=null) {
                        ArticleItem articleItem_i = new ArticleItem();
                        articleItem_i.setType(searchByesitem.type);
                        articleItem_i.setId(searchByesitem.docId);
                        articleItem_i.setTitle(searchByesitem.title);
                        // The position is the index within this response, not within the whole
                        // list; for example page 2 starts again at 0.
                        articleItem_i.setPositionInList(i);
                        articleItem_i.setPublishdate(searchByesitem.publishDate);
                        articleItem_i.setHitCount(searchByesitem.hitCount);
                        articleItem_i.setHitCount_format(String.valueOf(searchByesitem.hitCount_format));
                        articleItem_i.setCommentCount(searchByesitem.commentCount);
                        articleItem_i.setCatalogId(searchByesitem.catalogId);
                        articleItem_i.setReferName(searchByesitem.referName);
                        articleItem_i.setAuthor(searchByesitem.author);
                        articleItem_i.setAuthorId(searchByesitem.authorId);

                        select_lists.add(articleItem_i);
                    }
                }

                // Passes the total hit count, the page summary as JSON, the keyword, the user and
                // the current visibility to the tracker.
                txExposureEvnet.refreshDatas(ret.data.getPaging().getTotal(),
                        new Gson().toJson(select_lists),keyWord,UserInfo.getUserInfo(getContext()),getUserVisibleHint());
            } else {
                // A null result clears the list whatever the page number.
                searchLiveAdapter.getData().clear();
            }
            searchLiveAdapter.notifyDataSetChanged();

        } else if (type.equals("21")) {
            if (ret != null) {
                if (pageIndex == 1) {
                    searchMovieAdapter.getData().clear();
                    if (ret.data.getMeta().size() == 0) {
                        showStateView("noContent", true);
                    } else {
                        searchMovieAdapter.getData().addAll(ret.data.getMeta());
                    }
                } else {
                    searchMovieAdapter.getData().addAll(ret.data.getMeta());
                }
                refreshLayout.finishLoadMore();

                if (pageIndex == ret.getData().getPaging().getLastPage()) {
                    refreshLayout.setNoMoreData(true);
                }

                List<ArticleItem> select_lists=new ArrayList<>();
                for (int i = 0; i < ret.data.getMeta().size(); i++) {

                    SearchByesitem searchByesitem =ret.data.getMeta().get(i);
                    if(searchByesitem!=null) {
                        ArticleItem articleItem_i = new ArticleItem();
                        articleItem_i.setType(searchByesitem.type);
                        articleItem_i.setId(searchByesitem.docId);
                        articleItem_i.setTitle(searchByesitem.title);
                        articleItem_i.setPositionInList(i);
                        articleItem_i.setPublishdate(searchByesitem.publishDate);
                        articleItem_i.setHitCount(searchByesitem.hitCount);
                        articleItem_i.setHitCount_format(String.valueOf(searchByesitem.hitCount_format));
                        articleItem_i.setCommentCount(searchByesitem.commentCount);
                        articleItem_i.setCatalogId(searchByesitem.catalogId);
                        articleItem_i.setReferName(searchByesitem.referName);
                        articleItem_i.setAuthor(searchByesitem.author);
                        articleItem_i.setAuthorId(searchByesitem.authorId);

                        select_lists.add(articleItem_i);
                    }
                }

                txExposureEvnet.refreshDatas(ret.data.getPaging().getTotal(),
                        new Gson().toJson(select_lists),keyWord,UserInfo.getUserInfo(getContext()),getUserVisibleHint());
            } else {
                searchMovieAdapter.getData().clear();
            }
            searchMovieAdapter.notifyDataSetChanged();
        } else {

            if (ret != null) {
                if (pageIndex == 1) {
                    searchResultAdapter.getData().clear();
                    if (ret.data.getMeta().size() == 0) {
                        showStateView("noContent", true);
                    } else {
                        searchResultAdapter.getData().addAll(ret.data.getMeta());
                    }
                } else {
                    searchResultAdapter.getData().addAll(ret.data.getMeta());
                }
                refreshLayout.finishLoadMore();

                if (pageIndex == ret.getData().getPaging().getLastPage()) {
                    refreshLayout.setNoMoreData(true);
                }

                List<ArticleItem> select_lists=new ArrayList<>();
                for (int i = 0; i < ret.data.getMeta().size(); i++) {

                    SearchByesitem searchByesitem =ret.data.getMeta().get(i);
                    if(searchByesitem!=null) {
                        ArticleItem articleItem_i = new ArticleItem();
                        articleItem_i.setType(searchByesitem.type);
                        articleItem_i.setId(searchByesitem.docId);
                        articleItem_i.setTitle(searchByesitem.title);
                        articleItem_i.setPositionInList(i);
                        articleItem_i.setPublishdate(searchByesitem.publishDate);
                        articleItem_i.setHitCount(searchByesitem.hitCount);
                        articleItem_i.setHitCount_format(String.valueOf(searchByesitem.hitCount_format));
                        articleItem_i.setCommentCount(searchByesitem.commentCount);
                        articleItem_i.setCatalogId(searchByesitem.catalogId);
                        articleItem_i.setReferName(searchByesitem.referName);
                        articleItem_i.setAuthor(searchByesitem.author);
                        articleItem_i.setAuthorId(searchByesitem.authorId);

                        select_lists.add(articleItem_i);
                    }
                }

                txExposureEvnet.refreshDatas(ret.data.getPaging().getTotal(),
                        new Gson().toJson(select_lists),keyWord,UserInfo.getUserInfo(getContext()),getUserVisibleHint());
            } else {
                searchResultAdapter.getData().clear();
            }
            searchResultAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (txExposureEvnet != null) {
            txExposureEvnet.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Results for this fragment arrive through onSuccess and onError; these two DataInvokeCallBack
     * methods do nothing.
     */
    @Override
    public void fault(Object e) {
    }

    @Override
    public void success(SearchMsgReciver ret) {
    }

    /**
     * Failure path: after the same lifecycle guard, it ends any refresh or load-more animation and
     * shows the network error state, whose retry tips call getData again.
     */
    @Override
    public void onError() {
        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
            return;
        }
        closeStateView();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        showStateView("network", false);
    }
}
