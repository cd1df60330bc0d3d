/*
 * Replaces the list adapter set up by the base news list fragment with one suited to micro-live
 * catalogs, and clears that adapter's subscriptions when the view is destroyed. initView first
 * releases any style adapter the base class created. It then installs the replacement and
 * registers it with BindEventBus, which is why onDestroyView has event and observer cleanup to
 * run.
 */
package com.fenralia.app.newsmodule.fragment.microlive;

import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.bigimg_nosliceline.BigImageNoSliceLineAdaptor;
import com.fenralia.app.newsmodule.adaptor.microlive.MicroLiveListAdapter;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment;
import com.fenralia.app.newsmodule.utils.BindEventBus;

public class MicroLiveListFragment extends BaseNewsListFragment {

    @Override
    public void initView() {
        super.initView();
        if (adaptor instanceof NewsListItemStyleAdaptor) {
            ((NewsListItemStyleAdaptor) adaptor).destroy();
        }
        if (adaptor instanceof BigImageNoSliceLineAdaptor) {
            ((BigImageNoSliceLineAdaptor) adaptor).destroy();
        }
        // Catalog style 51 gets the big-image adapter with no slice line, and every other style
        // gets MicroLiveListAdapter.
        if (catalogItem.getCatalogStyle() == 51) {
            adaptor = new BigImageNoSliceLineAdaptor(getActivity(), catalogItem, null);
        } else {
            adaptor = new MicroLiveListAdapter(getActivity(), catalogItem, true);
        }
        mCatalogContentItemListView.setAdapter(adaptor);
        new BindEventBus(this, adaptor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only MicroLiveListAdapter has clearEvent and clearSpiderObservers in this code, so only
        // it is cleaned up here.
        if (adaptor instanceof MicroLiveListAdapter) {
            ((MicroLiveListAdapter) adaptor).clearEvent();
            ((MicroLiveListAdapter) adaptor).clearSpiderObservers();
        }
    }
}
