/*
 * Shows one catalog's news list in a ListView inside a pull-to-refresh layout, loads it page by
 * page through a data invoker, and reports item exposure and clicks. onCreate registers on
 * EventBus, builds the header container that holds the buffer component container, and creates the
 * data callback reflectively and then the invoker; initView wires the list, the scroll listener,
 * the adapter choice, the headers and the refresh listeners. Refresh and load-more both end in
 * getNewsListData, and the results come back through BaseNewsDataInvokeCallBack.success or fault,
 * which fill the adapter, cache page one and preload the next page. When scrolling stops, the
 * listener updates the scroller flags, schedules an exposure report after a one-second debounce
 * and can autoplay the first fully visible video item. pageNum, isLoading and the position fields
 * are shared by the listeners, the callback and the lifecycle methods.
 */
package com.fenralia.app.newsmodule.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaroTo.TXReportManager;
import com.fenralia.app.appfactory.cache.AppConfig;
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.XRefreashListView;
import com.fenralia.app.fbnavsk.SecondFloorHandlerKt;
import com.fenralia.app.fbnavsk.SecondNav;
import com.fenralia.app.model.SmartRecommendEvent;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.InterfaceLayout;
import com.fenralia.app.model.interfaces.LBSNavigate;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.adaptor.NewsListItemBaseAdaptor;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.basenews.IAdapterRefresh;
import com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline.BigImageListAdaptor;
import com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline.BigImageNoSliceLineAdaptor;
import com.fenralia.app.newsmodule.adaptor.component.BufferComponentContainer;
import com.fenralia.app.newsmodule.adaptor.component.ComponentHolder;
import com.fenralia.app.newsmodule.adaptor.component.IExposure;
import com.fenralia.app.newsmodule.adaptor.component.ScrollExposure;
import com.fenralia.app.newsmodule.adaptor.microlive.MicroLiveListAdapter;
import com.fenralia.app.newsmodule.fragment.newslist.CMSNewsListWidthBannerFragment;
import com.fenralia.app.newsmodule.fragment.newslist.ListDividerLayerUtilKt;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.fragment.video.vod.VideoListPlayerUtil;
import com.fenralia.app.newsmodule.fragment.video.vod.VideoNewsListFragment;
import com.fenralia.app.newsmodule.utils.BindEventBus;
import com.fenralia.app.newsmodule.utils.CacheDataKt;
import com.fenralia.app.newsmodule.utils.ContentListCache;
import com.fenralia.app.newsmodule.utils.LBSChooseListener;
import com.fenralia.app.newsmodule.utils.LBSRefreshLocation;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker;
import com.fenralia.app.newsmodule.utils.TabLayoutColorKt;
import com.fenralia.app.newsmodule.utils.ViewVisiblePercentToolKt;
import com.fenralia.app.newsmodule.view.LocationChooseHeader;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.torbenex.factory.IOutsourceFactory;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mmkv.MMKV;
import com.utils.ExposurePoolService;
import com.utils.SystemServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the toolbar's refresh and scroll-to-top target, as the refresh listener for both
 * XRefreashListView and the smart refresh layout, as the row click handler and as the LBS
 * navigation host. Both refresh entry points lead to the same final onRefresh and onLoadMore.
 */
public class BaseNewsListFragment extends HqyNavFragment implements
        ToolBarActionF5OrTop, IOutsourceFactory, InterfaceLayout
        , XRefreashListView.IXListViewListener, AdapterView.OnItemClickListener
        , LBSNavigate, OnRefreshLoadMoreListener {
    /**
     * Built in initView only when still null, so an adapter injected through setAdaptor before the
     * view exists is kept. Catalog styles 51 and 54 replace it with a big-image adapter.
     * onDestroyView clears its data but leaves the reference set, so a recreated view reuses the
     * same adapter.
     */
    protected BaseAdaptor adaptor;
    /**
     * One-based page index. doRefresh and initView reset it to 1, onLoadMore increments it before
     * requesting, and fault decrements it so the next load-more asks for the failed page again.
     * success compares it with 1 to choose between replacing the list and appending to it.
     */
    protected int pageNum = 1;
    /**
     * Also handed to the content cache in onCreate, so cached pages have the same size as
     * requested pages and their numbering matches pageNum.
     */
    protected int pageSize = 20;
    /**
     * Blocks overlapping requests: doRefresh and onLoadMore return at once while it is true.
     * success clears it after the adapter null check, and fault clears it unconditionally.
     */
    protected boolean isLoading = false;
    /**
     * Set true by onRefresh and set false again by initView and onDestroyView.
     */
    protected boolean attached = false;
    protected final String SaveAdaptor = "SaveAdaptor";
    /**
     * Comes from the "id" argument and is normalised to an empty string when missing.
     * matchLBSCataglogId replaces it with the LBS navigate data id before every request. It is the
     * request id, the cache key and the value compared with "24", "1332" and "1958" in success.
     */
    protected String catalogID;
    protected CatalogItem catalogItem;
    public ListView mCatalogContentItemListView;
    protected XSmartRefreshLayout mXSmartRefreshLayout;
    protected TextView emptyTipsText;
    String titleName = "";
    protected boolean haveBanner = false;
    protected boolean haveAddComponent31 = false;
    protected boolean haveAddComponent36 = false;
    protected boolean isSmartRecommend = false;
    /**
     * Stays -1 until the first pre-draw pass, which sets it to the last visible adapter position
     * and then steps back over zero-height or GONE children.
     */
    private int visibleItemCount = -1;
    /**
     * Number of pixels of the last child that show on the first page, computed once in the
     * pre-draw listener and only when the content is taller than the list.
     */
    private int firstPageLastItemOffset = 0;
    /**
     * Maps an adapter position to the height of the child that was first visible at that position.
     * onScroll records only the top child, so positions that never reached the top read as 0 in
     * getListViewScrollY.
     */
    private SparseIntArray sparseArrayListViewItemHeight = new SparseIntArray();
    /**
     * Created with a null argument. onCreate gives it the page size and initView and
     * matchLBSCataglogId give it the catalog id. doRefresh and useCache clear it, and success asks
     * it to preload the following page, which onLoadMore then reads through getCache2.
     */
    protected ContentListCache<Object> contentListCache = new ContentListCache<>(null);
    /**
     * Set when success appends the type -1111 placeholder item at the end of a single-page result.
     */
    protected boolean isAddFooterEmptyArticleItem = false;

    /**
     * hideFlag and showFlag alternate the slide of the ai_people view. A slide-in needs showFlag
     * and sets hideFlag, a slide-out needs hideFlag and sets showFlag, so each direction runs only
     * once before the other one has run. doRefresh sets both back to true.
     */
    boolean hideFlag = true;
    boolean showFlag = true;
    /**
     * Last x position read from the ai_people view in onScroll, which decides the direction of the
     * next slide.
     */
    float instanceX = 0;

    private int begin_position = 0;
    private int stop_position = 0;
    /**
     * visiblePosition and firstPosition are the visible child count and the first visible adapter
     * position from the latest onScroll. Autoplay uses them to map child indices to data indices.
     * Page-one success, onResume and the visibility callbacks reset them to 0.
     */
    protected int visiblePosition = 0;
    protected int firstPosition = 0;
    /**
     * Data index of the item last chosen for autoplay, or -1 when none is chosen. While it equals
     * the index of the first fully visible candidate, the idle handler returns without starting
     * playback again.
     */
    public int curPosition = -1;
    /**
     * Set on the first touch scroll and cleared when scrolling goes idle with the tab chosen.
     * While it is set, later touch-scroll events return early, before the throttle check.
     */
    private boolean flag = false;

    /**
     * Created lazily on the first play tap in playClickListener, released and nulled in
     * onDestroyView, and told to stop playback whenever the fragment is unchosen, hidden or loses
     * its user-visible hint.
     */
    public VideoListPlayerUtil mVideoListPlayerUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when a subscriber registers twice, so registration is skipped when this
        // instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The cache's page size has to be set before any page is loaded, so that cache2 entries
        // line up with pageNum plus one in onLoadMore.
        contentListCache.setPageSize(pageSize);
        this.getClass().getCanonicalName();

        // The header container is created once per fragment, not once per view, so the buffer
        // component container it holds keeps its children across view recreation. initView adds it
        // to each new ListView as the last header.
        headerViewContainer = new LinearLayout(getActivity());
        headerViewContainer.setOrientation(LinearLayout.VERTICAL);

        bufferComponentContainer = new BufferComponentContainer(requireContext());
        // playClickListener is a field initialiser, so it is already assigned here and the buffer
        // components start videos through the same listener as the list rows.
        bufferComponentContainer.setPlayClickListener(playClickListener);
        headerViewContainer.addView(bufferComponentContainer);

        // The callback has to exist first, because initDataInvoker passes dataCallback into the
        // NewsListDataInvoker constructor.
        initCallBackInstance();
        initDataInvoker();
    }

    /**
     * Subclasses override this to supply their own callback type. The class must be an inner class
     * of this fragment whose first public constructor accepts the fragment, because
     * initCallBackInstance instantiates it reflectively with this as its only argument.
     */
    protected Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> getDataInvokeCallBackClass() {

        return BaseNewsDataInvokeCallBack.class;
    }

    /**
     * When reflection fails, the stack trace is printed and dataCallback keeps its previous value,
     * which is null on first creation, so the invoker would then be built with a null callback.
     */
    private void initCallBackInstance() {
        Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> cls = getDataInvokeCallBackClass();
        try {
            // inner class: the outer fragment is the constructor argument
            dataCallback = (BaseDataInvokeCallBack) cls.getConstructors()[0].newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridable so that subclasses can use another invoker. It must run after
     * initCallBackInstance, since the invoker keeps the callback it is given.
     */
    protected void initDataInvoker() {
        dataInvoker = new NewsListDataInvoker(dataCallback);
    }

    /**
     * Estimates the scroll offset from the first child alone: the first visible position times
     * that child's height, plus the part of the child scrolled above the top. For position 3,
     * height 200 and top -50 the result is 3 × 200 + 50 = 650. It returns 0 when the list has no
     * children.
     */
    public int getScrollY() {
        View c = mCatalogContentItemListView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mCatalogContentItemListView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    public void initView() {
        // The view may be recreated on the same fragment instance, so the loading state and the
        // page are reset before anything can request data.
        attached = false;
        isLoading = false;
        pageNum = 1;
        // onDestroyView released the callback and the invoker, so a recreated view sets them up
        // again, in the order onCreate uses.
        if (dataInvoker == null) {
            initCallBackInstance();
            initDataInvoker();
        }
        loadingView = findViewById(R.id.mLoadingView);
        initStateView();
        // The loading state stays on screen until success or fault replaces it with content,
        // "noContent" or "network".
        showStateView("loading", false);
        mXSmartRefreshLayout = mRootView.findViewById(R.id.mXSmartRefreshLayout);
        mCatalogContentItemListView = (ListView) Utility.findViewById(mRootView, R.id.mCatalogContentItemListView);
        // Friction is raised to 2.5 times the platform default so that flings slow down and stop
        // sooner.
        mCatalogContentItemListView.setFriction(ViewConfiguration.getScrollFriction() * 2.5f);
        // A one-shot measurement of the first laid-out page. The listener removes itself first, so
        // it runs on one pre-draw only, and every path returns true so that the frame is still
        // drawn.
        mCatalogContentItemListView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mCatalogContentItemListView.getViewTreeObserver().removeOnPreDrawListener(this);

                        if (mCatalogContentItemListView.getChildCount() == 0) {
                            return true;
                        }

                        int viewStartIndex = mCatalogContentItemListView.getFirstVisiblePosition();
                        View visibleView = mCatalogContentItemListView.getChildAt(viewStartIndex);
                        while (visibleView != null && (visibleView.getHeight() == 0 || visibleView.getVisibility() == View.GONE)) {
                            viewStartIndex++;
                            visibleView = mCatalogContentItemListView.getChildAt(viewStartIndex);
                            if (viewStartIndex >= mCatalogContentItemListView.getChildCount()) {
                                break;
                            }
                        }

                        View firstView = mCatalogContentItemListView.getChildAt(mCatalogContentItemListView.getFirstVisiblePosition());
                        if (firstView == null) {
                            return true;
                        }

                        int top = firstView.getTop();
                        // viewHeight runs from the top of the child indexed by the first visible
                        // position to the bottom of the last child. With a top of 0, a last bottom
                        // of 2400 and a list height of 1800, the content overflows and the last
                        // child is measured.
                        int viewHeight = mCatalogContentItemListView.getChildAt(mCatalogContentItemListView.getChildCount() - 1).getBottom() - top;
                        visibleItemCount = mCatalogContentItemListView.getLastVisiblePosition();
                        int listViewHeight = mCatalogContentItemListView.getHeight();

                        if (viewHeight > listViewHeight) {
                            View lastView = mCatalogContentItemListView.getChildAt(visibleItemCount);
                            if (lastView != null) {
                                while (visibleItemCount >= 0 && (lastView.getHeight() == 0 || lastView.getVisibility() == View.GONE)) {
                                    visibleItemCount--;
                                    lastView = mCatalogContentItemListView.getChildAt(visibleItemCount);
                                }
                                int lastViewFullHeight = lastView.getHeight();
                                int lastViewBottom = lastView.getBottom();
                                // The visible part of the last child is its height minus the part
                                // below the list. A height of 400, a bottom of 2000 and a list
                                // height of 1800 give 400 - (2000 - 1800) = 200 pixels.
                                firstPageLastItemOffset = lastViewFullHeight - (lastViewBottom - listViewHeight);
                            }
                        }
                        return true;
                    }
                }
        );
        // This listener handles both the scroll state and the scroll position. State changes drive
        // the scroller flags, exposure reporting, the pull-to-refresh switch and autoplay.
        // Position changes record item heights and slide the consult view of scroll-exposure
        // components.
        onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The recorded state is read back by f5 through getScrollerState to choose between
                // a smooth scroll and a jump.
                setScrollerState(scrollState);
                // When scrolling stops, flag 2 marks a list scrolled past one list height and flag
                // 1 marks a list within its first screen. handleScroller later uses these flags to
                // toggle between the top and the saved position.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (scrollOverFirstPage()) {
                        if (!hasScrollerFlag(2)) {
                            setScrollerFlag(2);
                        }
                    } else {
                        if (!hasScrollerFlag(1)) {
                            setScrollerFlag(1);
                        }
                    }
                    // Exposure reporting is debounced. The call does nothing before dataReady and
                    // otherwise reposts the report one second later.
                    if (catalogItem != null) {
                        app_jhapp_home_subtab_content_imp();
                    }
                }
                // pull-to-refresh is only enabled while the list is at its top
                if (mXSmartRefreshLayout != null
                        && mCatalogContentItemListView.getChildCount() > 0
                        && mCatalogContentItemListView.getFirstVisiblePosition() == 0
                        && mCatalogContentItemListView.getChildAt(0).getTop() >= mCatalogContentItemListView.getPaddingTop()
                ) {
                    mXSmartRefreshLayout.setEnableRefresh(true);
                } else {
                    mXSmartRefreshLayout.setEnableRefresh(false);
                }

                // A touch-driven scroll is counted once per gesture: later events return while
                // flag is set, and NoDoubleClickUtils.scrollRepeatOut can also end the handling
                // before flag is set.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {

                    if (flag) {
                        return;
                    }

                    if (NoDoubleClickUtils.scrollRepeatOut()) {
                        return;
                    }

                    flag = true;
                }

                // Autoplay on idle needs a chosen tab, the MMKV "AUTO_PLAY" boolean (false by
                // default) and no active non-Wi-Fi network. The whole block is inside a try, so
                // any exception is printed and autoplay is skipped.
                if (scrollState == SCROLL_STATE_IDLE) {
                    try {
                        if (!hadChoosed) {
                            return;
                        }
                        flag = false;
                        if (!MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false)) return;
                        boolean haveLBS = catalogItem != null && catalogItem.getLbsItem() != null;
                        ArticleItem item = null;
                        int p = 0;
                        // Both branches of the ternary produce firstPosition, so
                        // lastVisibleItemPosition always ends up equal to it.
                        lastVisibleItemPosition = firstPosition == 0 ? 0 : firstPosition;
                        /// 自动播放
                        if (checkNetType() && mNetType != ConnectivityManager.TYPE_WIFI) {
                            return;
                        }
                        View itemView = null;
                        // Visits the visible children in order and stops at the first fully
                        // visible item that qualifies for autoplay. When the loop breaks, item and
                        // itemView belong to that child.
                        for (int i = 0; i < visiblePosition; i++) {
                            item = null;
                            itemView = mCatalogContentItemListView.getChildAt(i);
                            // A child counts as fully visible when its top is not above the list
                            // and its visible fraction is equal to 1.0 in the float comparison
                            // used here.
                            if (itemView != null && itemView.getTop() >= 0
                                    && ViewVisiblePercentToolKt.isFloatEquals(ViewVisiblePercentToolKt.getViewVisiblePercent(itemView), 1.00F)
                            ) {
                                // Converts the child index to a data index by removing one header
                                // row, plus one more when an LBS header is present. For
                                // firstPosition 4, child 2 and an LBS header, p = 4 + 2 - 1 - 1 =
                                // 4.
                                p = firstPosition + i - 1 - (haveLBS ? 1 : 0);
                                if (curPosition == p && p != -1) {
                                    // 已经处理过的条目跳过
                                    return;
                                }
                                if (p >= 0 && p < adaptor.getListContentData().size()) {
                                    item = (ArticleItem) adaptor.getListContentData().get(p);
                                }
                                // Only type 5 items qualify: inside VideoNewsListFragment with
                                // catalog style 2, or with a CMS custom style of type 7. In both
                                // cases curPosition records the choice so that the same item is
                                // not started again.
                                if (item != null && item.getType() == 5) {
                                    if (BaseNewsListFragment.this instanceof VideoNewsListFragment
                                            && catalogItem != null
                                            && catalogItem.getCatalogStyle() == 2) {
                                        curPosition = p;
                                        break;
                                    } else if (item.getCmsCustomStyle() != null && item.getCmsCustomStyle().getType() != 0) {
                                        if (item.getCmsCustomStyle().getType() == 7) {
                                            curPosition = p;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Playback starts only for items whose video field is neither empty nor
                        // "{}". It is triggered by simulating a tap on the icon view inside the
                        // row layout that matches the case: logo inside shipindatuyangshi, or
                        // itemIcon inside bigImgAndSpiderStyle.
                        if (item != null && !TextUtils.isEmpty(item.getVideo()) && !item.getVideo().equals("{}")) {
                            if (!hadChoosed) {
                                return;
                            }
                            if (BaseNewsListFragment.this instanceof VideoNewsListFragment
                                    && catalogItem != null
                                    && catalogItem.getCatalogStyle() == 2) {
                                if (itemView == null) {
                                    return;
                                }
                                View styleImp8View = itemView.findViewById(R.id.shipindatuyangshi);
                                if (styleImp8View != null) {
                                    View logoView = styleImp8View.findViewById(R.id.logo);
                                    logoView.performClick();
                                    return;
                                }
                            } else if (item.getCmsCustomStyle() != null && item.getCmsCustomStyle().getType() != 0) {
                                if (item.getCmsCustomStyle().getType() == 7) {
                                    if (itemView == null) {
                                        return;
                                    }
                                    View styleImp8View = itemView.findViewById(R.id.bigImgAndSpiderStyle);
                                    if (styleImp8View != null) {
                                        View logoView = styleImp8View.findViewById(R.id.itemIcon);
                                        logoView.performClick();
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleCount, int totalItemCount) {
                // Records the height of the top child under its adapter position, which
                // getListViewScrollY later adds up to find the scroll offset.
                View firstChild = mCatalogContentItemListView.getChildAt(0);
                if (firstChild != null) {
                    sparseArrayListViewItemHeight.put(firstVisibleItem, firstChild.getHeight());
                }

                visiblePosition = visibleCount;
                firstPosition = firstVisibleItem;

                // Looks at rows that are LinearLayout instances, which includes the header
                // container. For every visible buffer component tagged with a ScrollExposure, it
                // slides that component's ai_people view in or out.
                int count = mCatalogContentItemListView.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (mCatalogContentItemListView.getChildAt(i) instanceof LinearLayout) {
                        int count1 = bufferComponentContainer.getContainer().getChildCount();
                        for (int i0 = 0; i0 < count1; i0++) {
                            View bufferChild = bufferComponentContainer.getContainer().getChildAt(i0);
                            if (TXReportManager.getVisibility(bufferChild)) {
                                Object tag = bufferChild.getTag();
                                if (tag != null && tag instanceof ScrollExposure) {
                                    Rect r = new Rect();
                                    bufferComponentContainer.getLocalVisibleRect(r);
                                    View consultView = bufferChild.findViewById(R.id.ai_people);
                                    // The component counts as in view when its top and bottom fall
                                    // inside the container's local visible rect widened by 150 px
                                    // at both ends. In view, a view with x below 0 slides to +170
                                    // dp. Out of view, a view with x at or above 0 slides to -170
                                    // dp.
                                    if (r.top - 150 <= bufferChild.getTop() && r.bottom + 150 >= bufferChild.getBottom()) {
                                        instanceX = consultView.getX();
                                        if (instanceX < 0 && showFlag) {
                                            hideFlag = true;
                                            showFlag = false;
                                            // With a single target value, ObjectAnimator animates
                                            // from the current translationX to that value over one
                                            // second. Once the slide-in ends, the component's own
                                            // ScrollExposure animation starts.
                                            ObjectAnimator animator = ObjectAnimator.ofFloat(consultView,
                                                    "translationX",
                                                    Utility.dpToPx(getContext(), 170));
                                            animator.setDuration(1000);
                                            animator.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    ((ScrollExposure) tag).startAnimation();
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });

                                            animator.start();
                                        }

                                    } else {
                                        instanceX = consultView.getX();
                                        if (instanceX >= 0 && hideFlag) {
                                            hideFlag = false;
                                            showFlag = true;
                                            ObjectAnimator animator = ObjectAnimator.ofFloat(consultView,
                                                    "translationX",
                                                    -Utility.dpToPx(getContext(), 170));
                                            animator.setDuration(1000);
                                            animator.start();
                                        }

                                    }

                                }
                            }
                        }
                    }
                }
            }
        };
        mCatalogContentItemListView.setOnScrollListener(onScrollListener);

        // The default adapter is created only once, so a later initView keeps the adapter and its
        // data instead of building a new one. The list view reference is set so the adapter can
        // reach the ListView.
        if (adaptor == null) {
            NewsListItemStyleAdaptor adp = new NewsListItemStyleAdaptor(getActivity(), playClickListener);
            adp.listView = mCatalogContentItemListView;
            adaptor = adp;
        }
        // Fresh fragment arguments take priority and are also stored in saveInstanceArguments.
        // Without them, the stored copy supplies "id" and "catalog", the same keys that
        // onSaveInstanceState writes.
        Bundle b = getFragmentArguments();
        if (b != null) {
            saveInstanceArguments = getFragmentArguments();
            catalogID = saveInstanceArguments.getString("id");
            catalogItem = saveInstanceArguments.getParcelable("catalog");
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments.getString("id");
            catalogItem = saveInstanceArguments.getParcelable("catalog");
        }
        // catalogID is normalised to an empty string because success later calls catalogID.equals
        // directly.
        if (TextUtils.isEmpty(catalogID)) {
            catalogID = "";
        }
        setNid(catalogID);

        // Catalog styles 51 and 54 use their own big-image adapters. The default style adapter is
        // destroyed before it is replaced, and catalogItem goes to the new adapter's constructor
        // instead of being set afterwards.
        if (catalogItem != null
                && catalogItem.getCatalogStyle() == 51) {
            if (adaptor instanceof NewsListItemStyleAdaptor) {
                ((NewsListItemStyleAdaptor) adaptor).destroy();
            }
            adaptor = new BigImageNoSliceLineAdaptor(getActivity(), catalogItem, playClickListener);
        } else if (catalogItem != null
                && catalogItem.getCatalogStyle() == 54) {
            if (adaptor instanceof NewsListItemStyleAdaptor) {
                ((NewsListItemStyleAdaptor) adaptor).destroy();
            }
            adaptor = new BigImageListAdaptor(getActivity(), catalogItem, playClickListener);
        }
        // The headers end up in this order: the LBS chooser when the catalog has an LBS item, the
        // special-effect header when special_effect is 1, and then the header container. The
        // autoplay index arithmetic subtracts one header, plus one for the LBS header.
        addLBSChosoeHeader();
        if (getNavigate() != null && getNavigate().getSpecial_effect() == 1) {
            sohuHeaderView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.sohu_top_sign, null, false);
            mCatalogContentItemListView.addHeaderView(sohuHeaderView);
        }
        mCatalogContentItemListView.addHeaderView(headerViewContainer);
        mCatalogContentItemListView.setHeaderDividersEnabled(false);
        // Only the default style adapter takes catalogItem as a field; any cast failure is printed
        // and ignored.
        if (adaptor instanceof NewsListItemStyleAdaptor)
            try {
                ((NewsListItemBaseAdaptor) adaptor).catalogItem = catalogItem;
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (!TextUtils.isEmpty(catalogID))
            contentListCache.setCatalogId(catalogID);
        mCatalogContentItemListView.setFooterDividersEnabled(false);
        // The adapter is attached after all the header views, since ListView before API 19 rejects
        // addHeaderView once an adapter is set.
        mCatalogContentItemListView.setAdapter(adaptor);
        mXSmartRefreshLayout.setEnableLoadMore(true);
        mXSmartRefreshLayout.setEnableRefresh(true);
        mXSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        mCatalogContentItemListView.setOnItemClickListener(this);

        // Taps on the retry view are ignored while the state is "loading". Otherwise they show
        // loading again and run a full onRefresh.
        if (retryTips != null) {
            retryTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!currentState.equals("loading")) {
                        showStateView("loading", false);
                        onRefresh();
                    }
                }
            });
        }

        //設置下拉刷新佈局中的字體以及icon颜色
        setRefreshLayoutColor(mXSmartRefreshLayout, getNavigate());
        // beforeUserCache is an empty hook that runs once the list is fully wired, before
        // initToRefresh decides between cached and network data.
        beforeUserCache();
        new BindEventBus(this, adaptor);
    }

    /**
     * Returns false, and leaves mNetType unchanged, when there is no active network or it is
     * unavailable. Otherwise it stores the network type for the autoplay check.
     */
    private boolean checkNetType(){
        ConnectivityManager cmgr = SystemServiceManager.getConnectivityManager(getContext());
        NetworkInfo info = cmgr.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        }
        mNetType = info.getType();
        return true;
    }

    int mNetType;

    @Override
    protected void initOther() {
        super.initOther();
    }

    int lastVisibleItemPosition = 0;

    /**
     * Compares the estimated scroll offset with one list height. The result decides between
     * scroller flags 1 and 2 when scrolling stops.
     */
    private boolean scrollOverFirstPage() {
        return getListViewScrollY() > mCatalogContentItemListView.getHeight();
    }

    /**
     * Adds up the recorded heights of every position above the first visible one, counting
     * unrecorded positions as 0, and then adds the part of the first child scrolled off. Heights
     * 300 and 250 for positions 0 and 1, with position 2 on top at -40, give 300 + 250 + 40 = 590.
     */
    private int getListViewScrollY() {
        int position = mCatalogContentItemListView.getFirstVisiblePosition();
        int height = 0;
        for (int i = 0; i < position; i++) {
            height += sparseArrayListViewItemHeight.get(i, 0);
        }
        View v = mCatalogContentItemListView.getChildAt(0);
        if (v != null) {
            height += -v.getTop();
        }
        return height;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Dividers are set up here after initView, with a default height of dimen1; the timeline
        // case below replaces both the drawable and the height.
        mCatalogContentItemListView.setVerticalScrollBarEnabled(false);
        mCatalogContentItemListView.setHeaderDividersEnabled(false);
        mCatalogContentItemListView.setFooterDividersEnabled(false);
        mCatalogContentItemListView.setDividerHeight(view.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen1));

        // A chosen tab gets the full second-floor styling with the special-effect header, and an
        // unchosen one gets only the top padding. choosed applies the full styling later.
        if (hadChoosed) {
            SecondFloorHandlerKt.initFStyle(this, mXSmartRefreshLayout, sohuHeaderView);
        } else {
            SecondFloorHandlerKt.navPaddingTopMatch(this);
        }

        mCatalogContentItemListView.setTag(R.id.isFromTimeLineNav, false);
        // Timeline catalogs have catalog type "42", a style other than 51 and a navigate with
        // font_selected. They get a timeline colour tag and a divider drawable sized to the list's
        // content width.
        if (catalogItem != null) {
            // 设置时间线颜色和分割线
            if (catalogItem.getCatalogStyle() != 51
                    && "42".equals(catalogItem.getCatalog_type()) &&
                    getNavigate() != null &&
                    getNavigate().getFont_selected() != null
            ) {
                mCatalogContentItemListView.setTag(R.id.timeLineColor, ContextCompat.getColor(requireContext(), R.color.text_cctv7_red));
                mCatalogContentItemListView.setTag(R.id.isFromTimeLineNav, true);
                mCatalogContentItemListView.getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The width is known only after measuring, so the divider is built
                                // in a one-shot pre-draw. When the content width is 0 or less, the
                                // listener is already removed and the timeline divider is never
                                // built.
                                mCatalogContentItemListView.getViewTreeObserver().removeOnPreDrawListener(this);
                                int listViewWidth = mCatalogContentItemListView.getMeasuredWidth() -
                                        mCatalogContentItemListView.getPaddingStart() -
                                        mCatalogContentItemListView.getPaddingEnd();
                                if (listViewWidth <= 0) return true;

                                mCatalogContentItemListView.setDivider(ListDividerLayerUtilKt.generateDividerDrawable(view.getContext(), listViewWidth, TabLayoutColorKt.getTabLayoutStateColor(view.getContext(), getNavigate().getSecond_navigate()).second));
                                mCatalogContentItemListView.setDividerHeight(view.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen2));
                                return true;
                            }
                        });
            }

        }
    }

    @Override
    public Navigate getNavigate() {
        // A navigate attached to the catalog takes priority over the one the superclass resolves.
        // getNavigate decides the special-effect header, the refresh colours and the bottom
        // divider.
        if (catalogItem != null && catalogItem.getNavigate() != null) return catalogItem.getNavigate();
        return super.getNavigate();
    }

    /**
     * Adds the location chooser only for catalogs with an LBS item, with the visible height from
     * the dime_fifty dimension. It has to be added before the other headers so that it sits first.
     */
    protected void addLBSChosoeHeader() {
        if (catalogItem != null && catalogItem.getLbsItem() != null) {
            int visiableHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.dime_fifty);

            LocationChooseHeader chosoeLocHeader = new LocationChooseHeader(getActivity());
            chosoeLocHeader.catalogItem = catalogItem;
            chosoeLocHeader.tag = FGTag.TagID;
            chosoeLocHeader.setVisiableHeight(visiableHeight);
            mCatalogContentItemListView.addHeaderView(chosoeLocHeader);
        }
    }

    /**
     * Teardown of the view: the player, invoker and adapter are released, and the data list is
     * cleared. isFirst goes back to true so the next onRefresh takes the direct path. initView sets
     * the callback and invoker up again when the view is recreated.
     */
    @Override
    public void onDestroyView() {
        // Since onCreate is the only place that registers, a view recreated on the same instance
        // no longer receives SmartRecommendEvent after this unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.onDestroy();
            mVideoListPlayerUtil = null;
        }
        if (dataInvoker != null) {
            dataInvoker.destory();
            dataInvoker = null;
        }
        // Only the two adapter types with a destroy method are destroyed. The data list is cleared
        // in place, so a reused adapter starts empty.
        if (adaptor != null) {
            if (adaptor instanceof NewsListItemStyleAdaptor) {
                ((NewsListItemStyleAdaptor) adaptor).destroy();
            }
            if (adaptor instanceof BigImageNoSliceLineAdaptor) {
                ((BigImageNoSliceLineAdaptor) adaptor).destroy();
            }
            if (adaptor.getListContentData() != null) {
                adaptor.getListContentData().clear();
            }
        }
        if (mCatalogContentItemListView != null) {
            mCatalogContentItemListView.setOnItemClickListener(null);
        }
        attached = false;
        isFirst = true;
        if (mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.onDestroy();
        }
        // The invoker is destroyed and nulled above before the callback is dropped. initView
        // rebuilds both because it checks dataInvoker for null.
        dataCallback = null;
        super.onDestroyView();
    }

    /**
     * The play listener is built once per fragment instance and handed to the adapters of every
     * view, so it is released only here.
     */
    @Override
    public void onDestroy() {
        // Dropping the listener here means that any adapter still holding the listener keeps its
        // own reference after this point.
        if (playClickListener != null) {
            playClickListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is handled only when FunKt.isFastClick() returns true. Header rows give a
        // negative data position and are ignored, and a list with one header turns row 5 into data
        // index 4.
        if (FunKt.isFastClick()) {
            int dataPosition = position - mCatalogContentItemListView.getHeaderViewsCount();
            if (dataPosition < 0) return;
            ArticleItem na = (ArticleItem) adaptor.getItem(dataPosition);
            na.setParentId(catalogID);
            na.setPositionInList(dataPosition);
            // Rows use different layouts, so each known title id is looked up and every one
            // present is set to #666666 before the item opens.
            TextView th = view.findViewById(R.id.newsTitle);
            TextView th1 = view.findViewById(R.id.newsVRTitle);
            TextView th2 = view.findViewById(R.id.text_title);
            TextView th3 = view.findViewById(R.id.tv_title_v2);
            TextView th4 = view.findViewById(R.id.titleTv);
            TextView th5 = view.findViewById(R.id.itemTitle);
            if (th != null)
                th.setTextColor(Color.parseColor("#666666"));
            if (th1 != null)
                th1.setTextColor(Color.parseColor("#666666"));
            if (th2 != null)
                th2.setTextColor(Color.parseColor("#666666"));
            if (th3 != null)
                th3.setTextColor(Color.parseColor("#666666"));
            if (th4 != null)
                th4.setTextColor(Color.parseColor("#666666"));
            if (th5 != null)
                th5.setTextColor(Color.parseColor("#666666"));
            // The opened item carries the catalog id as its parent and its data index as its list
            // position, and both are set before the report reads them.
            NewsItemClickUtils.OpenItemNewsHandle(getActivity(), na.getType(), na, catalogItem);

            checkReport(na);

        }
    }

    /**
     * Sends exactly one interaction report chosen by the current channel: the radio "more" list
     * when the second name is "电台" on a more-list page, the home "more" report when the first tab
     * is "首页", and the subtab report otherwise. The explore-service report is sent in every case.
     */
    private void checkReport(ArticleItem articleItem) {
        if (getActivity() instanceof NavigateActivity) {
            TXReportManager.getInstance();
        }
        if ("电台".equals(TXReportManager.getInstance().getSecondName())
                && TXReportManager.getInstance().isMoreListPage()) {
            TXReportManager.getInstance().app_jhapp_radio_more_content_interact(articleItem, catalogItem.getName());
        } else if (TXReportManager.getInstance().getFirstTabInfo()
                .getTabName().equals("首页")) {
            TXReportManager.getInstance()
                    .app_jhapp_home_subtab_more_content_interact("点击查看详情", articleItem);
        } else {
            TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("查看详情", catalogItem.getName(),
                    catalogItem.getName(), "", "", "", "", "", articleItem);
        }

        TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看", articleItem, articleItem.getPositionInList(), catalogItem.getName());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_catalog_itemcontent;
    }

    public void setAdaptor(BaseAdaptor adaptor) {
        this.adaptor = adaptor;
    }

    /**
     * Delivered on the main thread by EventBus. It goes through f5, so the list first scrolls to
     * the top and then refreshes automatically.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(SmartRecommendEvent event) {
        f5();
    }

    /**
     * Both the toolbar and the refresh layout end up here. Pages are loaded only while the
     * fragment is attached to an activity, and checkInited records that a refresh has been
     * requested.
     */
    @Override
    public final void onRefresh() {
        if (getActivity() == null) return;
        attached = true;
        checkInited = true;
        boolean lbsAuto = new AppConfig(getActivity()).lbsIsAutoMode() && Utility.gpsIsOpen(getActivity());
        // The first refresh always takes the direct path because isFirst starts true. Later
        // refreshes of an LBS catalog, with auto mode on and GPS open, first update the location
        // through LBSRefreshLocation instead of loading immediately.
        if (catalogItem != null && catalogItem.getLbsItem() != null && !isFirst && lbsAuto) {
            LBSRefreshLocation locationUpdate = new LBSRefreshLocation(this);
            locationUpdate.start(getActivity());
        } else {
            isFirst = false;
            doRefresh();
        }
    }

    /**
     * Clearing the content cache drops any preloaded pages from the previous load, so onLoadMore
     * cannot serve a stale page after the refresh.
     */
    public void doRefresh() {
        if (isLoading) return;
        contentListCache.clear();
        isLoading = true;
        pageNum = 1;

        // Resetting both flags lets the next scroll slide the consult view in either direction
        // again.
        hideFlag = true;
        showFlag = true;

        getNewsListData();
    }

    /**
     * Shows the last saved first page at once when one exists. That page was saved with "is_cache"
     * set to 1, so success recognises it as local and schedules a real refresh 500 ms later.
     */
    private void useCache() {
        // 清除未刷新的缓存
        contentListCache.clear();

        ArticleListData cacheData = null;
        // The banner subclass never reads the local cache and always goes to the network.
        if (BaseNewsListFragment.this instanceof CMSNewsListWidthBannerFragment) {
            showStateView("loading", false);
            onRefresh();
        } else {
            if (! TextUtils.isEmpty(catalogID)){
                cacheData = CacheDataKt.readData(this, catalogID, ArticleListData.class);
            }
            // The cache is used only when the adapter and callback exist and the saved page has at
            // least one article or component. Otherwise the fragment falls back to a network
            // refresh.
            if (adaptor != null && dataCallback != null && cacheData != null
                    && (cacheData.articleList.size() > 0 || cacheData.componentItems.size() > 0)) {
                showStateView("loading", false);
                dataCallback.success(cacheData);
            } else {
                showStateView("loading", false);
                onRefresh();
            }
        }
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Records the current video in the viewing history before the fragment leaves the
        // foreground.
        if (mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.addViewHistory();
        }
    }

    @Override
    public void onResume() {
        // Resetting the autoplay bookkeeping lets the first fully visible video be chosen again
        // after the fragment returns.
        curPosition = -1;
        visiblePosition = 0;
        firstPosition = 0;

        // emptyTipsText is looked up lazily on the first resume after the root view exists.
        if (emptyTipsText == null) {
            emptyTipsText = (TextView) Utility.findViewById(mRootView, R.id.emptyTipsText);
        }
        super.onResume();
    }

    @Override
    public void unChosoed() {
        super.unChosoed();
        // Leaving the tab stops inline playback but keeps the player utility for later.
        if (mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.stopPlay();
        }
    }

    @Override
    public void choosed() {
        super.choosed();
        if (getActivity() != null) {
            // The second-floor styling is posted to the root view so that it runs after the
            // pending layout pass rather than during the tab switch.
            mRootView.post(() -> SecondFloorHandlerKt.initFStyle(this, mXSmartRefreshLayout, sohuHeaderView));
        }
        isExcode = false;
        // An exposure report is scheduled only while the fragment is added; it still waits for
        // dataReady and the one-second debounce.
        if (isAdded()) {
            app_jhapp_home_subtab_content_imp();
        }
    }

    /**
     * Nothing is loaded once the activity is gone or finishing.
     */
    @Override
    public void initToRefresh() {
        FragmentActivity fa = getActivity();
        if (fa == null || fa.isFinishing() || fa.isDestroyed()) {
            return;
        }
        // With a search id the cached first page is skipped, because it was saved without search
        // parameters and success never caches search results. Without a search id, useCache shows
        // the cached page first.
        String searchId = ExtendKt.getSearchId();
        if (searchId != null) {
            showStateView("loading", false);
            doRefresh();
        } else {
            useCache();
        }
    }

    /**
     * The bottom divider of the parent second navigation is hidden only for special effects 1 and
     * 2 when the second tab is not on the toolbar. Any exception while deciding leaves the divider
     * visible.
     */
    protected void showBottomDivide() {
        Fragment fg = getRootFragment();
        if (fg instanceof SecondNav) {
            SecondNav secondNav = (SecondNav) fg;
            try {
                Navigate nativation = getNavigate();
                if (nativation != null
                        && (nativation.getSpecial_effect() == 1
                        || nativation.getSpecial_effect() == 2)
                        && secondNav.getSecondTabIsNotOnToolBar()) {
                    secondNav.setTableBottomDivideVisible(false);
                } else {
                    secondNav.setTableBottomDivideVisible(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                secondNav.setTableBottomDivideVisible(true);
            }
        }
    }

    /**
     * isFirst is true until the first direct refresh and is set back to true in onDestroyView, so
     * the first refresh of every view skips the LBS location update.
     */
    boolean isFirst = true;

    boolean isVisible = false;


    boolean isExcode = false;
    boolean chooseLocationVisible = false;

    /**
     * Losing the user-visible hint stops playback. The autoplay positions are reset on every call,
     * visible or not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            if (mVideoListPlayerUtil != null) {
                mVideoListPlayerUtil.stopPlay();
            }
        }
        //标记值
        curPosition = -1;
        visiblePosition = 0;
        firstPosition = 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //标记值
        curPosition = -1;
        visiblePosition = 0;
        firstPosition = 0;
        if (hidden && mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.stopPlay();
        }

    }

    /**
     * Returns without sending a request when the invoker has been released. A search id adds the
     * only_article and catid_cover parameters, and without one no extra map is sent.
     */
    protected void getNewsListData() {
        matchLBSCataglogId();
        if (dataInvoker == null || catalogID == null) return;
        String searchId = ExtendKt.getSearchId();
        if (searchId != null) {
            Map<String, String> param = new HashMap<>();
            param.put("only_article", "1");
            param.put("catid_cover", searchId);
            dataInvoker.getContentListWithAd(catalogID, pageNum, pageSize, param);
        } else {
            dataInvoker.getContentListWithAd(catalogID, pageNum, pageSize, null);
        }
    }

    /**
     * Runs before every request, so an LBS navigate data id always wins over the id from the
     * arguments and also becomes the cache's catalog id.
     */
    protected final void matchLBSCataglogId() {
        if (catalogItem != null && !TextUtils.isEmpty(catalogItem.getLbsNavigateDataId())) {
            catalogID = catalogItem.getLbsNavigateDataId();
            contentListCache.setCatalogId(catalogID);
        }
    }

    /**
     * Shared error handling for every callback type that getDataInvokeCallBackClass may return.
     * Subclasses supply success, and fault undoes the page step taken before the request.
     */
    public abstract class BaseDataInvokeCallBack<T extends BaseMessageReciver> implements DataInvokeCallBack<T> {

        @Override
        public void fault(Object msg) {
            // Results that arrive after the activity is finishing or destroyed are dropped before
            // any view is touched.
            if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                return;
            }
            isLoading = false;
            pageNum--;
            mXSmartRefreshLayout.finishRefresh(false);
            mXSmartRefreshLayout.finishLoadMore();
            // An empty list shows "network" when fault carries a message and "noContent" when it
            // carries null. With rows already on screen the state view is simply closed, so a
            // failed load-more keeps the existing list.
            if (msg != null && (adaptor != null && (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0))) {
                showStateView("network", false);
            } else if (adaptor != null && (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0)) {
                showStateView("noContent", false);
            } else {
                closeStateView();
            }
        }
    }

    /**
     * Stored for LBSNavigate callers and read back by getChooseLocationVisible; the location
     * chooser header itself is not driven by this value here.
     */
    @Override
    public void setChooseLocationVisible(boolean flag) {
        chooseLocationVisible = flag;
    }

    @Override
    public boolean getChooseLocationVisible() {
        return chooseLocationVisible;
    }

    /**
     * The list is the view that the refresh layout and parents must consult before they intercept
     * touches.
     */
    @Override
    public View getInterceptView() {
        return mCatalogContentItemListView;
    }

    @Override
    public void onLoadMore() {
        // Uses the preloaded next page when one is cached. With pageNum 1 and cache2 holding 20
        // articles under key 2, pageNum becomes 2 and success runs directly. An entry with no
        // articles falls through to a network request.
        if (isLoading) return;
        // use the preloaded next page when it is cached
        if (!(this instanceof CMSNewsListWidthBannerFragment) && contentListCache.getCache2().containsKey(pageNum + 1)) {
            ArticleListData cacheData = contentListCache.getCache2().get(pageNum + 1);
            if (dataCallback != null && cacheData != null && cacheData.articleList.size() > 0) {
                pageNum++;
                isLoading = true;
                dataCallback.success(cacheData);
                return;
            }
        }
        // The page is advanced before the request, and fault rolls it back when the request fails.
        pageNum++;
        isLoading = true;
        loadmore();
    }

    /**
     * Overridable so that subclasses can load more pages differently; by default it uses the same
     * request path as a refresh, with the already incremented pageNum.
     */
    public void loadmore() {
        getNewsListData();
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        onLoadMore();
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        onRefresh();
    }


    /**
     * Uses the scroller state recorded by the scroll listener to choose between a smooth scroll
     * and a jump to the top. The refresh then starts automatically after a 200 ms delay, with
     * pull-to-refresh forced on.
     */
    @Override
    public final void f5() {
        boolean isTop = getScrollerState();
        if (isTop) {
            mCatalogContentItemListView.smoothScrollToPosition(0);
        } else {
            mCatalogContentItemListView.setSelection(0);
        }
        mXSmartRefreshLayout.setEnableRefresh(true);
        mXSmartRefreshLayout.autoRefresh(200);
    }

    protected int lastSelectedPosition;
    protected int lastSelectedPositionOffset = 0;

    /**
     * Saves the current position and offset before jumping to the top, so that a later
     * handleScroller call with flag 1 can return there.
     */
    @Override
    public final void gun() {
        setScrollParams();
        setScrollerFlag(1);
        mCatalogContentItemListView.setSelection(0);
    }

    /**
     * Toggles between the top and the saved position. Flag 1 restores lastSelectedPosition with
     * its pixel offset and switches to flag 2. Flag 2 saves the position, collapses the refresh
     * spinner and jumps to the top. It returns true even when neither flag is set.
     */
    @Override
    public boolean handleScroller() {

        if (hasScrollerFlag(1)) {
            setScrollerFlag(2);
            mCatalogContentItemListView.setSelectionFromTop(lastSelectedPosition, lastSelectedPositionOffset);
            return true;
        } else if (hasScrollerFlag(2)) {
            setScrollParams();
            setScrollerFlag(1);
            mXSmartRefreshLayout.getRefreshKernel().moveSpinner(0, false);

            mCatalogContentItemListView.requestFocusFromTouch();
            mCatalogContentItemListView.setSelection(0);
            return true;
        }
        return true;
    }

    /**
     * The offset is the first child's top. It is usually zero or negative, and setSelectionFromTop
     * uses it to put the row back at the same pixel.
     */
    private void setScrollParams() {

        lastSelectedPosition = mCatalogContentItemListView.getFirstVisiblePosition();
        View v = mCatalogContentItemListView.getChildAt(0);
        if (v != null) {
            lastSelectedPositionOffset = v.getTop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same "id" and "catalog" keys that initView reads from the restored
        // arguments.
        outState.putString("id", catalogID);
        outState.putParcelable("catalog", catalogItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10086 with RESULT_OK is passed to the LBS chooser listener, together
        // with this fragment as the navigation target.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            LBSChooseListener.getInstance().onActivityResult(data, this);
        }
    }

    /**
     * When false, page one leaves the buffer components untouched and success never shows
     * "noContent".
     */
    protected boolean needUpdateComponent = true;
    /**
     * Becomes true after the first result that did not come from the local cache, and stays false
     * until then so that no exposure report is sent for a cached page.
     */
    protected boolean dataReady = false;

    /**
     * Built reflectively by initCallBackInstance through its single public constructor, which
     * takes the fragment. The invoker calls it for every page, and useCache and onLoadMore also
     * call it directly with stored data.
     */
    public class BaseNewsDataInvokeCallBack extends BaseDataInvokeCallBack<ArticleListData> {
        public BaseNewsDataInvokeCallBack() {
            super();
        }

        @Override
        public void success(ArticleListData listData) {

            if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                return;
            }
            // Catalogs "1332" and "1958" also trigger the activity query report each time a page
            // arrives.
            if ("1332".equals(catalogID) || "1958".equals(catalogID)) {
                TXReportManager.getInstance().activity_query();
            }
            boolean isLocalCache = false;
            // Catalog "24" and the banner subclass keep the raw result in mArticleListData.
            if (catalogID.equals("24") || BaseNewsListFragment.this instanceof CMSNewsListWidthBannerFragment) {
                mArticleListData = listData;
            }
            // Only first pages loaded without a search id are saved, and only when needCache()
            // allows it. A network result is marked "is_cache" = 1 before saving, so reading it
            // back through useCache identifies it as local data.
            if (ExtendKt.getSearchId() == null
                    && needCache()
                    && pageNum == 1) {

                int cacheFlag = listData.orginData.optInt("is_cache", 0);
                isLocalCache = cacheFlag == 1;
                if (!isLocalCache) {   //不是缓存数据
                    try {
                        listData.orginData.put("is_cache", 1);
                        String jsonstr = listData.orginData + "";
                        CacheDataKt.saveData(BaseNewsListFragment.this, catalogID, jsonstr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Without an adapter the result is dropped after caching and isLoading is left
            // unchanged.
            if (adaptor == null) {
                return;
            }
            isLoading = false;
            JSONObject jsonData = listData.orginData.optJSONObject("data");

            // A first page resets the autoplay positions and shows or hides the floating window
            // depending on the "data" object.
            if (pageNum == 1) {
                curPosition = -1;
                visiblePosition = 0;
                firstPosition = 0;
                if (FloatButtonGroup.haveFloatField(jsonData)) {
                    initFloatWin(jsonData);
                } else {
                    hideFloatWin();
                }
            }

            // A first page that is also the last adds a type -1111 placeholder row after the
            // articles. For example, 7 articles with haveMore false become 8 rows. Empty results
            // and MicroLiveListAdapter lists get no placeholder.
            if (pageNum == 1 && !listData.haveMore() && (listData.articleList != null && listData.articleList.size() != 0) && !(adaptor instanceof MicroLiveListAdapter)) {
                ArticleItem item = new ArticleItem();
                item.setType(-1111);
                listData.articleList.add(item);
                isAddFooterEmptyArticleItem = true;
            }

            // A first page resets an IAdapterRefresh adapter and clears the old rows, except in
            // smart-recommend mode, where new rows are inserted above the old ones. The buffer
            // components are replaced with the new component items.
            if (pageNum == 1) {
                if (adaptor instanceof IAdapterRefresh) {
                    ((IAdapterRefresh) adaptor).refresh();
                }
                if (adaptor.getListContentData() != null) {
                    if (!isSmartRecommend) {
                        adaptor.getListContentData().clear();
                    }
                }
                if (needUpdateComponent) {
                    bufferComponentContainer.setData(listData.componentItems, catalogItem);
                }
            }

            mXSmartRefreshLayout.finishLoadMore();
            // The no-more-data state follows haveMore. For catalog "24" and the banner subclass it
            // depends only on whether this page has any articles.
            mXSmartRefreshLayout.setNoMoreData(!listData.haveMore());

            if (catalogID.equals("24") || BaseNewsListFragment.this instanceof CMSNewsListWidthBannerFragment) {
                if (listData.articleList.isEmpty()) {
                    mXSmartRefreshLayout.setNoMoreData(true);
                } else mXSmartRefreshLayout.setNoMoreData(false);
            }

            ListPreLoadTool.preLoad(requireContext(), listData.articleList);

            // When the adapter has no list yet, the result's article list itself becomes the
            // adapter's data, so later pages are appended to that same list.
            if (adaptor.getListContentData() == null) {
                adaptor.setListContentData(listData.articleList);
            } else {
                // In smart-recommend mode the first marker row of type 100865 is removed and the
                // header text reports the number of new articles. The marker is then placed after
                // the new batch and the batch inserted at the top. Five new articles give "5" in
                // the text and rows of five articles, the marker, and then the older items.
                if (isSmartRecommend && pageNum == 1) {
                    List contentData = adaptor.getListContentData();
                    for (int i = 0; i < contentData.size(); i++) {
                        ArticleItem articleItem = (ArticleItem) contentData.get(i);
                        if (articleItem.getType() == 100865) {
                            adaptor.getListContentData().remove(i);
                            break;
                        }
                    }
                    mXSmartRefreshLayout.setHeaderText("智能引擎为您发现" + listData.articleList.size() + "条数据");
                    ArticleItem header = new ArticleItem();
                    header.setType(100865);
                    listData.articleList.add(header);
                    adaptor.getListContentData().addAll(0,listData.articleList);
                } else {
                    adaptor.getListContentData().addAll(listData.articleList);
                }
            }
            // The refresh spinner is finished only after the adapter has been notified, so the new
            // rows are already in place when it closes.
            adaptor.notifyDataSetChanged();
            mXSmartRefreshLayout.finishRefresh();

            // "noContent" is shown only when components are updated and both the rows and the
            // component items are empty. In every other case the state view is closed.
            if (isAddFooterEmptyArticleItem) {
                if (needUpdateComponent && (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0) && listData.componentItems.size() == 0) {
                    showStateView("noContent", false);
                } else {
                    closeStateView();
                }
            } else {
                if (needUpdateComponent && (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0) && listData.componentItems.size() == 0) {
                    showStateView("noContent", false);
                } else {
                    closeStateView();
                }
            }

            // 本地缓存数据展示后自动刷新
            if (isLocalCache) {
                // The fresh result that follows comes back without "is_cache", so it replaces the
                // cached rows, overwrites the saved copy and sets dataReady.
                mXSmartRefreshLayout.autoRefresh(500);
            }

            // A network result unlocks exposure reporting, reports at once if the tab is chosen,
            // and preloads pageNum + 1 into cache2 for onLoadMore. Catalog "24" and the banner
            // subclass are not preloaded.
            if (!isLocalCache) {
                dataReady = true;
                if (hadChoosed) {
                    app_jhapp_home_subtab_content_imp();
                }

                if (!catalogID.equals("24")) {
                    if (!(BaseNewsListFragment.this instanceof CMSNewsListWidthBannerFragment)) {
                        contentListCache.setPageNum(pageNum + 1);
                        contentListCache.preload2();
                    }
                }
            }

        }
    }

    /**
     * Subclasses return false to skip saving the first page. useCache still reads whatever was
     * saved earlier.
     */
    protected boolean needCache() {
        return true;
    }

    /**
     * An empty hook that initView calls after wiring the list and before any data is requested.
     */
    public void beforeUserCache() {

    }

    /**
     * Shared by the style adapters and the buffer components. The player utility is created on the
     * first tap and given the parent pager when the parent is a SecondNav.
     */
    public PlayClickListener playClickListener = new PlayClickListener() {
        @Override
        public void onPlayIcoClick(View view, ViewGroup player, View frameView, final ArticleItem item) {
            if (mVideoListPlayerUtil == null) {
                mVideoListPlayerUtil = new VideoListPlayerUtil(getActivity(), mCatalogContentItemListView, BaseNewsListFragment.this);
                mVideoListPlayerUtil.setHqyNavFragment(BaseNewsListFragment.this);
                if (getParentFragment() instanceof SecondNav)
                    mVideoListPlayerUtil.mPlayer.setViewPlayer(((SecondNav) getParentFragment()).getViewPager());
            }
            // A tap on the item that is already playing is ignored, so playback does not restart.
            if (item != null && mVideoListPlayerUtil.item != null
                    && mVideoListPlayerUtil.getPlayer() != null
                    && mVideoListPlayerUtil.item.equals(item)
                    && mVideoListPlayerUtil.getPlayer().isPlaying()
            ) {
                return;
            }
            // The goods flag is true when the item has a goods id. The click handler opens the
            // item with the catalog id as its parent, the same way a row tap does.
            mVideoListPlayerUtil.setPlayerContainer(view, player, frameView,
                    !TextUtils.isEmpty(item.getGoodsID()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            item.setParentId(catalogID);
                            NewsItemClickUtils.OpenItemNewsHandle(getActivity(), item.getType(), item, catalogItem);
                        }
                    }, item);
            // Only type 32 items are marked as autoplay videos, and every other type clears the
            // mark.
            if (item.getType() == 32) {
                mVideoListPlayerUtil.isAutoPlayVideo = true;
            } else {
                mVideoListPlayerUtil.isAutoPlayVideo = false;
            }
            mVideoListPlayerUtil.setVideoDetail(catalogID + "", item);
        }
    };

    /**
     * Set by every onRefresh call.
     */
    boolean checkInited = false;

    private int mLastRecordScrollY = 0;


    /**
     * Runs on the exposure executor thread. An empty name falls back to the catalog name; if that is
     * empty too, the previous titleName stays.
     */
    private void checkReport2(ArticleItem articleItem, String name, View view, int position, ComponentItem componentItem) {
        //给默认值 防止出现为空的情况
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(catalogItem.getName())) {
                titleName = catalogItem.getName();
            }
        } else {
            titleName = name;
        }

        // The two radio reports have independent conditions and can both be sent. The subtab and
        // explore-service reports are sent for every item, and a report tied to the first tab is
        // added when that tab is "首页" with a more-title, or "视频".
        if ("电台".equals(TXReportManager.getInstance().getSecondName())
                && TXReportManager.getInstance().isMoreListPage()) {
            TXReportManager.getInstance().app_jhapp_radio_more_content_imp(articleItem, titleName);
        }
        if ("电台".equals(TXReportManager.getInstance().getCurrentChannelInfo()
                .getTabName())) {
            TXReportManager.getInstance().app_jhapp_radio_content_imp(articleItem, titleName);
        }
        TXReportManager.getInstance().app_jhapp_home_subtab_content_imp(articleItem, componentItem, catalogItem);
        TXReportManager.getInstance().app_jhapp_explore_service_cntnt_imp(articleItem, position, titleName);
        if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("军媒")) {
            "杂志".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName());
        } else if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")
                && !TextUtils.isEmpty(TXReportManager.getInstance().getMoreTitle())) {
            TXReportManager.getInstance().app_jhapp_home_subtab_more_content_imp(articleItem);
        } else if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("视频")) {
            TXReportManager.getInstance().app_jhapp_video_imp(name, articleItem, position);
        }
    }

    /**
     * Reports exposure for a plain article row. The data index is the row position minus the
     * header count, and it is stored on the item. The explore-service report receives the raw row
     * position, so with one header, row 5 reports position 5 for data index 4. Any exception, such
     * as a header row or a stale index, is printed and the row is skipped.
     */
    private void listMeta(View v) {
        try {
            //给默认值 防止出现为空的情况
            titleName = catalogItem.getName();

            int position = mCatalogContentItemListView.getPositionForView(v);
            ArticleItem articleItem = (ArticleItem) adaptor.getListContentData().get(position - mCatalogContentItemListView.getHeaderViewsCount());
            articleItem.setPositionInList(position - mCatalogContentItemListView.getHeaderViewsCount());
            if ("电台".equals(TXReportManager.getInstance().getSecondName())
                    && TXReportManager.getInstance().isMoreListPage()) {
                TXReportManager.getInstance().app_jhapp_radio_more_content_imp(articleItem, titleName);
            }
            if ("电台".equals(TXReportManager.getInstance().getCurrentChannelInfo()
                    .getTabName())) {
                TXReportManager.getInstance().app_jhapp_radio_content_imp(articleItem, titleName);
            }
            TXReportManager.getInstance().app_jhapp_home_subtab_content_imp(articleItem, null, catalogItem);
            TXReportManager.getInstance().app_jhapp_explore_service_cntnt_imp(articleItem, position, titleName);
            // For the "军媒" tab the extra report depends on the channel: a magazine report for
            // "杂志", and for "电台" a more-content report only when the navigate tab name ends with
            // "详情页".
            if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("军媒")) {
                if ("杂志".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName())) {
                    TXReportManager.getInstance().app_jhapp_magazine_imp(articleItem);
                } else if ("电台".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName())) {
                    if (TXReportManager.getInstance().getCurrentNavigate().getTabName() != null
                            && TXReportManager.getInstance().getCurrentNavigate().getTabName().endsWith("详情页")) {
                        TXReportManager.getInstance().app_jhapp_home_subtab_more_content_imp(articleItem);
                    }
                }
            } else if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")
                    && !TextUtils.isEmpty(TXReportManager.getInstance().getMoreTitle())) {
                TXReportManager.getInstance().app_jhapp_home_subtab_more_content_imp(articleItem);

            } else if ("视频".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                TXReportManager.getInstance().app_jhapp_video_imp(catalogItem.getName(), articleItem, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing is reported before a network result arrives. Repeated calls within one second
     * replace the pending report, so the last call wins and only one report runs.
     */
    public void app_jhapp_home_subtab_content_imp() {
        if (!dataReady) return;
        if (mCatalogContentItemListView != null) {
            mCatalogContentItemListView.removeCallbacks(app_jhapp_home_subtab_content_impRunable);
            mCatalogContentItemListView.postDelayed(app_jhapp_home_subtab_content_impRunable, 1000);
        }

    }

    /**
     * Walks the visible rows on the exposure executor. LinearLayout rows go through their visible
     * buffer components, other rows through their tag. Any exception ends the whole pass and is
     * printed.
     */
    private Runnable app_jhapp_home_subtab_content_impRunable = new Runnable() {
        @Override
        public void run() {
            ExposurePoolService.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        int count1 = mCatalogContentItemListView.getChildCount();
                        for (int i1 = 0; i1 < count1; i1++) {
                            View cell = mCatalogContentItemListView.getChildAt(i1);
                            if (cell instanceof LinearLayout) {
                                int count = bufferComponentContainer.getContainer().getChildCount();
                                for (int index = 0; index < count; index++) {
                                    View bufferChild = bufferComponentContainer.getContainer().getChildAt(index);
                                    if (TXReportManager.getVisibility(bufferChild)) {
                                        Object obj = null;
                                        List<ComponentItem> listContentData = bufferComponentContainer.getAdapter().getListContentData();
                                        try {
                                            // Components whose widget is 99993 keep their exposure
                                            // holder under the component3_viewholder tag, and
                                            // other components use the plain tag. A failed lookup
                                            // leaves obj null and the component is skipped.
                                            if (listContentData.get(index).getWidget() == 99993) {
                                                obj = bufferChild.getTag(R.id.component3_viewholder);
                                            } else {
                                                obj = bufferChild.getTag();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (obj != null) {
                                            if (obj instanceof IExposure) {
                                                List<ArticleItem> articleItems = ((IExposure) obj).getExposureArticles();
                                                // The report name prefers the component title, then
                                                // its sname, then its name, and stays empty when
                                                // none is set; checkReport2 then falls back to the
                                                // catalog name.
                                                String name = "";
                                                ComponentItem componentItem = ((IExposure) obj).getExposureComponentItem();
                                                if (null != componentItem) {
                                                    if (!TextUtils.isEmpty(componentItem.getTitle())) {
                                                        name = componentItem.getTitle();
                                                    }
                                                    if (TextUtils.isEmpty(name)) {
                                                        if (TextUtils.isEmpty(componentItem.getSname())) {
                                                            if (!TextUtils.isEmpty(componentItem.getName())) {
                                                                name = componentItem.getName();
                                                            }
                                                        } else {
                                                            name = componentItem.getSname();
                                                        }
                                                    }
                                                }
                                                if (articleItems != null) {
                                                    for (int i = 0; i < articleItems.size(); i++) {
                                                        ArticleItem articleItem = articleItems.get(i);
                                                        // Positions reported for component articles are
                                                        // their index inside the component, not their row in
                                                        // the list.
                                                        articleItem.setPositionInList(i);
                                                        checkReport2(articleItem, name, cell, index, componentItem);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {
                                // Plain rows may also carry a component holder under
                                // component3_viewholder; otherwise their plain tag is checked.
                                Object obj = cell.getTag(R.id.component3_viewholder);
                                if (obj == null) {
                                    obj = cell.getTag();
                                }
                                if (obj != null) {
                                    if (obj instanceof IExposure) {
                                        List<ArticleItem> articleItems = ((IExposure) obj).getExposureArticles();
                                        ComponentItem componentItem = ((IExposure) obj).getExposureComponentItem();
                                        String name = "";
                                        if (null != componentItem) {
                                            if (!TextUtils.isEmpty(componentItem.getTitle())) {
                                                name = componentItem.getTitle();
                                            }
                                            if (TextUtils.isEmpty(name)) {
                                                if (TextUtils.isEmpty(componentItem.getSname())) {
                                                    if (!TextUtils.isEmpty(componentItem.getName())) {
                                                        name = componentItem.getName();
                                                    }
                                                } else {
                                                    name = componentItem.getSname();
                                                }
                                            }
                                        }
                                        // The name is chosen the same way as for buffer
                                        // components; an empty name keeps the catalog name or,
                                        // failing that, the previous titleName.
                                        if (TextUtils.isEmpty(name)) {
                                            if (!TextUtils.isEmpty(catalogItem.getName())) {
                                                titleName = catalogItem.getName();
                                            }
                                        } else {
                                            titleName = name;
                                        }
                                        if (articleItems != null) {
                                            for (int i = 0; i < articleItems.size(); i++) {
                                                ArticleItem articleItem = articleItems.get(i);
                                                articleItem.setPositionInList(i);
                                                if ("电台".equals(TXReportManager.getInstance().getSecondName())
                                                        && TXReportManager.getInstance().isMoreListPage()) {
                                                    TXReportManager.getInstance().app_jhapp_radio_more_content_imp(articleItem, titleName);
                                                }
                                                if ("电台".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName())) {
                                                    TXReportManager.getInstance().app_jhapp_radio_content_imp(articleItem, titleName);
                                                }
                                                TXReportManager.getInstance().app_jhapp_home_subtab_content_imp(articleItem, componentItem, catalogItem);
                                                TXReportManager.getInstance().app_jhapp_explore_service_cntnt_imp(articleItem, i, titleName);
                                                if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("军媒")) {
                                                    if ("杂志".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName())) {
                                                        TXReportManager.getInstance().app_jhapp_magazine_imp(articleItem);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (!(obj instanceof ComponentHolder)) {
                                        listMeta(cell);
                                    }
                                } else {
                                    listMeta(cell);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * dataCallback is set reflectively in onCreate, cleared in onDestroyView and set again in
     * initView when the view is recreated.
     */
    protected BaseDataInvokeCallBack dataCallback;
    /**
     * Null between onDestroyView and the next initView; getNewsListData returns without requesting
     * during that time.
     */
    protected NewsListDataInvoker dataInvoker;
    protected AbsListView.OnScrollListener onScrollListener;
    /**
     * Created in onCreate and kept inside headerViewContainer. Page-one results replace its data,
     * and the scroll listener and exposure pass read its children.
     */
    protected BufferComponentContainer bufferComponentContainer;
    protected LinearLayout headerViewContainer;
    protected View sohuHeaderView;

    /**
     * Only catalog "24" and the banner subclass store results here, and only as the raw page
     * passed to success.
     */
    protected ArticleListData mArticleListData;
}
