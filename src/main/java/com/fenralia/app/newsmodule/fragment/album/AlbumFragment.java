/*
 * Shows a paged list of one album's articles, keeps track of the article the user picked, and
 * drives the share, like and comment controls for that article. Arguments give the album id, the
 * title and the id of a row to mark as chosen; initView looks up views and starts the first load,
 * and initOther attaches listeners to views that initView looks up, so those fields must be set
 * first. Every page request goes through getAlbumDetail, whose callbacks either append or replace
 * the adapter's rows depending on isLoadMore. A row tap arrives in clickItem and sets the shared
 * item field that share, comment and like all read. Like results come back from NewsLikePresenter
 * through updateLikesSuccess and updateLikesFault.
 */
package com.fenralia.app.newsmodule.fragment.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.LikeBadgeView;
import com.fenralia.app.assembly.views.XRefreashListView;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.news.TopicDetailDataReciver;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.AlbumAudioActivity;
import com.fenralia.app.newsmodule.activity.AlbumPlayActivity;
import com.fenralia.app.newsmodule.adaptor.album.AlbumListAdapter;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity;
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter;
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate;
import com.fenralia.app.newsmodule.interfaces.AlbumClickCall;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.share.ShareWrap;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.newsmodule.view.BadgeView;
import com.fenralia.app.newsmodule.view.CommentInputView;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself to the adapter as the AlbumClickCall for row taps, and to NewsLikePresenter as the
 * ILikesNumUpdate for like results.
 */
public class AlbumFragment extends BaseFragment implements AlbumClickCall, ILikesNumUpdate {
	protected ImageButton mBtn_share;
	private String albumId;
	private XRefreashListView listView;
	private AlbumListAdapter adapter;
	private TextView albumPlaying;
	/**
	 * Page numbers start at 1; refresh resets this to 1 and load-more raises it by one.
	 */
	private int pageIndex = 1;
	/**
	 * Number of articles asked for in each page request.
	 */
	private int perPageSize = 6;
	/**
	 * Decides whether a successful page is appended or replaces the list, and whether a failed
	 * request lowers pageIndex again.
	 */
	private boolean isLoadMore = false;
	private TextView albumTitle;
	//        评论
	private View bottomCommentLayout;
	private CommentInputView commentInputView;
	private BadgeView badgeView;
	private TextView letmeSay;
	private View letmeSaybtn;
	/**
	 * Taken from the host activity; stays null under any host other than AlbumPlayActivity or
	 * AlbumAudioActivity.
	 */
	private AlbumClickCall call;
	/**
	 * The article picked in the list; null until the first clickItem.
	 */
	public ArticleItem item;
	/**
	 * Id of the row to mark as chosen on the first full load; -1 when the argument is absent.
	 */
	private int lastItemid;
	private String title;
	/**
	 * True until the first replacing load has run checkPosition, so later refreshes keep whatever
	 * row is chosen then.
	 */
	private boolean checkPosition = true;
	private LikeBadgeView albumLikeBadgeView;
	NewsLikePresenter newsLikePresenter;
	private ShareWrap shareWrap;

	@Override
	public int getLayoutResID() {
		return R.layout.album_fragment_layout;
	}

	@Override
	protected void initArgs() {
		super.initArgs();
		albumId = createBundle.getString("id");
		lastItemid = createBundle.getInt("lastItemid", -1);
		title = createBundle.getString("title", "");
	}

	@Override
	public void initView() {
		commentInputView = Utility.findViewById(mRootView, R.id.commentInputView);
		bottomCommentLayout = Utility.findViewById(mRootView, R.id.bottomCommentLayout);
		letmeSay = Utility.findViewById(mRootView, R.id.letmeSay);
		letmeSaybtn = Utility.findViewById(mRootView, R.id.letmeSaybtn);
		mBtn_share = Utility.findViewById(mRootView, R.id.btn_share);
		albumTitle = Utility.findViewById(mRootView, R.id.albumTitle);
		albumLikeBadgeView = Utility.findViewById(mRootView, R.id.album_like_badgeView);
		albumLikeBadgeView.setNeedNewIcon(true);
		initShare();
		//点赞关闭：关闭
		boolean showsupport = AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getOtherFunction() != null && AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getOtherFunction().getSupport() > 0;
		if( showsupport ){
			albumLikeBadgeView.setVisibility(View.VISIBLE);
		}else {
			albumLikeBadgeView.setVisibility(View.GONE);
		}

		// Hides sharing for one tenant by comparing two string resources.
		if(getResources().getString(R.string.tenantid).equals(getResources().getString(R.string.tenant_jiangxi))){
			mBtn_share.setVisibility(View.GONE);  // 该租户不显示分享
		}
		mBtn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before any row is tapped item is null and the tap is ignored.
				if (item != null) shareWrap.show(v);
			}
		});
		albumPlaying = Utility.findViewById(mRootView, R.id.album_playingTitle);
		listView = Utility.findViewById(mRootView, R.id.albumListView);
		letmeSay = Utility.findViewById(mRootView, R.id.letmeSay);
		commentInputView = Utility.findViewById(mRootView, R.id.commentInputView);
		albumTitle.setText(title);

		if (getActivity() instanceof AlbumPlayActivity)
			call = ((AlbumPlayActivity) getActivity()).call;
		else if (getActivity() instanceof AlbumAudioActivity)
			call = ((AlbumAudioActivity) getActivity()).call;

		newsLikePresenter = new NewsLikePresenter(getActivity(),this);

		initListView();
	}

	protected void initShare() {
		shareWrap = new ShareWrap(requireContext(), false);
		shareWrap.setShowFunction(true);
		// At this point item is still null; clickItem calls init again with the chosen article.
		shareWrap.init(item, new CatalogItem());
	}

	@Override
	protected void initOther() {
		super.initOther();
		badgeView = new BadgeView(getActivity());
		letmeSaybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoComment();
			}
		});

		// A successful submit restores the bottom bar; a failed one leaves the input open.
		commentInputView.commentListener = new CommentInputView.SubmitCommentListener() {
			@Override
			public void success() {
				hideInputComment();
			}

			@Override
			public void failed() {

			}
		};
		commentInputView.cancelComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInputComment();
			}
		});
		// Swaps the bottom bar for the input field; hideInputComment does the reverse.
		letmeSay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomCommentLayout.setVisibility(View.GONE);
				commentInputView.setVisibility(View.VISIBLE);
				commentInputView.show();
			}
		});
	}

	protected void initListView() {
		View headerView = View.inflate(getActivity(), R.layout.album_wangqi_layout, null);
		View viewLine = headerView.findViewById(R.id.viewLine);
		// Color.parseColor throws IllegalArgumentException if the configured color string cannot
		// be parsed.
		viewLine.setBackgroundColor(Color.parseColor(AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getColor()));
		listView.addHeaderView(headerView);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a successful response reports that more pages exist.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XRefreashListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh always goes back to page 1 in replace mode.
				pageIndex = 1;
				isLoadMore = false;
				getAlbumDetail();
			}

			@Override
			public void onLoadMore() {
				// The page number is raised before the request and is lowered again if the
				// request fails.
				pageIndex++;
				isLoadMore = true;
				getAlbumDetail();
			}
		});
		adapter = new AlbumListAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		getAlbumDetail();
	}

	protected void getAlbumDetail() {
		TopicDetailDataReciver dataReceiver = new TopicDetailDataReciver();
		DataInvokeUtil.getTopicDetailById(albumId, pageIndex, perPageSize, new LoadNetworkBack<TopicDetailDataReciver>() {
			@Override
			public void Success(TopicDetailDataReciver reciver) {
				listView.stopLoadMore();
				listView.stopRefresh();
				// Load-more is enabled only while the server's more flag is true.
				listView.setPullLoadEnable(reciver.more);
				if (isLoadMore)
					adapter.addDatas(reciver.articleList);
				else {
					// Example: lastItemid is 42 and the first page has id 42 at index 3, so
					// setChose(3) runs just before setDatas.
					if (checkPosition) {
						checkPosition(reciver.articleList);
						checkPosition = false;
					}
					adapter.setDatas(reciver.articleList);
				}
			}

			@Override
			public void Failure(Object obj) {
				// Example: load-more raised pageIndex from 2 to 3; on failure it returns to 2, so
				// the next load-more asks for page 3 again.
				if (isLoadMore) pageIndex--;
				listView.stopLoadMore();
				listView.stopRefresh();
			}

			@Override
			public void otherData(String oterjsonStr) {
				// A non-standard response is handled the same way as a failure.
				if (isLoadMore) pageIndex--;
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		}, dataReceiver);
	}

	protected void checkPosition(List<ArticleItem> articleList) {
		// Every entry is checked, so if several share the id the last match is the one left
		// chosen.
		for (int index = 0; index < articleList.size(); index++) {
			if (lastItemid == articleList.get(index).getId())
				adapter.setChose(index);
		}
	}

	protected void hideInputComment() {
		bottomCommentLayout.setVisibility(View.VISIBLE);
		commentInputView.setVisibility(View.GONE);
		commentInputView.hide();
	}

	protected void intoComment() {
		// The comment screen opens only when FunKt.isFastClick returns true.
		if (FunKt.isFastClick()) {
			Intent intent = new Intent();
			intent.putExtra("data", item);
			intent.setClass(getActivity(), XCommentActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void clickItem(Parcelable item) {
		// Order matters: item is set first because the share, comment, title and like steps below
		// all read it, and the host callback then gets the same article.
		this.item = (ArticleItem) item;
		shareWrap.init(this.item, new CatalogItem());
		setCommentView();
		albumPlaying.setText(this.item.getTitle());
		SupportKit.INSTANCE.initSupportViewState(requireContext(), 1, "" + this.item.getId(), albumLikeBadgeView);
		call.clickItem(this.item);

		//点赞关闭：关闭
		boolean showsupport = AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getOtherFunction() != null && AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getOtherFunction().getSupport() > 0 ;
		if (showsupport){
			like();
		}
	}

	private void fenraliaAppAgent(Context context, ArticleItem item) {
		if (!AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needUserBehavior) return;
		UserInfo loginUser = UserInfo.getUserInfo(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("tenant", context.getResources().getString(R.string.tenantid));
		map.put("act_obj", "" + item.getId());
		if (UserInfo.isLogin(context)) map.put("user_id", loginUser.getUserid());
		else map.put("user_id", "0");

	}


	//点赞
	public void like() {
		// With no chosen article the badge is disabled and no like request is set up.
		if (item == null) {
			albumLikeBadgeView.setEnabled(false);
			return;
		}
		albumLikeBadgeView.setEnabled(true);
		AddLikeDataInvoke addLikeDataInvoke = newsLikePresenter.addLikeDataInvoke;
		LikeBadgeView LikesBadgeView = albumLikeBadgeView;
		TextView supportCount = albumLikeBadgeView.getBadgeTextView();
		int itemId = 1;
		// The presenter does the actual like setup for the badge and its count text.
		NewsLikePresenter.initLikes(addLikeDataInvoke, LikesBadgeView, supportCount, item, getActivity(), itemId);
	}

	private void setCommentView() {

		// The badge text is cleared first so a hidden comment bar leaves no old count behind.
		badgeView.setText("");
		// The comment bar is shown only when the article's isComment is "1" and the server's
		// is_member value is above zero.
		if ("1".equals(item.getIsComment()) && AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getIs_member() > 0) {
			bottomCommentLayout.setVisibility(View.VISIBLE);
			badgeView.setTargetView(letmeSaybtn);
			badgeView.setBadgeCount(-7L);
			badgeView.setText("" + item.getCommentCount());
			commentInputView.articleItem = item;
		} else {
			bottomCommentLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver reciver) {
		try {
            // The count comes from the badge text. Empty or non-numeric text falls back to the
            // item's stored count.
            int mNums;
            try {
                mNums = Integer.parseInt(albumLikeBadgeView.getBadgeTextView().getText().toString());
            } catch (NumberFormatException e) {
                mNums = item != null ? (int) item.getSupportCount() : 0;
            }
            // Example: badge reads "5", isSupport is true and the request succeeded, so the badge
            // becomes 6; with isSupport false it becomes 4.
            if (item.getIsSupport()){
                if (reciver.state) {
                    mNums++;
                    albumLikeBadgeView.setBadgeText(String.valueOf(mNums));
                    // When the config's cancelSupport is 0 the badge is left unselected after a
                    // like; any other value selects it.
                    if (AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getCancelSupport() == 0) {
						albumLikeBadgeView.setSelected(false);
                    } else {
						albumLikeBadgeView.setSelected(true);
                    }
                } else {
                    // A failed request reports the fault and returns before the stored count
                    // changes.
                    updateLikesFault(null);
                    return;
                }
            }else {
                if (reciver.state) {
                    mNums--;
                    albumLikeBadgeView.setBadgeText(String.valueOf(mNums));
					albumLikeBadgeView.setSelected(false);
                } else {
                    updateLikesFault(null);
                    return;
                }
            }


			// Example: unliking at 1 gives 0, so the number is hidden while the icon stays.
			if (mNums <= 0) {
				albumLikeBadgeView.showBadgeText(false);
			} else {
				albumLikeBadgeView.showBadgeText(true);
			}
            // Saving the new count keeps the fallback in the parse above in step with the badge.
            item.setSupportCount(mNums);
        } catch (Exception e) {
            // Any exception here is printed and not rethrown, so a like result never crashes the
            // screen.
            e.printStackTrace();
        }
	}

	@Override
	public void updateLikesFault(Object obj) {
		// The message is picked from the badge's current selected state: selected shows the
		// cancel-like failure text, otherwise the like failure text.
		if (albumLikeBadgeView.isSelected())
			ToastUtil.show(albumLikeBadgeView.getContext(), R.string.cancel_dianzan_fase);
        else
			ToastUtil.show(albumLikeBadgeView.getContext(), R.string.dianzan_fail);
    }


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void updateLikesNum(int sum) {

	}
}
