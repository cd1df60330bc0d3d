/*
 * Shows popular recommended articles in a ListView through a news-list adapter. onDataSuccess
 * resets each article's display switches so that only the publish date is shown. It then builds a
 * fresh adapter around an empty catalog and binds it to the list. Clicks open the tapped article,
 * and detaching from the window destroys the adapter.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CMSFieldStyle;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.ArrayList;

public class ComponentPopularRecommend extends BaseComponentPopularRecommendView implements AdapterView.OnItemClickListener {

    private ListView articleListView = null;
    private NewsListItemStyleAdaptor articlesAdapter = null;

    /**
     * One style object is shared by every article passed to onDataSuccess.
     */
    private CMSFieldStyle cmsFieldStyle = new CMSFieldStyle();


    private AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;

    public ComponentPopularRecommend(Context context) {
        super(context);
        serverAppConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context);
    }


    @Override
    public int setLayoutRes() {
        return R.layout.component_popular_recommend;
    }

    @Override
    public void initOtherViews() {
        articleListView = Utility.findViewById(mRootView, R.id.articleListView);
    }

    @Override
    public void onDataSuccess(ArrayList<ArticleItem> articleList) {
        // Null or empty input returns early and leaves the view and any earlier adapter as they
        // were.
        if (articleList == null || articleList.size() == 0) return;

        for (ArticleItem item : articleList) {
            item.setCmsCustomStyle(cmsFieldStyle);
            // Each article gets a new switch set, replacing any it carried, with only the publish
            // date enabled.
            item.mShowSwitch = new ShowSwitch();

            item.mShowSwitch.allowShowHitCount = false;
            item.mShowSwitch.allowShowInteractionCount = false;
            item.mShowSwitch.allowShowPublishDate = true;
            item.mShowSwitch.allowShowSource = false;
            item.mShowSwitch.allowShowComment = false;
            // Both date fields are filled from the same publishDate value.
            item.setPublishDate_format(item.publishDate);
            item.setPublishdate(item.publishDate);
        }
        mRootView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        CatalogItem emptyCatalog = new CatalogItem();
        // A new adapter is built on every call and replaces the previous one on the list. Its
        // empty catalog becomes the catalogItem that clicks pass on.
        articlesAdapter = new NewsListItemStyleAdaptor(getContext(), emptyCatalog);
        articlesAdapter.isEssenceList = true;
        articlesAdapter.isNewsDetailRecommend = true;
        articlesAdapter.isRecommendList = true;
        articlesAdapter.setListContentData(articleList);
        // Looks the list view up again if initOtherViews had not set it.
        if (articleListView == null) {
            articleListView = Utility.findViewById(mRootView, R.id.articleListView);
        }
        articleListView.setDivider(null);
        articleListView.setAdapter(articlesAdapter);
        articlesAdapter.notifyDataSetChanged();
        articleListView.setOnItemClickListener(this);
    }

    @Override
    public void onDataFault(Object obj) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ArticleItem item = articlesAdapter.getItem(position);
        // The article's own type selects how it opens.
        NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item, articlesAdapter.catalogItem);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter stays null until the first non-empty data arrives, so detaching before then
        // skips destroy.
        if (articlesAdapter != null) {
            articlesAdapter.destroy();
        }
    }
}
