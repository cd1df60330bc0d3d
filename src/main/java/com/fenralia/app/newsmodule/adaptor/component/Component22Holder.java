/*
 * Binds a horizontally scrolling row of topic cards with a title header. setData(ComponentItem)
 * rebuilds catalogItem from the component's new model, turns its elements into ArticleItems and
 * loads them into Component22Adapter. It then lets bannerHelp set up autoplay, scroll reporting
 * and the loop mode. A task posted after the bind walks up the view parents to find a SecondNav
 * and its XViewPager. The touch listener then sets noScroll on that pager while a finger is down
 * or moving, so horizontal drags stay with the list. The header opens NavigateActivity, and the
 * exposure methods report the visible cards.
 */
package com.fenralia.app.newsmodule.adaptor.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.fbnavsk.SecondNav;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.rebuilt.ArticleItemTypeA;
import com.fenralia.app.model.news.rebuilt.ComponentItemNew;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.adaptor.topic.HorizonalRecyclerViewDividerXV2;
import com.fenralia.app.newsmodule.utils.ComponentClickUtils;
import com.fenralia.app.newsmodule.widget.AutoRecyclerView;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.view.XViewPager;
import com.utils.BannerHelp;

import java.util.ArrayList;
import java.util.List;

public class Component22Holder extends ComponentHolder implements View.OnClickListener, IExposure {

    public CatalogItem catalogItem;
    SecondNav secondNav;
    XAbsComponentHolder titleHolder;
    Component22Adapter component22Adapter;
    AutoRecyclerView topicHorizonalList;
    /**
     * Stays null until the posted parent walk finds a SecondNav, and until then the touch listener
     * does nothing.
     */
    XViewPager viewPager;
    private BannerHelp bannerHelp = new BannerHelp();
    int small_pic = 0;
    /**
     * Reused buffer of converted articles that is cleared on each bind.
     */
    List<ArticleItem> elements = new ArrayList<>();

    public Component22Holder(View itemView) {
        super(itemView);
        // All views and helpers are built here. An exception midway is only printed, which leaves
        // the remaining fields null.
        getView();
    }

    /**
     * Another entry point that shows an article's special list, reusing the catalogItem from the
     * last component bind. It does nothing when getSpecial() is null.
     */
    public void setData(ArticleItem articleItem) {
        if (articleItem.getSpecial() != null) {

            component22Adapter.catalogItem = catalogItem;
            component22Adapter.getData().clear();
            component22Adapter.getData().addAll(articleItem.getSpecial());
            topicHorizonalList.setAdapter(component22Adapter);
        }
    }

    public void setCMSStyleItemData(ArticleItem articleItem) {
        setData(articleItem);
    }

    public void getView() {

        try {
            titleHolder = new XAbsComponentHolder(itemView) {
                @Override
                public boolean isDetail() {
                    return false;
                }

                @Override
                public void onClick(View view) {
                    if (!FunKt.isFastClick()) return;

                    // Reads the outer holder's current component, so a click before any bind does
                    // nothing.
                    ComponentItem componentItem = Component22Holder.this.componentItem;
                    if (componentItem == null) return;
                    this.onMoreClick(view);
                    Navigate navigate = ComponentClickUtils.parseNavigate(componentItem.orginDataObject.optJSONObject("navigate"));
                    Intent intent = new Intent();
                    // showSecond is true only when other_field exists and its show_second equals
                    // 1. It is sent as the text "true" or "false".
                    boolean showSecond = componentItem.orginDataObject != null && componentItem.orginDataObject.has("other_field") && componentItem.orginDataObject.optJSONObject("other_field").optInt("show_second", 0) == 1;
                    intent.setClass(view.getContext(), NavigateActivity.class);
                    // The navigate id, the showSecond flag, the component title and the navigate
                    // name travel as query parameters of the intent's data Uri.
                    Uri.Builder builder = new Uri.Builder();
                    builder.appendQueryParameter("id", navigate.id);
                    builder.appendQueryParameter("showSecond", showSecond + "");
                    builder.appendQueryParameter("title", componentItem.getTitle());
                    builder.appendQueryParameter("navname", navigate.name);
                    intent.setData(builder.build());
                    view.getContext().startActivity(intent);
                }
            };
            topicHorizonalList = (AutoRecyclerView) findViewById(R.id.topicHorizonalList);
            component22Adapter = new Component22Adapter(itemView.getContext());
            LinearLayoutManager stationLayoutManager = new LinearLayoutManager(itemView.getContext());
            stationLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            topicHorizonalList.setLayoutManager(stationLayoutManager);
            topicHorizonalList.addItemDecoration(new HorizonalRecyclerViewDividerXV2(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen15),
                    itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen8), itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen15)));
            topicHorizonalList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    // Down and move events lock the outer pager, and up or cancel events release
                    // it, so swiping the cards does not also change pages.
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            if (viewPager != null) {
                                viewPager.noScroll = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (viewPager != null) {
                                viewPager.noScroll = false;
                            }
                            break;
                    }

                    // Returning false means the listener only watches, and the RecyclerView still
                    // handles every gesture itself.
                    return false;
                }

                @Override
                public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setData(ComponentItem componentItem) {
        if (titleHolder != null) titleHolder.setComponent(componentItem);
        component22Adapter.componentItem = componentItem;
        ComponentItemNew componentItemNew = componentItem.getComponentItemNew();
        // catalogItem is rebuilt on every bind from the current component. The name
        // prefers sname when it is non-empty.
        {
            // The name prefers sname and falls back to name when sname is empty.
            CatalogItem catalogItem = new CatalogItem();
            catalogItem.setCatid(String.valueOf(componentItemNew.getNavigate_id()));
            catalogItem.setCatalog_type(String.valueOf(componentItemNew.getCategory()));
            catalogItem.setCatalogStyle(componentItemNew.getStyle());
            catalogItem.setCatname(TextUtils.isEmpty(componentItemNew.getSname()) ? componentItemNew.getName() : componentItemNew.getSname());
            this.catalogItem = catalogItem;
        }
        // small_pic comes from other_field, and the value 1 selects the small-card style in the
        // adapter.
        small_pic = componentItemNew.getOther_field().getSmall_pic();
        if (!elements.isEmpty()) {
            elements.clear();
        }
        for (ArticleItemTypeA articleItemTypeA : componentItemNew.getElementTypeAs()) {
            ArticleItem articleItem = articleItemTypeA.getAutoParseArticle();
            elements.add(articleItem);
        }
        try {
            component22Adapter.catalogItem = catalogItem;
            // Replaces the adapter data in place. Calling setAdapter again creates fresh holders,
            // so a changed small_pic takes effect.
            component22Adapter.getData().clear();
            component22Adapter.getData().addAll(elements);
            component22Adapter.setSmall_pic(small_pic);
            topicHorizonalList.setAdapter(component22Adapter);

            // bannerHelp must read the JSON first, because the autoplay setup and the isLoop value
            // read below depend on it.
            bannerHelp.setData(componentItem.orginDataObject);
            //自动播放设置
            bannerHelp.setRecyclerViewPlayAble(component22Adapter.getData().size(), topicHorizonalList);
            bannerHelp.addSendTXScrollListener(componentItem, catalogItem, topicHorizonalList, component22Adapter.getData());
            component22Adapter.isLoop = bannerHelp.isLoop == 1;
            // Posted so that it runs after the item is attached and getParent() returns the real
            // hierarchy. The walk stops at null, at the window's decor view or at a parent that is
            // not a View. It does not break on a match, so the outermost tagged ancestor wins.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    //设置viewPager
                    ViewParent parent = itemView.getParent();
                    //从itemView的parent中获取secondNav
                    Activity activity = ViewUtils.searchTintContextHostActivity(itemView.getContext());
                    while (parent != null && activity != null && activity.getWindow() != null && parent != activity.getWindow().getDecorView() && parent instanceof View) {
                        View parentView = (View) parent;
                        if (parentView.getTag(R.id.secondNavTag) != null) {
                            secondNav = (SecondNav) parentView.getTag(R.id.secondNavTag);
                            viewPager = secondNav.getViewPager();
                        }
                        parent = parent.getParent();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public List<ArticleItem> getExposureArticles() {
        // Returns the cards visible in the list, or null when the list is hidden or the lookup
        // throws.
        boolean visible = TXReportManager.getVisibility(topicHorizonalList);
        if (visible) {
            //获取可见数据
            try {
                List<ArticleItem> exposureArticles = TXReportManager.getExposureArticles(topicHorizonalList, component22Adapter.getData());
                return exposureArticles;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public ComponentItem getExposureComponentItem() {
        // Returns the component from the most recent bind, or null before any bind.
        return componentItem;
    }
}
