/*
 * Adapter for a comment list whose rows are bound by a CommentItemHolder. getView inflates one of
 * two layouts, creates the holder once per new view and stores it as the view's tag, then on every
 * bind copies the adapter's article, share and listener fields into the holder before passing it
 * the item. The PressCommentShowDialog built in the context constructors is shared by every
 * holder. The public fields are read during getView, so they must be set before rows are shown.
 */
package com.fenralia.app.newsmodule.adaptor.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.interfaces.InterfaceLayout;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder;
import com.fenralia.app.newsmodule.model.NewsCommentItem;

import java.util.List;

public class NewsCommentItemAdaptor extends BaseAdaptor<NewsCommentItem> implements  InterfaceLayout{
	public String articleId;
	public String newsTitle;
	public int  show_type;
	public ArticleItem articleItem;
	public boolean isSpider = false;
	public int detailComponentType = -1;
	public String mShareUrl = null;
	public boolean needShare = true;
	public boolean microLive = false;
	/**
	 * Overwritten on each getView call, so it holds the item bound most recently.
	 */
	NewsCommentItem commentItem;

    CommentReplyListener commentReplyListener;

	ShareViewHolder mShareViewHolder;

	PressCommentShowDialog pressCommentShowDialog;

	public int type = 1;
	public void setCommentReplyListener(CommentReplyListener commentReplyListener){
        this.commentReplyListener = commentReplyListener;
	}

	public void setShareViewHolder(ShareViewHolder shareViewHolder){
		this.mShareViewHolder = shareViewHolder;
	}

	/**
	 * This constructor creates no dialog, so holders receive a null pressCommentShowDialog.
	 */
	public NewsCommentItemAdaptor(){
		super();
	}
	public NewsCommentItemAdaptor(Context context, List<NewsCommentItem> datas) {
		super(context, datas);
		pressCommentShowDialog = new PressCommentShowDialog(context);
	}
	public NewsCommentItemAdaptor(Context context) {
		super(context);
		pressCommentShowDialog = new PressCommentShowDialog(context);
	}

	public NewsCommentItemAdaptor(Context context, boolean microLive) {
		this(context);
		// Set before any row is bound, so getLayoutResID and new holders see the micro-live value.
		this.microLive = microLive;
		pressCommentShowDialog = new PressCommentShowDialog(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		

		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(getLayoutResID(),null);	

			// microLive, isSpider, show_type and detailComponentType are passed only when a view
			// is first inflated; later changes do not reach holders on recycled views.
			CommentItemHolder holder=new CommentItemHolder(convertView,microLive,isSpider,show_type,true,detailComponentType);
			holder.pressCommentShowDialog = pressCommentShowDialog;
			holder.adapter = this;
			convertView.setTag(holder);
		}
		CommentItemHolder holder=(CommentItemHolder) convertView.getTag();

		holder.articleItem = articleItem;
		holder.type = type;
		// If the item is null, binding is skipped and the view is returned without changes.
		commentItem=getItem(position);
		if(commentItem!=null){

			// The row position is stored on these views on each bind, because a recycled view may
			// now show a different row.
			holder.commentContent.setTag(position);
			holder.commentMainInfo.setTag(position);

			holder.mShareUrl = mShareUrl;
			holder.newsTitle = newsTitle;
			holder.articleId = articleId;
			holder.setShareViewHolder(mShareViewHolder);
			holder.setCommentReplyListener(this.commentReplyListener);

			holder.setItemHolderData(commentItem);
		}
		return convertView;
	}

	@Override
	public int getLayoutResID() {
		// This choice has to match the microLive value given to the holder, so that layout and
		// holder stay consistent.
		if(microLive)
		return R.layout.aappfactory_comment_itemcontent_micro;
		return R.layout.aappfactory_comment_itemcontent;
	}
}
