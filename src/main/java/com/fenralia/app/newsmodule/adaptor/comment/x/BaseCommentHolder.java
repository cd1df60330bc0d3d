package com.fenralia.app.newsmodule.adaptor.comment.x;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener;
import com.fenralia.app.newsmodule.adaptor.comment.CommentShareTask;
import com.fenralia.app.newsmodule.adaptor.comment.PressCommentShowDialog;
import com.fenralia.app.newsmodule.adaptor.comment.ShareCommentItem;
import com.fenralia.app.newsmodule.fragment.comment.ShareViewHolder;
import com.fenralia.app.newsmodule.utils.CommentPopFactroy;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.UpvoteCommentDataInvoker;
import com.fenralia.app.newsmodule.utils.support.SupportKit;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.PosterShareBean;
import com.fenralia.app.user.model.UserInfo;

/**
 * Row of CommentAdapter for a comment (CommentHolder) or a reply (ReplyHolder). The adapter hands
 * its shared parts in through setBaseInfo on every bind; a tap on the content opens the action
 * sheet (PressCommentShowDialog), whose entries come back here. Copy, share, report and the like
 * request work from what the row tells through the abstract getters.
 */
public abstract class BaseCommentHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, CommentPopFactroy.OnSelectListener {
    private RefreshAdapter refreshAdapter;
    private AppFactoryGlobalConfig.ServerAppConfigInfo serverInfo;
    private PressCommentShowDialog pressCommentShowDialog;
    private CommentReplyListener commentReplyListener;
    private ShareViewHolder shareViewHolder;
    private UpvoteCommentDataInvoker commentInvoker;
    private String newsTitle;
    private String shareUrl;
    private boolean microLive;
    private boolean isSpider;
    private boolean showDianZan = true;
    private boolean shareVisible = true;

    public BaseCommentHolder(View itemView) {
        super(itemView);
    }

    public void setBaseInfo(RefreshAdapter refreshAdapter, AppFactoryGlobalConfig.ServerAppConfigInfo serverInfo,
                            PressCommentShowDialog pressCommentShowDialog, CommentReplyListener commentReplyListener,
                            ShareViewHolder shareViewHolder, UpvoteCommentDataInvoker commentInvoker, String[] areaTypes,
                            String newsTitle, String shareUrl, boolean microLive, boolean isSpider, int componentWidget) {
        this.refreshAdapter = refreshAdapter;
        this.serverInfo = serverInfo;
        this.pressCommentShowDialog = pressCommentShowDialog;
        this.commentReplyListener = commentReplyListener;
        this.shareViewHolder = shareViewHolder;
        this.commentInvoker = commentInvoker;
        this.newsTitle = newsTitle;
        this.shareUrl = shareUrl;
        this.microLive = microLive;
        this.isSpider = isSpider;
    }

    public void setShowDianZan(boolean showDianZan) {
        this.showDianZan = showDianZan;
    }

    public void setShareVisible(boolean shareVisible) {
        this.shareVisible = shareVisible;
    }

    public RefreshAdapter getRefreshAdapter() {
        return refreshAdapter;
    }

    public CommentReplyListener getCommentReplyListener() {
        return commentReplyListener;
    }

    public UpvoteCommentDataInvoker getCommentInvoker() {
        return commentInvoker;
    }

    public boolean isSpider() {
        return isSpider;
    }

    public boolean getMicroLive() {
        return microLive;
    }

    /** The commenter's user id */
    public abstract String getUid();

    public abstract String getCommentContent();

    public abstract String getCommentUserName();

    /** Author id of the comment, sent with a like */
    public abstract String getAddUser();

    public abstract String getCommentUserAvatar();

    public abstract String getCommentPublishDate();

    public abstract String getCommentId();

    public abstract String getLikes();

    public abstract boolean isSupport();

    /** 3 comment, 4 reply: the kind under which SupportKit keeps the like */
    public abstract int getCommentType();

    /** The view that shows the content, or null when the row shows it otherwise */
    public abstract TextView getContentTextView();

    /** Called with the new like state once the server took the like or its withdrawal */
    public abstract void onPraiseResult(boolean isPraise);

    public abstract void onShowCommentDialog();

    /** The text that copy puts on the clipboard */
    public String getContentText() {
        TextView contentView = getContentTextView();
        return contentView != null ? contentView.getText().toString() : getCommentContent();
    }

    /**
     * Likes or withdraws the like of this row (the server toggles it). A row whose likes are
     * hidden (spider, micro live, or the list shows no likes) sends nothing.
     */
    public void performPraiseRule(View view, ArticleItem articleItem) {
        if (isSpider || microLive || !showDianZan) {
            return;
        }
        SupportKit.INSTANCE.supportComment(view.getContext(), getCommentType(), getCommentId(), getAddUser(),
                (result, isSupport) -> {
                    if (result) {
                        onPraiseResult(isSupport);
                    }
                }, false, articleItem);
    }

    /** A tap on the content opens the action sheet; delete is offered on one's own comment only */
    @Override
    public void onClick(View v) {
        if (pressCommentShowDialog == null) {
            return;
        }
        UserInfo userInfo = UserInfo.getUserInfo(v.getContext());
        pressCommentShowDialog.setSelectListen(this);
        pressCommentShowDialog.show();
        pressCommentShowDialog.setDeleteVisible(userInfo.isLogin() && TextUtils.equals(userInfo.getUserid(), getUid()));
        if (!shareVisible) {
            pressCommentShowDialog.setShareVisible(false);
        }
    }

    @Override
    public void onPraise(ArticleItem articleItem) {
        performPraiseRule(itemView, articleItem);
    }

    @Override
    public void onShare(ArticleItem articleItem) {
        PosterShareBean posterShareBean = serverInfo == null ? null : serverInfo.getShare_poster();
        share(posterShareBean != null && posterShareBean.is_poster == 1);
    }

    @Override
    public void onSharePoster() {
        share(true);
    }

    private void share(boolean usePoster) {
        Context context = itemView.getContext();
        if (shareViewHolder == null || shareUrl == null) {
            ToastUtil.show(context, "问答评论无法分享");
            return;
        }
        ShareCommentItem item = new ShareCommentItem();
        item.userIcon = getCommentUserAvatar();
        item.userName = getCommentUserName();
        item.comment = getCommentContent();
        item.publishDate = getCommentPublishDate();
        item.title = newsTitle;
        item.url = shareUrl;
        new CommentShareTask(context, shareViewHolder, item, usePoster);
    }

    @Override
    public void onCopy() {
        Context context = itemView.getContext();
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", getContentText()));
        ToastUtil.show(context, R.string.copycommenttips);
    }

    /** Reports the comment: its id, share type 1 and its content as the title */
    @Override
    public void onReport() {
        Context context = itemView.getContext();
        Intent intent = new Intent();
        intent.setClassName(context, "com.fenralia.app.appfactory.report.ReportReasonActivity");
        ArticleItem articleItem = new ArticleItem();
        articleItem.setId(Long.parseLong(getCommentId()));
        articleItem.setShareType(1);
        articleItem.setTitle(getCommentContent());
        intent.putExtra("ArticleItem", articleItem);
        context.startActivity(intent);
    }
}
