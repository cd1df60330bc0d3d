/*
 * Binds one component's article elements into a banner pager. The pager shows several grid pages
 * with indicator dots, or a single grid page when the component reports exactly one page. setData
 * copies the elements into bannerData. It then splits them into per-page GroupPlaceAdapter
 * instances, one RecyclerView grid per page, and feeds those views to the pager adapter. The
 * shared lists adapters, gridViews and listViews are rebuilt from empty on every bind, and their
 * indexes line up with pager positions. getExposureArticles relies on that alignment to report the
 * items of the visible page, and the click listeners map a tapped cell back to its entry in the
 * component's raw "element" JSON array.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.banner.BannerViewPager;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.model.news.rebuilt.ArticleItemTypeA;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.GroupPlaceAdapter;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.reslib.enums.GlobalSwitch;
import com.fenralia.app.reslib.util.HomeTab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图相关的组件
 */
public class Component1HolderX extends ComponentHolder implements IExposure {

    /**
     * Holds one indicator dot per page; its children are reused across binds and trimmed or
     * extended to match the page count.
     */
    private LinearLayout dotContainer;
    private BannerViewPager bannerViewPager;


    /**
     * Pager page views in page order; index i here matches adapters and gridViews at index i in
     * the multi-page branch.
     */
    private List<View> listViews = new ArrayList<>();
    private List<GroupPlaceAdapter> adapters = new ArrayList<>();
    private List<RecyclerView> gridViews = new ArrayList<>();
    /**
     * Single grid used only when the component has exactly one page; created once per holder and
     * reused on every bind.
     */
    private RecyclerView embedGridView;
    /**
     * Adapter for the single-page grid; it is assigned only in that branch and then kept, so the
     * click listeners below attach only after a single-page bind.
     */
    private GroupPlaceAdapter mAdapter;
    private int page;

    /**
     * Flattened elements in source order; their order must match the JSON "element" array, because
     * click positions index into both.
     */
    final List<ArticleItem> bannerData = new ArrayList<>();//组件下数据
    /**
     * Created once per holder; later binds only point it at the current listViews and notify it.
     */
    private Assembly_viewpagerAdpter viewpagerAdpter;
    private BaseComponentHolder holder;

    public Component1HolderX(View itemView) {
        super(itemView);
        // Inflates the shared component frame; setComponent on it runs first in every bind.
        holder = new BaseComponentHolder(itemView,R.layout.component_type1);


        bannerViewPager = (BannerViewPager) Utility.findViewById(rootView, R.id.ass_viewpager);
        bannerViewPager.whenMoreThan1Intercept = true;
        dotContainer = (LinearLayout) Utility.findViewById(rootView, R.id.dotContainer);
        // Built in code rather than inflated, so its layout params are set when it is added as a
        // pager page.
        embedGridView = new RecyclerView(getContext());

    }


    @Override
    public void setData(final ComponentItem componentItem) {
         // Each bind starts by resetting every per-bind list, so nothing left from a previously
         // bound component can reach the new pages.
         holder.setComponent(componentItem);
        bannerData.clear();
        adapters.clear();
        listViews.clear();
        gridViews.clear();
        // Components without their own switch get one filled from the global flags; the same
        // object is then shared by every item in this component.
        if (componentItem.mShowSwitch == null) {
            componentItem.mShowSwitch = new ShowSwitch();
            componentItem.mShowSwitch.allowShowHitCount = GlobalSwitch.allowShowHitCount;
            componentItem.mShowSwitch.allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount;
            componentItem.mShowSwitch.allowShowPublishDate = GlobalSwitch.allowShowPublishDate;
            componentItem.mShowSwitch.allowShowSource = GlobalSwitch.allowShowSource;
            componentItem.mShowSwitch.allowShowComment = GlobalSwitch.allowShowComment;
        }
        List<ArticleItemTypeA> data = componentItem.getComponentItemNew().getElementTypeAs();
        for (ArticleItemTypeA articleItemTypeA : data) {
            ArticleItem item=articleItemTypeA.getAutoParseArticle();
            item.mShowSwitch = componentItem.mShowSwitch;
            bannerData.add(item);
        }

        // page decides the layout: exactly 1 uses the single grid, and any other value takes the
        // paging branch. With 0, no page views are created at all.
        page = componentItem.getPage();

        // Single-page height scales with pager width: for a width of 1080 px and 2 rows, the
        // height is 1080*2/4 = 540 px.
        if(page==1){
            if(bannerViewPager.getMeasuredWidth()>0){
                bannerViewPager.getLayoutParams().height= bannerViewPager.getMeasuredWidth()*componentItem.getRow()/4;
            bannerViewPager.requestLayout();
            }else{
                // The width is unknown before the first layout, so the same height is applied just
                // before the next draw; the listener removes itself so it runs only once.
                bannerViewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        bannerViewPager.getLayoutParams().height= bannerViewPager.getMeasuredWidth()*componentItem.getRow()/4;
                        bannerViewPager.requestLayout();
                        bannerViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }

        }else{
            if(bannerViewPager.getMeasuredWidth()>0){
                // Multi-page height is a fixed dimension per row, e.g. 3 rows give three times
                // dimen95 in pixels.
                bannerViewPager.getLayoutParams().height= getContext().getResources().getDimensionPixelSize(R.dimen.dimen95)*componentItem.getRow();
            bannerViewPager.requestLayout();
            }else{
                bannerViewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        bannerViewPager.getLayoutParams().height= getContext().getResources().getDimensionPixelSize(R.dimen.dimen95)*componentItem.getRow();
                        bannerViewPager.requestLayout();
                        bannerViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }
        }
        int rows = componentItem.getRow();
        int cols = componentItem.getCol();
        // Items per page; rows 2 and cols 4 give 8 cells per grid page.
        int Count = rows * cols;
        final int count = rows * cols;

        //动态添加小圆点
        int Children = dotContainer.getChildCount();
        // Drops dots from the end until the container holds page dots; for a single page, this
        // leaves at most one dot, and that dot is hidden with the container below.
        if (Children > page) {//删除多余的dot
            for (int i = page; i < Children; i++) {
                dotContainer.removeViewAt(dotContainer.getChildCount() - 1);
            }
        }
        final int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen6);
        // Adds only the missing dots, and only when there is more than one page. The first dot is
        // drawn wide and in the theme tint to mark page 0, while the others are small with a start
        // margin and a fixed color.
        for (int i = Children; i < page && page > 1; i++) {
            ImageView dot = new ImageView(getContext());
            if (i == 0) {
                Drawable drawable = Utility.tintDrawable(DefaultBgUtil.getTintColor(getContext()), ContextCompat.getDrawable(getContext(), R.drawable.dot_shape));
                dot.setLayoutParams(new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dimen14), getContext().getResources().getDimensionPixelSize(R.dimen.dimen5)));
                dot.setBackground(drawable);
            } else {
                Drawable drawable = Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), ContextCompat.getDrawable(getContext(), R.drawable.dot_shape));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dimen5), getContext().getResources().getDimensionPixelSize(R.dimen.dimen5));
                layoutParams.setMarginStart(margin);
                dot.setLayoutParams(layoutParams);
                dot.setBackground(drawable);
            }
            dotContainer.addView(dot, i);
        }

        // Each bind installs a new listener that restyles every dot, so the dot at the selected
        // position turns wide and tinted and all the others turn small.
        bannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dotContainer.getChildCount(); i++) {
                    ImageView dot = (ImageView) dotContainer.getChildAt(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot.getLayoutParams();
                    Drawable drawable;
                    if (i == position) {
                        drawable = Utility.tintDrawable(DefaultBgUtil.getTintColor(getContext()), ContextCompat.getDrawable(getContext(), R.drawable.dot_shape));
                        params.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen12);
                    } else {
                        drawable = Utility.tintDrawable(Color.parseColor("#FFD8D8D8"), ContextCompat.getDrawable(getContext(), R.drawable.dot_shape));
                        params.width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen5);
                    }
                    dot.setLayoutParams(params);
                    dot.setBackground(drawable);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Forces the dot row to lay out again, either now or, if not yet measured, once before the
        // next draw of the pager.
        if (dotContainer.getMeasuredWidth() > 0) {
            dotContainer.requestLayout();
        } else {
            final ViewTreeObserver viewTreeObserver = bannerViewPager.getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            dotContainer.requestLayout();
                            bannerViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    }
            );
        }
if(page!=1){
        dotContainer.setVisibility(View.VISIBLE);

        // adapters was cleared at the start of setData, so this count is 0 here, and the loop
        // below creates one fresh adapter per page that has at least one item.
        int ChildCount = adapters.size();
        if (ChildCount > page) {
            for (int i = ChildCount; i < page; i++) {
                adapters.remove(adapters.size() - 1);
            }
        }
        // Stops once a page would start past the data: with 8 per page and 20 items, pages start
        // at 0, 8 and 16, and a fourth page (start 24) gets no adapter.
        for (int i = ChildCount; i < page && page > 1 && i*Count<bannerData.size(); i++) {
            GroupPlaceAdapter mAdapter = new GroupPlaceAdapter();
            adapters.add(mAdapter);
        }

        for (int i = 0; i < page && page > 1; i++) {

            // Stops at the first page with no data, which keeps i within the adapters just
            // created.
            if ((i * count) >= bannerData.size())
                break;
            GroupPlaceAdapter mAdapter = adapters.get(i);
            if (bannerData.size() > 0) {
                int from = i * count + (0);
                List<ArticleItem> list;
                // A full page takes exactly count items, and the last page takes the remainder:
                // with 20 items and 8 per page, page 2 shows items 16 to 19.
                if (((i + 1) * count) <= bannerData.size())
                    list = bannerData.subList(from, (i + 1) * count);
                else
                    list = bannerData.subList(from, bannerData.size());
                mAdapter.setNewData(list);
            } else
                mAdapter.setNewData(new ArrayList<>());
            mAdapter.notifyDataSetChanged();
        }
        // gridViews was also cleared, so every grid and its page view are created anew below, one
        // per adapter.
        int gridSize = gridViews.size();
        if (gridSize > adapters.size()) {
            for (int i = gridSize; i < adapters.size(); i++) {
                gridViews.remove(gridViews.size() - 1);
                listViews.remove(listViews.size() - 1);
            }
        }
        for (int j = gridSize; j < adapters.size(); j++) {
            // Each page gets its own grid with a column count of getCol, and its adapter sits at
            // the same index.
            final RecyclerView embedGrid = (RecyclerView) LayoutInflater.from(rootView.getContext()).inflate(R.layout.ass_itrm_gonggestylex, null);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), componentItem.getCol());

            embedGrid.setLayoutManager(gridLayoutManager);

            gridViews.add(embedGrid);
            gridViews.get(j).setAdapter(adapters.get(j));
            listViews.add(gridViews.get(j));
            // One listener per page; viewsize stores the index of this page's first element so
            // that a cell position can be turned into a position in the whole element list. The
            // field keeps only the last one created.
            gridviewslistenner = new Gridviewslistenner();
            gridviewslistenner.viewsize = count * j;
            gridviewslistenner.componentItem = componentItem;
            gridviewslistenner.index = j;
            adapters.get(j).setOnItemClickListener(this.gridviewslistenner);

            //重新设置viewpager高度
            if (gridViews.get(j).getWidth() > 0) {
                // Sets the grid height from its layout width, then sizes the pager to fit rows of
                // the first measured cell plus the grid line spacing.
                gridViews.get(j).getLayoutParams().height = gridViews.get(j).getLayoutParams().width / (componentItem.getRow() * 5);
                gridViews.get(j).requestLayout();
                if (gridViews.get(j).getChildCount() != 0) {
                    int height = gridViews.get(j).getChildAt(0).getMeasuredHeight();
                    int gongge_space = getContext().getResources().getDimensionPixelSize(R.dimen.gongge_linespace);
                    bannerViewPager.getLayoutParams().height = height * componentItem.getRow() + gongge_space;
                    bannerViewPager.requestLayout();
                }
            } else {
                final int finalJ1 = j;
                // Before measurement, the same sizing runs once just before the next draw; the
                // pager height changes only if the grid already has child cells by then.
                embedGrid.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        gridViews.get(finalJ1).getLayoutParams().height = gridViews.get(finalJ1).getLayoutParams().width / (componentItem.getRow() * 5);

                        gridViews.get(finalJ1).requestLayout();
                        if(gridViews.get(finalJ1).getChildCount()>0) {
                            int height = gridViews.get(finalJ1).getChildAt(0).getMeasuredHeight();

                            int gongge_space = getContext().getResources().getDimensionPixelSize(R.dimen.gongge_linespace);
                            bannerViewPager.getLayoutParams().height = height * componentItem.getRow() + gongge_space;
                            bannerViewPager.requestLayout();
                        }
                        embedGrid.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }


        }
        if (viewpagerAdpter == null) {
            viewpagerAdpter = new Assembly_viewpagerAdpter(listViews);
            bannerViewPager.setAdapter(viewpagerAdpter);
        }
        viewpagerAdpter.mListViews = listViews;
        // Keeps every page alive, so grids are not detached while the user swipes between them.
        bannerViewPager.setOffscreenPageLimit(listViews.size());
        viewpagerAdpter.notifyDataSetChanged();

}else{
    // A new layout manager is set on the reused grid at every bind, so a changed column count
    // takes effect.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), componentItem.getCol());
    embedGridView.setLayoutManager(gridLayoutManager);
dotContainer.setVisibility(View.GONE);
    if (mAdapter == null) {
        mAdapter = new GroupPlaceAdapter();
        embedGridView.setAdapter(mAdapter);
    }

    if (bannerData.size() > 0) {
        // With one page, the grid shows every element, regardless of rows times cols.
        List<ArticleItem> list = bannerData.subList(0, bannerData.size());
        mAdapter.setNewData(list);
    } else
        mAdapter.setNewData(new ArrayList<>());
    mAdapter.notifyDataSetChanged();
    // Putting the single adapter at index 0 lets getExposureArticles find it for pager item 0.
    adapters.add(mAdapter);
    //重新设置viewpager高度
    if(embedGridView.getWidth()>0){
    // Grid height is a fifth of its layout width here, and later the pager becomes rows times the
    // first cell's measured height, with no line spacing added.
    embedGridView.getLayoutParams().height= embedGridView.getLayoutParams().width/(5);
    embedGridView.requestLayout();

    }else{
        embedGridView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                embedGridView.getLayoutParams().height= embedGridView.getLayoutParams().width/(5);
                embedGridView.requestLayout();
                embedGridView.getViewTreeObserver().removeOnPreDrawListener(this);
                if(embedGridView.getChildCount()!=0) {
                    int height = embedGridView.getChildAt(0).getMeasuredHeight();
                    int gongge_space = getContext().getResources().getDimensionPixelSize(R.dimen.gongge_linespace);
                    bannerViewPager.getLayoutParams().height = height * componentItem.getRow();
                    bannerViewPager.requestLayout();
                }
                return true;
            }
        });
    }

    // The single grid is the only page, so the pager never pages in this branch.
    listViews.add(embedGridView);
    if (viewpagerAdpter == null) {
        viewpagerAdpter = new Assembly_viewpagerAdpter(listViews);
                bannerViewPager.setOffscreenPageLimit(listViews.size());
        bannerViewPager.setAdapter(viewpagerAdpter);
    }
    viewpagerAdpter.mListViews = listViews;
    viewpagerAdpter.notifyDataSetChanged();
}
        if (mAdapter != null) {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            JSONObject compment = null;
            try {
                // Parses the raw component data again on each tap and takes the element at the
                // tapped position. On a JSONException, compment stays null and is still passed on.
                compment = (new JSONObject(componentItem.getOrginData())).optJSONArray("element").optJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The jump helper gets the first chance to handle the tap; if it reports it handled
            // the tap, no further handling runs.
            boolean isInterrupted = ComponentClickUtils.handleJumpToOtherApplication(getContext(), compment);
            if (isInterrupted) {
                return;
            }
            // A widget code of 999911 sends the tap to the table handler with otherData as a
            // string; any other code opens the item directly.
            if (componentItem.getWidget() == 999911) {
                ComponentClickUtils.handleTableComponentClick(
                        getContext(),
                        componentItem,
                        compment,
                        "" + otherData, true);
            } else {
                ComponentClickUtils.OpenItemComponent(getContext(), componentItem, compment);
            }
        });
        }

        if (mAdapter != null) {
            // Same routing as the listener above, with analytics added before the item opens on
            // the non-table path.
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    JSONObject compment = null;
                    try {
                        compment = (new JSONObject(componentItem.getOrginData())).optJSONArray("element").optJSONObject(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean isInterrupted = ComponentClickUtils.handleJumpToOtherApplication(getContext(), compment);
                    if (isInterrupted) {
                        return;
                    }
                    if (componentItem.getWidget() == 999911) {
                        ComponentClickUtils.handleTableComponentClick(
                                getContext(),
                                componentItem,
                                compment,
                                "" + otherData, true);
                    } else {
                        TXReportManager txReportManager=TXReportManager.getInstance();
                        try {
                            // The channel event sits in its own try, so a failure while reporting
                            // it does not stop the item from opening.
                            txReportManager.onFourChannelTabEvent("0",compment.optString("title"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        txReportManager.app_jhapp_explore_service_imp(txReportManager.getThirdTabName(),
                                txReportManager.getFourTabInfo().getTabName());
                        ComponentClickUtils.OpenItemComponent(getContext(), componentItem, compment);
                        // Builds a throwaway ArticleItem from the element's title, icon and type
                        // only to pass it to the home-tab interaction report.
                        ArticleItem articleItem=new ArticleItem();
                        articleItem.setTitle(compment.optString("title"));
                        articleItem.setLogo(compment.optString("icon"));
                        articleItem.setType(compment.optInt("type"));
                        // This extra report is sent only while the home tab is active and the
                        // first tab's name equals the given title.
                        if(HomeTab.isAtHome()&&TXReportManager.getInstance().getFirstTabInfo().getTabName().equals("首页")) {
                            TXReportManager.getInstance().app_jhapp_home_subtab_content_interact("点击查看详情","轮播",catalogItem.getName(),"","","","","",articleItem);
                        }
                    }
                }
            });
        }
    }

    private Gridviewslistenner gridviewslistenner;

    /**
     * Click listener for one multi-page grid. Its state is filled in once when the grid is created
     * in setData, and onItemClick reads it.
     */
    class Gridviewslistenner implements BaseQuickAdapter.OnItemClickListener {
        /**
         * Offset of this page's first element in the whole element list, i.e. items per page times
         * page index.
         */
        int viewsize;
        ComponentItem componentItem;
        JSONObject compment;
        int index;

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            try {
                // Maps the page-local position to the global element: with 8 per page on page 2,
                // position 3 reads element 19. Unlike the single-page listener, this uses the
                // already parsed orginDataObject.
                compment = componentItem.orginDataObject.optJSONArray("element").optJSONObject(viewsize + position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < adapters.size(); i++) {
                GroupPlaceAdapter gAdapter = adapters.get(i);
            }
            try {
                // Reports the tapped cell using the page adapter's own item and the page-local
                // position; any failure is caught so the click still goes through.
                TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看", (ArticleItem) adapter.getData().get(position), position,componentItem.getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same widget-code routing as the single-page listener, using the element found
            // through the page offset.
            if (componentItem.getWidget() == 999911) {
                ComponentClickUtils.handleTableComponentClick(
                        getContext(),
                        componentItem,
                        compment,
                        "" + otherData, true);
            } else {
                ComponentClickUtils.OpenItemComponent(getContext(), componentItem, compment);
            }
        }
    }

    @Override
    public List<ArticleItem> getExposureArticles() {
        // Returns the items of the page currently shown, and only while the pager is visible. An
        // index outside adapters, or any other exception, is caught, and null is returned, as it
        // is when the pager is hidden.
        if (TXReportManager.getVisibility(bannerViewPager)) {
            try {
                int position = bannerViewPager.getCurrentItem();
                GroupPlaceAdapter gAdapter = adapters.get(position);
                return gAdapter.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Pairs with getExposureArticles so exposure reporting can tie the visible items to the
     * component they came from.
     */
    @Override
    public ComponentItem getExposureComponentItem() {
        return componentItem;
    }
}
