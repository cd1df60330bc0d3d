/*
 * Implementers receive the new catalog item, the old fragment and a sameId flag computed by the
 * caller.
 */
package com.fenralia.app.nav2.interfaces;

import androidx.fragment.app.Fragment;

import com.fenralia.app.model.news.CatalogItem;

/**
 * 二级导航容器：子页换了栏目（如定位城市切换）时更新对应的页签。
 */
public interface ISecondFragment {
    void updateChildItemFragment(CatalogItem catalogItem, Fragment oldFragment, boolean sameId);
}
