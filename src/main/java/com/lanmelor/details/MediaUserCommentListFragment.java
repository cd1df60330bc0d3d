/*
 * Shows a paged, pull-to-refresh list of one user's comments, chosen by the "uid" argument.
 * initOther reads the arguments, wires the callback into the data invoker and starts the first
 * load. Refresh and load-more both go through getNewsComment and share the page counter. The
 * callback reads that same counter to decide whether to replace or append rows and which refresh
 * animation to stop. A failed load-more rolls the counter back.
 */
package com.lanmelor.details;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.UserCommentDataReciver;
import com.fenralia.app.newsmodule.model.UserCommentitem;
import com.fenralia.app.view.XSmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lanmelor.details.adapter.MediaUserCommentListDataInvoker;
import com.lanmelor.details.adapter.MediaUserCommentitemAdapter;

/***
 * 评论列表fragment
 */
public class MediaUserCommentListFragment extends BaseFragment implements OnRefreshLoadMoreListener, AdapterView.OnItemClickListener {

    protected ListView mCommentListView;
    protected XSmartRefreshLayout mXSmartRefreshLayout;
    UserCommentListCallBack commentListCallBack;
    protected MediaUserCommentListDataInvoker commentListDataInvoker;
    private MediaUserCommentitemAdapter commentItemAdaptor;
    /**
     * One-based page index, shared by the request and the callback: 1 means the result replaces
     * the list, anything higher means it is appended.
     */
    protected int page = 1;
    private String uId;
    private String name;
    private String logo;
    /**
     * Read from the arguments and turned into the request type in getNewsComment.
     */
    private boolean isMine;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_media_author_home_comment;
    }

    @Override
    public void initView() {

        loadingView = findViewById(R.id.mLoadingView);
        commentItemAdaptor = new MediaUserCommentitemAdapter(getActivity());
        mXSmartRefreshLayout = (XSmartRefreshLayout) Utility.findViewById(mRootView, R.id.refreshLayout);
        mCommentListView = (ListView) Utility.findViewById(mRootView, R.id.mCommentListView);

        // The adapter is attached before any data arrives, so the callback can always reach its
        // list through commentItemAdaptor.
        mCommentListView.setAdapter(commentItemAdaptor);

        mXSmartRefreshLayout.setEnableRefresh(true);
        mXSmartRefreshLayout.setEnableLoadMore(true);
        // Pull and swipe gestures reach the no-argument onRefresh and onLoadMore overloads below
        // through this listener.
        mXSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        mCommentListView.setOnItemClickListener(this);
    }

    @Override
    protected void initOther() {
        // The callback must exist before the invoker, because it is passed into the invoker's
        // constructor.
        commentListCallBack = new UserCommentListCallBack();
        commentListDataInvoker = new MediaUserCommentListDataInvoker(commentListCallBack);

        // getArguments must be non-null here. Missing string keys yield null, and isMine defaults
        // to false.
        uId = getArguments().getString("uid");
        name = getArguments().getString("MEDIA_NAME");
        logo = getArguments().getString("MEDIA_LOGO");
        isMine = getArguments().getBoolean("isMine", false);
        // The first load runs only after uId is set, because the request sends it.
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        onLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        onRefresh();
    }

    public void onRefresh() {
        // Resetting to 1 makes the callback replace the list instead of appending to it.
        page = 1;
        getNewsComment();

    }

    public void onLoadMore() {
        // The page is advanced before the request. fault decrements it if loading fails, so 2→3
        // becomes 2 again.
        page++;
        getNewsComment();

    }

    protected void getNewsComment() {
        // No request is made once the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;

        int type;
        // isMine false sends type 1, isMine true sends type 0.
        if (!isMine) {
            type = 1;
        } else {
            type = 0;
        }
        commentListDataInvoker.getCommentList(uId, page, type);
    }




    /**
     * 评论
     */
    protected class UserCommentListCallBack implements DataInvokeCallBack<UserCommentDataReciver> {

        @Override
        public void success(UserCommentDataReciver userCommentDataReciver) {

            Log.i("msg", "*****************************************");
            Log.i("msg", "123 sd =" + userCommentDataReciver.toString());
            Log.i("msg", "" + userCommentDataReciver.state);

            // The matching animation is stopped before state is checked, so the spinner also ends
            // when state is false.
            if (page == 1) {
                //第一页刷新
                mXSmartRefreshLayout.finishRefresh();
            } else {
                //加载更多
                mXSmartRefreshLayout.finishLoadMore();
            }

            if (userCommentDataReciver.state) {

                // Each returned item gets the name and logo taken from the arguments. This assumes
                // commentList is non-null whenever state is true.
                for (UserCommentitem commentitem : userCommentDataReciver.commentList) {
                    commentitem.setUserLogo(logo);
                    commentitem.setUserName(name);
                }

                if (page == 1) {

                    if (commentItemAdaptor.getListContentData() != null) {
                        commentItemAdaptor.setListContentData(userCommentDataReciver.commentList);
                    }


                    commentItemAdaptor.setListContentData(userCommentDataReciver.commentList);

                } else {

                    // This appends in place to the list the adapter already holds, which a page-1
                    // load must have set first.
                    commentItemAdaptor.getListContentData().addAll(userCommentDataReciver.commentList);
                }

                commentItemAdaptor.notifyDataSetChanged();


                // The empty or content view is decided only for page 1. Later pages leave the
                // current state view as it is.
                if (page == 1) {
                    if (commentItemAdaptor != null && (commentItemAdaptor.getListContentData() == null
                            || commentItemAdaptor.getListContentData().size() == 0)) {
                        showStateView("noContent", false);

                    } else {
                        closeStateView();
                    }
                }


                // When the server reports no further pages, the layout is told to show its
                // no-more-data state.
                if (!userCommentDataReciver.more) {
                    mXSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                // A response with state false is handled like a failure with a null argument,
                // which selects the no-content branch below.
                fault(null);
            }
        }


        @Override
        public void fault(Object o) {
            if (page == 1) {
                showStateView("noContent", false);
            }

            // On page 1 the view depends on what the adapter already holds: with no rows it shows
            // the network or no-content view, and with rows it closes the state view.
            if (page == 1) {
                mXSmartRefreshLayout.finishRefresh();

                if (o != null) {//o != null说明是网络异常导致的
                    //显示网络异常界面
                    if (commentItemAdaptor != null && (commentItemAdaptor.getListContentData() == null
                            || commentItemAdaptor.getListContentData().size() == 0)) {
                        showStateView("network", false);

                    } else {
                        closeStateView();
                    }

                } else { //数据解析异常，但是返回state为false,显示没有数据界面

                    if (commentItemAdaptor != null && (commentItemAdaptor.getListContentData() == null
                            || commentItemAdaptor.getListContentData().size() == 0)) {

                        showStateView("noContent", false);

                    } else {
                        closeStateView();
                    }
                }
            } else {
                // A failed later page only stops the load-more animation, so rows already shown
                // stay visible.
                mXSmartRefreshLayout.finishLoadMore();
                page--;//加载更多失败，页数递减
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The invoker is created only in initOther, so it can still be null if the fragment is
        // destroyed earlier.
        if (commentListDataInvoker != null) {
            commentListDataInvoker.destory();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root is made transparent after the base class has set up the view.
        mRootView.setBackgroundColor(Color.TRANSPARENT);
    }


}
