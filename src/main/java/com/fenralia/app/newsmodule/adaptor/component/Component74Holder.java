/*
 * Binds a component's article list to a horizontally paged grid: setData works out how many pages
 * of row × col items the element count needs, sizes the pager from the screen width, builds one
 * page indicator dot per page, and fills one non-scrolling grid per page. A single page is shown
 * in an embedded grid with the dots hidden. Page adapters, grids and the pager's view list are
 * fields kept across binds, and the list index of each adapter matches its pager page, which
 * getExposureArticles relies on. Item clicks map a page position back to the component's raw JSON
 * element, send reporting events and then open the item.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.reslib.util.HomeTab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row holder for one component; it also implements IExposure so the visible page's articles can be
 * collected for impression reporting.
 */
public class Component74Holder extends ComponentHolder implements IExposure {
    private ViewGroup contentComponent;
    private ViewPager bannerViewPager;
    private LinearLayout dotContainer;
    /**
     * Created on the first bind and kept afterwards; later binds only refresh it.
     */
    private Assembly_viewpagerAdpter viewpagerAdpter;
    /**
     * Pager pages in order: one grid per filled page, or just the embedded grid. Cleared and
     * refilled on each bind.
     */
    private List<View> listViews = new ArrayList<>();
    /**
     * One adapter per pager page, at the same index as its view in listViews.
     */
    private List<Compent74Adapter> adapters = new ArrayList<>();
    /**
     * Grid views inflated for pages. Unlike listViews this list is not cleared by setData, so
     * grids are reused on later binds.
     */
    private List<RecyclerView> gridViews = new ArrayList<>();
    /**
     * Articles of the current component. Page adapters get subList views over this list.
     */
    final List<ArticleItem> bannerData = new ArrayList<>();
    /**
     * Page count from the last setData, also read by setContentComponentHeight.
     */
    private int page;
    /**
     * Grid used when everything fits on one page; it is built in code in the constructor rather
     * than inflated.
     */
    private RecyclerView embedGridView;
    private V2BaseComponentHolder holder;
    private Compent74Adapter compent74Adapter;


    public Component74Holder(View itemView) {
        super(itemView);
        // The base holder is given the pager layout and supplies the element list read in setData.
        holder = new V2BaseComponentHolder(itemView, R.layout.component_type74_viewpager);
        bannerViewPager = (ViewPager) Utility.findViewById(rootView, R.id.ass_viewpager);
        contentComponent = (ViewGroup) Utility.findViewById(rootView, R.id.contentComponent);
        dotContainer = (LinearLayout) Utility.findViewById(rootView, R.id.dotContainer);
        embedGridView = new RecyclerView(getContext());
    }

    /**
     * Steps run in order: page count, height, dots, page listener, then either the multi-page or
     * the single-page branch, then the embedded adapter's click listener. Both row and col must be
     * non-zero or the modulo below throws ArithmeticException.
     */
    @Override
    public void setData(ComponentItem component) {
        this.holder.setComponent(component);
        int viewsize = component.getRow() * component.getCol();
        // Page count is count divided by row × col, rounded up: with 2 rows, 4 columns and 10
        // elements, 10 % 8 is 2, so page is 10 / 8 + 1 = 2.
        int count = component.getElement_count();
        if (count % viewsize == 0)
            page = count / viewsize;
        else page = count / viewsize + 1;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int leftRightPaddings = getContext().getResources().getDimensionPixelSize(R.dimen.dimen4);
        int padding12 = getContext().getResources().getDimensionPixelSize(R.dimen.dimen12);
        int padding15 = getContext().getResources().getDimensionPixelSize(R.dimen.dimen15);
        int dimen_31sp = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_31sp);

        // Item height is one third of the screen width left after three dimen12 gaps and one
        // dimen15 gap, plus the dimen_31sp text height and the dimen4 padding. With a width of
        // 1080 and gaps of 36 and 45, that is 309 plus the two extra heights.
        float itemHeight = (screenWidth - (3 * padding12) - padding15) / 3f + dimen_31sp + leftRightPaddings;
        int contentHeight;
        // No elements gives no pages, and the method returns before any views or adapters are
        // touched.
        if (page == 0) {
            return;
        } else if (page == 1) {
            // With one page, 4 to 6 items take two rows and 1 to 3 take one row. Only 7 or more
            // items use the configured row count.
            if (count > 3 && count < 7) {
                contentHeight = (int) (itemHeight * 2f);
            } else if (count < 4) {
                contentHeight = (int) (itemHeight);
            } else
                contentHeight = (int) (itemHeight * component.getRow());
        } else {
            // Every multi-page case gives the same result, the configured row count times the item
            // height.
            if (component.getRow() > 2) {
                contentHeight = (int) (itemHeight * (component.getRow()));
            }else if (component.getRow() > 1) {
                contentHeight = (int) (itemHeight * (component.getRow()));
            }else{
                contentHeight = (int) (itemHeight * (component.getRow()));
            }
        }
        setContentComponentHeight(contentHeight);

        // bannerData is refilled before the subLists below are taken from it.
        bannerData.clear();
        adapters.clear();
        listViews.clear();
        bannerData.addAll(holder.getElementList());
        int itemcount = component.getRow() * component.getCol();
        // Existing dots are trimmed to the page count by removing from the end. New dots are added
        // only from the current count upward, so dots that already exist keep their tint.
        int dotViewCount = dotContainer.getChildCount();
        if (dotViewCount > page) {
            for (int i = page; i < dotViewCount; i++) {
                dotContainer.removeViewAt(dotContainer.getChildCount() - 1);
            }
        }
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen6);
        for (int i = dotViewCount; i < page; i++) {
            // Dots are created only when there are several pages. The first starts with the
            // selected tint and no margin; later ones use the unselected tint with a dimen6 start
            // margin.
            if (page > 1) {
                ImageView lastChild = new ImageView(getContext());
                if (i == 0) {
                    Drawable c = Utility.tintDrawable(Color.parseColor("#35C5CE"), ContextCompat.getDrawable(getContext(), R.drawable.dot_shape));
                    LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dimen5), getContext().getResources().getDimensionPixelSize(R.dimen.dimen5));
                    lastChild.setLayoutParams(newLayoutParams);
                    lastChild.setBackground(c);
                } else {
                    Drawable b = Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), ContextCompat.getDrawable(getContext(), R.drawable.dot_shape));
                    LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dimen5), getContext().getResources().getDimensionPixelSize(R.dimen.dimen5));
                    newLayoutParams.setMarginStart(margin);
                    lastChild.setLayoutParams(newLayoutParams);
                    lastChild.setBackground(b);
                }
                dotContainer.addView(lastChild, i);
            }
        }
        // On each page change every dot is re-tinted so that only the dot at the selected index
        // shows the selected tint. All dots stay dimen5 wide.
        bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                for (int k = 0; k < dotContainer.getChildCount(); k++) {
                    ImageView view = (ImageView) dotContainer.getChildAt(k);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    Drawable drawable;
                    if (k == i) {
                        drawable = Utility.tintDrawable(Color.parseColor("#35C5CE"), ContextCompat.getDrawable(getContext(), R.drawable.dot_shape));
                        params.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen5);
                    } else {
                        drawable = Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), ContextCompat.getDrawable(getContext(), R.drawable.dot_shape));
                        params.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen5);
                    }
                    view.setLayoutParams(params);
                    view.setBackground(drawable);
                }
                //数据上报
                for (int j = 0; j < adapters.get(i).getData().size(); j++) {
                    try {
                        // Impressions for every item on the newly selected page are reported only
                        // when the report manager's second-level name equals this literal and it
                        // reports a more-list page. Each item's positionInList is its index within
                        // that page, and failures are only printed.
                        if ("电台".equals(TXReportManager.getInstance().getSecondName()) && TXReportManager.getInstance().isMoreListPage()) {
                            ArticleItem articleItem = adapters.get(i).getData().get(j);
                            articleItem.setPositionInList(j);
                            TXReportManager.getInstance().app_jhapp_radio_more_content_imp(articleItem, catalogItem.getName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // If the dot row already has a width it is laid out again now. Otherwise a one-shot
        // pre-draw listener on the pager does it before the first draw, removing itself so it runs
        // once.
        if (dotContainer.getMeasuredWidth() > 0) {
            dotContainer.requestLayout();
        } else {
            bannerViewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    dotContainer.requestLayout();
                    bannerViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        if (page != 1) {
            dotContainer.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager;


            // adapters was cleared above, so adapterCount is zero here and every filled page gets
            // a new adapter on this bind.
            int adapterCount = adapters.size();
            if (adapterCount > page) {
                for (int i = adapterCount; i < page; i++) {
                    adapters.remove(adapters.size() - 1);
                }
            }

            for (int i = adapterCount; i < page && page > 1; i++) {
                // A page gets an adapter only while its start index is before the end of the
                // data. If the element list is shorter than element_count, fewer pages are filled.
                if (i * itemcount < bannerData.size()) {
                    Compent74Adapter adapter2 = new Compent74Adapter();
                    adapters.add(adapter2);
                }
            }
            for (int i = 0; i < page && page > 1; i++) {
                if (i * itemcount < bannerData.size()) {
                    Compent74Adapter adapter2 = adapters.get(i);
                    if (bannerData.size() > 0) {
                        // Page i gets items from i × itemcount up to the next page start, capped
                        // at the list size. With 8 per page and 10 items, page 0 gets [0,8) and
                        // page 1 gets [8,10). subList returns a view of bannerData, not a copy.
                        List<ArticleItem> list = bannerData.subList(0 + (i * itemcount), (i + 1) * itemcount <= bannerData.size() ? (i + 1) * itemcount : bannerData.size());
                        adapter2.setNewData(list);
                    } else
                        adapter2.setNewData(new ArrayList<ArticleItem>());
                    adapter2.notifyDataSetChanged();
                } else
                    break;
            }
            int gridSize = gridViews.size();
            if (gridSize > adapters.size()) {
                for (int i = gridSize; i < adapters.size(); i++) {
                    gridViews.remove(gridViews.size() - 1);
                    listViews.remove(listViews.size() - 1);
                }
            }
            // Only grids beyond those already kept are inflated; every grid is wired to its page's adapter.
            for (int i = 0; i < adapters.size(); i++) {
                // A grid already in gridViews is reused by index; only new indexes inflate the
                // page layout.
                RecyclerView gridView = i < gridSize ? gridViews.get(i) : (RecyclerView) LayoutInflater.from(rootView.getContext()).inflate(R.layout.ass_itrm_gonggestyle, null);
                // Columns come from the component, and vertical scrolling is off so the grid stays
                // at the fixed pager height.
                gridLayoutManager = new GridLayoutManager(getContext(), component.getCol()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                gridView.setLayoutManager(gridLayoutManager);
                if (i >= gridSize)
                    gridViews.add(gridView);
                gridViews.get(i).setAdapter(adapters.get(i));
                listViews.add(gridViews.get(i));
                gridviewslistenner = new Gridviewslistenner();
                gridviewslistenner.viewsize = viewsize * i;
                gridviewslistenner.componentItem = component;
                gridviewslistenner.index = i;
                // The page index is copied to a final local so the listener can map a click back
                // to the full element array.
                final int finalI = i;
                adapters.get(i).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        JSONObject compment = null;
                        JSONObject jsondata = null;
                        try {
                            jsondata = new JSONObject(component.getOrginData());
                            // The element index is page × items per page + position: on page 1
                            // with 8 per page, position 2 maps to element 10.
                            compment = jsondata.optJSONArray("element").optJSONObject(finalI * viewsize + position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //电台上报
                        if ("电台".equals(TXReportManager.getInstance().getSecondName()) && TXReportManager.getInstance().isMoreListPage()) {
                            TXReportManager.getInstance().app_jhapp_radio_more_content_interact((ArticleItem) (adapter.getData().get(position)), catalogItem.getName());
                        }
                        // If the element is handled by the jump to another application, the click
                        // ends here before the home reports and the normal open.
                        if (ComponentClickUtils.handleJumpToOtherApplication(getContext(), compment)) {
                            return;
                        }
                        //首页上报
                        try {
                            // Home reporting depends on whether the home tab is shown and the
                            // first tab's name. Any exception is swallowed so a reporting failure
                            // still lets the item open.
                            if (HomeTab.isAtHome() && TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
                                TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情", jsondata.optString("title"), "",
                                        "", "", "", "", "", (ArticleItem) (adapter.getData().get(position)));
                            } else if (!HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                                TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点击查看详情", (ArticleItem) (adapter.getData().get(position)), false);
                            }
                        } catch (Exception e) {
                        }

                        // Components with widget value 999911 go through the table-click handler
                        // with otherData as text; all others open as an item component.
                        if (component.getWidget() == 999911) {
                            ComponentClickUtils.handleTableComponentClick(getContext(), component, compment, otherData + "", true);
                        } else {
                            ComponentClickUtils.OpenItemComponent(getContext(), component, compment);
                        }

                    }
                });
            }
            if (viewpagerAdpter == null) {
                viewpagerAdpter = new Assembly_viewpagerAdpter(listViews);
                bannerViewPager.setAdapter(viewpagerAdpter);
            }
            // listViews is the same list object the pager adapter was built with, cleared and
            // refilled in place, so this assignment keeps them in step.
            viewpagerAdpter.mListViews = listViews;
            // The offscreen limit equals the page count so every page stays attached and keeps its
            // grid while swiping.
            bannerViewPager.setOffscreenPageLimit(listViews.size());
            viewpagerAdpter.notifyDataSetChanged();
        } else {

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), component.getCol()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            embedGridView.setLayoutManager(gridLayoutManager);
            dotContainer.setVisibility(View.GONE);

            // The single-page adapter is created once and kept for later binds, and only its data
            // is replaced.
            if (compent74Adapter == null) {
                compent74Adapter = new Compent74Adapter();
                embedGridView.setAdapter(compent74Adapter);
            }
            if (bannerData.size() > 0) {
                List<ArticleItem> list = bannerData.subList(0, bannerData.size());
                compent74Adapter.setNewData(list);
            } else
                compent74Adapter.setNewData(new ArrayList<>());
            compent74Adapter.notifyDataSetChanged();
            // Adding it at index 0 lets getExposureArticles find the adapter for page 0.
            adapters.add(compent74Adapter);
            // The grid height is set to one fifth of its layout-params width, right away if it
            // already has a width or otherwise once before the next draw.
            if (embedGridView.getWidth() > 0) {
                embedGridView.getLayoutParams().height = embedGridView.getLayoutParams().width / 5;
                embedGridView.requestLayout();
            } else {
                embedGridView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        embedGridView.getLayoutParams().height = embedGridView.getLayoutParams().width / 5;
                        embedGridView.requestLayout();
                        embedGridView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (embedGridView.getChildCount() == 0)
                            return true;
                        int itemHeight = embedGridView.getChildAt(0).getMeasuredHeight();
                        return true;
                    }
                });
            }

            // The embedded grid enters listViews on every bind; the pager adapter is created
            // here only once.
            listViews.add(embedGridView);
            // The pager adapter and offscreen limit are set only when the adapter is created;
            // later binds only notify it.
            if (viewpagerAdpter == null) {
                viewpagerAdpter = new Assembly_viewpagerAdpter(listViews);
                bannerViewPager.setOffscreenPageLimit(listViews.size());
                bannerViewPager.setAdapter(viewpagerAdpter);
            }
            viewpagerAdpter.notifyDataSetChanged();
        }
        // Runs after either branch whenever the embedded adapter exists, so its click listener is
        // refreshed on every bind.
        if (compent74Adapter != null) {
            compent74Adapter.setOnItemClickListener((adapter, view, position) -> {

                JSONObject compment = null;
                JSONObject jsondata = null;
                try {
                    jsondata = new JSONObject(component.getOrginData());
                    // With one page, the click position is the element index itself, and it is
                    // written into the element as positionInList before the element is used.
                    compment = jsondata.optJSONArray("element").optJSONObject(position);
                    compment.put("positionInList", position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ComponentClickUtils.handleJumpToOtherApplication(getContext(), compment)) {
                    return;
                }
                //首页上报
                try {
                    Object obj = adapter.getData().get(position);
                    if (obj instanceof ArticleItem) {
                        // A content-interact event goes to the report manager with the component
                        // and catalog for every ArticleItem click, before the home-tab reports.
                        TXReportManager.getInstance().app_jhapp_radio_content_interact((ArticleItem) obj, "点击查看", component, catalogItem);
                    }
                    if (HomeTab.isAtHome() && TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
                        TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情", jsondata.optString("title"), "",
                                "", "", "", "", "", (ArticleItem) (adapter.getData().get(position)));
                    } else if (!HomeTab.isAtHome() && "首页".equals(TXReportManager.getInstance().getFirstTabInfo().getTabName())) {
                        TXReportManager.getInstance().app_jhapp_home_subtab_more_content_interact("点击查看详情", (ArticleItem) (adapter.getData().get(position)), false);
                    }
                } catch (Exception e) {
                }

                if (component.getWidget() == 999911) {
                    ComponentClickUtils.handleTableComponentClick(getContext(), component, compment, otherData + "", true);
                } else
                    ComponentClickUtils.OpenItemComponent(getContext(), component, compment);
            });
        }
    }

    private Gridviewslistenner gridviewslistenner;

    /**
     * Item-click listener for AdapterView grids. It holds the page's index, start offset and
     * component, and resolves the clicked element from the parsed original data.
     */
    class Gridviewslistenner implements AdapterView.OnItemClickListener {
        int index;
        int viewsize;
        ComponentItem componentItem;
        JSONObject compment;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                // viewsize here holds the page's first element index, so i + viewsize is the
                // element's index in the full array.
                compment = componentItem.orginDataObject.optJSONArray("element").optJSONObject(i + viewsize);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int j = 0; j < adapters.size(); j++) {

                Compent74Adapter adapter2 = adapters.get(j);
            }
            // Routes the click the same way as the page-grid listeners: the table handler for
            // widget 999911, otherwise the item opener.
            if (componentItem.getWidget() == 999911) {
                ComponentClickUtils.handleTableComponentClick(getContext(), componentItem, compment, otherData + "", true);
            } else {
                ComponentClickUtils.OpenItemComponent(getContext(), componentItem, compment);
            }

        }
    }

    /**
     * Returns the articles of the page currently shown, or null when the pager is not visible, the
     * page is not a RecyclerView, or the lookup throws.
     */
    @Override
    public List<ArticleItem> getExposureArticles() {

        // Only the current page is considered, and only when the report manager judges the pager
        // visible.
        boolean isVisBound = TXReportManager.getVisibility(bannerViewPager);
        if (isVisBound) {
            int currentPosition;
            try {
                //这里只上报当前展示页面的
                currentPosition = bannerViewPager.getCurrentItem();
                // The current item indexes both listViews and adapters, which setData keeps
                // aligned page by page.
                View view = listViews.get(currentPosition);
                if (view instanceof RecyclerView)
                    return TXReportManager.getExposureArticles((ViewGroup) view, adapters.get(currentPosition).getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the component item held by the base holder, the same one the reporting calls in
     * setData use.
     */
    @Override
    public ComponentItem getExposureComponentItem() {
        return componentItem;
    }

    /**
     * The pager gets exactly the given height. The outer container also gets dime_fifteendp more
     * when there are several pages, which gives the dot row room below the grid.
     */
    public void setContentComponentHeight(int height) {
        ViewGroup.LayoutParams params = contentComponent.getLayoutParams();
        if (page > 1)
            params.height = height + getContext().getResources().getDimensionPixelSize(R.dimen.dime_fifteendp);
        else
            params.height = height;
        contentComponent.setLayoutParams(params);
        // The pager's height is set separately from the container's, so it stays equal to the grid
        // rows even when the container is taller.
        ViewGroup.LayoutParams paramsViewPager = bannerViewPager.getLayoutParams();
        paramsViewPager.height = height;
        bannerViewPager.setLayoutParams(paramsViewPager);
    }


}
