/*
 * List adapter for the replies under one comment. It keeps its own list of ReplyCommentItem, which
 * setData replaces and setDataAll extends, and shows at most two rows unless showAllReply is set.
 * getView applies several visibility flags in turn and then calls ViewHolder.setData. setData
 * builds the nickname line, the region text and the like state, and it also wires a tap on the
 * reply to the shared PressCommentShowDialog. The holder's listener handles reply, copy, share,
 * delete and report for that row. The like button sends a support request and then changes the
 * count and icon locally.
 */
package com.fenralia.app.newsmodule.adaptor.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvarex.collect.AcquisitionManager;
import com.loopj.android.http.RequestParams;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.OnCommentUpdate;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReplaysAdapter extends BaseAdapter {
	public String articleId;
	/**
	 * Copied into each bound reply as its parent comment id.
	 */
	public long commentid;
	public String newsTitle;
	/**
	 * The adapter's own list. The set methods copy the caller's items into it, so later changes to
	 * the caller's list show only after another set call.
	 */
	private List<ReplyCommentItem> replays = new ArrayList<>();
	Context mContext;
	boolean isDetails = false;
	private boolean showAllReply = false ;
	public String mShareUrl = null;
	public ShareViewHolder mShareViewHolder;
	public boolean microLive = false;
	public boolean isSpider = false;

	CommentReplyListener commentReplyListener;

	public void setCommentReplyListener(CommentReplyListener commentReplyListener){
        this.commentReplyListener = commentReplyListener;
	}


	/**
	 * Assigned by the caller. While it is null, tapping a reply opens nothing.
	 */
	public PressCommentShowDialog pressCommentShowDialog;

	public void setShowAllReply(boolean showAllReply) {
		this.showAllReply = showAllReply;
	}

	public ReplaysAdapter(Context mContext) {
		this.mContext = mContext;
		// Reads the region config once, with the context given here. areaTypes stays null when
		// regions are off or no type list is configured.
		areaTypes=initArea();
	}

	public ReplaysAdapter(Context mContext,boolean microLive,boolean isSpider) {
		this(mContext);
		this.isSpider=isSpider;
		this.microLive = microLive;
	}

	/**
	 * A null list is ignored and leaves the current rows and isDetails as they were.
	 */
	public void setData(List<ReplyCommentItem> replayItems, boolean details) {
		if (replayItems != null) {
			replays.clear();
			replays.addAll(replayItems);
			isDetails = details;
			notifyDataSetChanged();
		}

	}
	/**
	 * Appends without clearing, so passing the same list twice shows each reply twice.
	 */
	public void setDataAll(List<ReplyCommentItem> replayItems, boolean details){
		if (replayItems != null) {
			replays.addAll(replayItems);
			isDetails = details;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Example: with five replies, the count is 5 when showing all and 2 otherwise. With one
		// reply it is 1 either way.
		if (showAllReply) {
			return replays.size();
		} else {
			return Math.min(replays.size(), 2);
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/*地域*/
	protected String [] areaTypes;
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		final ReplyCommentItem mItem = replays.get(position);
		// Falls back to the parent's context when the adapter was built with a null context.
		if(mContext == null && parent != null){
			mContext=parent.getContext();
		}
		if (convertView == null) {
			holder = new ViewHolder();
			if(microLive){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reply_itemcontent_micro, null );
			}else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reply_itemcontent, null );
			}

			holder.commentContent = (TextView) convertView.findViewById(R.id.commentContent);

			holder.likeNum = (TextView) convertView.findViewById(R.id.likeNum);
			holder.commentArea = (TextView) convertView.findViewById(R.id.commentArea);
			holder.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
			holder.commentUser = (TextView) convertView.findViewById(R.id.commentUser);
			holder.header_icon = (ImageView) convertView.findViewById(R.id.header_icon);
			holder.likeAction = (ImageView) convertView.findViewById(R.id.likeAction);
			holder.commentMainInfo =  Utility.findViewById(convertView,R.id.commentMainInfo);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Order matters because later steps override earlier ones. For example, with isDetails
		// false and isSpider false, the like views become GONE here and then VISIBLE again on the
		// next lines. The micro-live and hideActionAbout checks after setData can still hide them.
		holder.header_icon.setVisibility(isDetails ? View.VISIBLE : View.GONE);
		holder.likeNum.setVisibility(isDetails ? View.VISIBLE : View.GONE);
		holder.likeAction.setVisibility(isDetails ? View.VISIBLE : View.GONE);
		holder.likeNum.setVisibility(isSpider ? View.GONE : View.VISIBLE);
		holder.likeAction.setVisibility(isSpider ?  View.GONE : View.VISIBLE);
		holder.commentUser.setText(mItem.getNickName());
		holder.commentContent.setTag(position);
		holder.commentMainInfo.setTag(position);
		// An exception thrown while binding is caught and printed. The row then stays partly bound
		// and does not get the grey details background.
		try {
			holder.setData(mItem);
			if (isDetails) {
				convertView.setBackgroundColor(0xfff7f7f7);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// In micro-live mode, like controls stay visible only for rows marked as child replies
		// through setIsChild(true).
		if(!misChild && microLive){
			holder.likeNum.setVisibility(View.GONE);
			holder.likeAction.setVisibility(View.GONE);
		}

		if(hideActionAbout){
			holder.likeNum.setVisibility(View.GONE);
			holder.likeAction.setVisibility(View.GONE);
		}
		if(microLive){
			holder.commentArea.setVisibility(View.GONE);
			holder.header_icon.setVisibility(View.GONE);
		}
		return convertView;
	}
	private boolean misChild;
	public void setIsChild(boolean isChild){
		this.misChild=isChild;
	}
	public  void setHideActionAbout(boolean b){
		this.hideActionAbout = b;
	}

	UpvoteCommentDataInvoker commentDataInvoker;

	private boolean hideActionAbout;

	/**
	 * When is_area is 1 and area_type is not empty, returns its comma-separated parts. For
	 * example, "1,2" gives ["1","2"]. Otherwise it returns null.
	 */
	protected  String [] initArea(){
		if(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getIs_area() ==1) {
			String area = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getArea_type();
			if (!TextUtils.isEmpty(area)) {
				return area.split(",");
			}
		}
		return null;
	}

	/**
	 * As an inner class, the holder reads adapter fields such as articleId, newsTitle, mShareUrl
	 * and commentReplyListener at the moment an action runs, not when the row is bound.
	 */
	class ViewHolder {
		TextView commentContent, likeNum, commentArea, commentUser, commentTime;
		ImageView header_icon, likeAction;
		ReplyCommentItem mItem;
		View commentMainInfo;
		/**
		 * Handles the dialog's menu choices for the reply this holder currently shows. onPraise
		 * does nothing.
		 */
		CommentPopFactroy.OnSelectListener mOnSelectListener = new CommentPopFactroy.OnSelectListener() {
			@Override
			public void onReply(ArticleItem item) {
				if(commentReplyListener != null){
					commentReplyListener.onCommentReply(mItem);
				}
			}

			@Override
			public void onPraise(ArticleItem item) {
			}
			@Override
			public void onCopy() {
				try {
					// Copies the text currently shown in commentContent, which setData fills with
					// the reply content.
					ClipData clipData = ClipData.newPlainText("text", commentContent.getText().toString());
					ClipboardManager cMgr = (ClipboardManager)mContext. getSystemService("clipboard");
					cMgr.setPrimaryClip(clipData);
					ToastUtil.show(mContext, R.string.copycommenttips);
				}catch (Exception e){

				}
			}

			@Override
			public void onShare(ArticleItem item) {
				ShareCommentItem commentItem = ShareCommentItem.create(mItem,newsTitle,mShareUrl);
				PosterShareBean posterShareBean=AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getShare_poster();
				// A poster share is used only when the server config has a share_poster entry with
				// is_poster equal to 1.
				boolean isPostCommentShare=posterShareBean!=null&&posterShareBean.is_poster==1;
				// Creating the task is the whole step here. The instance is not kept.
				new CommentShareTask(mContext,mShareViewHolder,commentItem,isPostCommentShare);
			}

			@Override
			public void onSharePoster() {
				ShareCommentItem commentItem = ShareCommentItem.create(mItem,newsTitle,mShareUrl);
				CommentShareTask task = new CommentShareTask(mContext,mShareViewHolder,commentItem,true);
			}

			@Override
			public void onDelete() {
				UserInfo userInfo = UserInfo.getUserInfo(mContext);
				// Deleting needs a logged-in user. Otherwise the login flow is opened with the
				// enclosing adapter's context.
				if(userInfo.isLogin()){
					deleteComment();
				}else{
					intoLogin(getOuterAdapter().mContext);
				}
			}

			@Override
			public void onReport() {
				Intent intent=new Intent();
				intent.setClassName(mContext, "com.fenralia.app.appfactory.report.ReportReasonActivity");
				ArticleItem reportItem =new ArticleItem();
				// prop1 must parse as a long, otherwise parseLong throws at this point.
				reportItem.setId(Long.parseLong(mItem.getProp1()));
				reportItem.setShareType(1);
				reportItem.setTitle(mItem.getContent());
				intent.putExtra("ArticleItem",reportItem);
				mContext.startActivity(intent);
			}


		};
		/**
		 * Deletes the reply on the server by its prop1 and the article id. On success it posts
		 * OnCommentUpdate on the EventBus so subscribers can reload. The row is not removed from
		 * replays here. On failure it shows the server message, or fixed text when that message is
		 * empty.
		 */
		private void deleteComment(){
			commentDataInvoker = new UpvoteCommentDataInvoker(new DataInvokeCallBack<BaseMessageReciver>() {
				@Override
				public void success(BaseMessageReciver data) {
					if(data.state){
						ToastUtil.show(mContext,"删除成功");
						EventBus.getDefault().post(new OnCommentUpdate());
					}else{
						ToastUtil.show(mContext, TextUtils.isEmpty(data.message)?"未知错误":data.message);
					}
				}

				@Override
				public void fault(Object error) {
					ToastUtil.show(mContext, "网络异常，请检查网络");
				}
			});
			commentDataInvoker.deleteComment(mItem.getProp1(),articleId
			);
		}
		protected void intoLogin(Context context) {
			// The request source is stored in a static field before login starts, so the login
			// flow can read it.
			LoginUtils.request_source = "发表评论";
			LoginUtils.invokeLogin(context);
		}
		/**
		 * Sends a DELETE to the support endpoint with id = prop1, type "4" and the user id.
		 * Success clears the SupportKit entry for type 4 and this reply_id. The local changes
		 * below run right after sending, without reading the response, and only for a logged-in
		 * user.
		 */
		private void getDelete(){
			UserInfo utils = UserInfo.getUserInfo(mContext);
			if (utils.isLogin()) {
				RequestParams requestParams = new RequestParamsX();
				requestParams.put("id", mItem.getProp1());
				requestParams.put("type", "4");
				requestParams.put("uid", utils.getUserid());
				HTTPClient client = new HTTPClient();
				client.deleteData(DataInvokeUtil.ServerURL + "api/comment/support?", requestParams, new LoadNetworkBack<ReplyListHelper>() {

					@Override
					public void Success(ReplyListHelper t) {
						//手动删除当前holder点赞缓存
						SupportKit.INSTANCE.updateSupportCache(4,mItem.getReply_id(),false);
					}

					@Override
					public void Failure(Object error) {

					}

					@Override
					public void otherData(String msg) {


					}


				}, new ReplyListHelper());
			} else {
				intoLogin(mContext);
				return;
			}
			likeNum.setTextColor(0xff666666);
			Drawable dra = header_icon.getContext().getResources().getDrawable(R.drawable.common_like_no);
			likeAction.setImageDrawable(dra);
			// The count drops by one in the item itself. notifyDataSetChanged then rebinds the
			// row, and setData redraws the icon from the SupportKit cache.
			mItem.setSupports(mItem.getSupports() - 1);
			notifyDataSetChanged();

		}
		/**
		 * Mirrors getDelete with a POST to the same endpoint and the same parameters. Success
		 * updates the SupportKit entry for this reply_id and records a favor event with the
		 * reply's prop1 and content.
		 */
		private void getPost(final ReplyCommentItem item){
			final UserInfo info =UserInfo.getUserInfo(mContext);
			if (info.isLogin()) {
				RequestParams requestParams = new RequestParamsX();
				requestParams.put("id", mItem.getProp1());
				requestParams.put("type", "4");
				requestParams.put("uid",info.getUserid());
				HTTPClient client = new HTTPClient();
				client.postData(DataInvokeUtil.ServerURL+"api/comment/support?", requestParams, new LoadNetworkBack<ReplyListHelper>() {

					@Override
					public void Success(ReplyListHelper data) {
						//手动更新点赞缓存
						SupportKit.INSTANCE.updateSupportCache(4,item.getReply_id(),false);
						if (item == null) return;
						AcquisitionManager.getInstance().favor(info,
								""+item.getProp1(),
								"", "",""
								,item.getContent());
					}

					@Override
					public void Failure(Object error) {

					}

					@Override
					public void otherData(String msg) {


					}
				},new ReplyListHelper());

			} else {
				intoLogin(mContext);
				return;
			}
			if (!UserInfo.getUserInfo(mContext).isLogin()) {
				intoLogin(mContext);
                 return;
			}
			likeNum.setTextColor(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getMainColor());
			Drawable dra = Utility.tintDrawable(DefaultBgUtil.getTintColor(likeAction.getContext()),
					ContextCompat.getDrawable(likeAction.getContext(), R.drawable.common_like_yes));
			likeAction.setImageDrawable(dra);
			// Adds one to the item's support count before the rebind, whatever the server later
			// answers.
			mItem.setSupports(mItem.getSupports() + 1);
			notifyDataSetChanged();
		}

		/**
		 * Binds a reply and replaces the click handlers, because views are reused for other
		 * replies.
		 */
		void setData(final ReplyCommentItem mItem) {
			SpannableStringBuilder replyString = new SpannableStringBuilder();
			this.mItem = mItem;
			// Every reply bound here takes the adapter's current commentid as its parent id.
			mItem.setParentCid(commentid);
			commentContent.setText(this.mItem.getContent());
			// The delete item is shown only when the logged-in user's id equals the reply's uid.
			// The share item is shown only when mShareUrl is not empty.
			View.OnClickListener onClickListener = view -> {
				if (pressCommentShowDialog != null) {
					pressCommentShowDialog.setSelectListen(mOnSelectListener);
					if(UserInfo.getUserInfo(mContext).isLogin()) {
						pressCommentShowDialog.setDeleteVisible(UserInfo.getUserInfo(mContext).getUserid().equals(this.mItem.getUid()));
					}
					pressCommentShowDialog.setShareVisible(!TextUtils.isEmpty(mShareUrl));
					pressCommentShowDialog.show();
				}
			};
			commentContent.setOnClickListener(onClickListener);
			commentMainInfo.setOnClickListener(onClickListener);
			commentTime.setText(this.mItem.getCreate_format());
			// Region text follows the order of areaTypes, with no separator. Example: types
			// ["1","2"] and area_grade "A,B" give "AB". With area_grade "A,A" the second level is
			// skipped, because levels 1 and 2 match and the types start 1,2, which gives "A".
			if(AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getIs_area() == 1){
				String area_grade=this.mItem.getArea_grade();
				if(!(area_grade==null||TextUtils.isEmpty(area_grade))){
				String[] area=area_grade.split(",");
				StringBuilder sb=new StringBuilder();
				if(areaTypes!=null&&area!=null) {
					for (int i = 0; i < areaTypes.length; i++) {
						if(areaTypes[i].equals("1") && area.length > 0){
							sb.append(area[0]);
						}
						else if(areaTypes[i].equals("2") && area.length > 1)
						{
							if(area[0].equals(area[1]) &&areaTypes[0].equals("1") && areaTypes[1].equals("2"))
							{

							}else {
								sb.append(area[1]);
							}
						}
						else if(areaTypes[i].equals("3") && area.length > 2){
							sb.append(area[2]);
						}
						else if(areaTypes[i].equals("4") && area.length > 3){
							sb.append(area[3]);
						}

					}
				}
				commentArea.setText(sb.toString());
				commentArea.setVisibility(View.VISIBLE);
				}else {
					commentArea.setVisibility(View.GONE);
				}
			}else{
				commentArea.setVisibility(View.GONE);
			}
			// When the author flag is "1", three spaces are added and the last two are replaced by
			// the author logo image. Example: "Tom" becomes six characters, the span covers 4 to
			// 6, and a trailing space follows.
			replyString.append(this.mItem.getNickName());
			if("1".equals(this.mItem.getAddUserLeaveFlag())){
				replyString.append("   ");
				Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.author_logo);
				drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
				ImageSpan imageSpan = new ImageSpan(drawable);
				replyString.setSpan(imageSpan,replyString.length()-2,replyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				replyString.append(" ");
			}
			// The liked state comes from the SupportKit cache (type 4, keyed by reply_id), not
			// from the item.
			boolean isSupport = SupportKit.INSTANCE.isSupport(4,this.mItem.getReply_id());
			Drawable dra;
			if (!isSupport) {
				dra = ContextCompat.getDrawable(likeAction.getContext(),R.drawable.common_like_no);
				likeAction.setImageDrawable(dra);
				likeNum.setTextColor(0xff666666);
			} else {
				dra = Utility.tintDrawable(DefaultBgUtil.getTintColor(likeAction.getContext()),
						ContextCompat.getDrawable(likeAction.getContext(), R.drawable.common_like_yes));
				likeAction.setImageDrawable(dra);
				likeNum.setTextColor(DefaultBgUtil.getTintColor(likeNum.getContext()));
			}

			// The click uses the isSupport value read at this bind. Both requests trigger a
			// rebind, which re-reads the cache and sets a new handler.
			RxUtils.rxClick(likeAction, new RxUtils.OnClickInterf() {
				@Override
				public void onViewClick(View view) {
					if (!isSupport) {
						getPost(mItem);
					} else {
						getDelete();
					}


				}
			});
			//评论有回复
			String reply_nickname = this.mItem.getReply_nickname();

			// The label "\n" plus the reply text is grey, and the grey span includes its leading
			// newline. The replied-to nickname follows it in the default color.
			if (!TextUtils.isEmpty(reply_nickname)) {
				replyString.append("\n");
				replyString.append(" ");
				String reply =  "\n" + mContext.getResources().getString(R.string.reply);
				replyString.append(reply);
				replyString.setSpan(new ForegroundColorSpan(0xff999999), replyString.length() - reply.length(), replyString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				replyString.append(" ");
				replyString.append(reply_nickname);
			}
			// The like count and round avatar, with a default image as fallback, are filled only
			// in the details view.
			if (isDetails) {
				likeNum.setText(mItem.getSupports() + "");
				Drawable drawable = ContextCompat.getDrawable(mContext,R.drawable.new_user_logo_login);
				FunKt.loadRound(header_icon,this.mItem.getAvatar(),drawable,null);
			}
			// Replaces the plain nickname that getView set, using the spanned text built above.
			commentUser.setText(replyString);
		}

		/**
		 * Gives code in the holder a direct reference to the enclosing adapter.
		 */
		final ReplaysAdapter getOuterAdapter() {
			return ReplaysAdapter.this;
		}
	}
}
