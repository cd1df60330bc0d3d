/*
 * Shows collected articles read locally through CollectionUtils under the user's id, in a ListView
 * that can have a swipe delete menu. initView sets up the views, the swipe menu and a
 * NewsListItemStyleAdaptor tied to a fixed "collection" CatalogItem. onResume and each swipe
 * delete call getCollectionData, which reads the stored list and passes it to setCollectionData to
 * fill the adaptor and switch the empty view. Tapping a row opens the item through
 * NewsItemClickUtils, using a catalog built from the item's extend field.
 */
package com.fenralia.app.appfactory.fragment.collection;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.fragment.BaseNavigateFragment;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.adaptor.NewsListItemBaseAdaptor;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.utils.CollectionUtils;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.user.model.UserInfo;

import java.util.List;

public class CollectionListFragment_bak extends BaseNavigateFragment implements AdapterView.OnItemClickListener {
    public View mLoadingView;
    public View mEmptyContent;
    public ListView mCatalogContentItemListView;
    protected TextView emptyTipsText;
    protected BaseAdaptor<ArticleItem> adaptor;
    protected CatalogItem catalogItem;
    protected Bundle arguments = null;
    protected final String SaveAdaptor = "SaveAdaptor";
    protected final String SaveArgs = "SaveArgs";

    public void setAdaptor(BaseAdaptor<ArticleItem> adaptor) {
        this.adaptor = adaptor;
    }

    protected void getCollectionData() {
        UserInfo userInfo = UserInfo.getUserInfo(getActivity());

        // Without a login the id is set to "UserInfo", so reads here and deletes in the swipe menu
        // both use that same id.
        if (!userInfo.isLogin()) {
            userInfo.setUserid("UserInfo");
        }

        List<ArticleItem> articleItemDatas = CollectionUtils.getCollectionNewsList(getActivity(), userInfo.getUserid());

        setCollectionData(articleItemDatas);

        // Only the tip text is set here; setCollectionData has already switched the empty and
        // loading views.
        if (articleItemDatas.size() == 0) {
            if (emptyTipsText != null)
                emptyTipsText.setText(R.string.nocollectionnews);
        }
    }

    public void setCollectionData(List<ArticleItem> collectionDatas) {

        // Before initView has created the adaptor, the data is dropped.
        if (adaptor == null) {
            return;
        }

        // The first call passes the given list to the adaptor. Later calls clear the adaptor's
        // list and copy the new items into it, so the adaptor keeps the same list object.
        if (adaptor.getListContentData() == null) {
            adaptor.setListContentData(collectionDatas);
        } else {
            adaptor.getListContentData().clear();
            adaptor.getListContentData().addAll(collectionDatas);
        }
        adaptor.notifyDataSetChanged();

        mLoadingView.setVisibility(View.GONE);


        if (adaptor.getListContentData() == null || adaptor.getListContentData().size() == 0) {
            mEmptyContent.setVisibility(View.VISIBLE);
        } else {
            mEmptyContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {

        mLoadingView = findViewById(R.id.mLoadingView);

        emptyTipsText = (TextView) findViewById(R.id.emptyTipsText);

        mCatalogContentItemListView = (ListView) Utility.findViewById(mRootView, R.id.mCatalogContentItemListView);

        // The swipe menu is set up only when the launching intent's slideEdit extra is true (true
        // if absent) and the layout's view is a SwipeMenuListView.
        if (getActivity().getIntent().getBooleanExtra("slideEdit", true) && mCatalogContentItemListView instanceof SwipeMenuListView) {

            // Menus swipe in from the right when Utility.isBirdLanguageConfig is true, and from
            // the left otherwise.
            if (Utility.isBirdLanguageConfig(getActivity())) {
                ((SwipeMenuListView) mCatalogContentItemListView).setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
            } else {
                ((SwipeMenuListView) mCatalogContentItemListView).setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
            }

            ((SwipeMenuListView) mCatalogContentItemListView).setMenuCreator(new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(0xFFFF3A30));
                    // set item width
                    deleteItem.setWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.dimen60));
                    // set item title
                    deleteItem.setTitle(getContext().getResources().getString(R.string.shanchu));
                    // set item title fontsize
                    deleteItem.setTitleSize(Utility.px2DP(getActivity(), getActivity().getResources().getDimensionPixelSize(R.dimen.dimen16)));
                    // set item title font color
                    deleteItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            });

            ((SwipeMenuListView) mCatalogContentItemListView).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        // Index 0 is the only menu item, the delete. It removes the article from
                        // local storage and then reloads the whole list.
                        case 0:
                            // delete
                            ArticleItem articleItem = adaptor.getItem(position);

                            UserInfo userInfo = UserInfo.getUserInfo(getActivity());

                            if (!userInfo.isLogin()) {
                                userInfo.setUserid("UserInfo");
                            }
                            CollectionUtils.deleteCollectionNewsItem(getActivity(), userInfo.getUserid(), articleItem);
                            getCollectionData();
                            break;
                    }

                    return false;
                }
            });
        }

        mEmptyContent = findViewById(R.id.mEmptyContent);

        if (getFragmentArguments() != null) {
            arguments = getFragmentArguments();
        }

        catalogItem = new CatalogItem();
        catalogItem.setCatid("0");
        catalogItem.setCatalog_type("0");
        catalogItem.setCatalogCode("0");
        catalogItem.setCatname(getResources().getString(R.string.collection));

        setAdaptor(new NewsListItemStyleAdaptor(getActivity(), catalogItem));

        // The cast is inside try, so an adaptor of another type only logs a stack trace and does
        // not crash initView.
        try{
            ((NewsListItemBaseAdaptor) adaptor ).catalogItem = catalogItem;
        }catch ( Exception  e){
            e.printStackTrace();
        }

        mCatalogContentItemListView.setFooterDividersEnabled(false);
        mCatalogContentItemListView.setAdapter(adaptor);
        mCatalogContentItemListView.setOnItemClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();

        getCollectionData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns a list position into an adaptor index by skipping header views. Taps on a header
        // give a negative pos and are ignored.
        int pos = position - mCatalogContentItemListView.getHeaderViewsCount();
        if (pos < 0) {
            return;
        }
        ArticleItem item = adaptor.getItem(pos);

        CatalogItem catalog = new CatalogItem();
        catalog.setCatname(getResources().getString(R.string.collection));

        // The catalog id is the item's extend field as text. A null field gives "null".
        catalog.setCatid(String.valueOf(""+item.getExtendField()));

        NewsItemClickUtils.OpenItemNewsHandle(getActivity(), item.getType(), item, catalog);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_collection_list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only a NewsListItemStyleAdaptor has destroy called on it when the view goes away.
        if (adaptor instanceof NewsListItemStyleAdaptor) {
            ((NewsListItemStyleAdaptor) adaptor).destroy();
        }

    }



}
