/*
 * Pager adapter whose pages come from list and whose tab titles come from titleList. When
 * titleList is null and owner is a SecondNav, the titles come from the owner's mDataList instead.
 * A null entry in list is a placeholder: getItem builds the page from the CatalogItem at the same
 * position and stores it back, so it is built only once. releaseOldFragment and getItemPosition
 * together let a caller replace one page and have only that position rebuilt after
 * notifyDataSetChanged.
 */
package com.fenralia.app.assembly.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenralia.app.fbnavsk.SecondNav;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;

import java.util.List;

/**
 * 栏目页的 ViewPager 适配器：一页一个 fragment，页签标题取 titleList。
 * 列表里为 null 的页（二级导航只先占位）在第一次显示时按同位置的栏目（CatalogItem）建出内容页。
 * needDestory 为 false 时离开屏幕的页不销毁。
 */
public class CatalogContentFragmentAdapter extends FragmentStatePagerAdapter {
    protected List<Fragment> list;
    public List<IAdapterTitle> titleList;
    public boolean needDestory = true;
    private final Fragment owner;

    public CatalogContentFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        this(fm, list, null);
    }

    /** owner：为占位页建内容页时用它的 activity */
    public CatalogContentFragmentAdapter(FragmentManager fm, List<Fragment> list, Fragment owner) {
        // Only the current page is resumed; the other pages are held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
        this.owner = owner;
    }

    public List<Fragment> getList() {
        return list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = list.get(position);
        List<IAdapterTitle> titles = titles();
        // Building needs the owner's activity and a CatalogItem title at this position.
        if (fragment == null && owner != null && owner.getActivity() != null
                && titles != null && position < titles.size() && titles.get(position) instanceof CatalogItem) {
            fragment = AppModuleUtils.getViewContentFragment(owner.getActivity(), (CatalogItem) titles.get(position));
            // Stored back so later calls and getItemPosition see the built page instead of the
            // placeholder.
            list.set(position, fragment);
        }
        return fragment;
    }

    /** 页签标题：没给 titleList 时取二级导航（owner）当前显示的栏目 */
    private List<IAdapterTitle> titles() {
        return titleList == null && owner instanceof SecondNav ? ((SecondNav) owner).mDataList : titleList;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        List<IAdapterTitle> titles = titles();
        if (titles != null && position >= 0 && position < titles.size()) {
            return titles.get(position).getTitle();
        }
        return null;
    }

    /** 换掉 index 处的页：旧页不再属于本适配器，下次 notifyDataSetChanged 时重建该位置 */
    public void releaseOldFragment(int index, Fragment oldFragment) {
        if (index >= 0 && index < list.size() && list.get(index) == oldFragment) {
            list.set(index, null);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A page that is no longer in list reports POSITION_NONE, so the pager drops it and calls
        // getItem again for that position.
        return list != null && list.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // A page removed from list is destroyed even when needDestory is false; only pages still
        // in list are kept.
        if (needDestory || !list.contains(object)) {
            super.destroyItem(container, position, object);
        }
    }
}
