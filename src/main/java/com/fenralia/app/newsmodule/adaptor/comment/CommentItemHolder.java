/*
 * Binds one news comment row to its views and actions. The constructor finds the row's views, lays
 * out the time, like and text views for show_type 0 or 1, and sets up clicks that open an action
 * dialog or a full reply list dialog. setItemHolderData fills the row from a NewsCommentItem, can
 * show its replies inline through a ReplaysAdapter, and ends with setPraise. setPraise picks a
 * like or unlike handler for the heart icon from the item's current state, and every like change
 * calls it again so the handler stays in step. Callers must assign pressCommentShowDialog and call
 * setItemHolderData before the row is clicked, because the listeners read both.
 */
package com.fenralia.app.newsmodule.adaptor.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.torvarex.collect.AcquisitionManager;
import com.quaroTo.TXReportManager;
import com.loopj.android.http.RequestParams;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.CircularImageViewX;
import com.fenralia.app.assembly.widget.EmbedListView;
import com.fenralia.app.model.OnCommentRemove;
import com.fenralia.app.model.OnCommentUpdate;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.comment.x.ReplyListDialogFragment;
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder;
import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.newsmodule.model.ReplyCommentItem;
import com.fenralia.app.newsmodule.model.ReplyListHelper;
import com.fenralia.app.newsmodule.utils.CommentPopFactroy;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.UpvoteCommentDataInvoker;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.PosterShareBean;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.HTTPClient;
import com.fenralia.app.reslib.util.RequestParamsX;
import com.fenralia.app.user.model.UserInfo;
import com.utils.RxUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentItemHolder {
	private int show_type = 0;
	
	/**
	 * <p>Title: CommentItemHolder</p>
	 * <p>Description: 构造函数</p>
	 * @param root
	 * @param show_type
	 */
	public CommentItemHolder(View root,int show_type,int detailComponentType)
	{
		// Field initializers have already run when this body starts, so mOnSelectListener exists
		// and microLive holds false here. The six-argument constructor assigns microLive only
		// after this call returns.
		this.detailComponentType = detailComponentType;
		this.show_type = show_type;
		mParentView = root;
		mContext = root.getContext();
		openReplyList = (Button) Utility.findViewById(root, R.id.tx_showAll_recoment);
		container_recoment = (LinearLayout) Utility.findViewById(root, R.id.container_recoment);
		list_recoment = (EmbedListView) Utility.findViewById(root, R.id.list_recoment);
		drivers = Utility.findViewById(root, R.id.drivers);
		driverchild  = Utility.findViewById(root, R.id.driverchild);
		header_icon = (CircularImageViewX) Utility.findViewById(root, R.id.header_icon);
		commentUser = (TextView) Utility.findViewById(root, R.id.commentUser);
		likeNum = (TextView) root.findViewById(R.id.likeNum);
		likeAction = (ImageView) Utility.findViewById(root, R.id.likeAction);
		commentTime = (TextView) Utility.findViewById(root, R.id.commentTime);
		commentContent = (TextView) Utility.findViewById(root, R.id.commentContent);
		commentArea = (TextView) Utility.findViewById(root, R.id.commentArea);
		mAuthorLogo = (ImageView) Utility.findViewById(root, R.id.authorLogo);
		mTopLogo = (ImageView) Utility.findViewById(root, R.id.top_logo);
		commentMainInfo = Utility.findViewById(root,R.id.commentMainInfo);

		// One LayoutParams object serves commentTime in both show_type branches. Any other
		// show_type value leaves the layout as inflated.
		RelativeLayout.LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(!microLive){
			// show_type 0 puts the time after the area label and below the user block, with a
			// small top margin.
			if(this.show_type==0){
				p.removeRule(RelativeLayout.RIGHT_OF);
				p.addRule(RelativeLayout.END_OF, R.id.commentArea);
				p.addRule(RelativeLayout.BELOW, R.id.ll_user_container);
				p.topMargin = root.getContext().getResources().getDimensionPixelOffset(R.dimen.dime_four);
				// The params are applied only when commentTime's current params are RelativeLayout
				// ones, meaning the view sits inside a RelativeLayout.
				if(commentTime.getLayoutParams() instanceof RelativeLayout.LayoutParams ){
					commentTime.setLayoutParams(p);					
				}
			}else if(this.show_type==1){//时间显示在右边
				
				// show_type 1 puts the time beside the user block, pins the count to the parent's
				// right edge and sets the heart icon to a fixed square just left of the count.
				p.addRule(RelativeLayout.RIGHT_OF, R.id.ll_user_container);
				commentTime.setLayoutParams(p);
				RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// RelativeLayout.TRUE is the value a verb rule with no anchor needs.
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				likeNum.setLayoutParams(lp);
				LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.LEFT_OF, R.id.likeNum);
				lp2.rightMargin = root.getResources().getDimensionPixelSize(R.dimen.dimen3);
				lp2.height=lp2.width=root.getResources().getDimensionPixelSize(R.dimen.dime_fourteen);
				likeAction.setLayoutParams(lp2);
				// getDimension returns pixels, and setTextSize(float) reads its value as sp, so
				// dividing by density turns the size back into a plain number. For example, a 12dp
				// size at density 3.0 gives 36px, and 36 / 3 = 12.
				float density = root.getResources().getDisplayMetrics().density;
				commentUser.setTextSize(root.getResources().getDimension(R.dimen.textsize_twelve)/density);
				commentUser.setTextColor(root.getResources().getColor(R.color._333));
				commentContent.setTextSize(root.getResources().getDimension(R.dimen.textsize_twelve)/density);
				commentContent.setTextColor(root.getResources().getColor(R.color._666));
				commentTime.setTextSize(root.getResources().getDimension(R.dimen.textsize_twelve)/density);
				commentTime.setTextColor(root.getResources().getColor(R.color._666));
				likeNum.setTextColor(root.getResources().getColor(R.color._666));
				if(commentTime.getLayoutParams() instanceof RelativeLayout.LayoutParams ){
					commentTime.setLayoutParams(p);					
				}
			}
		}
		
		// The row body and the content text open the same dialog. The delete entry is shown only
		// when the logged-in user's id equals the comment's uid as a string. For a logged-out user
		// the delete visibility is not set here and keeps its earlier value.
		commentMainInfo.setOnClickListener(v->{
			pressCommentShowDialog.setSelectListen(mOnSelectListener);
			if(UserInfo.getUserInfo(mContext).isLogin()){
				pressCommentShowDialog.setDeleteVisible(UserInfo.getUserInfo(mContext).getUserid().equals(""+mCommentItem.getUid()));
			}
			// Sharing is offered only when a share URL has been assigned.
			pressCommentShowDialog.setShareVisible(!TextUtils.isEmpty(mShareUrl));
			pressCommentShowDialog.show();

		});
		commentContent.setOnClickListener(v->{
			pressCommentShowDialog.setSelectListen(mOnSelectListener);
			if(UserInfo.getUserInfo(mContext).isLogin()){
				pressCommentShowDialog.setDeleteVisible(UserInfo.getUserInfo(mContext).getUserid().equals(""+mCommentItem.getUid()));
			}
			pressCommentShowDialog.setShareVisible(!TextUtils.isEmpty(mShareUrl));
			pressCommentShowDialog.show();

		});
		// Opens the full reply list as a bottom dialog and passes the article context and this
		// comment under the keys the dialog reads. The cast needs the row's context to be a
		// FragmentActivity.
		openReplyList.setOnClickListener(v->{
			ReplyListDialogFragment fragment = new ReplyListDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("articleId", articleId);
			bundle.putString("newsTitle", newsTitle);
			bundle.putString("shareUrl",mShareUrl);
			bundle.putBoolean("isSpider",isSpider);
			bundle.putBoolean("microLive",microLive);
			bundle.putInt("type",type);
			bundle.putParcelable("NEWS_COMMENT_ITEM",mCommentItem);
			fragment.setArguments(bundle);
			fragment.show(((FragmentActivity)openReplyList.getContext()).getSupportFragmentManager(), "bottom");
		});
		// Runs last because initArea reads mParentView, which is set above. The area levels are
		// read once here, so later config changes do not reach this holder.
		areaTypes = initArea();
	}


	public void setCommentReplyListener(CommentReplyListener commentReplyListener) {
		this.commentReplyListener = commentReplyListener;
	}

	public String articleId;
	public PressCommentShowDialog pressCommentShowDialog;
	public boolean isChild = false;
	public int detailComponentType = -1;
	/**
	 * Passed unchanged to the reply list dialog as its "type" argument.
	 */
	public int type = 1;
	public String mShareUrl=null;
	public boolean microLive = false;
	public boolean isSpider = false;
	public String newsTitle ;

	ShareViewHolder mShareViewHolder;
	public void setShareViewHolder(ShareViewHolder mShareViewHolder) {
		this.mShareViewHolder = mShareViewHolder;
	}

	/**
	 * Used for live and spider content: either flag hides the like count and icon. The constructor
	 * layout above has already run with microLive false.
	 */
	public CommentItemHolder(View root, boolean microLive, boolean isSpider,int show_type,boolean isFromAdaptor,int detailComponentType) {
		this(root,show_type,detailComponentType);
		this.isSpider = isSpider;
		this.microLive = microLive;
		this.isFromAdaptor = isFromAdaptor;
		if(isSpider|microLive){
			likeNum.setVisibility(View.GONE);
			likeAction.setVisibility(View.GONE);
		}
	}

	/**
	 * These callbacks read mCommentItem when the user picks an entry, not when the listener is
	 * created, so they act on the most recently bound comment.
	 */
	CommentPopFactroy.OnSelectListener mOnSelectListener = new CommentPopFactroy.OnSelectListener() {

		@Override
		public void onSharePoster() {
				// Always asks for a poster share, unlike onShare.
				if(mShareViewHolder!=null&&mShareUrl!=null){
					ShareCommentItem shareCommentItem = ShareCommentItem.create(mCommentItem,newsTitle,mShareUrl);
					new CommentShareTask(mContext, mShareViewHolder, shareCommentItem,true);
				}
		}

		@Override
		public void onShare(ArticleItem articleItem) {
			if(mShareViewHolder!=null&&mShareUrl!=null){
               ShareCommentItem shareCommentItem = ShareCommentItem.create(mCommentItem,newsTitle,mShareUrl);
                // Whether onShare builds a poster depends on the server config: only is_poster ==
                // 1 does.
                PosterShareBean posterShareBean = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getShare_poster();
                boolean sharePoster = posterShareBean!=null&&posterShareBean.is_poster==1;
			    new CommentShareTask(mContext, mShareViewHolder, shareCommentItem,sharePoster);
			} else {
				// Reached when no share holder or share URL is present, so the user sees a toast
				// instead.
				ToastUtil.show(mContext,"问答评论无法分享");
			}
		}

		@Override
		public void onPraise(ArticleItem articleItem) {
			// Toggles the like from the dialog. Unlike setPraise, it does not check the
			// cancelSupport setting.
			if (mCommentItem.isSupport()) {
				onCancelPraise(likeAction, mCommentItem);
			} else {
				CommentItemHolder.this.onPraise(likeAction, mCommentItem);
			}
		}

		@Override
		public void onCopy() {
			try {

				// This articleItem is the holder's public field, because this callback has no
				// parameter of that name.
				TXReportManager.getInstance().app_jhapp_content_detail_commt_interact(articleItem, String.valueOf(mCommentItem.getCommentid()), mCommentItem.getNickname(), mCommentItem.getCreated(), String.valueOf(mCommentItem.getSupports()), "复制评论");
				// Copies the text as displayed, not the model's content. If anything fails, the
				// exception is swallowed and no toast appears.
				ClipData clipdata = ClipData.newPlainText("text", commentContent.getText().toString());
				ClipboardManager manager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				manager.setPrimaryClip(clipdata);
				ToastUtil.show(mContext,R.string.copycommenttips);
			} catch (Exception e) {
			}
		}

		@Override
		public void onReply(ArticleItem articleItem) {
			// Both the reply and its analytics report happen only when a reply listener is set.
			if (commentReplyListener != null){
				commentReplyListener.onCommentReply(mCommentItem);
				TXReportManager.getInstance()
					.app_jhapp_content_detail_commt_interact(articleItem, String.valueOf(mCommentItem.getCommentid()), mCommentItem.getNickname(), mCommentItem.getCreated(),String.valueOf(mCommentItem.getSupports()),"回复评论");

			}

		}

		@Override
		public void onReport() {
			// At this point articleItem still means the holder's field. The local of the same name
			// is declared below it.
			TXReportManager.getInstance().app_jhapp_content_detail_commt_interact(articleItem, String.valueOf(mCommentItem.getCommentid()), mCommentItem.getNickname(), mCommentItem.getCreated(),String.valueOf(mCommentItem.getSupports()),"举报评论");
			Intent intent = new Intent();
			intent.setClassName(mContext, "com.fenralia.app.appfactory.report.ReportReasonActivity");
			// The report screen takes the comment in ArticleItem form: the id is the comment id,
			// shareType is 1 and the title is the comment text.
			ArticleItem articleItem = new ArticleItem();
			articleItem.setId(mCommentItem.getCommentid());
			articleItem.setShareType(1);
			articleItem.setTitle(mCommentItem.getContent());
			intent.putExtra("ArticleItem", articleItem);
			mContext.startActivity(intent);
		}

		@Override
		public void onDelete() {
			// Delete needs a login. Otherwise the user is sent to log in and nothing is deleted.
			if (UserInfo.getUserInfo(mContext).isLogin()) {
				deleteComment();
			}else {
				intoLogin(mContext);
			}
		}
	};
	
	View mParentView;
	Context mContext;
	public Button openReplyList;
	public LinearLayout container_recoment;
	public EmbedListView list_recoment;
	View drivers;
	View driverchild;
	public CircularImageViewX header_icon;
	public TextView commentUser;
	public TextView likeNum;
	public ImageView likeAction;
	public TextView commentTime;
	public TextView commentContent;
	public TextView commentArea;
	public ImageView mAuthorLogo;
	public ImageView mTopLogo;
	View commentMainInfo;
	protected String[] areaTypes;
	/**
	 * Created on the first bind that shows inline replies and reused on later binds of this
	 * holder.
	 */
	ReplaysAdapter mReplaysAdapter;
	UpvoteCommentDataInvoker commentDataInvoker;
	CommentReplyListener commentReplyListener;

	private void deleteComment() {
		// The invoker is kept in a field, so the most recent delete request's invoker stays
		// referenced while it runs.
		commentDataInvoker = new UpvoteCommentDataInvoker(new DataInvokeCallBack<BaseMessageReciver>() {
			@Override
			public void success(BaseMessageReciver baseMessageReciver) {
				if (baseMessageReciver.state) {
					ToastUtil.show(mContext, "删除成功");
					// OnCommentUpdate is posted on every successful delete. OnCommentRemove is
					// posted as well only when this holder is marked as the header.
					EventBus.getDefault().post(new OnCommentUpdate());
					if(isHeader) {
						EventBus.getDefault().post(new OnCommentRemove());
					}
				} else {
					// If the server gives a failed state with no message, a fixed fallback text is
					// shown.
					ToastUtil.show(mContext, TextUtils.isEmpty(baseMessageReciver.message)?"未知错误":baseMessageReciver.message);
				}
			}

			@Override
			public void fault(Object o) {
				ToastUtil.show(mContext, "网络异常，请检查网络");
			}
		});
		// The comment id is sent as a string built from the numeric id, along with the article it
		// belongs to.
		commentDataInvoker.deleteComment(""+mCommentItem.getCommentid(),articleId);
	}

	NewsCommentItem mCommentItem;
	public ArticleItem articleItem;
	public boolean isHeader = false;
	/**
	 * Package-visible so the owning adapter can set it. It is used both to find the last row and
	 * to refresh the list after like changes.
	 */
	BaseAdapter adapter;
	public void setItemHolderData(NewsCommentItem commentItem) {
		mCommentItem = commentItem;
		// Inline replies appear only when the openNewsCommentStyle resource equals "1", the
		// comment has at least one reply and this row is not itself a child.
		String openStyle = mContext.getResources().getString(R.string.openNewsCommentStyle);
		List<ReplyCommentItem> list = commentItem.getReplays();
		// Hidden first, so a recycled holder does not keep showing an earlier comment's replies.
		container_recoment.setVisibility(View.GONE);
		try {
			if ("1".equals(openStyle) && list != null && list.size() > 0 && isChild == false) {
				// 打开显示者评论的回复列表
				container_recoment.setVisibility(View.VISIBLE);
				if (mReplaysAdapter == null) {
					mReplaysAdapter = new ReplaysAdapter(mParentView.getContext(),this.microLive,this.isSpider);
				}
				// These fields are copied on every bind because the adapter is reused and the
				// holder's values may have changed since the last bind.
				mReplaysAdapter.pressCommentShowDialog = pressCommentShowDialog;
				mReplaysAdapter.mShareUrl= mShareUrl;
				mReplaysAdapter.newsTitle = newsTitle;
				mReplaysAdapter.articleId = articleId;
                mReplaysAdapter.mShareViewHolder = mShareViewHolder;
				mReplaysAdapter.commentid = commentItem.getCommentid();
				// The button text is the view_all string, then the total reply count, then the
				// reply_count string.
				openReplyList.setText(mContext.getResources().getString(R.string.view_all)+ commentItem.getReply() + mContext.getResources().getString(R.string.reply_count));
				mReplaysAdapter.setCommentReplyListener(commentReplyListener);
				mReplaysAdapter.setData(list, false);
				mReplaysAdapter.setIsChild(isChild);
				mReplaysAdapter.setHideActionAbout(isFromAdaptor);
				list_recoment.setAdapter(mReplaysAdapter);	
			}
		} catch (Exception e) {
			// If setting up the replies throws, the section is hidden and the rest of the row is
			// still bound.
			container_recoment.setVisibility(View.GONE);
			e.printStackTrace();
		}

		// Child rows use the inner divider and top-level rows use the outer one.
		if (isChild) {
			driverchild.setVisibility(View.VISIBLE);
			drivers.setVisibility(View.GONE);
		} else {
			driverchild.setVisibility(View.GONE);
			drivers.setVisibility(View.VISIBLE);
		}

		// The row's position comes from the content view's tag, which is set outside this class.
		// On the last row the outer divider is hidden; for example, with a count of 5 a tag of 4
		// hides it.
		if ((commentContent.getTag() instanceof Integer) && (adapter != null) && (((Integer) commentContent.getTag()).intValue() == (adapter.getCount() - 1))) {
			drivers.setVisibility(View.GONE);
		}

		// The default avatar is set up before loading, so an avatar that is empty or fails to load
		// still shows the default logo.
		header_icon.defaultBackGroundColor = 0;
		header_icon.defaultRes = R.drawable.new_user_logo_login;
		header_icon.setDefaultRes();
		header_icon.load(commentItem.getAvatar());
		commentContent.setText(commentItem.getContent());

		commentTime.setText(commentItem.getCreated_format());
		String nickname = commentItem.getNickname();
		commentUser.setText(nickname);
		if ("1".equals(commentItem.getAddUserLeaveFlag())) {
			//显示作者标识
			mAuthorLogo.setVisibility(View.VISIBLE);
		} else {
			mAuthorLogo.setVisibility(View.GONE);
		}
		if(commentItem.isTopFlag()){
			mTopLogo.setVisibility(View.VISIBLE);
		} else {
			mTopLogo.setVisibility(View.GONE);
		}
		likeNum.setText(commentItem.getSupports() + "");
		// The area label needs the server's is_area switch and a non-empty area_grade. Its
		// comma-separated values are province, city, county and town, in that order.
		if(AppFactoryGlobalConfig.getAppServerConfigInfo(mParentView.getContext()).getIs_area() == 1){
			if(commentItem.getArea_grade() != null && !TextUtils.isEmpty(commentItem.getArea_grade())){
				String areaText = "";
				String[] commentAreas = commentItem.getArea_grade().split(",");
				if(areaTypes != null && commentAreas != null){
					// Levels are appended in the order given by the configured area types, with no
					// separator. For example, area_grade "A,A,B" with types "1,2,3" gives "A",
					// skips the city because it matches the province, then adds "B", for "AB".
					for(int i =0 ; i < areaTypes.length ; i++){
						if(areaTypes[i].equals("1") && commentAreas.length > 0){//省
							areaText += commentAreas[0];
						}else if(areaTypes[i].equals("2")&& commentAreas.length > 1){//市
							if(commentAreas[0].equals(commentAreas[1]) && areaTypes[0].equals("1") && areaTypes[1].equals("2")){//如果存在省市同名且省市选中的情况，市不展示
								//不展示
							}else {
								areaText += commentAreas[1];
							}
						}else if(areaTypes[i].equals("3")&& commentAreas.length > 2){//县
							areaText += commentAreas[2];
						}else if(areaTypes[i].equals("4")&& commentAreas.length > 3){//镇
							areaText += commentAreas[3];
						}
					}
				}
				// The view is made visible even when no level matched and areaText is empty.
				commentArea.setText(areaText);
				commentArea.setVisibility(View.VISIBLE);
			}else {
				commentArea.setVisibility(View.GONE);
			}
		}else {
			commentArea.setVisibility(View.GONE);
		}
		// Live rows and show_type 1 hide the area label and, for live rows, both dividers,
		// whatever was decided above.
		if(microLive){
			commentArea.setVisibility(View.GONE);
			drivers.setVisibility(View.GONE);
			driverchild.setVisibility(View.GONE);
		}
		if(show_type==1){
			commentArea.setVisibility(View.GONE);
		}
		mCommentItem = commentItem;
		// Liked comments get the tinted filled icon and tinted count. Others get the plain icon
		// and grey count.
		if (commentItem.isSupport()) {
			Drawable yesBackground = Utility.tintDrawable(DefaultBgUtil.getTintColor(likeAction.getContext()), ContextCompat.getDrawable(likeAction.getContext(), R.drawable.common_like_yes));
			likeAction.setImageDrawable(yesBackground);
			likeNum.setTextColor(DefaultBgUtil.getTintColor(likeNum.getContext()));
		} else {
			Drawable yesBackground = ContextCompat.getDrawable(header_icon.getContext(),R.drawable.common_like_no);
			likeAction.setImageDrawable(yesBackground);
			likeNum.setTextColor(0xff666666);
		}
		// Must run after mCommentItem is set, because it reads the like state from it.
		setPraise();
	}

	private void setPraise() {
		boolean isSupprt = mCommentItem.isSupport();
		// Read on every call, so each rebind uses the current cancelSupport value.
		int flag = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).cancelSupport;
		if (isSupprt) {
			RxUtils.rxClick(likeAction, new RxUtils.OnClickInterf() {
				@Override
				public void onViewClick(View v) {
					// When cancelSupport is 0, a liked comment cannot be unliked, and a click
					// sends another like instead.
					if (flag == 0) {
						onPraise(v, mCommentItem);
					} else {
						onCancelPraise(v, mCommentItem);
					}
				}
			});
		} else {
			RxUtils.rxClick(likeAction, new RxUtils.OnClickInterf() {
				@Override
				public void onViewClick(View v) {
					onPraise(v, mCommentItem);
				}
			});
		}
	}

	/**
	 * <p>Title: onCancelPraise</p>
	 * <p>Description: 取消点赞</p>
	 * @param view
	 * @param commentItem
	 */
	private void onCancelPraise(final View view, final NewsCommentItem commentItem) {
		// The request uses the same id, type and uid parameters as onPraise but goes out as an
		// HTTP delete to the same endpoint.
		final UserInfo ui = UserInfo.getUserInfo(view.getContext());
		RequestParams params = new RequestParamsX();
		
		params.put("id", commentItem.getCommentid());
		params.put("type","3");
		params.put("uid", ui.getUserid());
		// Unlike onPraise, this has no login check, and the UI is updated below without waiting
		// for the response. A network failure restores the liked state and the previous count.
		final int previousSupports = commentItem.getSupports();
		new HTTPClient().deleteData(DataInvokeUtil.ServerURL + "api/comment/support?", params, new LoadNetworkBack<ReplyListHelper>() {

			@Override
			public void Failure(Object obj) {
				// On failure the saved count is restored, the liked icon and tint come back, and
				// setPraise runs again so the next click unlikes.
				commentItem.setSupports_format(previousSupports);
				SupportKit.INSTANCE.updateSupportCache(3, commentItem.getCommentid(), false);
				likeNum.setTextColor(DefaultBgUtil.getTintColor(likeNum.getContext()));
				likeAction.setImageDrawable(Utility.tintDrawable(DefaultBgUtil.getTintColor(likeAction.getContext()), ContextCompat.getDrawable(likeAction.getContext(), R.drawable.common_like_yes)));
				likeNum.setText(previousSupports + "");
				if (adapter != null){
					adapter.notifyDataSetChanged();
				}
				setPraise();
			}
			
			@Override
			public void otherData(String data) {

			}
			
			@Override
			public void Success(ReplyListHelper result) {
			}

		}, new ReplyListHelper());

		// This runs right after the request is sent, without waiting for its callbacks.
		likeNum.setTextColor(0xff666666);
		Drawable yesBackground = header_icon.getContext().getResources().getDrawable(R.drawable.common_like_no);
		likeAction.setImageDrawable(yesBackground);
		commentItem.setSupports_format(commentItem.getSupports() - 1);
		SupportKit.INSTANCE.updateSupportCache(3, commentItem.getCommentid(), false);
		// The displayed count never goes below zero. For example, a stored count of 0 becomes -1
		// but is shown as "0".
		likeNum.setText(commentItem.getSupports_format() >= 0 ? commentItem.getSupports_format() + "" : "0");
		// The adapter is refreshed so other rows built from the same items pick up the change.
		if (adapter != null){
			adapter.notifyDataSetChanged();
		}
		// Rebinds the click so the next tap matches the new unliked state.
		setPraise();
	}
	
	
	/**
	 * <p>Title: onPraise</p>
	 * <p>Description: 点赞</p>
	 * @param commentItem 数据
	 */
	private void onPraise(final View view, final NewsCommentItem commentItem) {
		final UserInfo ui = UserInfo.getUserInfo(view.getContext());
		// Liking needs a login. A logged-out user is sent to log in and no request is made.
		if (!ui.isLogin()) {
			intoLogin(view.getContext());
			return;
		}
		RequestParams params = new RequestParamsX();
		params.put("id",commentItem.getCommentid());
		params.put("type","3");
		params.put("uid", ui.getUserid());

		new HTTPClient().postData(DataInvokeUtil.ServerURL + "api/comment/support?", params, new LoadNetworkBack<ReplyListHelper>() {

			// A network failure is ignored, and since the row changes only on success, it stays as
			// it was.
			@Override
			public void Failure(Object obj) {
				
			}
			
			@Override
			public void otherData(String data) {

			}
			
			@Override
			public void Success(ReplyListHelper result) {
				// The icon, count and cache change only when the server confirms. Otherwise its
				// error message is shown as a centered toast.
				if (result.state) {
					likeNum.setTextColor(DefaultBgUtil.getTintColor(likeNum.getContext()));
					Drawable yesBackground = Utility.tintDrawable(DefaultBgUtil.getTintColor(likeAction.getContext()), ContextCompat.getDrawable(likeAction.getContext(),R.drawable.common_like_yes));
					likeAction.setImageDrawable(yesBackground);
					// The count goes up by one from the item's current value, and the shown number
					// is clamped at zero like in onCancelPraise.
					commentItem.setSupports_format(commentItem.getSupports() + 1);
					SupportKit.INSTANCE.updateSupportCache(3, commentItem.getCommentid(), false);
					likeNum.setText(commentItem.getSupports() >= 0 ? commentItem.getSupports() + "" : 0+"");
					if (adapter != null){
						adapter.notifyDataSetChanged();
					}
					// Rebinds so a second tap follows the liked-state rules in setPraise.
					setPraise();
					if (commentItem == null) return;
					// After a confirmed like, the like is also recorded with the user and the
					// comment's id and content.
					AcquisitionManager.getInstance().favor(ui, commentItem.getId() + "", "", "", "", commentItem.getContent());
				}else{
					com.utils.ToastUtil.showToastCenter(view.getContext(), result.errorMsg,0);
				}
				
			}
			
			
		}, new ReplyListHelper());
	}
	protected void intoLogin(Context context) {
        // The static source label is set before the login screen opens, so it holds whenever login
        // is started from this row, for both liking and deleting.
        LoginUtils.request_source = "发表评论";
		LoginUtils.invokeLogin(context);
	}
	/**
	 * Passed to the replies adapter's setHideActionAbout on each bind.
	 */
	private boolean isFromAdaptor;

	protected String[] initArea() {
		// Returns the configured area levels in order, such as "1,3" meaning province then county.
		// It returns null when the area feature is off or no levels are set, and null makes the
		// area loop in setItemHolderData add nothing.
		if(AppFactoryGlobalConfig.getAppServerConfigInfo(mParentView.getContext()).getIs_area() == 1){
			String area_type = AppFactoryGlobalConfig.getAppServerConfigInfo(mParentView.getContext()).getArea_type();
			if(!TextUtils.isEmpty(area_type)){
				return area_type.split(",");
			}
		}
		return null;
	}
}
