/*
 * Shows paged search results for one content type inside a keyword search screen. getInstance
 * turns a content label into a type code, and that code decides which adapter initRecycler builds
 * and which request overload getData sends. initView wires the views, creates the invoker, builds
 * the adapter and the load-more handler, then fires the first request. The invoker replies through
 * onSuccess or onError, which fill or reset the list. The shared fields pageIndex, keyWord and the
 * filter fields are read by every request, so each menu tap, keyword change or load-more works by
 * changing them and then calling getData.
 */
package com.fenralia.app.appfactory.fragment.search;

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
import com.fenralia.app.appfactory.adaptor.SearchResultAdapter;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 关键词搜索页面中条目列表FRAGMENT,TAB标签为长视频
 * 列表分页加载数据
 */
public class SearchResultLongVideoFragment extends BaseFragment implements ISearch, DataInvokeCallBack<SearchMsgReciver>, SearchDataInvoker.SearchByesCallback {

    /**
     * Created in initView with this fragment as callback; until then it is null and getData
     * silently sends nothing.
     */
    private SearchDataInvoker invoker;
    /**
     * Hidden in initView; it only gets tabs and content if one of the drop-down builders below
     * runs.
     */
    private DropDownMenu dropDownMenu;
    private SearchMovieAdapter searchMovieAdapter;
    /**
     * Exactly one of the two adapters exists at a time: the live adapter when type is "15", the
     * result adapter for every other type, matching the branch in getData.
     */
    private SearchLiveAdapter searchLiveAdapter;
    private SmartRefreshLayout refreshLayout;
    private SearchResultAdapter searchResultAdapter;
    private RecyclerView recyclerView;
    /**
     * One-based page number sent with each request: reset to 1 by updateKeyword, raised by
     * load-more, and compared with the server's last page in onSuccess; page 1 also means replace
     * rather than append.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request, so each load-more asks for at most 10 more rows.
     */
    private final int perPage = 10;
    private String keyWord;//关键字
    private String type = "";//内容类型
    /**
     * Holds the tapped sort-menu position: 0 for the first entry, default order, and 1 for
     * publish-time descending.
     */
    private int orderDirection = 0;//排序规则
    private int isFilterUrlType = 1;//是否过滤引用数据 1 过滤引用，0 不过滤引用
    /**
     * An empty string means no year filter; the year menu sets a year such as "2020", and it is
     * only sent in the "21" request branch.
     */
    private String releaseYear = "";//发布年份
    private String seriesTag = "";//类型筛选
    /**
     * Sent as-is, together with isTag, in the non-"21" request overload.
     */
    private String navid = "";
    private boolean isTag = false;
    /**
     * Holds the request start time until onSuccess rewrites it as elapsed milliseconds, e.g. a
     * start of 1000 and a reply at 1350 gives 350.
     */
    long startTime = 0;

    public SearchResultLongVideoFragment() {
    }

    /**
     * @param keyWord     关键词
     * @param contentType 内容类型
     */
    public static SearchResultLongVideoFragment getInstance(String keyWord, String contentType) {
        // The switch maps the tab label to a type code string; a label matching no case leaves
        // type as "", which later takes the default adapter and the non-"21" request. contentType
        // must be non-null, since switching on a null String throws NullPointerException.
        SearchResultLongVideoFragment instance = new SearchResultLongVideoFragment();
        instance.keyWord = keyWord;
        switch (contentType) {
            case "直播":
                instance.type = "15";
                break;
            case "音频剧集":
                instance.type = "35";
                break;
            case "长视频":
                instance.type = "30,39";
                break;
            case "资讯":
                instance.type = "1,2";
                break;
        }
        return instance;
    }

    /**
     * Starting again at page 1 makes onSuccess clear the old rows instead of appending, and
     * clearing the no-more-data flag re-enables load-more after an earlier keyword reached its
     * last page.
     */
    @Override
    public void updateKeyword(String keyword) {
        this.keyWord = keyword;
        pageIndex = 1;
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        showStateView("loading", false);
        getData(keyword);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_search_result;
    }

    /**
     * Order matters here: initRecycler must run before getData, because getData writes the keyword
     * into the adapter that initRecycler creates.
     */
    @Override
    public void initView() {

        loadingView = findViewById(R.id.mLoadingView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        dropDownMenu.setVisibility(View.GONE);

        type.equals("21");

        // The request layer is built with the logged-in user's mobile number and this fragment as
        // its result callback.
        invoker = new SearchDataInvoker(this, UserInfo.getUserInfo(getActivity()).getMobile());

        showStateView("loading", false);
        // The loading/empty image is forced to a square of the dimen150 size before the
        // empty-result picture and text are set.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loadingImage.getLayoutParams();
        layoutParams.width = requireContext().getResources().getDimensionPixelOffset(R.dimen.dimen150);
        layoutParams.height = requireContext().getResources().getDimensionPixelOffset(R.dimen.dimen150);
        loadingImage.setLayoutParams(layoutParams);
        setImgRes(R.drawable.empty_search);
        emptyText.setText("未找到关键词相关的内容\n换个关键词试试哦～");

        initRecycler();
        initRefresh();

        getData(keyWord);

        if (retryTips != null) {
            // Taps are ignored while a request is already loading, so repeated taps cannot start
            // duplicate requests; the retry keeps the current page and filters.
            retryTips.setOnClickListener(v -> {
                if (!currentState.equals("loading")) {
                    showStateView("loading", false);
                    getData(keyWord);
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取电影下拉筛选数据
    ///////////////////////////////////////////////////////////////////////////
    private void getCategoryData() {
        // Fetches the type and year lists on an IO thread and handles them on the main thread; on
        // error nothing happens, so no menu is built.
        HashMap<String, Object> map = new HashMap<>();
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getCategory(getString(R.string.tenantid), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CategoryData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CategoryData categoryData) {
                        // Skips the menu when the activity is gone or closing, because the
                        // builders call requireContext and would throw once detached.
                        if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
                            List<String> typeList = categoryData.getData().getType();
                            List<Integer> yearList = categoryData.getData().getYear();

                            setMovieDropDownMenu(typeList, yearList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 私有方法
    ///////////////////////////////////////////////////////////////////////////////

    private void setDropDownMenu() {
        // Builds a two-tab menu, sort and reference filter; popupViews must be added in the same
        // order as tabs so each tab opens its own list.
        List<String> tabs = new ArrayList<>();
        tabs.add("默认排序");
        tabs.add("不包含引用稿");


        List<View> popupViews = new ArrayList<>();

        final ListView menu_sort = new ListView(requireContext());
        menu_sort.setDividerHeight(0);
        String[] stringsorts = new String[]{"默认排序", "发布时间倒序"};
        final ListDropDownAdapter sortAdapter = new ListDropDownAdapter(requireContext(), Arrays.asList(stringsorts));
        sortAdapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        menu_sort.setAdapter(sortAdapter);
        popupViews.add(menu_sort);
        menu_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortAdapter.setCheckItem(position);
                // The position doubles as the sort code, so the order of stringsorts must match
                // what the server expects for 0 and 1.
                orderDirection = position;

                dropDownMenu.setTabText(stringsorts[position]);
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });

        final ListView menu_link = new ListView(requireContext());
        menu_link.setDividerHeight(0);
        String[] stringLinks = new String[]{"不包含引用稿", "包含引用稿"};
        final ListDropDownAdapter linkAdapter = new ListDropDownAdapter(requireContext(), Arrays.asList(stringLinks));
        linkAdapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        menu_link.setAdapter(linkAdapter);
        popupViews.add(menu_link);
        menu_link.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                linkAdapter.setCheckItem(position);
                // Position 0, exclude referenced items, maps to filter value 1, and position 1
                // maps to 0, the reverse of the list order.
                if (position == 0) {
                    isFilterUrlType = 1;
                } else {
                    isFilterUrlType = 0;
                }
                dropDownMenu.setTabText(stringLinks[position]);
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });

        ((ViewGroup)refreshLayout.getParent()).removeView(refreshLayout);

        dropDownMenu.setTextSelectedColor(DefaultBgUtil.getTintColor(requireContext()));
        // refreshLayout was detached from its old parent just before, because an Android view with
        // a parent cannot be added to another container, and the menu takes it as its content
        // view.
        dropDownMenu.setDropDownMenu(tabs, popupViews, refreshLayout);

    }

    /**
     * Builds the three-tab menu of sort, type and year from the fetched lists and then re-homes
     * refreshLayout under the menu in the same way as the two-tab version.
     */
    private void setMovieDropDownMenu(List<String> typelIst, List<Integer> yeatList) {
        List<String> tabs = new ArrayList<>();
        tabs.add("默认排序");
        tabs.add("全部类型");
        tabs.add("全部年份");

        // Inserting the "all types" entry at index 0 lines up list positions with filter values;
        // the passed list is mutated, so it must support add, or an UnsupportedOperationException
        // is thrown.
        typelIst.add(0, "全部类型");

        List<View> popupViews = new ArrayList<>();

        final ListView menu_sort = new ListView(requireContext());
        menu_sort.setDividerHeight(0);
        String[] stringsorts = new String[]{"默认排序", "发布时间倒序"};
        final ListDropDownAdapter sortAdapter = new ListDropDownAdapter(requireContext(), Arrays.asList(stringsorts));
        sortAdapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        menu_sort.setAdapter(sortAdapter);
        popupViews.add(menu_sort);
        menu_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortAdapter.setCheckItem(position);
                orderDirection = position;
                dropDownMenu.setTabText(stringsorts[position]);
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });

        final ListView menu_type = new ListView(requireContext());
        menu_type.setDividerHeight(0);
        final ListDropDownAdapter typeAdapter = new ListDropDownAdapter(requireContext(), typelIst);
        typeAdapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        menu_type.setAdapter(typeAdapter);
        popupViews.add(menu_type);
        menu_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setCheckItem(position);
                // Position 0 clears the filter; any other position sends that entry, e.g. types
                // [A, B] become [all, A, B] and tapping position 2 sets seriesTag to "B".
                if (position == 0) {
                    seriesTag = "";
                } else {
                    seriesTag = typelIst.get(position);
                }
                dropDownMenu.setTabText(typelIst.get(position));
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });

        final ListView menu_year = new ListView(requireContext());
        menu_year.setDividerHeight(0);
        // Years are copied into a new string list behind an "all years" entry, e.g. [2020, 2019]
        // becomes [all, "2020", "2019"], so position 1 selects "2020".
        List<String> yeatList2 = new ArrayList<>();
        yeatList2.add("全部年份");
        for (int i = 0; i < yeatList.size(); i++) {
            yeatList2.add(yeatList.get(i).toString());
        }
        final ListDropDownAdapter linkAdapter = new ListDropDownAdapter(requireContext(), yeatList2);
        linkAdapter.color_2 = DefaultBgUtil.getTintColor(requireContext());
        menu_year.setAdapter(linkAdapter);
        popupViews.add(menu_year);
        menu_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                linkAdapter.setCheckItem(position);
                if (position == 0) {
                    releaseYear = "";
                } else {
                    releaseYear = yeatList2.get(position);
                }
                dropDownMenu.setTabText(yeatList2.get(position));
                dropDownMenu.closeMenu();
                getData(keyWord);
            }
        });

        ((ViewGroup)refreshLayout.getParent()).removeView(refreshLayout);

        dropDownMenu.setTextSelectedColor(DefaultBgUtil.getTintColor(requireContext()));
        dropDownMenu.setDropDownMenu(tabs, popupViews, refreshLayout);

    }

    /**
     * Sends one page request for keyword s using the current pageIndex and filter fields; an empty
     * or null keyword, or a call before initView, sends nothing and leaves the view state
     * unchanged.
     */
    private void getData(String s) {
        startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(s)) {
            if (invoker != null) {
                // The keyword is stored through the invoker before the request is sent.
                invoker.saveSeachData(s);
                //重新请求数据时，adaptor中keyword重新赋值
                if (type.equals("15")) {
                    searchLiveAdapter.keyWord = s;
                    searchLiveAdapter.type = this.type;
                } else {
                    searchResultAdapter.keyWord = s;
                    searchResultAdapter.type = this.type;
                }

                // The exposure tracker's request time is refreshed before each request is sent.
                txExposureEvnet.refreshRequestTime();
                // Type "21" uses the overload carrying series and year filters; every other type
                // sends navid, isTag and the reference filter instead.
                if (type.equals("21")) {
                    invoker.searchByesList(s, type, pageIndex, perPage, orderDirection, seriesTag, releaseYear, this);
                } else {
                    invoker.searchByesList(s, type, navid, isTag, pageIndex, perPage, orderDirection, isFilterUrlType, this);
                }
            }
        }
    }


    /**
     * Pull-to-refresh is off, so the only gesture is load-more, which moves to the next page, e.g.
     * from 1 to 2, before fetching.
     */
    private void initRefresh() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            pageIndex++;
            getData(keyWord);
        });
    }

    /**
     * Builds an HTML-style no-results message that wraps the keyword in a red font tag, e.g. "abc"
     * becomes ...“<font color=#FE4A45>abc</font>”...; the keyword is inserted as-is.
     */
    private String replaceString(String s) {
        return "抱歉，没有找到\n“<font color=" + "#FE4A45" + ">" + s + "</font>”相关内容";
    }

    /**
     * Picks adapter and row layouts by type code: "15" uses the live adapter, "35" uses audio
     * layouts plus click reporting, and every other code uses the general result layouts.
     */
    private void initRecycler() {
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(gridLayoutManager);

        if (type.equals("15")) {
            searchLiveAdapter = new SearchLiveAdapter(R.layout.search_live_adapter);
            searchLiveAdapter.openLoadAnimation(1);
            searchLiveAdapter.bindToRecyclerView(recyclerView);
            searchLiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A click copies the tapped result's fields into a new ArticleItem and opens
                    // it with an empty CatalogItem; a null row does nothing.
                    SearchByesitem searchByesitem = (SearchByesitem) adapter.getData().get(position);
                    ArticleItem item = new ArticleItem();
                    if (searchByesitem != null) {
                        item.setType(searchByesitem.type);
                        item.setTitle(searchByesitem.title);
                        item.setUrl(searchByesitem.url);
                        item.setLogo(searchByesitem.logo);
                        item.setId(searchByesitem.docId);
                        item.setReferTarget(searchByesitem.ReferTarget);
                        item.setCatalogId(searchByesitem.catalogId);
                        item.setLogoImgSize(searchByesitem.logoImgSize);

                        NewsItemClickUtils.OpenItemNewsHandle(requireActivity(), searchByesitem.type, item, new CatalogItem());
                    }
                }
            });
        } else if (type.equals("35")) {
            searchResultAdapter = new SearchResultAdapter(R.layout.adaptor_item_search_audio, R.layout.adaptor_item_search_audio_only_title);
            // Only the audio branch passes the type on as listType.
            searchResultAdapter.listType = this.type;
            searchResultAdapter.openLoadAnimation(1);
            searchResultAdapter.bindToRecyclerView(recyclerView);
            searchResultAdapter.setOnItemClickListener((adapter, view, position) -> {
                SearchByesitem searchByesitem = (SearchByesitem) adapter.getData().get(position);
                ArticleItem item = new ArticleItem();
                if (searchByesitem != null) {
                    item.setType(searchByesitem.type);
                    item.setTitle(searchByesitem.title);
                    item.setUrl(searchByesitem.url);
                    item.setLogo(searchByesitem.logo);
                    item.setId(searchByesitem.docId);
                    item.setReferTarget(searchByesitem.ReferTarget);
                    item.setCatalogId(searchByesitem.catalogId);
                    item.setLogoImgSize(searchByesitem.logoImgSize);
                    // This branch also copies publish date, author and reference name, which the
                    // click report sent before the item opens makes use of.
                    item.setPublishdate(searchByesitem.publishDate);
                    item.setAuthor(searchByesitem.author);
                    item.setAuthorId(searchByesitem.authorId);
                    item.setReferName(searchByesitem.referName);

                    //点击搜索结果上报
                    TXReportManager.getInstance().app_jhapp_search_res_ck(keyWord, position, item);
                    NewsItemClickUtils.OpenItemNewsHandle(this.getActivity(), searchByesitem.type, item, new CatalogItem());
                }
            });
        }else{
            searchResultAdapter = new SearchResultAdapter(R.layout.adaptor_item_search_result, R.layout.adaptor_item_search_result_only_title);
            searchResultAdapter.openLoadAnimation(1);
            searchResultAdapter.bindToRecyclerView(recyclerView);
            searchResultAdapter.setOnItemClickListener((adapter, view, position) -> {
                SearchByesitem searchByesitem = (SearchByesitem) adapter.getData().get(position);
                ArticleItem item = new ArticleItem();
                if (searchByesitem != null) {
                    item.setType(searchByesitem.type);
                    item.setTitle(searchByesitem.title);
                    item.setUrl(searchByesitem.url);
                    item.setLogo(searchByesitem.logo);
                    item.setId(searchByesitem.docId);
                    item.setReferTarget(searchByesitem.ReferTarget);
                    item.setCatalogId(searchByesitem.catalogId);
                    item.setLogoImgSize(searchByesitem.logoImgSize);

                    NewsItemClickUtils.OpenItemNewsHandle(this.getActivity(), searchByesitem.type, item, new CatalogItem());
                }
            });
        }

        // Exposure tracking is attached to whichever adapter's list was bound above.
        txExposureEvnet.initExposureEventForRecyclerView(recyclerView, 1000001);
    }


    private TXExposureEvnet txExposureEvnet = new TXExposureEvnet();

    /**
     * All UI work is skipped once the activity is finishing or destroyed, so a late reply cannot
     * touch dead views.
     */
    @Override
    public void onSuccess(SearchByesItemResult obj) {
        if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
            startTime = System.currentTimeMillis() - startTime;
            closeStateView();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (type.equals("15")) {
                if (obj != null) {
                    // Page 1 replaces the list, and an empty first page shows the no-content
                    // state; later pages append, so an empty later page just adds nothing.
                    if (pageIndex == 1) {
                        searchLiveAdapter.getData().clear();
                        if (obj.data.getMeta().size() == 0) {
                            showStateView("noContent", true);
                        } else {
                            searchLiveAdapter.getData().addAll(obj.data.getMeta());
                        }
                    } else {
                        searchLiveAdapter.getData().addAll(obj.data.getMeta());
                    }
                    refreshLayout.finishLoadMore();
                    // Paging stops only when the current page equals the server's last page, e.g.
                    // with lastPage 3 the second load-more sets no-more-data.
                    if (pageIndex == obj.getData().getPaging().getLastPage()) {
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
                    // A null result clears the list and shows no-content whatever the page.
                    searchLiveAdapter.getData().clear();
                    showStateView("noContent", true);
                }
                searchLiveAdapter.notifyDataSetChanged();

            } else {
                if (obj != null) {
                    if (pageIndex == 1) {
                        searchResultAdapter.getData().clear();
                        if (obj.data.getMeta().size() == 0) {
                            showStateView("noContent", true);
                        } else {
                            searchResultAdapter.getData().addAll(obj.data.getMeta());
                        }
                    } else {
                        searchResultAdapter.getData().addAll(obj.data.getMeta());
                    }
                    refreshLayout.finishLoadMore();
                    if (pageIndex == obj.getData().getPaging().getLastPage()) {
                        refreshLayout.setNoMoreData(true);
                    }
                } else {
                    showStateView("noContent", true);
                    searchResultAdapter.getData().clear();
                }
                searchResultAdapter.notifyDataSetChanged();

                // Only non-live types report exposure, built from the rows of this page alone
                // rather than the whole list.
                if (obj != null) {
                    //上报接口
                    List<ArticleItem> articleItems = new ArrayList<>();

                    // positionInList is the index within this page, so it restarts at 0 on every
                    // page; null rows are skipped but still take up an index.
                    for (int i = 0; i < obj.data.getMeta().size(); i++) {
                        SearchByesitem searchByesitem = obj.data.getMeta().get(i);
                        if (searchByesitem != null) {
                            ArticleItem item = new ArticleItem();
                            item.setType(searchByesitem.type);
                            item.setId(searchByesitem.docId);
                            item.setTitle(searchByesitem.title);
                            item.setPositionInList(i);
                            item.setPublishdate(searchByesitem.publishDate);
                            item.setHitCount(searchByesitem.hitCount);
                            item.setHitCount_format(String.valueOf(searchByesitem.hitCount_format));
                            item.setCommentCount(searchByesitem.commentCount);
                            item.setCatalogId(searchByesitem.catalogId);
                            item.setReferName(searchByesitem.referName);
                            item.setAuthor(searchByesitem.author);
                            item.setAuthorId(searchByesitem.authorId);
                            // The collected items are serialized to JSON and handed to the
                            // exposure tracker with the total hit count, keyword, user info and
                            // current visibility hint.
                            articleItems.add(item);
                        }
                    }
                    //上报曝光
                    txExposureEvnet.refreshDatas(obj.data.getPaging().getTotal(), new Gson().toJson(articleItems), keyWord, UserInfo.getUserInfo(getContext()), getUserVisibleHint());
                }
            }
        }
    }

    /**
     * Forwards each visibility change to the exposure tracker, whose reports also take the
     * visibility hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (txExposureEvnet != null)
            txExposureEvnet.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Any failure stops the loading indicators and shows the network state, whose retry button
     * calls getData again.
     */
    @Override
    public void onError() {
        if (getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
            closeStateView();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            showStateView("network", false);
        }
    }

    /**
     * This callback has an empty body, so nothing happens when it is invoked.
     */
    @Override
    public void success(SearchMsgReciver reciver) {

    }

    /**
     * Like success, this callback has an empty body; errors shown to the user arrive through
     * onError.
     */
    @Override
    public void fault(Object msg) {

    }
}
