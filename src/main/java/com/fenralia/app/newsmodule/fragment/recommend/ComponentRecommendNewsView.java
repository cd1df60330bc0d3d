/*
 * Shows recommended articles under a news detail in a ListView. Per-article display switches are
 * taken from the server app configuration read in the constructor. onDataSuccess applies those
 * switches, builds a fresh adapter around an empty catalog and binds it, and clicks open the
 * tapped article. As an exposure source it reports the adapter's whole article list and no
 * component item.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CMSFieldStyle;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.adaptor.component.IExposure;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import java.util.List;

public class ComponentRecommendNewsView extends BaseComponentRelatedView implements AdapterView.OnItemClickListener, IExposure {
    private ListView articleListView=null;
    private NewsListItemStyleAdaptor articlesAdapter = null;
    private CMSFieldStyle cmsFieldStyle = new CMSFieldStyle();
    private AppFactoryGlobalConfig.ServerAppConfigInfo serverAppConfigInfo;
    public ComponentRecommendNewsView(Context context) {
        super(context);
        serverAppConfigInfo= AppFactoryGlobalConfig.getAppServerConfigInfo(context);
    }

    @Override
    public int setLayoutRes() {
        return R.layout.component_related_recommendation;
    }

    @Override
    public void initOtherViews() {
        articleListView = Utility.findViewById(mRootView,R.id.articleListView);
    }


    @Override
    public void onDataSuccess(ArticleListData data) {
        // Only articleList is read from the data. A null or empty list returns early and leaves
        // the view and any earlier adapter untouched.
        List<ArticleItem> articleList = data.articleList;
        if(articleList == null || articleList.size() == 0 )return;
        for (ArticleItem item:articleList){
            item.setCmsCustomStyle(cmsFieldStyle);
            item.mShowSwitch=new ShowSwitch();
            // Each flag is on only when its config value is exactly 1; 0, 2 or any other value
            // hides that field. The comment flag reads the is_comment field directly rather than
            // through a getter.
            item.mShowSwitch.allowShowHitCount=serverAppConfigInfo.getShow_hit_count()==1;
            item.mShowSwitch.allowShowInteractionCount=serverAppConfigInfo.getShow_interaction_count()==1;
            item.mShowSwitch.allowShowPublishDate=serverAppConfigInfo.getShow_publish_date()==1;
            item.mShowSwitch.allowShowSource=serverAppConfigInfo.getShow_source()==1;
            item.mShowSwitch.allowShowComment=serverAppConfigInfo.is_comment==1;
        }
        mRootView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        CatalogItem emptyCatalog = new CatalogItem();
        // Rebuilt on every call, so the list always shows the latest data set. The empty catalog
        // is what clicks later pass on as catalogItem.
        articlesAdapter = new NewsListItemStyleAdaptor(getContext(),emptyCatalog);
        articlesAdapter.isEssenceList=true;
        articlesAdapter.isNewsDetailRecommend=true;
        articlesAdapter.isRecommendList=true;
        articlesAdapter.setListContentData(articleList);
        if(articleListView==null){
            articleListView=Utility.findViewById(mRootView,R.id.articleListView);
        }
        // Removes the divider, so rows sit without separator lines.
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
        // The item's type picks the open handler, with the adapter's empty catalog passed
        // alongside.
        NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item, articlesAdapter.catalogItem);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Skips destroy when no data was ever shown.
        if(articlesAdapter!=null) {
            articlesAdapter.destroy();
        }
    }

    @Override
    public List<ArticleItem> getExposureArticles() {
        // Returns whatever list the adapter holds, every row, whether it is on screen or not.
        return articlesAdapter.getListContentData();

    }

    @Override
    public ComponentItem getExposureComponentItem() {
        return null;
    }


}
