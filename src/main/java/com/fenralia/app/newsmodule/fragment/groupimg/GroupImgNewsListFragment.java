package com.fenralia.app.newsmodule.fragment.groupimg;

import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.groupimage.GroupPhotoNewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;

/**
 * 组图列表 (module 8 of ModuleReferenceConfig, named there as GroupPhotoListFragment; no file held it): written from
 * its name and the other list fragments, as the topic list is: a channel's news list (banner, refresh, paging) whose
 * rows take the group-photo style.
 */
public class GroupImgNewsListFragment extends NewsListWidthBannerFragment {

    @Override
    public void beforeUserCache() {
        super.beforeUserCache();
        if (adaptor instanceof NewsListItemStyleAdaptor) {
            ((NewsListItemStyleAdaptor) adaptor).destroy();
        }
        adaptor = new GroupPhotoNewsListItemStyleAdaptor(getActivity(), catalogItem);
        mCatalogContentItemListView.setAdapter(adaptor);
    }
}
