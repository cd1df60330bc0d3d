/*
 * A news list fragment that picks its list adapter from the catalog style once the base initView
 * has run.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline.BigImageNoSliceLineAdaptor;
import com.fenralia.app.newsmodule.adaptor.recommend.BigImgRecommendListAdaptor;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment;

public class BigImgRecommendListFragment extends BaseNewsListFragment {
    @Override
    public void initView() {
        super.initView();
        adaptor = new BigImgRecommendListAdaptor(getActivity());
        // For style 51 the adapter created just above is discarded and replaced before being
        // attached.
        if (catalogItem.getCatalogStyle() == 51) {
            adaptor = new BigImageNoSliceLineAdaptor(getActivity());
        }
        mCatalogContentItemListView.setAdapter(adaptor);
    }
}
