/*
 * Shows a paged comment list for one article and the entry points for writing or replying to
 * comments. initView reads the fragment arguments, builds the adapter, wires the views and
 * listeners, and registers for EventBus events. initOther then creates the callback and data
 * invoker and starts the first load. onRefresh and onLoadMore set the page and call
 * getNewsComment, and CommentListCallBack feeds results into the adapter and the state views.
 * onRefresh needs emptyTipsText and mCommentListView from initView and commentListInvoker from
 * initOther, so both must have run before any reload.
 */
package com.fenralia.app.newsmodule.fragment.comment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quaroTo.DataCollectRequestButtonClickExpansion;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.XRefreashListView;
import com.fenralia.app.model.CommentCommitEvent;
import com.fenralia.app.model.CommentCommitPushEvent;
import com.fenralia.app.model.OnCommentUpdate;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.comment.CommentReplyListener;
import com.fenralia.app.newsmodule.adaptor.comment.NewsCommentItemAdaptor;
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity;
import com.fenralia.app.newsmodule.datacollect.IButtonClickComment;
import com.fenralia.app.newsmodule.model.CommentListDataReciver;
import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.newsmodule.model.ReplyCommentItem;
import com.fenralia.app.newsmodule.utils.CommentListDataInvoker;
import com.fenralia.app.newsmodule.utils.CommentPopFactroy;
import com.fenralia.app.newsmodule.view.CommentDialog;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p/>
 * 评论fragment
 */
public class NewsCommentFragment extends BaseFragment implements XRefreashListView.IXListViewListener, IButtonClickComment {
    /**
     * One-based page to request next: onRefresh resets it to 1, onLoadMore increments it, and
     * fault decrements it so a failed page is asked for again.
     */
    protected int page = 1;
    String shareUrl = null;
    public NewsCommentItemAdaptor newsCommentItemAdaptor;
    public ArticleItem articleItem;
    /**
     * Read from the "isSpider" argument; it selects the community comment list in getNewsComment
     * and is copied into the adapter.
     */
    public boolean isSpider = false;

    protected View mEmptyContent;
    protected TextView emptyTipsText;
    ShareViewHolder mShareViewHolder;
    protected CommentListCallBack commentListCallBack;
    protected ImageView letmeSaybnt;
    protected TextView letmeSay;
    protected View lemesaylinly;

    /**
     * Optional "componentItem" argument; when present it supplies the adapter's show_type and
     * detailComponentType.
     */
    private ComponentItem componentItem;

    /**
     * Set to true only when the server config lacks "comment_box", so hideInputComment does not
     * show the comment box again.
     */
    private boolean commentBoxHidden = false;

    /**
     * Created in initOther and released in onDestroy; it stays null if initOther never ran.
     */
    protected CommentListDataInvoker commentListInvoker;

    /**
     * Held as a plain View: refresh-specific calls are guarded by instanceof XRefreashListView,
     * and the adapter is attached by reflection, so any view with setAdapter(ListAdapter) works.
     */
    protected View mCommentListView;

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_fragment_newscomment;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Creates a new adapter on each call and copies isSpider and type into it, so those fields
     * must already be read from the arguments, as initView does. When componentItem is null,
     * show_type and detailComponentType are left at the adapter's defaults.
     */
    public void setAdapter() {
        newsCommentItemAdaptor = new NewsCommentItemAdaptor(getActivity());
        newsCommentItemAdaptor.isSpider = isSpider;
        newsCommentItemAdaptor.type = type;

        Log.i(TAG, "setAdapter componentItem is null ?  " + (componentItem == null));

        if (componentItem != null) {
            newsCommentItemAdaptor.show_type = componentItem.type;
            newsCommentItemAdaptor.detailComponentType = componentItem.getWidget();
        }


    }

    @Override
    public void initView() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getFragmentArguments();

        boolean isOptional = bundle.getBoolean("tag", false);
        boolean apppact = bundle.getBoolean("appfac", false);
        // initView needs a non-null "data" parcelable, because getUrl, getTitle and getId are
        // called on it right away.
        articleItem = bundle.getParcelable("data");
        isSpider = bundle.getBoolean("isSpider", false);
        componentItem = bundle.getParcelable("componentItem");
        // getInt returns 0 when "type" is missing, which replaces the field's initial value of 1.
        type = bundle.getInt("type");
        shareUrl = articleItem.getUrl();
        setAdapter();
        newsCommentItemAdaptor.mShareUrl = shareUrl;
        newsCommentItemAdaptor.newsTitle = articleItem.getTitle();
        newsCommentItemAdaptor.articleId = articleItem.getId() + "";

        xdebi = Utility.findViewById(mRootView, R.id.xdebi);

        // The "appfac" argument hides the xdebi view.
        if (apppact) {
            xdebi.setVisibility(View.GONE);
        }

        letmeSaybnt = Utility.findViewById(mRootView, R.id.letmeSaybtn);
        // The "tag" argument hides this button; hideInputComment applies the same rule again.
        letmeSaybnt.setVisibility(isOptional ? View.GONE : View.VISIBLE);
        letmeSaybnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCommentActivity();
            }
        });
        mShareViewHolder = new ShareViewHolder(mRootView);
        newsCommentItemAdaptor.setShareViewHolder(mShareViewHolder);

        emptyTipsText = Utility.findViewById(mRootView, R.id.emptyTipsText);
        mEmptyContent = Utility.findViewById(mRootView, R.id.mEmptyContent);

        mCommentListView = Utility.findViewById(mRootView, R.id.mCommentListView);
        // Calls setAdapter(ListAdapter) by reflection on whatever view the layout provides.
        Utility.invokeMethod(mCommentListView, "setAdapter", new Object[]{newsCommentItemAdaptor}, new Class[]{ListAdapter.class});

        // Starts the comment dialog as soon as the view is set up, passing access_token (default
        // "") and isSpider as the last flag; the comment box click below passes false instead.
        CommentDialog.Companion.startActivity(getActivity(), articleItem, type, getFragmentArguments().getString("access_token",""), isSpider);


        loadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        initStateView();

        // Retries only when the state view is not already "loading", so repeated taps do not start
        // parallel requests.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"loading".equals(currentState)) {
                    showStateView("loading", false);
                    onRefresh();
                }
            }
        });

        letmeSay = Utility.findViewById(mRootView, R.id.letmeSay);
        lemesaylinly = Utility.findViewById(mRootView, R.id.lemesaylinly);
        // If the config has "comment_box" the box is shown; otherwise it is hidden and the flag is
        // set. Any exception is ignored, which leaves the layout's visibility and commentBoxHidden
        // as false.
        try {
            if (AppFactoryGlobalConfig.getAppServerConfigInfo(getContext()).getNewsDetailConfig().getLinkedHashSet()
                    .contains("comment_box")) {
                lemesaylinly.setVisibility(View.VISIBLE);
            } else {
                lemesaylinly.setVisibility(View.GONE);
                commentBoxHidden = true;
            }
        } catch (Exception e) {
        }
        // Turns on pull-to-refresh and load-more and routes both gestures to onRefresh and
        // onLoadMore.
        if (mCommentListView instanceof XRefreashListView) {
            XRefreashListView commentListView = (XRefreashListView) mCommentListView;
            commentListView.setPullRefreshEnable(true);
            commentListView.setPullLoadEnable(true);
            commentListView.setXListViewListener(this);
        }

        // Touching the list or the empty view restores the input entry views; returning false lets
        // the touch continue to normal scrolling and clicks.
        mCommentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInputComment();
                return false;
            }
        });
        mEmptyContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInputComment();
                return false;
            }
        });
        lemesaylinly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.w(TAG, "let me say");
                CommentDialog.Companion.startActivity(getActivity(), articleItem, type, getFragmentArguments().getString("access_token",""), false);
            }
        });
        mEmptyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        // Static field, so it holds the article of whichever fragment ran initView last.
        CommentPopFactroy.articleItem = this.articleItem;
        // Both overloads open the dialog in reply mode with the tapped item: one for a top-level
        // comment, one for a nested reply.
        newsCommentItemAdaptor.setCommentReplyListener(new CommentReplyListener() {
            @Override
            public void onCommentReply(NewsCommentItem data) {
                CommentDialog.Companion.startActivity(getActivity(), articleItem, type, getFragmentArguments().getString("access_token",""), true, true, data);
            }

            @Override
            public void onCommentReply(ReplyCommentItem data) {
                CommentDialog.Companion.startActivity(getActivity(), articleItem, type, getFragmentArguments().getString("access_token",""), true, true, data);
            }
        });

        // Hook called at the end of initView; empty here.
        setMicroLiveNeeds();
    }

    public void setMicroLiveNeeds() {
    }
    View xdebi;
    /**
     * Initial value only; initView always overwrites it from the arguments.
     */
    private int type = 1;

    /**
     * Forwards a pushed comment's content and reply target to collectComment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentCommitPush(CommentCommitPushEvent commentCommitPushEvent) {
        collectComment(commentCommitPushEvent.getContent(), commentCommitPushEvent.getBeReplayUserName(), commentCommitPushEvent.getBeReplayUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentCommit(CommentCommitEvent commentCommitEvent) {
        // Reloads from page 1 only after a successful commit and only while the host activity is
        // alive.
        if (commentCommitEvent.isSuccess() && getActivity() != null && !requireActivity().isFinishing() && !requireActivity().isDestroyed()) {
            hideInputComment();
            onRefresh();
        }
    }


    @Override
    protected void initOther() {
        // The callback is created first because the invoker takes it; onRefresh comes last so the
        // first load can use both.
        commentListCallBack = new CommentListCallBack();
        commentListInvoker = new CommentListDataInvoker(commentListCallBack);


        onRefresh();
    }
    /**
     * Restores the input entry views: the comment box unless config hid it, the prompt text, and
     * the button unless "tag" is set.
     */
    protected void hideInputComment() {
        lemesaylinly.setVisibility(commentBoxHidden ? View.GONE : View.VISIBLE);
        letmeSay.setVisibility(View.VISIBLE);
        Bundle bundle = getFragmentArguments();
        boolean isOptional = bundle.getBoolean("tag", false);
        letmeSaybnt.setVisibility(isOptional ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取新闻评论列表
     */
    protected void getNewsComment() {

        if (mCommentListView instanceof XRefreashListView) {
            XRefreashListView commentListView = (XRefreashListView) mCommentListView;
            // Passes null to the list's refresh-time display before each request.
            commentListView.setRefreshTime(null);
        }

        // Without an article no request is made, and the list's loading state is left as it is.
        if (articleItem == null) {
            return;
        }
        // Community comments are fetched by article id and page; other comments also send type and
        // the current user id.
        if (isSpider) {
            commentListInvoker.getCommunityCommentList(articleItem.getId() + "", page);
        } else {

            UserInfo userInfo = UserInfo.getUserInfo(getContext());
            commentListInvoker.getCommentList(type, articleItem.getId() + "", page, userInfo.getUserid());
        }
    }


    /**
     * Despite the method name, any OnCommentUpdate event reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPause(OnCommentUpdate onCommentUpdate) {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (commentListInvoker != null) {
            commentListInvoker.destory();
        }
    }

    @Override
    public void collectComment(String content, String beReplayUserName, String beReplayUserId) {
        // Both guards return early with a log, so nothing is recorded without a live activity and
        // a logged-in user.
        if (getActivity() == null) {
            Log.e(TAG, "activity is null failed collectComment");
            return;
        }

        UserInfo userInfo = UserInfo.getUserInfo(getActivity());
        if (!userInfo.isLogin()) {
            Log.e(TAG, "user is not login why collect comment!");
            return;
        }
        // Records the comment with the host activity's class name, the article's catalog and
        // article ids, the content, and the names and ids of both users.
        DataCollectRequestButtonClickExpansion.operateComment(getActivity().getClass().getName(), 1, articleItem.getCatalogId() + "", articleItem.getId() + "", content, userInfo.getNickname(),
                beReplayUserName, userInfo.getUserid(), beReplayUserId);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during a refresh so page cannot move while page 1 is in flight;
        // success turns it back on from data.more.
        page = 1;

        if (mCommentListView instanceof XRefreashListView) {
            XRefreashListView commentListView = (XRefreashListView) mCommentListView;
            commentListView.setPullLoadEnable(false);
        }
        emptyTipsText.setText("");
        getNewsComment();
    }

    @Override
    public void onLoadMore() {
        // Pull-to-refresh is turned off during the load and turned back on in success or fault.
        // For example, page goes from 2 to 3, and on failure fault brings it back to 2.
        page++;

        if (mCommentListView instanceof XRefreashListView) {
            XRefreashListView commentListView = (XRefreashListView) mCommentListView;
            commentListView.setPullRefreshEnable(false);
        }
        emptyTipsText.setText("");
        getNewsComment();
    }

    public class CommentListCallBack implements DataInvokeCallBack<CommentListDataReciver> {
        @Override
        public void success(CommentListDataReciver data) {
            // Results that arrive after the host activity is finishing or destroyed are dropped.
            if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                return;
            }
            if (mCommentListView instanceof XRefreashListView) {
                XRefreashListView commentListView = (XRefreashListView) mCommentListView;
                commentListView.stopLoadMore();
                commentListView.stopRefresh();
                commentListView.setPullRefreshEnable(true);
                // Load-more stays on only while the server reports more pages.
                commentListView.setPullLoadEnable(data.more);
            }
            if (data.state) {
                // The total goes to the setMicroCommentNumbers hook only when the response state
                // is true.
                setMicroCommentNumbers(data.total);
            }
            newsCommentItemAdaptor.articleItem = articleItem;

            if (data.state && data.commentList != null) {
                // Page 1 replaces the list; later pages append to the adapter's existing list in
                // place, or set it if there is none yet.
                if (page == 1) {
                    newsCommentItemAdaptor.setListContentData(data.commentList);
                } else {
                    if (newsCommentItemAdaptor.getListContentData() == null) {
                        newsCommentItemAdaptor.setListContentData(data.commentList);
                    } else {
                        newsCommentItemAdaptor.getListContentData().addAll(data.commentList);
                    }
                }
                newsCommentItemAdaptor.notifyDataSetChanged();
                // An empty result after the update shows the "noContent" state with the empty text
                // and turns load-more off.
                if (newsCommentItemAdaptor.getCount() > 0) {

                    closeStateView();
                } else {
                    emptyTipsText.setText(R.string.empty_comment);
                    showStateView("noContent",false);
                    if (mCommentListView instanceof XRefreashListView) {
                        ((XRefreashListView) mCommentListView).setPullLoadEnable(false);
                    }
                }
            } else {
                // A false state or null list goes to fault(null) only when the adapter has no
                // items; otherwise the shown items stay and page is not rolled back.
                if (newsCommentItemAdaptor.getListContentData() == null || newsCommentItemAdaptor.getListContentData().size() == 0) {
                    fault(null);
                }
            }
        }

        @Override
        public void fault(Object errmsg) {
            if (getActivity() == null || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
                return;
            }
            // Rolls back the increment: after a failed load from 3 to 4, page returns to 3. A
            // failed refresh moves page from 1 to 0, so the next onLoadMore asks for page 1.
            page--;
            // A null message, including the call from success, means no content; any other value
            // shows the network state.
            if (errmsg == null) {
                showStateView("noContent", false);
            } else {
                showStateView("network", false);
            }
            emptyTipsText.setText(R.string.empty_comment);
            if (mCommentListView instanceof XRefreashListView) {
                XRefreashListView commentListView = (XRefreashListView) mCommentListView;
                commentListView.stopLoadMore();
                commentListView.stopRefresh();
                commentListView.setPullLoadEnable(false);
                commentListView.setPullRefreshEnable(true);
            }
        }
    }

    /**
     * 启动评论入口
     */
    public void gotoCommentActivity() {
        // Opens XCommentActivity with the article under "data", the same key the arguments use.
        Intent intent = new Intent();
        intent.putExtra("data", articleItem);
        intent.setClass(getActivity(), XCommentActivity.class);
        startActivity(intent);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the article and the "tag" flag under the same keys the fragment arguments use.
        outState.putParcelable("data", articleItem);
        outState.putBoolean("tag",getFragmentArguments().getBoolean("tag",false));
        super.onSaveInstanceState(outState);
    }

    /**
     * Hook that receives the total comment count; empty here.
     */
    public void setMicroCommentNumbers(int number) {}
}
