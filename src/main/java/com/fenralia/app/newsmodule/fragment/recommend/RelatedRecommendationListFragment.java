/*
 * Shows a short list of articles related to one article in a LinearListView, keeping the whole
 * view hidden until results arrive. onCreateView inflates the layout and reads the catalog and
 * article from the arguments, and onActivityCreated then asks RelateArticleDataInvoker for the
 * first 20 related items by article id. The inner callback shows the list and binds an adapter
 * when the result is non-empty; in every other case, fault included, the root stays hidden. The
 * invoker is destroyed in onDestroy, and the adapter in onDestroyView.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.widget.LinearListView;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CMSFieldStyle;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.RelateArticleDataInvoker;
import com.fenralia.app.newsmodule.utils.RelateArticleDataInvoker.RelateArticleDataReciver;

import java.util.List;

public class RelatedRecommendationListFragment extends Fragment{

	protected final String TAG = getClass().getName();

	protected ViewGroup mRootView;
	protected Bundle createBundle;
	protected LinearListView articleListView;
	NewsListItemStyleAdaptor articlesAdapter;
	CatalogItem catalogItem;
	ArticleItem articleItem;
	RelateArticleDataInvoker relateArticleDataInvoker;
	RelateArticledDataCallBack relateArticledDataCallBack;
	CMSFieldStyle cmsFieldStyle=new CMSFieldStyle();
	View  qingdao_separate;

	public RelatedRecommendationListFragment() {
		// Logs each construction with the instance.
		Log.w(TAG, this + "newInstance");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = (ViewGroup) inflater.inflate(getLayoutResID(),null);

		mRootView.setBackgroundColor(Color.WHITE);
		mRootView.setVisibility(View.GONE);// 数据加载完之前隐藏

		createBundle=getArguments();
		// Both the "catalog" and "data" arguments are used later without null checks, so callers
		// must supply them.
		catalogItem=createBundle.getParcelable("catalog");
		articleItem=createBundle.getParcelable("data");

		initView();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A previous invoker is destroyed first if onActivityCreated runs again for the same
		// instance.
		if (null != relateArticleDataInvoker)
			relateArticleDataInvoker.destory();
		relateArticledDataCallBack = new RelateArticledDataCallBack();
		relateArticleDataInvoker = new RelateArticleDataInvoker(relateArticledDataCallBack);
		// Asks for page 1 with 20 items, keyed by the article id as a string.
		relateArticleDataInvoker.getArticleListById(String.valueOf(articleItem.getId()), 1, 20);
	}

	@Override
	public void onDestroy() {
		if (null != relateArticleDataInvoker) 
			relateArticleDataInvoker.destory();
		relateArticleDataInvoker=null;
		super.onDestroy();
	}

	private void initView() {
		articleListView = (LinearListView) Utility.findViewById(mRootView, R.id.articleListView);
		qingdao_separate=Utility.findViewById(mRootView, R.id.qingdao_separate);
		// The separator is hidden when the tenantid resource equals tenant_qingdao_lanjing.
		if (getResources().getString(R.string.tenantid).equals(getResources().getString(R.string.tenant_qingdao_lanjing))){
			qingdao_separate.setVisibility(View.GONE);
		}
	}

	public int getLayoutResID(){
		return R.layout.normalnews_content_related_recommendation;
	}

	class RelateArticledDataCallBack implements DataInvokeCallBack<RelateArticleDataReciver> {

		@Override
		public void success(RelateArticleDataReciver data) {
			final List<ArticleItem> listArticles = data.listArticles;
			if (listArticles == null || listArticles.size() == 0) {
				mRootView.setVisibility(View.GONE);
			} else {
				for (ArticleItem articleItem : listArticles) {
					// Every returned article gets the same shared CMSFieldStyle instance.
					articleItem.setCmsCustomStyle(cmsFieldStyle);
				}
				mRootView.setVisibility(View.VISIBLE);
				// The adapter gets a new CatalogItem that copies only the id and name of the
				// argument catalog.
				CatalogItem cat=new CatalogItem();
				cat.setCatid(catalogItem.getCatid());
				cat.setCatname(catalogItem.getCatname());
				articlesAdapter = new NewsListItemStyleAdaptor(getActivity(),cat);
				articlesAdapter.setListContentData(listArticles);
				articleListView.setAdapter(articlesAdapter);
				articleListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
					@Override
					public void onItemClick(LinearListView parent, View view, int position, long id) {
						// A tap opens the tapped article with the adapter's catalog.
						ArticleItem art = articlesAdapter.getItem(position);
						NewsItemClickUtils.OpenItemNewsHandle(getActivity(), art.getType(), art,articlesAdapter.catalogItem);
					}
				});
			}
		}

		@Override
		public void fault(Object e) {
			// Any failure keeps the section hidden.
			mRootView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(articlesAdapter!=null)articlesAdapter.destroy();
	}
}
