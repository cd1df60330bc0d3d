package com.fenralia.app.newsmodule.fragment.newslist;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fenralia.app.assembly.adapter.CatalogContentFragmentAdapter;
import com.fenralia.app.assembly.adapter.IAdapterTitle;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.newsmodule.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of tabs over a pager, one page per navigate item of type T: the subclass fills
 * navigateItems (getArgs, or later from its own data) and makes each item's page
 * (getViewContentFragment); setTabLayoutData builds the pages and the tabs from the items.
 * lastSelectIndex follows the page shown.
 */
public abstract class TableCatalogItemsFragmentBase<T extends IAdapterTitle> extends BaseFragment {
    protected ArrayList<T> navigateItems = new ArrayList<>();
    protected View topContainer;
    protected SlidingTabLayout mCatalogItemContainer;
    protected ViewPager mContentViewPager;
    protected CatalogContentFragmentAdapter contentFragmentAdapter;
    protected int lastSelectIndex = 0;

    /** Reads the fragment's arguments; runs first in initView. */
    protected abstract void getArgs();

    public abstract Fragment getViewContentFragment(T data);

    @Override
    public void initView() {
        getArgs();
        topContainer = findViewById(R.id.topContainer);
        mCatalogItemContainer = findViewById(R.id.mCatalogItemContainer);
        mContentViewPager = findViewById(R.id.mContentViewPager);
        mContentViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                lastSelectIndex = position;
            }
        });
    }

    /** Puts fragments into the pager, in their order. */
    protected void setCatalogItemContentList(FragmentManager manager, ArrayList<Fragment> fragments) {
        contentFragmentAdapter = new CatalogContentFragmentAdapter(manager, fragments);
        mContentViewPager.setAdapter(contentFragmentAdapter);
    }

    /** One page per navigate item, and the tabs titled by the items. */
    protected void setTabLayoutData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (T item : navigateItems) {
            fragments.add(getViewContentFragment(item));
        }
        setCatalogItemContentList(getChildFragmentManager(), fragments);
        List<IAdapterTitle> titles = new ArrayList<>(navigateItems);
        contentFragmentAdapter.titleList = titles;
        mCatalogItemContainer.setViewPager(mContentViewPager);
    }
}
