/*
 * Shows a paged list of related articles for one component and article, with pull-to-refresh and
 * load-more on the surrounding refresh layout. Each request goes through a newly built
 * ComponentRelativeInvoker, and its reply arrives in the inner callback, which fills or appends to
 * the adapter, ends the refresh and load-more states and toggles the empty view. The page counter
 * is shared: refresh resets it, load-more raises it, and the callback lowers it again when a later
 * page fails. When scrolling stops, and shortly after a first page arrives, an auto-play scan
 * looks for a fully visible video item and clicks its icon. The play-click handler drives a lazily
 * created VideoListPlayerUtil, and curPosition records which row was auto-played so the scan does
 * not restart it.
 */
package com.fenralia.app.newsmodule.fragment.recommend;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaroTo.TXExposureEvnet;
import com.quaroTo.TXReportManager;
import com.google.gson.Gson;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.NewsListItemStyleAdaptor;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;
import com.fenralia.app.newsmodule.fragment.video.vod.VideoListPlayerUtil;
import com.fenralia.app.newsmodule.utils.ComponentRelativeInvoker;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ViewVisiblePercentToolKt;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mmkv.MMKV;
import com.utils.SystemServiceManager;

public class RelatedListFragment extends BaseFragment implements AdapterView.OnItemClickListener,PlayClickListener, OnRefreshLoadMoreListener {
	private ListView mXRListView;
	private ComponentRelativeInvoker componentRelativeInvoker;
	private RelateArticledDataCallBack relateArticledDataCallBack;
	private NewsListItemStyleAdaptor articlesAdapter = null;
	private View mLoadingView;
	private View mEmptyContent;
	ComponentItem componentItem;
	private String componentId;
	/**
	 * One-based page index sent with every request; the callback treats page 1 as "replace the
	 * list" and any other page as "append".
	 */
	private int page=1;
	private CatalogItem cat;
	private XSmartRefreshLayout fresh;
	private String article_id;
	/**
	 * Page size passed to every content request.
	 */
	private int perPage=20;
	String tipoff_catalogid="";
	private int type;
	private VideoListPlayerUtil mVideoListPlayerUtil;
	private TXExposureEvnet txExposureEvnet = new TXExposureEvnet();
	/**
	 * Updated on every onScroll call and read by the auto-play scan to walk the visible children.
	 */
	int visiblePosition = 0;//当前屏幕显示item条数
	int firstPosition = 0;//当前列表中显示的第一个item的下标
	/**
	 * -1 means nothing auto-played yet; it is reset on resume, visibility change, hide/show and
	 * each first-page load so the scan may start a video again.
	 */
	public int curPosition = -1;//当前自动播放的item下标
	int lastVisibleItemPosition = 0;
	/**
	 * Set only by checkNetType, and only when an active network is available; otherwise it keeps
	 * its previous value.
	 */
	int mNetType;

	/**
	 * Returns true and records the network type when an active, available network exists; returns
	 * false when there is none or when any exception is thrown.
	 */
	private boolean checkNetType() {
		try {
			ConnectivityManager manager = SystemServiceManager.getConnectivityManager( getContext());
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				mNetType = info.getType();
			} else {
				// no network
				return false;
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public int getLayoutResID() {
		return R.layout.aappfactory_fragment_related;
	}
	@Override
	public void initView() {

		componentItem= getFragmentArguments().getParcelable("data");
		componentId=getFragmentArguments().getString("componentId");
		article_id=getFragmentArguments().getString("article_id");
		tipoff_catalogid=getFragmentArguments().getString("tipoff_catalogid");
		type=getFragmentArguments().getInt("type");
		fresh=findViewById(R.id.freshLayout);
		mXRListView=findViewById(R.id.listView);
		fresh.setEnableLoadMore(true);
		fresh.setEnableRefresh(true);
		fresh.setOnRefreshLoadMoreListener(this);
		mLoadingView=findViewById(R.id.mLoadingView);
		mEmptyContent=findViewById(R.id.mEmptyContent);
		cat=new CatalogItem();
		// The adapter gets an empty CatalogItem plus this fragment, and keeps a reference to the
		// list view, which onDestroyView clears.
		articlesAdapter=new NewsListItemStyleAdaptor(getContext(),cat,this);
		articlesAdapter.listView=mXRListView;
		mXRListView.setAdapter(articlesAdapter);
		txExposureEvnet.initExposureEventForListView(mXRListView,1000002);
		mXRListView.setOnItemClickListener(this);
		mXRListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The auto-play scan runs only once the list settles; its exceptions are caught so
				// a failing scan cannot break scroll handling.
				if (scrollState == SCROLL_STATE_IDLE) {
					try {
						onScrollStateChangedX();
					}catch (Exception e){
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				visiblePosition = visibleItemCount;
				firstPosition = firstVisibleItem;
			}
		});
		// First load uses page 1 from the field initialiser.
		getRelateNewsList();


	}

	boolean needSend = false;

	private void onScrollStateChangedX() {
		if (articlesAdapter == null) {
			 return;
		}
		MMKV kv = MMKV.defaultMMKV();
		// Auto-play is opt-in, stored under the MMKV key AUTO_PLAY and defaulting to false.
		boolean isAutoPlay = kv.decodeBool("AUTO_PLAY", false);
		if (!isAutoPlay) {
			return;
		}
		ArticleItem articleItem = null;
		boolean showTool = cat != null && cat.getLbsItem() != null ? true : false;
		// One leading row is skipped when the catalog has an LBS item, so child positions map onto
		// data indices.
		int offset = showTool ? 1 : 0;
		lastVisibleItemPosition = firstPosition == 0 ? 0 : firstPosition;
		// Auto-play is blocked only when a network is known and it is not Wi-Fi; if checkNetType
		// returns false, the scan still goes on.
		if (checkNetType()){
			if (mNetType != ConnectivityManager.TYPE_WIFI){
				Log.e ("auto", "not wifi");
				return;
			}
		}

		View tempItemView = null;
		// getChildAt indexes only the visible children, so child i is adapter row firstPosition +
		// i.
		for (int i = 0; i < visiblePosition; i++) {
			tempItemView = mXRListView.getChildAt(i);
			if (tempItemView != null) {
				// Only children whose top is on screen and that are 100% visible qualify.
				if (tempItemView.getTop() >= 0) {
					float viewVisiblePercent = ViewVisiblePercentToolKt.getViewVisiblePercent (tempItemView);
					if (ViewVisiblePercentToolKt.isFloatEquals(viewVisiblePercent, 1.0f)) {
						// Example: firstPosition 4, child i 2, offset 1 gives data index 5.
						int tempPosition = (firstPosition + i) -offset;
						if (tempPosition >= 0 && tempPosition < articlesAdapter.getListContentData().size()) {
							String title = articlesAdapter.getListContentData().get(tempPosition).getTitle();
							Log.e("auto", "tempItemView--top:" + tempItemView.getTop() + "----bottom:" + tempItemView.getBottom() + "---viewHeight:" + tempItemView.getHeight() + "---firstPosition:" + firstPosition + "----visiblePosition:" + visiblePosition + "---tempPosition:" + tempPosition + "---title:" + title);
						}

						// Stops when the first fully visible row is the one already auto-played,
						// so settling again does not restart it.
						if (curPosition == tempPosition && tempPosition != -1) {//判断当前播放的position是不是要播放的position
							return;
						}
						if (tempPosition >= 0 && tempPosition < articlesAdapter.getListContentData().size()) {
							final ArticleItem item = articlesAdapter.getListContentData().get(tempPosition);
							// Only type-5 items whose custom style type is 7 qualify; the first
							// match stops the loop, leaving tempItemView on that row.
							if (item.getType() == 5) {
								if (item.getCmsCustomStyle() != null && item.getCmsCustomStyle().getType() != 0) {//判断是视频底部样式里面整个区域都是视频  视频大图样式判断是否有视频
									if (item.getCmsCustomStyle().getType() == 7) {
										curPosition = tempPosition;
										articleItem = item;
										Log.e("auto", "curPosition: " + curPosition);
										break;
									}
								}
							} else {
								Log.e("auto", "not video");
								//非视频
							}
						} else {
							Log.e("auto", "over size ");
						}
					}

				}
			}

		}
		// The chosen item also needs a video value that is neither empty nor "{}" before its icon
		// is clicked.
		if (articleItem != null && !TextUtils.isEmpty(articleItem.getVideo()) && !articleItem.getVideo().equals ("{}")) {
			if (articleItem.getCmsCustomStyle() != null && articleItem.getCmsCustomStyle().getType() != 0) {//判断是视频底部样式里面整个区域都是视频  视频大图样式判断是否有视频
				if (articleItem.getCmsCustomStyle().getType() == 7) {
					// The click goes to the itemIcon inside the bigImgAndSpiderStyle block of the
					// matched row.
					View bigView = tempItemView.findViewById(R.id.bigImgAndSpiderStyle);
					if (bigView != null) {
						View tempIconView = bigView.findViewById(R.id.itemIcon);
						tempIconView.performClick();
					}
				}
			}
		}else {
			Log.e ("auto", "not have video path");
		}

    }
	@Override
	public void onResume() {
		super.onResume();
	curPosition=-1;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		curPosition=-1;
		if (txExposureEvnet!=null){
			// The exposure tracker is told about visibility so it can follow what the user
			// actually sees.
			txExposureEvnet.setUserVisibleHint(isVisibleToUser);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		curPosition=-1;
	}

	/**
	 * Each call builds a new callback and invoker; the current page and perPage go out with the
	 * request.
	 */
	public void getRelateNewsList() {
		relateArticledDataCallBack=new RelateArticledDataCallBack();
		componentRelativeInvoker=new ComponentRelativeInvoker(relateArticledDataCallBack);
		// A logged-in user on a type 1004 or 1005 component sends a user id; otherwise a non-empty
		// tipoff catalog id selects the overload that takes that id and a listData flagged
		// isBaoLiaoDetailComp; any other case sends an anonymous request.
		if (UserInfo.isLogin(getContext()) && componentItem!=null && (componentItem.getType()==1004 || componentItem.getType()==1005)){
			componentRelativeInvoker.getContentComponent(null,componentId,article_id, UserInfo.getUserInfo(getContext()).getUserid(), null,type,page,perPage);
		}else if(!TextUtils.isEmpty(tipoff_catalogid)) {//给爆料栏目传特定bl
			ArticleListData listData = new ArticleListData();
			listData.isBaoLiaoDetailComp = true;
			componentRelativeInvoker.getContentComponent(null, componentId, article_id, null, null,tipoff_catalogid, page, perPage, 5,listData);
		}else{
			componentRelativeInvoker.getContentComponent(null,componentId,article_id, null, null,type,page,perPage);
		}
	}

	@Override
	public void onPlayIcoClick(final View view, ViewGroup parent,View botView,  final ArticleItem item) {
		// The player helper is created on the first play click and bound to this list and
		// fragment.
		if (mVideoListPlayerUtil == null) {
			mVideoListPlayerUtil = new VideoListPlayerUtil(getActivity(), mXRListView, RelatedListFragment.this);
			mVideoListPlayerUtil.setHqyNavFragment(RelatedListFragment.this);
		}
		// A click on the item that is already playing is ignored; a paused or different item goes
		// on to set up playback.
		if (item != null && mVideoListPlayerUtil.item != null && mVideoListPlayerUtil.getPlayer() != null) {
			ArticleItem playingItem = mVideoListPlayerUtil.item;
			if (playingItem.equals(item)) {
				if (mVideoListPlayerUtil.getPlayer().isPlaying()) {
					return;
				}
			}
		}

		// A bottom view is shown only when the item has a non-empty goods ID.
		Boolean HavBottomView = !TextUtils.isEmpty(item.getGoodsID());
		mVideoListPlayerUtil.setPlayerContainer(view, parent, botView, HavBottomView, (View clickview)->{
			// Clicking the player container opens the article with the current catalog's id as its
			// parent.
			item.setParentId(cat.getId());
			NewsItemClickUtils.OpenItemNewsHandle(getActivity(), item.getType(), item,cat);
		}, item);
		mVideoListPlayerUtil.setVideoDetail(cat.getId()+"", item);
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		// Raised before the request; the callback lowers it again if the page fails.
		page++;
		getRelateNewsList();
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		page=1;
		getRelateNewsList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int listPosition,
							long id) {
		// The click position is turned into an adapter index by subtracting header rows.
		int position = listPosition - mXRListView.getHeaderViewsCount();

		// Returns only when the index is 0 or less and the adapter is empty.
		if (position <= 0 && articlesAdapter.getCount() == 0) {
			return;
		}
		ArticleItem item = articlesAdapter.getItem(position);
		TextView one = itemView.findViewById(R.id.newsTitle);
		TextView two = itemView.findViewById(R.id.newsVRTitle);
		TextView three = itemView.findViewById(R.id.text_title);
		TextView bottom = itemView.findViewById(R.id.tv_title_v2);
		TextView v2_2 = itemView.findViewById(R.id.titleTv);
		TextView v3 = itemView.findViewById(R.id.itemTitle);
		// Whichever of these title views the row's layout contains is recoloured.
		int colorValue = Color.parseColor("#666666");
		if (one != null) {
			one.setTextColor(colorValue);
		}
		if (two != null) {
			two.setTextColor(colorValue);
		}
		if (three != null) {
			three.setTextColor(colorValue);
		}
		if (bottom != null) {
			bottom.setTextColor(colorValue);
		}
		if (v2_2 != null) {
			v2_2.setTextColor(colorValue);
		}
		if (v3 != null) {
			v3.setTextColor(colorValue);
		}
		// The in-list position is stored on the item before it is reported and opened.
		item.setPositionInList(position);

		TXReportManager.getInstance().app_jhapp_explore_service_interact("点击查看", item, item.getPositionInList(), articlesAdapter.catalogItem.getName ());
		NewsItemClickUtils.OpenItemNewsHandle(getContext(), item.getType(), item,articlesAdapter.catalogItem);
	}

	@Override
	public void onDestroyView() {
		// Player and adapter are released before super.onDestroyView.
		if (mVideoListPlayerUtil != null) {
			mVideoListPlayerUtil.onDestroy();
			mVideoListPlayerUtil = null;
		}
		if(articlesAdapter!=null){
			articlesAdapter.destroy();
			articlesAdapter.listView=null;
		}
		super.onDestroyView();
	}

	/**
	 * Receives ContentComponent results for the current page.
	 */
	class RelateArticledDataCallBack implements DataInvokeCallBack<ArticleListData> {
		@Override
		public void success(final ArticleListData data) {
			// Results are used only while the activity is alive and the fragment is attached and
			// not being removed; in any other case the reply is dropped.
			if (getActivity()!=null && !getActivity().isFinishing()) {
				if (!getActivity().isDestroyed() && !isDetached() && !isRemoving()) {
					fresh.finishRefresh();
					fresh.finishLoadMore();
					// With no further data, the load-more footer switches to its no-more-data
					// state.
					if (!data.more){
						fresh.finishLoadMoreWithNoMoreData();
					}else{
						fresh.setEnableLoadMore(true);
					}
					if (page == 1 ) {
						curPosition = -1;
					}
					mLoadingView.setVisibility(View.GONE);
					// The list is cleared only for page 1, so refresh replaces the rows and
					// load-more appends to them.
					if (data.state && articlesAdapter!=null && articlesAdapter.getListContentData()!=null) {
						if (page == 1) {
							articlesAdapter.getListContentData().clear ();
						}
						articlesAdapter.getListContentData ().addAll (data.articleList);
						articlesAdapter.notifyDataSetChanged();
						if (articlesAdapter.getListContentData().size() == 0) {
							mEmptyContent.setVisibility(View.VISIBLE);
						} else {
							mEmptyContent.setVisibility(View.GONE);
						}
						if (page == 1) {
							// After 300 ms, the first page gets an auto-play scan so a fully
							// visible video can start without any scroll.
							mXRListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									onScrollStateChangedX ();
								}
							}, 300);
						}
						// The exposure tracker gets the reported total and the whole current list
						// as JSON.
						txExposureEvnet.refreshDatas((int)data.total,new Gson().toJson(articlesAdapter.getListContentData()),null,null,getUserVisibleHint());
					} else if (!data.state && page > 1) {
						page--;
					}
				}
			}
		}

		@Override
		public void fault(Object o) {
			// The page is rolled back before the lifecycle check, so this happens even when the UI
			// is not updated.
			if (page > 1) {
				page--;
			}
			if (getActivity()!=null && !getActivity().isFinishing()) {
				if (!getActivity().isDestroyed() && !isDetached() && !isRemoving()) {
					fresh.finishLoadMore();
					fresh.finishRefresh();
					mLoadingView.setVisibility(View.GONE);
				}
			}


		}
	}

}
