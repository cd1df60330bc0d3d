package com.fenralia.app.newsmodule.fragment.navigate;

import androidx.fragment.app.Fragment;

import com.fenralia.app.model.news.CatalogItem;

/**
 * 含定位城市子页的导航容器：选了新城市后用 new_frag 替换 old 子页。
 */
public interface IHammerNavigate4LBS {
    void replaceLBSFragment(CatalogItem item, Fragment old, Fragment new_frag);
}
