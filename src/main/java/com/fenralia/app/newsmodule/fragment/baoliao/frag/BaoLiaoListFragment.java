/*
 * Shows a paged, pull-to-refresh list of report items and a daily clock-in dialog for the
 * signed-in member. NewsListDataInvoker loads each page and calls back into success or fault.
 * success drops items or authors the user has blocked, fetches view, comment and support counts
 * for the page, and then appends the rows to the adapter. When the tab is chosen or resumed,
 * getMissionList picks the first open mission and shows the clock-in dialog; clockIn posts for
 * that mission and, on success, plays its audio or video. Both dialogs are built in onViewCreated
 * and must exist before either network callback runs. The fragment is registered on EventBus from
 * onCreate until onDestroy.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lzf.easyfloat.utils.DisplayUtils;
import com.fenralia.app.assembly.widget.media.IMediaStateListener;
import com.fenralia.app.assembly.widget.media.MediaProxy;
import com.fenralia.app.model.OnPauseBaoliaoViedeoList;
import com.fenralia.app.model.eventbus.event.LoginEvent;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListDataWithAdv;
import com.fenralia.app.model.utils.LogUtil;
import com.fenralia.app.model.utils.TimeUtils;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter;
import com.fenralia.app.newsmodule.fragment.SimpleBottomSheetDialog;
import com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity;
import com.fenralia.app.newsmodule.fragment.baoliao.adapter.BaoLiaoNavListAdapter;
import com.fenralia.app.newsmodule.fragment.baoliao.api.FacadeApi;
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi;
import com.fenralia.app.newsmodule.fragment.nav2.BaseRecyclerListFragment;
import com.fenralia.app.newsmodule.model.AddHistoryParamsData;
import com.fenralia.app.newsmodule.model.baoliao.list.list.BaoNiaoListItem;
import com.fenralia.app.newsmodule.utils.BaoLiaoBlockListUtils;
import com.fenralia.app.newsmodule.utils.BaoLiaoItemMoreHandler;
import com.fenralia.app.newsmodule.utils.HistoryInvoker;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker;
import com.fenralia.app.newsmodule.utils.NotifyEvent;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 报料列表
 */
public class BaoLiaoListFragment extends BaseRecyclerListFragment<BaoLiaoNavListAdapter>implements DataInvokeCallBack<ArticleListDataWithAdv>, BaseRecyclerAdapter.ItemClickListener, SimpleBottomSheetDialog.ItemClickListener {
	/**
	 * Holds the adapter created in getRecyclerAdapter, giving typed access to members such as
	 * currentClickMorePosition and setNewsStyle.
	 */
	private BaoLiaoNavListAdapter adapter;
	private boolean onlyRefresh = false;
	/**
	 * Stays true until the first onResume. Before then choosed does not fetch missions, because
	 * onResume fetches them itself when the tab is chosen.
	 */
	private boolean isFirst = true;
	protected NewsListDataInvoker newsListDataInvoker;

	/**
	 * Clock-in dialog created at the end of onViewCreated; the mission and clock-in callbacks show
	 * and dismiss it.
	 */
	private AlertDialog mDialog;
	/**
	 * Created in onCreate only when storage write permission is already granted; otherwise it
	 * stays null, and every use checks for null.
	 */
	private MediaProxy mMediaPlayer;
	/**
	 * Media for the selected mission, written by getMissionList and read by clockIn. Type 3 plays
	 * in videoDialog, type 2 plays through mMediaPlayer.
	 */
	private String mediaInfo;
	private int mediaInfoType;
	/**
	 * Close button inside the video dialog layout.
	 */
	private View iamgeClose;

	/**
	 * Full-screen dialog that plays a mission's video after a successful clock-in.
	 */
	private Dialog videoDialog;
	private VideoView videoView;

	/**
	 * Mission chosen by getMissionList. clockIn sends its id, and the rank list screen receives
	 * both values; the id stays 0 until some mission matches.
	 */
	private String missionTitle = "";
	private long missionId = 0;
	/**
	 * Tracks whether this tab is currently selected, so onResume only pops the clock-in dialog for
	 * the visible tab.
	 */
	private boolean choose = false;
	/**
	 * Views inside the clock-in dialog. clockInLayout offers the clock-in button, and
	 * clockedInLayout shows the day count and rank afterwards.
	 */
	ConstraintLayout clockInLayout;
	ConstraintLayout clockedInLayout;
	TextView title;
	TextView time;
	TextView clockInDay;
	TextView clockInRank;

	@Override
	public BaoLiaoNavListAdapter getRecyclerAdapter() {
		// Stores the adapter in the field as well as returning it, so later code can use its
		// specific type.
		return adapter = new BaoLiaoNavListAdapter(getActivity(), recyclerView);
	}

	@Override
	public void choosed() {
		// Re-selecting the tab after the first resume fetches missions again, so the dialog can
		// reappear.
		super.choosed();
		choose = true;
		if (!isFirst) {
			getMissionList();
		}
	}

	@Override
	public void unChosoed() {
		super.unChosoed();
		choose = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Playback resumes before isFirst is cleared, and missions are fetched only while the tab
		// is selected.
		recyclerAdapter.playResume();
		isFirst = false;
		if (choose) {
			getMissionList();
		}
	}

	/**
	 * 打卡
	 */
	private void clockIn() {
		// The body carries the member id and the current missionId, so getMissionList must already
		// have selected a mission; otherwise 0 is sent.
		UserInfo userInfo = UserInfo.getUserInfo(requireContext());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberId", userInfo.getUserid());
			jsonObject.put("missionId", missionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
		MemberApi.getMemberApi().clockIn(requestBody)
				.compose(RxUtils.schedulersTransformer())
				.subscribe(new Observer<JSONObject>() {
					@Override
					public void onSubscribe(Disposable d) {
						// Each subscription goes into the fragment's composite disposable, along
						// with the other requests.
						getCompositeDisposable().add(d);
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						Log.e(TAG, jsonObject + "");
						// The raw org.json response is re-parsed with fastjson into ClockInData to
						// read success, description and the clock-in counts.
						ClockInData data = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), ClockInData.class);
						if (data.isSuccess()) {
							//打开声音或视频
							if (mediaInfoType == 3) {
								videoDialog.show();
								videoView.setUrl(mediaInfo);
								videoView.start();
								videoView.setOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
									@Override
									public void onPlayerStateChanged(int playerState) {
										if (playerState==VideoView.STATE_PLAYBACK_COMPLETED){
											videoView.release();
											videoDialog.dismiss();
										}
									}

									@Override
									public void onPlayStateChanged(int playState) {

									}
								});
								// The close button does the same as completion, so the user can
								// stop the video early.
								iamgeClose.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										videoView.release();
										videoDialog.dismiss();
									}
								});
							} else if (mediaInfoType == 2 && mMediaPlayer != null) {
								// Only starts playback; the data source was already set in
								// getMissionList for type 2.
								mMediaPlayer.start();
							}
							// Shows the accumulated day count and the rank (sequence) from the
							// response, then swaps the dialog to its clocked-in layout.
							clockInDay.setText(data.getData().getAccumulate() + "");
							clockInRank.setText(data.getData().getSequence() + "");
							clockInLayout.setVisibility(View.GONE);
							clockedInLayout.setVisibility(View.VISIBLE);
						} else {
							// On a refused clock-in, the server's description is shown and the
							// dialog closes.
							ToastUtil.show(requireContext(), data.getDescription());
							mDialog.dismiss();
						}
					}

					@Override
					public void onError(Throwable e) {
						// Network errors are only logged, and the dialog stays as it was.
						e.printStackTrace();
						Log.e(TAG, e.getMessage() + "");
					}

					@Override
					public void onComplete() {

					}
				});
	}


	/**
	 * Asks for the member's missions with searchType 1 and opens the clock-in dialog for the first
	 * mission that is not yet clocked in and whose time window contains now.
	 */
	private void getMissionList() {
		UserInfo userInfo = UserInfo.getUserInfo(requireContext());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberId", userInfo.getUserid());
			jsonObject.put("searchType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
		MemberApi.getMemberApi().clockList(requestBody)
				.compose(RxUtils.schedulersTransformer())
				.subscribe(new Observer<JSONObject>() {
					@Override
					public void onSubscribe(Disposable d) {
						getCompositeDisposable().add(d);
					}

					@Override
					public void onNext(JSONObject object) {
						Log.e(TAG, object + "");
						MissionData data = com.alibaba.fastjson.JSONObject.parseObject(object.toString(), MissionData.class);
						//获得当前任务
						if (data.isSuccess() && data.getData().size() > 0) {
							for (int i = 0; i < data.getData().size(); i++) {
								MissionData.DataBean dataBean = data.getData().get(i);

								//音频 视频
								mediaInfo = dataBean.getMediaInfo();
								mediaInfoType = dataBean.getMediaInfoType();
								// An empty mediaInfo falls back to the bundled clock-in sound,
								// addressed as an android.resource URI, and is treated as audio
								// (type 2).
								if (TextUtils.isEmpty(mediaInfo)) {
									mediaInfo = "android.resource://" + requireContext().getPackageName() + "/" + R.raw.clock_in_audio;
									mediaInfoType = 2;
								}
								// The audio source is prepared here so that clockIn only has to
								// call start.
								if (mediaInfoType == 2 && mMediaPlayer != null) {
									mMediaPlayer.setDataSource(mediaInfo);
								}

								//当前时间为两个时间中间
								long startMillis = TimeUtils.string2Millis(dataBean.getStartDate() + " " + dataBean.getClockinStartTime(), "yyyy-MM-dd HH:mm:ss");
								long endMillis = TimeUtils.string2Millis(dataBean.getEndDate() + " " + dataBean.getClockinEndTime(), "yyyy-MM-dd HH:mm:ss");
								long nowMillis = new Date().getTime();
								// Only a mission with clockinFlag 0 and now inside the window,
								// bounds included, is selected.
								if (dataBean.getClockinFlag() == 0 && startMillis <= nowMillis && nowMillis <= endMillis) {
									missionId = dataBean.getId();
									missionTitle = dataBean.getName();
									title.setText(dataBean.getName());
									time.setText(dataBean.getClockinStartTime());
									clockInLayout.setVisibility(View.VISIBLE);
									clockedInLayout.setVisibility(View.GONE);
									// Returns after showing the dialog, so at most one mission is
									// selected per fetch.
									mDialog.show();
									return;
								}
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						// Failures are only logged; no dialog is shown.
						e.printStackTrace();
						Log.e(TAG, e.getMessage() + "");
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Converts an H:m:s string to seconds by position. For example, "01:02:03" gives 3600 + 120 +
	 * 3 = 3723. Parts after the third are ignored, and a non-numeric part throws
	 * NumberFormatException.
	 */
	private static int getSecond(String time) {
		String[] split = time.split(":");
		int second = 0;
		for (int i = 0; i < split.length; i++) {
			switch (i) {
				case 0:
					second += Integer.parseInt(split[0]) * 60 * 60;
					break;
				case 1:
					second += Integer.parseInt(split[1]) * 60;
					break;
				case 2:
					second += Integer.parseInt(split[2]);
					break;
			}
		}
		return second;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment stops any inline video playing in the list.
		if (hidden) {
			if (recyclerAdapter != null)
				recyclerAdapter.stopPlay();

		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Leaving the visible page of a pager also stops inline playback.
		if (!isVisibleToUser) {
			if (recyclerAdapter != null)
				recyclerAdapter.stopPlay();
		}


	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check avoids registering twice, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// If the permission has to be requested here, mMediaPlayer stays null for this fragment
		// instance, and audio clock-in feedback is skipped by the null checks.
		if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			try {
				// The player wraps an AndroidKernel and does not loop, so the clock-in sound plays
				// once per start.
				mMediaPlayer = new MediaProxy(new AndroidKernel());
				mMediaPlayer.setLooping(false);
				mMediaPlayer.addMediaStateListener(new IMediaStateListener() {
					@Override
					public void onProgress(long progress, long duration) {

					}

					@Override
					public void onBufferingUpdate(int percent) {

					}

					@Override
					public void onSeekComplete() {

					}

					@Override
					public void onPlayerStateChanged(int playerState) {


					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shows the loading state until the first page arrives in success or fault.
		showStateView("loading", false);

		// This fragment is the callback, so each page request ends in success or fault.
		newsListDataInvoker = new NewsListDataInvoker(this);

		recyclerAdapter.itemClickListener = this;
		recyclerAdapter.simpleBtmItemClickListener = this;

		// Starts the first load through onRefresh after a 5 ms delay.
		refreshLayout.autoRefresh(5);
		if (retryTips != null) {
			// A tap on retry reloads page 1. The loading-state guard keeps repeated taps from
			// sending duplicate requests.
			retryTips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!currentState.equals("loading")) {
						showStateView("loading", false);
						pageIndex = 1;
						newsListDataInvoker.getContentListWithAd(catalogID, pageIndex, perPageSize, null);
					}
				}
			});
		}
		if (loadingImage != null) {
			loadingImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!currentState.equals("loading")) {
						showStateView("loading", false);
						pageIndex = 1;
						newsListDataInvoker.getContentListWithAd(catalogID, pageIndex, perPageSize, null);
					}

				}
			});
		}

		// Both dialog layouts are inflated once here and kept through the fields that the mission
		// and clock-in callbacks use.
		View dialogView = View.inflate(requireContext(), R.layout.clock_in, null);
		View dialogVideoView = View.inflate(requireContext(), R.layout.clock_video, null);
		iamgeClose = dialogVideoView.findViewById(R.id.close);
		videoView = dialogVideoView.findViewById(R.id.videoview);
		ImageView imageView = dialogView.findViewById(R.id.close);
		// Closing the clock-in dialog also releases the audio player.
		imageView.setOnClickListener(v -> {
			mDialog.dismiss();
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
		});
		clockInLayout = dialogView.findViewById(R.id.clock_in_layout);
		clockedInLayout = dialogView.findViewById(R.id.clocked_in_layout);
		ImageView imageClockIn = dialogView.findViewById(R.id.clock_in);
		title = dialogView.findViewById(R.id.title);
		time = dialogView.findViewById(R.id.time);
		clockInDay = dialogView.findViewById(R.id.clock_in_day);
		clockInRank = dialogView.findViewById(R.id.clock_in_rank);
		ImageView clockInRankList = dialogView.findViewById(R.id.clock_in_rank_list);
		videoDialog = new Dialog(getContext(), R.style.CustomStyle);
		videoDialog.setContentView(dialogVideoView);
		Window dialogWindow = videoDialog.getWindow();
		// The video dialog fills the screen.
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Clock-in requires login. Otherwise the user is sent to log in, and the later LoginEvent
		// reloads the list through loginState.
		imageClockIn.setOnClickListener(v -> {
			if (UserInfo.isLogin(requireContext())) {
				clockIn();
			} else {
				ToastUtil.show(requireContext(), "请先登录");
				LoginUtils.request_source = "爆料";
				LoginUtils.invokeLogin(requireContext());
			}
		});

		// Opens the ranking for the mission currently selected by getMissionList.
		clockInRankList.setOnClickListener(v -> {
			Intent intent = new Intent(requireContext(), ClockInRankActivity.class);
			intent.putExtra("missionId", missionId);
			intent.putExtra("missionTitle", missionTitle);
			startActivity(intent);
		});

		ConstraintLayout contentLayout = dialogView.findViewById(R.id.content_layout);
		ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
		// Sets the dialog content to 76.2% of the screen width; for example, 1080 px gives (int)
		// 822.96 = 822 px.
		lp.width = (int) (DisplayUtils.INSTANCE.getScreenWidth(requireContext()) * 0.762);
		contentLayout.setLayoutParams(lp);

		// Built last, after its view is fully wired.
		mDialog = new AlertDialog.Builder(requireContext(), R.style.MyDialogStyle)
				.setView(dialogView)
				.create();
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return ViewUtils.generateRecyclerLinearLayoutManager(getActivity(), true);
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		// The page is advanced before the request; fault moves it back by one.
		pageIndex++;

		newsListDataInvoker.getContentListWithAd(catalogID, pageIndex, perPageSize, null);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Releases adapter players and the dialog video with the views, since both belong to the
		// destroyed view hierarchy.
		if (adapter != null) {
			adapter.destroy();
		}
		if (videoView != null) {
			videoView.release();
		}


	}

	@Override
	public void onDestroy() {
		// Stops the data invoker, frees the audio player and leaves EventBus before the base
		// teardown.
		if (newsListDataInvoker != null) {
			newsListDataInvoker.destory();
		}

		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// The invoker is destroyed again here; the only guard is the null check.
		if (newsListDataInvoker != null) {
			newsListDataInvoker.destory();
		}

	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		// Catalog style 1 switches the adapter to its news style before page 1 reloads.
		if (catalogItem != null && catalogItem.getCatalogStyle() == 1) {
			adapter.setNewsStyle(true);
		} else {
			adapter.setNewsStyle(false);
		}
		pageIndex = 1;
		newsListDataInvoker.getContentListWithAd(catalogID, pageIndex, perPageSize, null);

	}

	/**
	 * Comma-joined ids of the page being processed, used to fetch their counts.
	 */
	private String ids = "";

	@Override
	public void success(ArticleListDataWithAdv data) {
		// Ends the refresh only for page 1, and marks the end of the list when the response
		// reports no more data.
		if (pageIndex == 1) refreshLayout.finishRefresh();
		if (!data.more) refreshLayout.finishLoadMoreWithNoMoreData();
		else refreshLayout.finishLoadMore();

		JSONObject dataAll = data.orginData.optJSONObject("data");
		// The floating button group is set up or hidden only when page 1 loads.
		if (pageIndex == 1) {
			if (FloatButtonGroup.haveFloatField(dataAll)) {//悬浮栏目
				initFloatWin(dataAll);
			} else {
				hideFloatWin();
			}
		}
		if (pageIndex == 1) {
			// Page 1 replaces the list: old rows are cleared before components are added, and
			// component errors are swallowed.
			recyclerAdapter.getData().clear();
			try {
				addComponent(data.componentItems);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Joins article ids; for example, ids 11, 12 and 13 give "11,12,13". An empty page leaves
		// it empty and takes the last branch.
		ids = "";
		for (int i = 0; i < data.articleList.size(); i++) {
			if (!TextUtils.isEmpty(ids))
				ids += ("," + data.articleList.get(i).getId());
			else
				ids += "" + data.articleList.get(i).getId();
		}
		if (!TextUtils.isEmpty(ids)) {
			// Fetches counts for the page on the io scheduler and applies them on the main thread.
			FacadeApi.getSpiderCmsApiJson(getActivity()).getFaceData(ids, 5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
				@Override
				public void onSubscribe(Disposable d) {
					getCompositeDisposable().add(d);
				}

				@Override
				public void onNext(@NonNull JSONObject jsonObject) {

					if (null == jsonObject)
						return;

					// A response without state true is routed to onError, so the rows still appear
					// without fresh counts.
					if (jsonObject.optBoolean("state", false)) {

						JSONArray jsonArray = jsonObject.optJSONArray("data");
						// Item count before appending, used as the start of the inserted range.
						int count = recyclerAdapter.getItemCount();
						// Blocked item ids and blocked author uids, used to filter rows.
						Set<String> stringSet = BaoLiaoBlockListUtils.getUserBlockedList(getActivity());
						Set<String> userBlockedPeopleList = BaoLiaoBlockListUtils.getUserBlockedPeopleList(getActivity());
						for (ArticleItem item : data.articleList) {
							if (item.orginDataObject != null) {
								try {
									BaoNiaoListItem baoNiaoItem = JSON.parseObject(item.orginDataObject + "", BaoNiaoListItem.class);
									// An item is skipped if its id is blocked or its author's uid
									// is blocked.
									if (!stringSet.contains(baoNiaoItem.getId() + "") && !userBlockedPeopleList.contains(baoNiaoItem.getUid())) {
										// Copies the matching entry's hitCount (narrowed to int),
										// commentCount and supportCount onto the item; items
										// without a match keep their parsed values.
										for (int i = 0; i < jsonArray.length(); i++) {
											if (baoNiaoItem.getId() == ((JSONObject) jsonArray.get(i)).optLong("id")) {
												baoNiaoItem.setHitcount((int) ((JSONObject) jsonArray.get(i)).optLong("hitCount"));
												baoNiaoItem.setCommentCount(((JSONObject) jsonArray.get(i)).optInt("commentCount"));
												baoNiaoItem.setFavorCount(((JSONObject) jsonArray.get(i)).optInt("supportCount"));
												break;
											}
										}
										recyclerAdapter.getData().add(baoNiaoItem);
									}

								} catch (Exception e) {
									// An item that fails to parse or update is skipped, and the
									// rest of the page continues.
									e.printStackTrace();
								}
							}
						}
						closeStateView();
						// Page 1 redraws everything; later pages only notify the appended range.
						if (pageIndex == 1) {
							recyclerView.notifyDataSetChanged();
						} else {
							recyclerView.notifyItemRangeInserted(count, recyclerAdapter.getItemCount() - count);
						}
						// The page's article list is cleared once its rows are in the adapter.
						data.articleList.clear();
					} else {
						onError(new IllegalStateException());
					}

				}

				@Override
				public void onError(@NonNull Throwable e) {
					// Same filtering as the success path, without counts.
					int count = recyclerAdapter.getItemCount();
					Set<String> stringSet = BaoLiaoBlockListUtils.getUserBlockedList(getActivity());
					Set<String> userBlockedPeopleList = BaoLiaoBlockListUtils.getUserBlockedPeopleList(getActivity());
					for (ArticleItem item : data.articleList) {
						if (item.orginDataObject != null) {
							try {
								BaoNiaoListItem baoNiaoItem = JSON.parseObject(item.orginDataObject + "", BaoNiaoListItem.class);
								if (!stringSet.contains(baoNiaoItem.getId() + "") && !userBlockedPeopleList.contains(baoNiaoItem.getUid())) {
									recyclerAdapter.getData().add(baoNiaoItem);
								}

							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}
					// The empty state shows only on page 1, when no rows and no components remain.
					if (pageIndex == 1 && recyclerAdapter.getData() != null && recyclerAdapter.getData().size() == 0 && data.componentItems.size() == 0) {
						showStateView("noContent", false);
					} else {
						closeStateView();
					}
					if (pageIndex == 1) {
						recyclerView.notifyDataSetChanged();
					} else {
						recyclerView.notifyItemRangeInserted(count, recyclerAdapter.getItemCount() - count);
					}
					data.articleList.clear();
				}

				@Override
				public void onComplete() {

				}
			});
		} else {
			// No ids means no count request, so the rows are added directly.
			Set<String> stringSet = BaoLiaoBlockListUtils.getUserBlockedList(getActivity());
			Set<String> userBlockedPeopleList = BaoLiaoBlockListUtils.getUserBlockedPeopleList(getActivity());
			for (ArticleItem item : data.articleList) {
				if (item.orginDataObject != null) {
					try {
						BaoNiaoListItem baoNiaoItem = JSON.parseObject(item.orginDataObject + "", BaoNiaoListItem.class);
						if (!stringSet.contains(baoNiaoItem.getId() + "") && !userBlockedPeopleList.contains(baoNiaoItem.getUid())) {
							recyclerAdapter.getData().add(baoNiaoItem);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			int count = recyclerAdapter.getItemCount();
			if (pageIndex == 1 && recyclerAdapter.getData() != null && recyclerAdapter.getData().size() == 0 && data.componentItems.size() == 0) {
				showStateView("noContent", false);
			} else {
				closeStateView();
			}
			if (pageIndex == 1) {
				recyclerView.notifyDataSetChanged();
			} else {
				recyclerView.notifyItemRangeInserted(count, data.articleList.size());
			}
			data.articleList.clear();
		}
	}

	@Override
	public void fault(Object errdata) {
		// Ends both refresh and load-more, and undoes the page increment. The empty state shows
		// only when the adapter holds no rows.
		refreshLayout.finishLoadMore();
		refreshLayout.finishRefresh();
		pageIndex--;
		if (recyclerAdapter.getItemCount() == 0) {
			showStateView("noContent", false);
		} else {
			closeStateView();
		}
	}

	@Override
	public void onItemClick(int position, boolean longClick, BaseRecyclerAdapter adapter) {
		Intent intent;
		intent = new Intent(getActivity(), BaoLiaoDetailActivity.class);
		intent.putExtra("id", recyclerAdapter.getItem(position).getId());
		intent.putExtra("status", String.valueOf(recyclerAdapter.getItem(position).getStatusX()));
		intent.putExtra("url", recyclerAdapter.getItem(position).getShareHtml());
		startActivity(getActivity(), intent);
		if (recyclerAdapter != null)
			recyclerAdapter.stopPlay();

		// The history invoker is created on the first click and reused afterwards.
		if(historyInvoker==null){
			historyInvoker = new HistoryInvoker();
		}
		if (UserInfo.getUserInfo(getContext()).isLogin()) {
			BaoNiaoListItem item = recyclerAdapter.getItem(position);
			AddHistoryParamsData params = new AddHistoryParamsData();
			// Report history entries use source 19, and the type is also sent as "19".
			params.source = 19;
			params.source_id = recyclerAdapter.getItem(position).getId();
			params.summary = "";
			params.title = item.getTitle();
			params.type = "19";
			params.url = item.getShareHtml();
			params.logo = item.getLogo();


			historyInvoker.addHistory(UserInfo.getUserInfo(getContext()).getUserid(), params, new HistoryInvoker.AddHistoryCallback() {
				@Override
				public void onSuccess() {
					LogUtil.e("添加成功");
				}

				@Override
				public void onError() {

				}
			});
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loginState(LoginEvent e) {
		// A login change reloads the list through f5.
		f5();
	}

	/**
	 * 停止视频播放
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void pauseVideo(OnPauseBaoliaoViedeoList event) {

		if (recyclerAdapter!=null){
			recyclerAdapter.stopPlay();
		}
	}

	HistoryInvoker historyInvoker ;

	@Override
	public void itemClicked(int position, Object obj) {
		switch (position) {
			case 0:
				// currentClickMorePosition must point at an existing row before it is used.
				if (adapter.currentClickMorePosition > -1 && adapter.currentClickMorePosition < recyclerAdapter.getItemCount()) {
					String uid = adapter.getData().get(adapter.currentClickMorePosition).getUid() + "";
					BaoLiaoBlockListUtils.addBlockPeople(getActivity(), uid);
					// Blocking an author removes every row by that author, not just the clicked
					// one.
					removeDataByBlockPeople();
				}
				break;
			case 1:
				if (adapter.currentClickMorePosition > -1 && adapter.currentClickMorePosition < recyclerAdapter.getItemCount()) {
					String id = adapter.getData().get(adapter.currentClickMorePosition).getId() + "";
					BaoLiaoBlockListUtils.addUserBlockItem(getActivity(), id);
					// The id is stored as blocked first, then the row is removed and the list
					// redrawn.
					adapter.getData().remove(adapter.currentClickMorePosition);
					recyclerView.notifyDataSetChanged();
				}
				break;
			case 2:
				BaoLiaoItemMoreHandler.showReportDialog(getContext(), recyclerAdapter.getItem(adapter.currentClickMorePosition).getUid(), getChildFragmentManager());
				break;
		}
	}

	/**
	 * Removes all rows whose author uid is in the blocked set, then redraws the list.
	 */
	private void removeDataByBlockPeople() {
		Set<String> userBlockedPeopleList = BaoLiaoBlockListUtils.getUserBlockedPeopleList(getActivity());
		// Iterates over a copy, so removing from the adapter's list does not disturb the loop.
		List<BaoNiaoListItem> list = new ArrayList<>(adapter.getData());
		for (BaoNiaoListItem baoNiaoItem : list) {
			try {
				if (userBlockedPeopleList.contains(baoNiaoItem.getUid())) {
					adapter.getData().remove(baoNiaoItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		recyclerView.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNotifyEvent(NotifyEvent obj) {
		// Any NotifyEvent redraws every row of the adapter.
		adapter.notifyDataSetChanged();
	}

}
