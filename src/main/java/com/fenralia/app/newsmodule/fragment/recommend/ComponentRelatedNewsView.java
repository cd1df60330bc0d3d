/*
 * Shows related articles in a ComponentListViewX set up for a detail page, and rebinds them
 * whenever a NotifyEvent is posted on EventBus. onDataSuccess keeps the article list and hands it
 * to the container with a shared empty catalog. onNotifyEvent repeats that binding from the kept
 * list. EventBus registration follows window attachment, and exposure reporting returns the
 * articles whose rows are at least partly on screen.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.ComponentListViewX;
import com.fenralia.app.newsmodule.adaptor.component.IExposure;
import com.fenralia.app.newsmodule.utils.NotifyEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComponentRelatedNewsView extends BaseComponentRelatedView implements IExposure {


    private ComponentListViewX container;

    private List<ArticleItem> listData;

    /**
     * One empty catalog is reused for every binding of the container.
     */
    CatalogItem cat = new CatalogItem();

    public ComponentRelatedNewsView(Context context) {
        super(context);
        // The check avoids registering twice. Registration is repeated in onAttachedToWindow, so a
        // view detached and attached again keeps receiving events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public int setLayoutRes() {
        return R.layout.component_related_recommendation_new;
    }

    @Override
    public void initOtherViews() {
        container = (ComponentListViewX) Utility.findViewById(mRootView, R.id.container);
        // Puts the container in detail-list mode before any data is set.
        container.setDetailComponentList(true);
    }

    @Override
    public void onDataSuccess(ArticleListData data) {
        List<ArticleItem> articleList = data.articleList;
        if (articleList == null || articleList.size() == 0) return;
        mRootView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        // Kept so notify events and exposure reporting work from the same list. A null or empty
        // list returns early and leaves the previous one in place.
        this.listData = articleList;
        this.container.setData(articleList, cat);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Runs on the main thread for any NotifyEvent, and does nothing before the first data
        // arrives.
        if (listData != null)
            container.setData(listData, cat);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops events while the view is detached; onAttachedToWindow registers it
        // again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public List<ArticleItem> getExposureArticles() {
        try {
            if (container.getContainer() != null) {
                // Child i is matched to listData.get(i), which relies on the container holding one
                // child per article, in list order.
                int cou = container.getContainer().getChildCount();
                ArrayList<ArticleItem> visibleArticles = new ArrayList<>();
                for (int i = 0; i < cou; i++) {
                    Rect rect = new Rect();
                    // getGlobalVisibleRect is true when any part of the child is on screen, so a
                    // row showing a single pixel counts. For example, with 5 children and only the
                    // first 2 on screen, 2 articles are returned.
                    if (container.getContainer().getChildAt(i).getGlobalVisibleRect(rect)) {
                        visibleArticles.add(listData.get(i));
                    }
                }
                return visibleArticles;
            }
        } catch (Exception e) {

        }
        // Reached when the container has no inner view or an exception was thrown above. The full
        // list is then returned, or null if no data was ever set.
        return listData;
    }

    @Override
    public ComponentItem getExposureComponentItem() {
        return null;
    }


    @Override
    public void onDataFault(Object obj) {

    }


}
