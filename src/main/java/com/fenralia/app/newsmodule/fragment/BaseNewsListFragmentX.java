/*
 * Shows one catalog's news feed in a ListView inside a pull-to-refresh layout, with a component
 * container added as a list header above the article rows. initView reads the catalog from the
 * arguments, picks an adapter by catalog style, adds the headers and builds a ListPreLoadKit that
 * pages data and hands every page to setData. A scroll listener runs while the list moves: it
 * records row heights and positions, switches pull-to-refresh on or off, slides component views in
 * and out, and tries to start a video once scrolling stops. Data comes from the MMKV refresh
 * cache, the local catalog cache or a network load started by doRefresh. A page-one result
 * replaces the adapter's list and may be saved to the cache or trigger a fresh load. Visibility
 * callbacks reset the play-position fields, pause or resume players, and start exposure reporting
 * through TXReportManager.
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.NetworkUtils;
import com.quaroTo.TXReportManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.fbnavsk.SecondFloorHandlerKt;
import com.fenralia.app.fbnavsk.SecondNav;
import com.fenralia.app.model.SmartRecommendEvent;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.InterfaceLayout;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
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
import com.fenralia.app.newsmodule.adaptor.microdynamic.MicroDynamicCollectionHolder;
import com.fenralia.app.newsmodule.adaptor.video.vod.VideoNewsSimpleBigimgAndSpiderHolder;
import com.fenralia.app.newsmodule.fragment.newslist.ListDividerLayerUtilKt;
import com.fenralia.app.newsmodule.fragment.newslist.TXRecommendFragment;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.fragment.video.vod.VideoListPlayerUtil;
import com.fenralia.app.newsmodule.utils.BindEventBus;
import com.fenralia.app.newsmodule.utils.CacheDataKt;
import com.fenralia.app.newsmodule.utils.CatalogType107Util;
import com.fenralia.app.newsmodule.utils.LBSChooseListener;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.TabLayoutColorKt;
import com.fenralia.app.newsmodule.utils.ViewVisiblePercentToolKt;
import com.fenralia.app.newsmodule.view.LocationChooseHeader;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.HomeTab;
import com.fenralia.app.reslib.util.ViewHolder;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.torbenex.factory.IOutsourceFactory;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mmkv.MMKV;
import com.utils.ClickUtils;
import com.utils.ExposurePoolService;
import com.utils.FragmentInitUtil;
import com.utils.RxUtils;
import com.utils.SystemServiceManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives refresh and load-more callbacks from the refresh layout, row clicks from the list, and
 * toolbar f5/gun actions. Subclasses override the hooks beforeUserCache, needCache and
 * app_jhapp_home_subtab_content_imp, and may set an adapter through setAdaptor before initView
 * runs.
 */
public class BaseNewsListFragmentX extends HqyNavFragment implements
        ToolBarActionF5OrTop, IOutsourceFactory, InterfaceLayout,
        AdapterView.OnItemClickListener,
        OnRefreshLoadMoreListener {


    /**
     * Backs the ListView. initView builds a NewsListItemStyleAdaptor only when the field is still
     * null, and swaps in a big-image adapter for catalog styles 51, 54 or 55. setData clears its
     * list on page one and appends to it on later pages.
     */
    public BaseAdaptor adaptor;

    /**
     * Read from the "id" argument in initView. matchLBSCataglogId may replace it with the
     * catalog's LBS navigate data id. It is the key for the local cache, FragmentInitUtil and the
     * MMKV stores used by useCache and setContentData.
     */
    protected String catalogID;
    protected CatalogItem catalogItem;
    protected int pageSize = 20;
    protected FrameLayout layout_img;
    protected SimpleDraweeView simpleDraweeView;
    /**
     * Pull-to-refresh is enabled only while the list sits at its top, and load-more is switched
     * off in initView, so scrolling drives paging instead.
     */
    protected XSmartRefreshLayout mXSmartRefreshLayout;
    protected View sohuHeaderView;

    /**
     * Obtained from the catalog in initView and may be null. When it is non-null, the idle
     * auto-play path starts video holders directly, the play-click delay rises from 50 to 300 ms,
     * and its player is paused or resumed with every visibility change.
     */
    public CatalogType107Util catalogType107Util;
    public ListView mCatalogContentItemListView;

    /**
     * Holds the last page passed to setData. setComponentItemsVisibleHint pushes the current
     * visibility into its component items.
     */
    public ArticleListData mArticleListData;
    public VideoListPlayerUtil mVideoListPlayerUtil;
    /**
     * Owns the page number, the hasMore flag and the already loaded pages. Its callbacks send
     * every page to setData and every preload request to toPreload, so cached, refreshed and later
     * pages all go through one path.
     */
    public ListPreLoadKit<ArticleListData> preLoadKit;

    private String mTab;

    //首屏预留
    private int visibleItemCount = -1;
    /**
     * Set once by the first pre-draw: the number of pixels of the first screen's last row that lie
     * inside the list. For example, a 300 px row whose bottom is at 1900 in an 1800 px list gives
     * 300 - (1900 - 1800) = 200. It stays 0 when the content does not fill the list.
     */
    private int firstPageLastItemOffset = 0;
    /**
     * Maps the adapter position of the top row to its height, recorded in onScroll.
     * getListViewScrollY adds these heights up to estimate scroll distance, and counts 0 for any
     * position never seen at the top.
     */
    private SparseIntArray sparseArrayListViewItemHeight = new SparseIntArray();

    public int visiblePosition = 0;//当前列表可见了多少项
    public int firstPosition = 0;//第一个可见的位置
    /**
     * Reset to -1 on resume, on visibility changes and on page one. The idle scan compares it with
     * the candidate index, so an item that is already the target is not started again.
     */
    public int curPosition = -1;//当前播放到哪个位置

    /**
     * Built in onCreate, before any view exists, so initView can add it as the last list header.
     * The scroll and exposure code walk the child views of its container by index.
     */
    protected BufferComponentContainer bufferComponentContainer;
    /**
     * Set on the first touch-scroll of a gesture and cleared when the list goes idle, if the
     * fragment is chosen. While it is set, later touch-scroll states return early.
     */
    private boolean flag = false;

    public int nid = 0;
    private boolean isFisrtExposure = false;
    public ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * An alternating pair: the ai_people view slides in only while showFlag is set and slides out
     * only while hideFlag is set, and each slide flips both flags. doRefresh sets both back to
     * true.
     */
    boolean hideFlag = true, showFlag = true;
    /**
     * Written by checkNetType from the active network's type. Auto-play compares it with TYPE_WIFI
     * when the AUTO_PLAY preference is off.
     */
    int mNetType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TXReportManager.getInstance().getFirstTabInfo() != null) {
            mTab = TXReportManager.getInstance().getFirstTabInfo().getTabName();
        }
        // The play listener and the current ICMP26 holder given here are shared by every component
        // view the container creates. That is why the container is built in onCreate rather than
        // in initView.
        bufferComponentContainer = new BufferComponentContainer(requireContext());
        bufferComponentContainer.setPlayClickListener(playClickListener);
        bufferComponentContainer.setIcmp26Holder(getCurrentICMP26Holder());
    }


    /**
     * Called by preLoadKit's onPreload with the offset to fetch next. The work is passed to
     * ExtendKt.preload with a null third argument.
     */
    public void toPreload(int offset) {
        ExtendKt.preload(this, offset, null);
    }


    /**
     * Order matters here: catalogItem must be read from the arguments before the adapter, the
     * player util and the headers are chosen. All headers are added before setAdapter, and the
     * component container is always the last header.
     */
    @Override
    public void initView() {
        loadingView = findViewById(R.id.mLoadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delayClickable throttles repeated taps, and the state check stops a second
                // refresh from starting while one is already loading.
                ClickUtils.delayClickable(v);
                if (currentState != "loading") {
                    showStateView("loading", false);
                    doRefresh();
                }
            }
        });
        initStateView();
        // The loading state stays up until setData calls closeStateView or shows noContent.
        showStateView("loading", false);
        layout_img = mRootView.findViewById(R.id.layout_img);
        simpleDraweeView = mRootView.findViewById(R.id.img_webp);

        mXSmartRefreshLayout = mRootView.findViewById(R.id.mXSmartRefreshLayout);

        // The kit is tied to the refresh layout. Overriding its two callbacks is the only link
        // between the kit and this fragment.
        preLoadKit = new ListPreLoadKit<ArticleListData>(requireContext(), mXSmartRefreshLayout) {
            @Override
            public void onSetData(ArticleListData ald) {
                setData(ald);
            }

            @Override
            public void onPreload(int offsetNum) {
                toPreload(offsetNum);
            }
        };

        mCatalogContentItemListView = (ListView) Utility.findViewById(mRootView, R.id.mCatalogContentItemListView);
        // Multiplying the default scroll friction by 2.5 makes flings stop sooner than on a stock
        // ListView.
        mCatalogContentItemListView.setFriction(ViewConfiguration.getScrollFriction() * 2.5f);
        // 1. 找到第一个真正可见的子项（跳过隐藏项）
        // 2. 保存第一个可见子项的顶部偏移量

        mCatalogContentItemListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Runs only once: the listener removes itself first, so later frames skip it. Any
            // exception is caught and printed, and true is still returned, so drawing always goes
            // ahead.
            @Override
            public boolean onPreDraw() {
                try {
                    mCatalogContentItemListView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // 检查是否有子项
                    if (mCatalogContentItemListView.getChildCount() == 0) {
                        // With no child rows nothing is recorded, so visibleItemCount stays at -1
                        // and firstPageLastItemOffset stays at 0.
                        return true;
                    }

                    // 1. 找到第一个真正可见的子项（跳过隐藏项）
                    int firstVisibleIndex = mCatalogContentItemListView.getFirstVisiblePosition();
                    View firstVisibleChild = mCatalogContentItemListView.getChildAt(firstVisibleIndex);

                    // 跳过高度为0的隐藏项
                    while (firstVisibleChild != null && (firstVisibleChild.getHeight() == 0 ||
                            firstVisibleChild.getVisibility() == View.GONE)) {
                        firstVisibleIndex++;
                        firstVisibleChild = mCatalogContentItemListView.getChildAt(firstVisibleIndex);
                        if (firstVisibleIndex >= mCatalogContentItemListView.getChildCount()) {
                            break;
                        }
                    }

                    // 2. 保存第一个可见子项的顶部偏移量
                    int firstVisibleChildTop = mCatalogContentItemListView.getChildAt(
                            mCatalogContentItemListView.getFirstVisiblePosition()).getTop();

                    // 2. 计算内容总高度（使用对应位置的Top/Bottom）
                    int contentHeight = mCatalogContentItemListView.getChildAt(
                            mCatalogContentItemListView.getChildCount() - 1).getBottom()
                            - firstVisibleChildTop;

                    // 3. 找到可见的最后一个项索引
                    visibleItemCount = mCatalogContentItemListView.getLastVisiblePosition();

                    // 4. 检查内容是否能填满列表视图
                    int listHeight = mCatalogContentItemListView.getHeight();
                    // The last row is cut off only when the content is taller than the list. For
                    // example, 2100 px of content in an 1800 px list qualifies, while shorter
                    // content leaves the offset at 0.
                    if (contentHeight > listHeight) {
                        // 5. 获取最后一个可见项
                        View lastView = mCatalogContentItemListView.getChildAt(visibleItemCount);
                        if (lastView != null) {
                            // 6. 跳过隐藏项：向前查找可见项
                            while (visibleItemCount >= 0 && (lastView.getHeight() == 0 ||
                                    lastView.getVisibility() == View.GONE)) {
                                // Walks backward past rows that have zero height or are GONE, so
                                // the offset is measured on the last row that is actually shown.
                                visibleItemCount--;
                                lastView = mCatalogContentItemListView.getChildAt(visibleItemCount);
                            }

                            // 7. 计算最后一项的完整度
                            firstPageLastItemOffset = lastView.getHeight() -
                                    (lastView.getBottom() - listHeight);
                            return true;
                        }
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });


        // Kept in a field so setData can replay SCROLL_STATE_IDLE 300 ms after page one. That runs
        // auto-play and exposure reporting without the user scrolling.
        onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (catalogType107Util != null) {

                    // The catalog's player runs only while the fragment is chosen, is visible to
                    // the user and the list shows its first row.
                    catalogType107Util.resumeOrPausePlayer(hadChoosed && getUserVisibleHint() && view.getFirstVisiblePosition() == 0, true);
                }

                setScrollerState(scrollState);
                // On idle, scroller flag 2 records that the list has scrolled past one list height
                // and flag 1 that it is still within the first page. Each flag is set only if it
                // is not already set. handleScroller reads these flags to choose where to jump.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (scrollOverFirstPage() && !hasScrollerFlag(2)) {
                        setScrollerFlag(2);
                    } else if (!scrollOverFirstPage() && !hasScrollerFlag(1)) {
                        setScrollerFlag(1);
                    }

                    if (catalogItem != null) {
                        // The exposure hook runs only when a catalog is known, because the
                        // reporting paths read catalogItem's name.
                        app_jhapp_home_subtab_content_imp();
                    }
                }

                // Refresh is allowed only when adapter row 0 is the first child and its top is not
                // above the top padding, meaning the list is fully at its top. Otherwise refresh
                // is turned off, so a downward drag scrolls the list instead of pulling the
                // refresh header.
                if (mXSmartRefreshLayout != null
                        && mCatalogContentItemListView.getChildCount() > 0
                        && mCatalogContentItemListView.getFirstVisiblePosition() == 0
                        && mCatalogContentItemListView.getChildAt(0).getTop() >= mCatalogContentItemListView.getPaddingTop()) {
                    mXSmartRefreshLayout.setEnableRefresh(enableRefresh);
                } else {
                    mXSmartRefreshLayout.setEnableRefresh(false);
                }

                //以下代码为视频播放 判断滚动状态
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (flag) {
                        return;
                    }
                    if (NoDoubleClickUtils.scrollRepeatOut()) {
                        return;
                    }
                    flag = true;
                }

                if (scrollState == SCROLL_STATE_IDLE) {
                    try {
                        // Auto-play needs three things: the fragment is chosen, a network is
                        // available, and either the AUTO_PLAY MMKV setting is on or the network is
                        // WiFi. Any exception ends the attempt silently.
                        if (!hadChoosed) return;
                        flag = false;
                        if (!checkNetType()) return;
                        boolean isAutovideooOBTAIN = MMKV.defaultMMKV().decodeBool("AUTO_PLAY", false);
                        if (!isAutovideooOBTAIN && mNetType != ConnectivityManager.TYPE_WIFI)
                            return;

                        // Is 1 when the location chooser header is present, so that header is
                        // taken out when a child index is turned into a data index.
                        int isLocation = catalogItem != null && catalogItem.getLbsItem() != null ? 1 : 0;
                        lastVisibleItemPosition = firstPosition == 0 ? 0 : firstPosition;
                        ArticleItem articleItem = null;
                        View target = null;
                        // visiblePosition and firstPosition come from the last onScroll call. Only
                        // rows whose top is on screen and whose visible percentage equals 1 are
                        // considered.
                        for (int i = 0; i < visiblePosition; i++) {
                            View child = mCatalogContentItemListView.getChildAt(i); //获取当前屏幕的view
                            if (child != null && child.getTop() >= 0) {
                                //可见范围的视图是否完全可见
                                boolean isCanPlay = ViewVisiblePercentToolKt.isFloatEquals(ViewVisiblePercentToolKt.getViewVisiblePercent(child), 1f);
                                if (isCanPlay == false)
                                    continue;

                                if (catalogType107Util != null) {
                                    // 如果是分拣信息流视频 ，执行自动播放，切页 单独处理
                                    Object holder = child.getTag();
                                    // With the catalog's player util, the first fully visible
                                    // video holder is started by clicking its icon, or a
                                    // micro-dynamic holder by autoPlayVideo, and the scan ends.
                                    // Nothing starts while the util reports it is already playing.
                                    if (!hadChoosed) return;
                                    if (CatalogType107Util.isPlaying()) return;
                                    if (holder instanceof VideoNewsSimpleBigimgAndSpiderHolder) {
                                        ((VideoNewsSimpleBigimgAndSpiderHolder) holder).cmsFieldBigImgTag.itemIcon.performClick();
                                        return;
                                    } else if (holder instanceof MicroDynamicCollectionHolder) {
                                        ((MicroDynamicCollectionHolder) holder).microDynamicHolder.autoPlayVideo();
                                        return;
                                    }
                                } else {
                                    // Turns child i into a data index by subtracting one, plus one
                                    // more when the LBS header is present. For example,
                                    // firstPosition 3 and i 2 with an LBS header give 3 + 2 - 1 -
                                    // 1 = 3.
                                    int newPosition = (firstPosition + i) - 1 - isLocation;
                                    // Returning when this index is already curPosition keeps a
                                    // video that is playing from being clicked again on every
                                    // idle.
                                    if (curPosition == newPosition && newPosition != -1) {
                                        return;
                                    }
                                    if (newPosition >= 0 && newPosition < adaptor.getListContentData().size()) {
                                        ArticleItem item = (ArticleItem) (adaptor.getListContentData().get(newPosition));        //记录屏幕到第几条item
                                        // Only a type 5 item whose custom style type is 7 becomes
                                        // the target, and the scan stops at the first one. A type
                                        // 32 item starts its micro-dynamic video in place when
                                        // auto-play is on, and the scan carries on.
                                        if (item.getType() == 5) {
                                            if (item.getCmsCustomStyle() != null && item.getCmsCustomStyle().getType() != 0) {
                                                if (item.getCmsCustomStyle().getType() == 7) {
                                                    curPosition = newPosition;
                                                    articleItem = item;
                                                    target = child;
                                                    break;
                                                }
                                            }
                                        } else if (item.getType() == 32) {
                                            Object holder = child.getTag();
                                            if (holder instanceof ViewHolder && isAutovideooOBTAIN) {
                                                Object realHolder = ((ViewHolder) holder).getHolder();
                                                if (realHolder instanceof MicroDynamicCollectionHolder) {
                                                    ((MicroDynamicCollectionHolder) realHolder).microDynamicHolder.autoPlayVideo();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The target is played by clicking the itemIcon inside its
                        // bigImgAndSpiderStyle view, which goes through playClickListener. Items
                        // with empty or "{}" video data are skipped.
                        if (articleItem == null) return;
                        if (TextUtils.isEmpty(articleItem.getVideo()) || articleItem.getVideo().equals("{}")) {
                            return;
                        }
                        if (!hadChoosed) return;
                        if (articleItem.getCmsCustomStyle() != null && articleItem.getCmsCustomStyle().getType() != 0) {
                            if (articleItem.getCmsCustomStyle().getType() == 7) {
                                if (target == null) return;
                                View bigView = target.findViewById(R.id.bigImgAndSpiderStyle);
                                if (bigView != null) {
                                    View itemIcon = bigView.findViewById(R.id.itemIcon);
                                    if (isAutovideooOBTAIN) {
                                        itemIcon.performClick();
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View v = mCatalogContentItemListView.getChildAt(0);
                if (v != null) {
                    // Records the height of the top row for its adapter position. These heights
                    // feed getListViewScrollY, and so scrollOverFirstPage.
                    sparseArrayListViewItemHeight.put(firstVisibleItem, v.getHeight());
                }

                //第三方滚动视屏试玩
                int itemCount = mCatalogContentItemListView.getChildCount();
                for (int i = 0; i < itemCount; i++) {
                    View firstVisibleItemView;
                    firstVisibleItemView = mCatalogContentItemListView.getChildAt(i);
                    if (firstVisibleItemView instanceof BufferComponentContainer) {
                        int count = bufferComponentContainer.getContainer().getChildCount();
                        // 遍历组件容器的所有子View
                        for (int j = 0; j < count; j++) {
                            View childView = bufferComponentContainer.getContainer().getChildAt(j);
                            if (TXReportManager.getVisibility(childView)) {


                                // 从View获取holder对象（假设在第一次布局时保存）
                                Object holder = childView.getTag();
                                if (holder != null && holder instanceof ScrollExposure) {
                                    Rect rect = new Rect();
                                    bufferComponentContainer.getLocalVisibleRect(rect);
                                    View aiPeopleView = childView.findViewById(R.id.ai_people);
                                    // For example, with a visible rectangle from 0 to 1000, a
                                    // child spanning 900 to 1120 counts as inside, because 1000 +
                                    // 150 >= 1120.
                                    if (rect.top - 150 <= childView.getTop() && rect.bottom + 150 >= childView.getBottom()) {

                                        // Slides in only when the view sits to the left (x < 0),
                                        // moving translationX to +170 dp over one second. The
                                        // holder's own animation starts when the slide ends.
                                        if (aiPeopleView.getX() < 0 && showFlag) {
                                            hideFlag = true;
                                            showFlag = false;
                                            //展示
                                            ObjectAnimator translationX = ObjectAnimator.
                                                    ofFloat(aiPeopleView, "translationX", Utility.dpToPx(getContext(), 170f));
                                            translationX.setDuration(1000);
                                            translationX.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    ((ScrollExposure) holder).startAnimation();


                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });
                                            translationX.start();
                                        }
                                    } else if (aiPeopleView.getX() >= 0 && hideFlag) {
                                        hideFlag = false;
                                        showFlag = true;
                                        //隐藏
                                        ObjectAnimator translationX = ObjectAnimator.
                                                ofFloat(aiPeopleView, "translationX", -Utility.dpToPx(getContext(), 170f));
                                        translationX.setDuration(1000);
                                        translationX.start();
                                    }


                                }
                            }
                        }

                    }
                }


                // These two fields drive the idle auto-play scan: visiblePosition is the number of
                // children to check, and firstPosition shifts child indices to adapter positions.
                visiblePosition = visibleItemCount;
                firstPosition = firstVisibleItem;

                // getCount includes headers and footers, so this fires when the very last row
                // shows. Paging is triggered here because initView turned off the refresh layout's
                // load-more.
                if (mCatalogContentItemListView.getLastVisiblePosition() == mCatalogContentItemListView.getCount() - 1) {
                    preLoadKit.onLoadMore();
                }
            }
        };
        // 绑定滚动监听器
        mCatalogContentItemListView.setOnScrollListener(onScrollListener);

        if (adaptor == null) {
            adaptor = new NewsListItemStyleAdaptor(getActivity(), playClickListener);
            ((NewsListItemStyleAdaptor) adaptor).listView = mCatalogContentItemListView;
        }
        // Fragment arguments take priority, then the saved instance arguments. If neither exists,
        // catalogID and catalogItem stay null and the default adapter is kept.
        if (getFragmentArguments() != null) {
            saveInstanceArguments = getFragmentArguments();
            catalogID = saveInstanceArguments.getString("id");
            catalogItem = saveInstanceArguments.getParcelable("catalog");
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments.getString("id");
            catalogItem = saveInstanceArguments.getParcelable("catalog");
        }

        catalogType107Util = CatalogType107Util.getCatalogType107Util(catalogItem);
        setNid(catalogID);


        // Styles 51, 54 and 55 replace the default adapter. The replaced NewsListItemStyleAdaptor
        // is destroyed first so it releases what it holds. Any other style, or a null catalog,
        // keeps the current adapter.
        if (catalogItem != null && catalogItem.getCatalogStyle() == 51) {
            //大图 无分割线 栏目
            if (adaptor instanceof NewsListItemStyleAdaptor) {
                ((NewsListItemStyleAdaptor) adaptor).destroy();
            }
            adaptor = new BigImageNoSliceLineAdaptor(getActivity(), catalogItem, playClickListener);
        } else if (catalogItem != null && (catalogItem.getCatalogStyle() == 54 || catalogItem.getCatalogStyle() == 55)) {
            //大图 有分割线 栏目
            if (adaptor instanceof NewsListItemStyleAdaptor) {
                ((NewsListItemStyleAdaptor) adaptor).destroy();
            }
            adaptor = new BigImageListAdaptor(getActivity(), catalogItem, playClickListener);
        }

        // Header order is fixed: the LBS header, then the optional special-effect header, then the
        // component container. onItemClick and listMeta subtract getHeaderViewsCount to get data
        // indices.
        addLBSChosoeHeader();

        if (getNavigate() != null && getNavigate().getSpecial_effect() == 1) {
            sohuHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.sohu_top_sign, null, false);
            mCatalogContentItemListView.addHeaderView(sohuHeaderView);
        }

        mCatalogContentItemListView.addHeaderView(bufferComponentContainer);
        mCatalogContentItemListView.setHeaderDividersEnabled(false);


        // Only the style adapter is given the catalog; the cast goes through its base class inside
        // a try block.
        if (adaptor instanceof NewsListItemStyleAdaptor) {
            try {
                ((NewsListItemBaseAdaptor) adaptor).catalogItem = catalogItem;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mCatalogContentItemListView.setFooterDividersEnabled(false);
        mCatalogContentItemListView.setAdapter(adaptor);
        // Load-more stays off for good; paging comes from the scroll listener. Refresh follows
        // enableRefresh.
        mXSmartRefreshLayout.setEnableLoadMore(false);
        mXSmartRefreshLayout.setEnableRefresh(enableRefresh);

        mXSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        mCatalogContentItemListView.setOnItemClickListener(this);


        // The retry tip starts a refresh only when nothing is loading and NetworkUtils reports a
        // connection.
        if (retryTips != null)
            retryTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!currentState.equals("loading") && NetworkUtils.isConnected()) {
                        showStateView("loading", false);
                        doRefresh();
                    }
                }
            });

        setRefreshLayoutColor(mXSmartRefreshLayout, getNavigate());
        // beforeUserCache is an empty hook for subclasses. matchLBSCataglogId runs last, so setNid
        // above received the catalogID taken from the arguments.
        beforeUserCache();
        new BindEventBus(this, adaptor);
        matchLBSCataglogId();
    }

    /**
     * 判断当前正在使用的是流量还是WIFI
     */
    private boolean checkNetType() {
        ConnectivityManager connectivityManager = SystemServiceManager.getConnectivityManager(getContext());
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, or one that is not available, it returns false and leaves
        // mNetType at its previous value.
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return false;

        }
        mNetType = activeNetInfo.getType();
        return true;
    }


    /**
     * Estimates the scroll offset by assuming every row has the first child's height. For example,
     * position 4, height 250 and top -60 give 60 + 4 * 250 = 1060. Returns 0 when there are no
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

    /**
     * Added only when the catalog has an LBS item. Its height of dime_fifty matches the margin
     * that matchLBSCataglogId gives the loading view, and it is the header that isLocation counts.
     */
    protected void addLBSChosoeHeader() {
        if (catalogItem != null && catalogItem.getLbsItem() != null) {
            int height = getActivity().getResources().getDimensionPixelSize(R.dimen.dime_fifty);
            LocationChooseHeader headerView = new LocationChooseHeader(getActivity());
            headerView.catalogItem = this.catalogItem;
            headerView.tag = FGTag.TagID;
            headerView.setVisiableHeight(height);
            mCatalogContentItemListView.addHeaderView(headerView);
        }
    }


    /**
     * Replaces catalogID with the LBS navigate data id, and pushes the loading view down by
     * dime_fifty, the same height as the LBS header.
     */
    protected final void matchLBSCataglogId() {
        if (catalogItem != null && !TextUtils.isEmpty(catalogItem.getLbsNavigateDataId())) {
            catalogID = catalogItem.getLbsNavigateDataId();
            ViewGroup.MarginLayoutParams pm = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
            pm.topMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.dime_fifty);
            loadingView.requestLayout();
        }
    }

    @Override
    protected void initOther() {
        super.initOther();
    }

    /**
     * True once the estimated scroll distance is more than one list height.
     */
    private boolean scrollOverFirstPage() {
        return getListViewScrollY() > mCatalogContentItemListView.getHeight();
    }

    /**
     * Adds the recorded heights of every row above the first visible one, plus how far that row is
     * scrolled off. For example, rows 0 and 1 at 300 and 200 with row 2 at top -50 give 300 + 200
     * + 50 = 550.
     */
    private int getListViewScrollY() {
        int position = mCatalogContentItemListView.getFirstVisiblePosition();
        int itemHeight = 0;

        for (int i = 0; i < position; i++) {
            itemHeight += sparseArrayListViewItemHeight.get(i, 0);
        }
        View view = mCatalogContentItemListView.getChildAt(0);
        if (view != null) {
            itemHeight += -view.getTop();
        }
        return itemHeight;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCatalogContentItemListView.setVerticalScrollBarEnabled(false);
        mCatalogContentItemListView.setHeaderDividersEnabled(false);
        mCatalogContentItemListView.setFooterDividersEnabled(false);
        mCatalogContentItemListView.setDividerHeight(view.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen1));
        // A chosen fragment gets the second-floor style on the refresh layout and the
        // special-effect header. Otherwise only the top padding is matched to the navigation bar.
        if (hadChoosed) {
            SecondFloorHandlerKt.initFStyle(this, mXSmartRefreshLayout, sohuHeaderView);
        } else {
            SecondFloorHandlerKt.navPaddingTopMatch(this);
        }
        mCatalogContentItemListView.setTag(R.id.isFromTimeLineNav, false);
        // Applies to catalogs of type "42" whose style is not 51 and whose navigate sets a
        // selected font. The list is tagged for timeline drawing and gets a custom divider. The
        // divider needs the content width, so it is built on the first pre-draw after measuring,
        // and skipped if that width is not positive.
        if (catalogItem != null && catalogItem.getCatalogStyle() != 51 && "42".equals(catalogItem.getCatalog_type())) {
            if (getNavigate() != null && getNavigate().getFont_selected() != null) {
                mCatalogContentItemListView.setTag(R.id.timeLineColor, ContextCompat.getColor(requireContext(), R.color.text_cctv7_red));
                mCatalogContentItemListView.setTag(R.id.isFromTimeLineNav, true);
                mCatalogContentItemListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mCatalogContentItemListView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int contentWidth = mCatalogContentItemListView.getMeasuredWidth() - mCatalogContentItemListView.getPaddingStart() - mCatalogContentItemListView.getPaddingEnd();
                        if (contentWidth <= 0) return true;
                        mCatalogContentItemListView.setDivider(ListDividerLayerUtilKt.generateDividerDrawable(view.getContext(), contentWidth, TabLayoutColorKt.getTabLayoutStateColor(view.getContext(), getNavigate().getSecond_navigate()).second));
                        mCatalogContentItemListView.setDividerHeight(view.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen2));
                        return true;
                    }
                });
            }
        }
    }


    @Override
    public Navigate getNavigate() {
        // The catalog's own navigate settings come first; otherwise the superclass value is used.
        if (catalogItem != null && catalogItem.getNavigate() != null) {
            return catalogItem.getNavigate();
        }
        return super.getNavigate();
    }

    /**
     * Empty hook that initView calls after the list and listeners are ready.
     */
    public void beforeUserCache() {

    }

    @Override
    public void onDestroyView() {
        // Releases players first, then detaches the play listener from the component container and
        // drops the field. It then releases data through ExtendKt, destroys the adapters that
        // support it, and detaches the list adapter and the refresh listeners before calling
        // super.
        if (catalogType107Util != null) {
            catalogType107Util.destroy();
        }
        if (mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.onDestroy();
            mVideoListPlayerUtil = null;
        }

        if (bufferComponentContainer != null) {
            bufferComponentContainer.setPlayClickListener(null);
        }

        if (playClickListener != null) {
            playClickListener = null;
        }
        ExtendKt.releaseData(this);
        if (adaptor != null) {
            if (adaptor instanceof NewsListItemStyleAdaptor) {
                ((NewsListItemStyleAdaptor) adaptor).destroy();
            }
            if (adaptor instanceof BigImageNoSliceLineAdaptor) {
                ((BigImageNoSliceLineAdaptor) adaptor).destroy();
            }
        }
        if (mCatalogContentItemListView != null) {
            mCatalogContentItemListView.setOnItemClickListener(null);
            mCatalogContentItemListView.setAdapter(null);
        }
        if (mXSmartRefreshLayout != null) {
            mXSmartRefreshLayout.setOnLoadMoreListener(null);
            mXSmartRefreshLayout.setOnRefreshListener(null);
        }
        if (mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.onDestroy();
        }

        super.onDestroyView();
        // Tab info for the third and fourth levels is cleared unless the host is NavigateActivity.
        if (!(requireActivity() instanceof NavigateActivity))
            TXReportManager.getInstance().clearThirdAndFourTabInfo();

    }

    @Override
    public void onDestroy() {
        // Cleans up the pre-inflate helper used by getLayoutView before the fragment itself is
        // destroyed.
        FragmentPreInflateHelper.onDestoryView();
        super.onDestroy();
    }

    /**
     * items 点击进详情
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored whenever FunKt.isFastClick returns false.
        if (!FunKt.isFastClick()) {
            return;
        }
        // Turns the list position into a data index by removing the headers; taps on a header give
        // a negative index and are ignored. For example, with the LBS and component headers,
        // position 5 becomes item 3.
        final int p = position - mCatalogContentItemListView.getHeaderViewsCount();
        if (p < 0) return;
        ArticleItem articleItem = (ArticleItem) adaptor.getItem(p);
        if (articleItem == null) return;
        articleItem.setPositionInList(p);
        articleItem.setParentId(catalogID);
        // Item layouts use different title ids, so every known id is looked up and each one found
        // is greyed to #666666 before the detail page opens.
        final TextView textView = (TextView) view.findViewById(R.id.newsTitle);
        final TextView textViewVR = (TextView) view.findViewById(R.id.newsVRTitle);

        final TextView textView_title_v2 = (TextView) view.findViewById(R.id.text_title);
        final TextView textViewV3 = (TextView) view.findViewById(R.id.tv_title_v2);
        final TextView textView_title = (TextView) view.findViewById(R.id.titleTv);
        final TextView textViewItemTitle = (TextView) view.findViewById(R.id.itemTitle);
        if (textView != null)
            textView.setTextColor(Color.parseColor("#666666"));
        if (textViewVR != null)
            textViewVR.setTextColor(Color.parseColor("#666666"));
        if (textView_title_v2 != null) {
            textView_title_v2.setTextColor(Color.parseColor("#666666"));
        }
        if (textViewV3 != null) {
            textViewV3.setTextColor(Color.parseColor("#666666"));
        }
        if (textView_title != null) {
            textView_title.setTextColor(Color.parseColor("#666666"));
        }
        if (textViewItemTitle != null) {
            textViewItemTitle.setTextColor(Color.parseColor("#666666"));
        }
        // Opens the item according to its type, then sends the click reports.
        NewsItemClickUtils.OpenItemNewsHandle(getActivity(), articleItem.getType(), articleItem, catalogItem);
        checkReport(articleItem);
    }

    /**
     * Always sends the radio interact event first. It then sends at most one event chosen by the
     * current tab names, none for NavigateActivity hosts, and finally the explore-service event
     * with the item's list position.
     */
    private void checkReport(ArticleItem articleItem) {
        final TXReportManager txReportManager = TXReportManager.getInstance();
        TXReportManager.getInstance().app_jhapp_radio_content_interact(articleItem, "点击播放", null, catalogItem);
        if ("电台".equals(TXReportManager.getInstance().getSecondName()) && TXReportManager.getInstance().isMoreListPage()) {
            TXReportManager.getInstance().app_jhapp_radio_more_content_interact(articleItem, catalogItem.getName());
        } else if ("首页".equals(txReportManager.getFirstTabInfo().getTabName()) && !HomeTab.isAtHome()) {
            txReportManager.app_jhapp_home_subtab_more_content_interact("点击查看详情", articleItem);
        } else if ("视频".equals(txReportManager.getFirstTabInfo().getTabName())) {
            txReportManager.app_jhapp_video_interact("点击查看详情", catalogItem.getName(), articleItem);
        } else if (requireActivity() instanceof NavigateActivity) {
        } else {
            TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情", catalogItem.getName(), catalogItem.getName(), "", "", "", "", "", articleItem);
        }

        txReportManager.app_jhapp_explore_service_interact("点击查看详情", articleItem, articleItem.getPositionInList(), catalogItem.getName());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_catalog_itemcontent;
    }

    @Override
    public View getLayoutView() {
        // The layout is taken from FragmentPreInflateHelper, keyed by layout id and fragment
        // class, instead of being inflated here.
        return FragmentPreInflateHelper.getInstance(getContext()).getView(getLayoutResID(), getClass());
    }


    /**
     * Takes effect only if called before initView. initView keeps a non-null adapter but can still
     * replace it for styles 51, 54 and 55.
     */
    public void setAdaptor(BaseAdaptor adaptor) {
        this.adaptor = adaptor;
    }

    /**
     * Resets the kit before fetching, so the next setData is treated as page one and clears the
     * adapter list. It also re-arms the ai_people slide flags.
     */
    public void doRefresh() {
        CatalogType107Util.needNotifyList = false;
        preLoadKit.onRefresh();
        hideFlag = true;
        showFlag = true;
        ExtendKt.getData(this, null);
    }

    /**
     * 曝光上报：在线程池中遍历列表当前的子项并上报可见内容
     */
    private Runnable app_jhapp_home_subtab_content_impRunable = new Runnable() {
        @Override
        public void run() {
            // The child scan runs on the executor from ExposurePoolService instead of the calling
            // thread. Any exception ends the whole scan.
            ExposurePoolService.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        int childCount = mCatalogContentItemListView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = mCatalogContentItemListView.getChildAt(i);
                            // For the component container row, visible component child j is
                            // matched by index to entry j of the component adapter's list. Widget
                            // 99993 keeps its holder under the component3_viewholder tag instead
                            // of the plain tag.
                            if (child instanceof BufferComponentContainer) {
                                int count = bufferComponentContainer.getContainer().getChildCount();
                                for (int j = 0; j < count; j++) {
                                    View childView = bufferComponentContainer.getContainer().getChildAt(j);
                                    if (!TXReportManager.getVisibility(childView)) {
                                        continue;
                                    }
                                    List<ComponentItem> componentItems = bufferComponentContainer.getAdapter().getListContentData();
                                    Object holder;
                                    try {
                                        if (componentItems.get(j).getWidget() == 99993) {
                                            holder = childView.getTag(R.id.component3_viewholder);
                                        } else {
                                            holder = childView.getTag();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        holder = null;
                                    }
                                    if (holder instanceof IExposure) {
                                        List<ArticleItem> exposureArticles = ((IExposure) holder).getExposureArticles();
                                        if (exposureArticles != null) {
                                            ComponentItem componentItem = ((IExposure) holder).getExposureComponentItem();
                                            // The title falls back from title to sname to name,
                                            // and stays empty if all three are empty. checkReport2
                                            // then uses the catalog name instead.
                                            String title = "";
                                            if (componentItem != null) {
                                                if (!TextUtils.isEmpty(componentItem.getTitle())) {
                                                    title = componentItem.getTitle();
                                                } else if (!TextUtils.isEmpty(componentItem.getSname())) {
                                                    title = componentItem.getSname();
                                                } else if (!TextUtils.isEmpty(componentItem.getName())) {
                                                    title = componentItem.getName();
                                                }
                                            }
                                            // The exposure list is reversed in place before
                                            // positions 0 to n-1 are assigned, so the last article
                                            // returned gets position 0.
                                            Collections.reverse(exposureArticles);
                                            for (int k = 0; k < exposureArticles.size(); k++) {
                                                ArticleItem articleItem = exposureArticles.get(k);
                                                articleItem.setPositionInList(k);
                                                checkReport2(articleItem, title, child, k, componentItem);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Ordinary rows try the component3 holder tag first and fall back
                                // to the view's own tag. IExposure holders report their articles;
                                // any other row that is not a ComponentHolder is reported as a
                                // single article through listMeta.
                                Object holder = child.getTag(R.id.component3_viewholder);
                                if (holder == null) {
                                    holder = child.getTag();
                                }
                                if (holder instanceof IExposure) {
                                    List<ArticleItem> exposureArticles = ((IExposure) holder).getExposureArticles();
                                    ComponentItem componentItem = ((IExposure) holder).getExposureComponentItem();
                                    String title = "";
                                    if (componentItem != null) {
                                        if (!TextUtils.isEmpty(componentItem.getTitle())) {
                                            title = componentItem.getTitle();
                                        } else if (!TextUtils.isEmpty(componentItem.getSname())) {
                                            title = componentItem.getSname();
                                        } else if (!TextUtils.isEmpty(componentItem.getName())) {
                                            title = componentItem.getName();
                                        }
                                    }
                                    // titleName is a shared field, so an empty component title
                                    // falls back to the catalog name, or keeps the last value if
                                    // that is empty too.
                                    if (TextUtils.isEmpty(title)) {
                                        if (!TextUtils.isEmpty(catalogItem.getName())) {
                                            titleName = catalogItem.getName();
                                        }
                                    } else {
                                        titleName = title;
                                    }
                                    if (exposureArticles != null) {
                                        for (int k = 0; k < exposureArticles.size(); k++) {
                                            ArticleItem articleItem = exposureArticles.get(k);
                                            articleItem.setPositionInList(k);
                                            TXReportManager.getInstance().app_jhapp_home_subtab_content_imp(articleItem, componentItem, catalogItem);
                                            if (BaseNewsListFragmentX.this instanceof TXRecommendFragment && articleItem != null) {
                                                TXReportManager.getInstance().app_jhapp_rec_content_exp(null, null, "" + articleItem.getId(), TXReportManager.getInstance().getContentShowType(articleItem.getType()));
                                            }
                                            TXReportManager.getInstance().app_jhapp_explore_service_cntnt_imp(articleItem, k, titleName);
                                            // The magazine event is sent only when both the first
                                            // tab name and the current channel name match the
                                            // fixed literals.
                                            if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("军媒")
                                                    && "杂志".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName())) {
                                                TXReportManager.getInstance().app_jhapp_magazine_imp(articleItem);
                                            }
                                        }
                                    }
                                } else if (!(holder instanceof ComponentHolder)) {
                                    listMeta(child);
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
     * Empty hook, called after the list goes idle, when the fragment is chosen and after page-one
     * data. Subclasses override it to report exposures.
     */
    public void app_jhapp_home_subtab_content_imp() {

    }

    /**
     * 针对新闻列表，可能需要提前展示缓存的情况.
     */
    private void useCache() {
        // Reads the one-time refresh cache for this catalog, then clears that MMKV store at once,
        // so the entry can be used at most once. A missing entry or a JSON error falls back to
        // innerUserCache.
        String cacheJsonString = MMKV.mmkvWithID("HOME_REFRESH_DATA").getString(catalogID, null);
        MMKV.mmkvWithID("HOME_REFRESH_DATA").clear();
        if (!TextUtils.isEmpty(cacheJsonString)) {
            ArticleListData articleListData = new ArticleListData();
            try {
                articleListData.readFromJson(new JSONObject(cacheJsonString));

                // The cached page is registered in the kit as already loaded, along with its more
                // flag, before setData, so paging carries on from it.
                preLoadKit.setHasMore(articleListData.more);
                preLoadKit.getPreLoadData().add(articleListData);

                showStateView("loading", false);
                setData(articleListData);
                //读完缓存后开始预加载
                preLoadKit.preload();

            } catch (JSONException e) {
                e.printStackTrace();
                innerUserCache();
            }
        } else {
            innerUserCache();
        }
    }

    /**
     * Shows the locally saved catalog data when it has articles (and an adapter exists) or has
     * components. Otherwise it starts a network refresh. Either way the loading state is shown
     * first.
     */
    private void innerUserCache() {
        ArticleListData articleListData = CacheDataKt.readData(this, catalogID, ArticleListData.class);
        if (articleListData != null && ((adaptor != null && articleListData.articleList.size() > 0) || (articleListData.componentItems.size() > 0))) {
            showStateView("loading", false);
            setData(articleListData);            //读缓存
        } else {
            showStateView("loading", false);
            doRefresh();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mResume is cleared before the visibility update, so components become invisible. The
        // list player then records view history.
        mResume = false;
        setComponentItemsVisibleHint();
        if (mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.addViewHistory();
        }
    }

    @Override
    public void onResume() {
        // mResume is set before the visibility update, and the play-position fields are cleared so
        // the next idle scan starts fresh. The catalog's player resumes only when chosen, visible
        // to the user and with part of the list on screen.
        mResume = true;
        setComponentItemsVisibleHint();
        curPosition = -1;
        visiblePosition = 0;
        firstPosition = 0;
        if (emptyTipsText == null) {
            emptyTipsText = (TextView) Utility.findViewById(mRootView, R.id.emptyTipsText);
        }
        super.onResume();
        if (catalogType107Util != null && getUserVisibleHint() && mCatalogContentItemListView != null && mCatalogContentItemListView.getGlobalVisibleRect(new Rect())) {
            if (hadChoosed) {
                CatalogType107Util.resumePlayer(false);
            }
        }
    }

    @Override
    public void unChosoed() {
        // Stops the list player and pauses the catalog's player when this tab is no longer chosen.
        super.unChosoed();
        if (mVideoListPlayerUtil != null) {
            mVideoListPlayerUtil.stopPlay();
        }
        if (catalogType107Util != null) {
            catalogType107Util.resumeOrPausePlayer(false, false);
        }
    }

    @Override
    public void choosed() {
        super.choosed();
        // Returns early if the activity is gone or finishing, or the fragment is detached or being
        // removed.
        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed() || isDetached() || isRemoving()) {
            return;
        }
        if (getActivity() != null) {
            // Posting to the root view reapplies the top style after pending layout, when the
            // refresh layout and header have their sizes.
            mRootView.post(() -> SecondFloorHandlerKt.initFStyle(this, mXSmartRefreshLayout, sohuHeaderView));
        }
        if (catalogType107Util != null) {
            catalogType107Util.resumeOrPausePlayer(true, false);
        }
        isExcode = false;

        // Updates the parent's tab divider and starts exposure reporting for rows already on
        // screen.
        showBottomDivide();
        if (isAdded() && mCatalogContentItemListView != null) {
            app_jhapp_home_subtab_content_imp();
        }
    }

    @Override
    public void initToRefresh() {
        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
            return;
        }
        // Without a search id, and outside TXRecommendFragment, cached data is shown first.
        // Otherwise a fresh load starts at once.
        if (ExtendKt.getSearchId() == null && !(this instanceof TXRecommendFragment)) {
            useCache();
        } else {
            showStateView("loading", false);
            doRefresh();
        }
    }


    protected void showBottomDivide() {
        // Hides the root SecondNav's bottom divider only for special effects 1 or 2 when the
        // second tab is not on the toolbar. It shows the divider in every other case, including
        // when an exception is thrown.
        Fragment pf = getRootFragment();
        if (pf instanceof SecondNav) {
            SecondNav sn = (SecondNav) pf;
            try {
                if (getNavigate() != null && (getNavigate().getSpecial_effect() == 1 || getNavigate().getSpecial_effect() == 2) && sn.getSecondTabIsNotOnToolBar())
                    sn.setTableBottomDivideVisible(false);
                else
                    sn.setTableBottomDivideVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
                sn.setTableBottomDivideVisible(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Updates component visibility and the catalog's player, stops the list player when
        // hidden, and clears the play-position fields so auto-play starts again from scratch.
        super.setUserVisibleHint(isVisibleToUser);
        setComponentItemsVisibleHint();
        if (catalogType107Util != null) {
            catalogType107Util.resumeOrPausePlayer(isVisibleToUser, false);
        }
        if (!getUserVisibleHint()) {
            if (mVideoListPlayerUtil != null) {
                mVideoListPlayerUtil.stopPlay();
            }
        }
        curPosition = -1;
        visiblePosition = 0;
        firstPosition = 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clears the play-position fields on every change, and stops the list player only when the
        // fragment becomes hidden.
        curPosition = -1;
        visiblePosition = 0;
        firstPosition = 0;
        if (hidden) {
            if (mVideoListPlayerUtil != null) {
                mVideoListPlayerUtil.stopPlay();
            }
        }

    }

    /**
     * 封装的播放器点击事件点击回调
     */
    public PlayClickListener playClickListener = new PlayClickListener() {
        // Waits 50 ms before starting, or 300 ms when the catalog's player util exists, whose
        // player is paused first.
        @Override
        public void onPlayIcoClick(final View rootView, final ViewGroup container, final View playIcon, final ArticleItem item) {
            mCatalogContentItemListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (catalogType107Util != null) {
                        //暂停其他播放器
                        CatalogType107Util.enforcePausePlayer();
                    }

                    // The list player util is created on the first play and reused after that. It
                    // is tied to this fragment and, under a SecondNav parent, to its ViewPager.
                    if (mVideoListPlayerUtil == null) {
                        mVideoListPlayerUtil = new VideoListPlayerUtil(getActivity(), mCatalogContentItemListView, BaseNewsListFragmentX.this);
                        mVideoListPlayerUtil.setHqyNavFragment(BaseNewsListFragmentX.this);
                        if (BaseNewsListFragmentX.this.catalogType107Util != null) {
                            mVideoListPlayerUtil.playStateCallBack = new RxUtils.CallBack<Integer>() {
                                @Override
                                public void call(int what, Integer integer) {
                                    // When the callback reports what == 3, the catalog's other
                                    // players are paused.
                                    if (what == 3) {
                                        //暂停其他播放器
                                        CatalogType107Util.enforcePausePlayer();
                                    }
                                }
                            };
                        }
                        if (getParentFragment() instanceof SecondNav) {
                            mVideoListPlayerUtil.mPlayer.setViewPlayer(((SecondNav) getParentFragment()).getViewPager());
                        }
                    }

                    // Clicking an item that is already playing in the list player does nothing.
                    if (item != null && mVideoListPlayerUtil.item != null && mVideoListPlayerUtil.getPlayer() != null
                            && mVideoListPlayerUtil.item.equals(item) && mVideoListPlayerUtil.getPlayer().isPlaying()) {
                        return;
                    }
                    // The container gets a click handler that opens the item's detail with
                    // catalogID as its parent id, plus a flag saying whether the item has a goods
                    // id.
                    mVideoListPlayerUtil.setPlayerContainer(rootView, container, playIcon, !TextUtils.isEmpty(item.getGoodsID()),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    item.setParentId(catalogID);
                                    NewsItemClickUtils.OpenItemNewsHandle(getActivity(), item.getType(), item, catalogItem);
                                }
                            }, item);

                    // Only type 32 items are marked as auto-play in the player util.
                    if (item.getType() == 32) {
                        mVideoListPlayerUtil.isAutoPlayVideo = true;
                    } else {
                        mVideoListPlayerUtil.isAutoPlayVideo = false;
                    }
                    mVideoListPlayerUtil.setVideoDetail(catalogID + "", item);

                }
            }, catalogType107Util == null ? 50 : 300);
        }
    };

    @Override
    public View getInterceptView() {
        return mCatalogContentItemListView;
    }

    @Override
    public final void onLoadMore(@NonNull RefreshLayout refreshLayout) {

        // Load-more from the layout is handed to the kit, though initView keeps load-more switched
        // off.
        preLoadKit.getMoreDate();
    }

    @Override
    public final void onRefresh(@NonNull RefreshLayout refreshLayout) {
        doRefresh();
    }

    @Override
    public final void f5() {
        // Scrolls smoothly or jumps to the top depending on the scroller state, re-enables refresh
        // and starts an automatic refresh after 200 ms. That refresh arrives at onRefresh and then
        // doRefresh.
        if (getScrollerState()) {
            mCatalogContentItemListView.smoothScrollToPosition(0);
        } else {
            mCatalogContentItemListView.setSelection(0);
        }
        mXSmartRefreshLayout.setEnableRefresh(enableRefresh);
        mXSmartRefreshLayout.autoRefresh(200);
    }

    @Override
    public final void gun() {
        // Saves the current position first, so handleScroller can come back to it, then marks flag
        // 1 and goes to the top.
        setScrollParams();
        setScrollerFlag(1);
        if (getScrollerState()) {
            mCatalogContentItemListView.smoothScrollToPosition(0);
        } else {
            mCatalogContentItemListView.setSelection(0);
        }
    }

    /**
     * The position and top offset saved by setScrollParams and restored by handleScroller.
     */
    protected int lastSelectedPosition;
    protected int lastSelectedPositionOffset = 0;


    @Override
    public boolean handleScroller() {
        // Toggles between the top and the saved position. With flag 1 it restores the saved row
        // and offset and sets flag 2. With flag 2 it saves the current position, collapses the
        // refresh spinner and jumps to the top. It always returns true.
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
        } else {
            return true;
        }
    }

    private void setScrollParams() {
        lastSelectedPosition = mCatalogContentItemListView.getFirstVisiblePosition();
        // When there is no child, the offset keeps its previous value while the position is
        // updated.
        View view = mCatalogContentItemListView.getChildAt(0);
        if (view != null) {
            lastSelectedPositionOffset = view.getTop();
        }
    }

    protected void setContentData(String ids) {
        Map<String, String> params = new HashMap<>();
        params.put("article_id", ids);
        // Fetches content for the comma-separated ids and copies each returned content into the
        // cached JSON whose id matches. Errors are ignored.
        DataInvokeUtil.lanmeLorApi.getArticleContent(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                if (jsonObject.optBoolean("state")) {
                    JSONArray array = jsonObject.optJSONArray("data");
                    String articleId = "";
                    String content = "";
                    for (int i = 0; array != null && i < array.length(); i++) {
                        try {
                            JSONObject object = new JSONObject(array.get(i).toString());
                            articleId = object.optString("article_id");
                            content = object.optString("content");
                            for (int j = 0; j < cachArticleItem.size(); j++) {
                                if (articleId.equals(cachArticleItem.get(j).optString("id"))) {
                                    cachArticleItem.get(j).put("content", content);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The catalog's MMKV store is emptied before the updated list, serialised with
                    // Gson, is written under DETAIL_CACHE.
                    MMKV.mmkvWithID(catalogID).clearAll();
                    Gson gson = new Gson();
                    String string = gson.toJson(cachArticleItem);
                    MMKV.mmkvWithID(catalogID).putString("DETAIL_CACHE", string);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Filled by cache() and read by setContentData's callback to attach content; cleared at the
     * start of each cache() run.
     */
    private List<JSONObject> cachArticleItem = new ArrayList<>();
    private StringBuffer ids = new StringBuffer();

    /**
     * Collects up to 10 type "1" articles, first from the component elements and then from the
     * adapter list, joins their ids with commas and sends them to setContentData. For example, ids
     * 11 and 12 produce "11,12".
     */
    private void cache() {
        cachArticleItem.clear();
        ids.delete(0, ids.length());
        try {
            int count = mCatalogContentItemListView.getChildCount();
            for (int i = 0; i < count; i++) {
                if (mCatalogContentItemListView.getChildAt(i) instanceof BufferComponentContainer) {
                    List<ComponentItem> componentItems = bufferComponentContainer.getAdapter().getListContentData();
                    for (int j = 0; j < componentItems.size(); j++) {
                        JSONArray jsonArray = new JSONObject(componentItems.get(j).getOrginData()).getJSONArray("element");
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.get(k).toString());
                            String type = jsonObject.getString("type");
                            if (type.equals("1")) {
                                // Stops adding component elements once 10 have been collected.
                                if (cachArticleItem.size() < 10) {
                                    if (ids.toString().length() > 0) {
                                        ids.append("," + jsonObject.getLong("id"));
                                    } else {
                                        ids.append(jsonObject.getLong("id"));
                                    }
                                    cachArticleItem.add(jsonObject);
                                }
                            }
                        }
                    }
                }
            }
            List dataList = adaptor.getListContentData();
            if (cachArticleItem.size() < 10) {
                for (int i = 0; i < 10 - cachArticleItem.size(); i++) {
                    if (((ArticleItem) dataList.get(i)).getType() == 1) {
                        if (ids.toString().length() > 0) {
                            ids.append("," + ((ArticleItem) dataList.get(i)).getId());
                        } else {
                            ids.append(((ArticleItem) dataList.get(i)).getId());
                        }
                        String jsonData = new Gson().toJson(dataList.get(i));
                        JSONObject object = new JSONObject(jsonData);
                        cachArticleItem.add(object);
                    }
                }
            }
            setContentData(ids.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean checkInited = false;
    boolean isExcode = false;

    /**
     * True between onResume and onPause. It is part of the visibility test in
     * setComponentItemsVisibleHint.
     */
    boolean mResume = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(SmartRecommendEvent event) {
        f5();
    }

    public boolean isShowLive() {
        // True only when the list exists and its first row is at the top.
        return mCatalogContentItemListView != null && mCatalogContentItemListView.getFirstVisiblePosition() == 0;
    }

    protected final String SaveAdaptor = "SaveAdaptor";

    protected boolean haveBanner = false;
    protected boolean haveAddComponent31 = false;
    protected boolean haveAddComponent36 = false;


    String titleName = "";

    protected AbsListView.OnScrollListener onScrollListener;

    int oldVisibleItem = 0;

    int oldScrollY = 0;


    int lastVisibleItemPosition = 0;

    private int mLastRecordScrollY = 0;

    public boolean isAddFooterEmptyArticleItem = false;

    /**
     * A null value means the visibility is unknown. setData sets it to null so the next visibility
     * update always reaches the new component items.
     */
    public Boolean realVisible = null;
    public Boolean showVisible = false;

    public void setComponentItemsVisibleHint() {
        // showVisible is true only when there is adapter data, the fragment is visible to the
        // user, it is visible, and it is resumed.
        if (mCatalogContentItemListView != null && adaptor != null && adaptor.getListContentData().size() > 0) {
            showVisible = getUserVisibleHint() && isVisible() && mResume;
        } else {
            showVisible = false;
        }
        if (mArticleListData != null && mArticleListData.componentItems != null && mArticleListData.componentItems.size() > 0) {
            boolean visible = getUserVisibleHint() && isVisible() && mResume;
            // Component items are updated only when the combined visibility changes, so repeated
            // calls with no change skip the loop.
            if (realVisible != null && realVisible == visible) return;
            realVisible = visible;
            for (ComponentItem item : mArticleListData.componentItems) {
                item.realVisible = realVisible;
                if (mTab != null) {
                    item.tabName = mTab;
                }
            }
        }
    }

    /**
     * Receives cached, refreshed and preloaded pages. Page one resets the play state, handles the
     * float window, finishes refresh, clears the adapter list and refreshes the component header;
     * later pages are only appended. Returns early if the activity is finishing or destroyed.
     */
    public void setData(@NonNull ArticleListData articleListData) {
        if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
            return;
        }

        if (catalogType107Util != null) {
            // The catalog's player util gets every page, with a flag that is true on page one.
            catalogType107Util.addTimeHolderData(getContext(), mCatalogContentItemListView, this, preLoadKit.getPageNum() == 1, articleListData);
        }
        mArticleListData = articleListData;
        realVisible = null;

        setComponentItemsVisibleHint();

        // When a single-page result has no more pages and contains articles, a placeholder item of
        // type -1111 is added at the end and isAddFooterEmptyArticleItem is set.
        if (preLoadKit.getPageNum() == 1
                && preLoadKit.getHasMore() == false
                && mArticleListData.articleList != null
                && mArticleListData.articleList.size() != 0) {
            ArticleItem articleItem = new ArticleItem();
            articleItem.setType(-1111);
            mArticleListData.articleList.add(articleItem);
            isAddFooterEmptyArticleItem = true;
        }

        // The data is recorded and component visibility updated even when there is no adapter.
        if (adaptor == null) return;

        if (preLoadKit.getPageNum() == 1) {
            curPosition = -1;
            visiblePosition = 0;
            firstPosition = 0;

            // The float window is shown or hidden according to the page-one data; data without
            // orginData leaves it as it is.
            if (articleListData.orginData != null) {
                JSONObject data = articleListData.orginData.optJSONObject("data");
                if (FloatButtonGroup.haveFloatField(data)) {
                    initFloatWin(data);
                } else {
                    hideFloatWin();
                }
            }
            mXSmartRefreshLayout.finishRefresh();
            mXSmartRefreshLayout.finishLoadMore();
            if (adaptor instanceof IAdapterRefresh) {
                ((IAdapterRefresh) adaptor).refresh();
            }
            if (adaptor.getListContentData() != null) {
                adaptor.getListContentData().clear();
            }
            // Subclasses that clear needUpdateComponent keep their component header and skip the
            // noContent check.
            if (needUpdateComponent) {
                bufferComponentContainer.setData(articleListData.componentItems, catalogItem);
            }
        }
        ListPreLoadTool.preLoad(requireContext(), articleListData.articleList);
        // The first page given to a null list becomes the adapter's list itself; after that, pages
        // are appended.
        if (adaptor.getListContentData() == null) {
            adaptor.setListContentData(articleListData.articleList);
        } else {
            adaptor.getListContentData().addAll(articleListData.articleList);
        }

        adaptor.notifyDataSetChanged();

        if (preLoadKit.getPageNum() == 1) {
            boolean needDoRefreshService = false;
            // On page one, fetched data without is_cache is marked with is_cache 1 and saved. Data
            // that already carries 1, as saved copies do, is followed by a network refresh. For
            // example, a first launch saves the fetched page; the next launch reads it from the
            // cache, sees 1 and refreshes.
            if (ExtendKt.getSearchId() == null && needCache()) {
                if (articleListData.orginData != null) {
                    int is_cach = articleListData.orginData.optInt("is_cache", 0);
                    if (is_cach == 1) {
                        needDoRefreshService = true;
                    } else {
                        try {
                            articleListData.orginData.put("is_cache", 1);
                            String jsonData = "" + articleListData.orginData;
                            CacheDataKt.saveData(this, catalogID, jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (needDoRefreshService) {
                // The first time per catalog, as tracked by FragmentInitUtil, an animated
                // autoRefresh is posted 50 ms later. Otherwise, or with the catalog's player util,
                // onRefresh is called directly.
                if (catalogType107Util == null && !FragmentInitUtil.isInit(getActivity(), this, catalogID)) {
                    FragmentInitUtil.addFragment(getActivity(), this, catalogID);
                    mXSmartRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mXSmartRefreshLayout.autoRefresh();
                        }
                    }, 50);
                } else {
                    onRefresh(mXSmartRefreshLayout);
                }
            } else if (preLoadKit.getPageNum() == 1) { //首次加载完成应该上报一次 正常情况下刷新走的preload的finishRefresh()的回调
                // dataReady marks that page one came from a load rather than from a saved copy
                // that needs refreshing.
                dataReady = true;
                if (hadChoosed) {
                    app_jhapp_home_subtab_content_imp();
                }
            }
            // Replaying the idle state 300 ms later runs auto-play and exposure reporting once the
            // new rows have been laid out.
            mCatalogContentItemListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (onScrollListener != null) {
                        onScrollListener.onScrollStateChanged(mCatalogContentItemListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                    }
                }
            }, 300);
        }
        // The noContent state appears only when components are being updated, the adapter list is
        // empty and no components arrived; otherwise the state view is closed.
        if (isAddFooterEmptyArticleItem) {
            if (needUpdateComponent && (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0) && articleListData.componentItems.size() == 0) {
                showStateView("noContent", false);
            } else {
                closeStateView();
            }
        } else {
            if (needUpdateComponent && (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0) && articleListData.componentItems.size() == 0) {
                showStateView("noContent", false);
            } else {
                closeStateView();
            }
        }

        // Posts true on the FINISH_MODE LiveEventBus channel after every page is applied.
        LiveEventBus.get("FINISH_MODE").post(true);
    }

    /**
     * When a subclass returns false, page one is neither saved to the cache nor refreshed because
     * it came from the cache.
     */
    protected boolean needCache() {
        return true;
    }

    protected boolean needUpdateComponent = true;
    public boolean dataReady = false;

    public void onSaveInstanceState(Bundle outState) {
        // Stores the same keys that initView reads from saveInstanceArguments.
        outState.putString("id", catalogID);
        outState.putParcelable("catalog", catalogItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 10086 with RESULT_OK are passed, together with this fragment,
        // to the LBSChooseListener singleton.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            LBSChooseListener.getInstance().onActivityResult(data, this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotIntresting(NotIntrestEvent event) {
        // Removes the items whose id equals the event's id, refreshing the adapter after each
        // removal.
        List dataList = adaptor.getListContentData();
        for (int i = 0; i < dataList.size(); i++) {
            if (((ArticleItem) dataList.get(i)).getId() == event.getId()) {
                dataList.remove(dataList.get(i));
                adaptor.notifyDataSetChanged();
            }
        }
    }

    private void checkReport2(ArticleItem articleItem, String name, View targetVieww, int p, ComponentItem componentItem) {
        // Sets the shared titleName from the given name, or from the catalog name when it is
        // empty. It sends radio events on that channel, the common impression events and one
        // first-tab event. The video event gets the raw name, not titleName.
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(catalogItem.getName())) {
                titleName = catalogItem.getName();
            }
        } else {
            titleName = name;
        }
        if ("电台".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName()) && TXReportManager.getInstance().isMoreListPage()) {
            TXReportManager.getInstance().app_jhapp_radio_more_content_imp(articleItem, titleName);
        }
        if ("电台".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName())) {
            TXReportManager.getInstance().app_jhapp_radio_content_imp(articleItem, titleName);
        }
        TXReportManager.getInstance().app_jhapp_home_subtab_content_imp(articleItem, componentItem, catalogItem);
        if (this instanceof TXRecommendFragment && articleItem != null) {
            TXReportManager.getInstance().app_jhapp_rec_content_exp(null, null, articleItem.getId() + "", TXReportManager.getInstance().getContentShowType(articleItem.getType()));
        }
        TXReportManager.getInstance().app_jhapp_explore_service_cntnt_imp(articleItem, p, titleName);
        if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("军媒")) {
            // 军媒下不做额外上报
        } else if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
            if (!TextUtils.isEmpty(TXReportManager.getInstance().getMoreTitle())) {
                TXReportManager.getInstance().app_jhapp_home_subtab_more_content_imp(articleItem);
            }
        } else if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("视频")) {
            TXReportManager.getInstance().app_jhapp_video_imp(name, articleItem, p);
        }
    }

    /**
     * Finds the row's data index by subtracting the headers from its list position and reports it
     * like checkReport2, with the catalog name as title. Failures such as an index outside the
     * list are caught and printed.
     */
    private void listMeta(View targetVieww) {
        try {
            int p = mCatalogContentItemListView.getPositionForView(targetVieww);
            ArticleItem articleItem = (ArticleItem) adaptor.getListContentData().get(p - mCatalogContentItemListView.getHeaderViewsCount());
            articleItem.setPositionInList(p - mCatalogContentItemListView.getHeaderViewsCount());
            titleName = catalogItem.getName();
            if ("电台".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName()) && TXReportManager.getInstance().isMoreListPage()) {
                TXReportManager.getInstance().app_jhapp_radio_more_content_imp(articleItem, titleName);
            }
            if ("电台".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName())) {
                TXReportManager.getInstance().app_jhapp_radio_content_imp(articleItem, titleName);
            }
            TXReportManager.getInstance().app_jhapp_home_subtab_content_imp(articleItem, null, catalogItem);
            if (this instanceof TXRecommendFragment && articleItem != null) {
                TXReportManager.getInstance().app_jhapp_rec_content_exp(null, null, articleItem.getId() + "", TXReportManager.getInstance().getContentShowType(articleItem.getType()));
            }
            TXReportManager.getInstance().app_jhapp_explore_service_cntnt_imp(articleItem, p, titleName);
            if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("军媒")) {
                if ("杂志".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName())) {
                    TXReportManager.getInstance().app_jhapp_magazine_imp(articleItem);
                } else if ("电台".equals(TXReportManager.getInstance().getCurrentChannelInfo().getTabName())) {
                    if (TXReportManager.getInstance().getCurrentNavigate().getTabName() != null && TXReportManager.getInstance().getCurrentNavigate().getTabName().endsWith("详情页")) {
                        TXReportManager.getInstance().app_jhapp_home_subtab_more_content_imp(articleItem);
                    }
                }
            } else if (TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
                if (!TextUtils.isEmpty(TXReportManager.getInstance().getMoreTitle())) {
                    TXReportManager.getInstance().app_jhapp_home_subtab_more_content_imp(articleItem);
                }
            } else if ("视频".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                TXReportManager.getInstance().app_jhapp_video_imp(catalogItem.getName(), articleItem, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Found lazily in onResume the first time it is still null.
     */
    protected TextView emptyTipsText;

}
