/*
 * Hosts one news-list fragment for the catalog passed in the "catalog" extra. onCreate builds the
 * fragment with a style adaptor for that catalog and passes the catalog and its category id as
 * arguments. It then swaps the fragment into the content container at once and titles the screen
 * with the catalog name.
 */
package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;

/**
 * 用于显示普通的新闻列表，其中的数据由CatalogItem给出
 */
public class NewsListActivity extends BaseBackActivity {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CatalogItem catalog = getIntent().getParcelableExtra("catalog");
        NewsListWidthBannerFragment newsListFragment = new NewsListWidthBannerFragment();
        newsListFragment.setAdaptor(new NewsListItemStyleAdaptor(this, catalog));
        Bundle bundle = new Bundle();
        bundle.putParcelable("catalog", catalog);

        // "id" is added only for a catalog with a non-empty catid; a null catalog still yields a
        // fragment, with a null catalog argument.
        if (catalog != null && !TextUtils.isEmpty(catalog.getCatid())) {
            bundle.putString("id", catalog.getCatid());
        }
        newsListFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.newsContentFragment, newsListFragment);
        ft.show(newsListFragment);
        // Runs the transaction immediately rather than posting it, and tolerates state loss, so it
        // does not throw if the state was already saved.
        ft.commitNowAllowingStateLoss();
        if (catalog != null && !TextUtils.isEmpty(catalog.getCatname())) {
            setTitle(catalog.getCatname());
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_newslistactivity;
    }
}
