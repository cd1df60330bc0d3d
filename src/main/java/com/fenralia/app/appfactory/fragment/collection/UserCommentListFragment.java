/*
 * Shows the signed-in user's comments in a pull-to-refresh list, one page at a time. initView
 * builds the adapter, passing the isShowDelete argument, and configures the list. initOther then
 * creates the callback and data invoker and starts the first refresh. onRefresh and onLoadMore set
 * the shared page counter before each request. The callback replaces or appends rows depending on
 * that counter and rolls it back on failure.
 */
package com.fenralia.app.appfactory.fragment.collection;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.adaptor.UserCommentitemAdapter;
import com.fenralia.app.appfactory.utils.UserCommentListDataInvoker;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.XRefreashListView;
import com.fenralia.app.model.fragment.BaseNavigateFragment;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.newsmodule.model.UserCommentDataReciver;
import com.fenralia.app.user.model.UserInfo;

public class UserCommentListFragment extends BaseNavigateFragment implements XRefreashListView.IXListViewListener, AdapterView.OnItemClickListener {

    protected UserCommentListDataInvoker commentListDataInvoker;
    protected XRefreashListView mCommentListView;
    protected View lemesaylinly;
    /**
     * Page requested next; starts at 1, rises by one per load-more and drops by one on failure.
     */
    protected int page = 1;
    private UserCommentitemAdapter commentItemAdaptor;
    UserCommentListCallBack commentListCallBack;
    private boolean isShowDelete = false;

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_fragment_newscomment;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            // Deleting is offered only when the caller passes isShowDelete as true; it defaults to
            // false.
            isShowDelete = getArguments().getBoolean("isShowDelete", false);
        }
        loadingView = findViewById(R.id.mLoadingView);
        commentItemAdaptor = new UserCommentitemAdapter(getActivity(), isShowDelete);
        lemesaylinly = findViewById(R.id.lemesaylinly);
        lemesaylinly.setVisibility(View.GONE);
        mCommentListView = (XRefreashListView) Utility.findViewById(mRootView, R.id.mCommentListView);
        mCommentListView.setAdapter(commentItemAdaptor);
        commentItemAdaptor.setDeleteCommentListener(new UserCommentitemAdapter.DeleteCommentListener() {
            @Override
            public void deleteComment(int position) {
                // After a delete empties the adapter, the empty-state view is shown.
                if(commentItemAdaptor.getListContentData()==null||commentItemAdaptor.getListContentData().isEmpty()){
                    showStateView("noContent", false);
                }
            }
        });
        mCommentListView.setPullRefreshEnable(true);
        mCommentListView.setXListViewListener(this);
        // Load-more starts off and is enabled only by a response that reports more pages.
        mCommentListView.setPullLoadEnable(false);
        mCommentListView.setOnItemClickListener(this);

    }

    @Override
    protected void initOther() {
        commentListCallBack = new UserCommentListCallBack();
        commentListDataInvoker = new UserCommentListDataInvoker(commentListCallBack);
        // Runs after initView, because the callback and request use the adapter and list view
        // created there.
        onRefresh();

    }



    @Override
    public void onRefresh() {
        page = 1;
        getNewsComment();
    }

    @Override
    public void onLoadMore() {
        page++;
        getNewsComment();
    }


    protected void getNewsComment() {
        // Skips the request when the fragment is detached or its activity is finishing, leaving
        // the page counter as already set.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mCommentListView.setRefreshTime(null);
            UserInfo userInfo = UserInfo.getUserInfo(getActivity());
            commentListDataInvoker.getCommentList(userInfo.getUserid(), page);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentListDataInvoker != null) {
            // Tells the invoker to stop when the fragment is destroyed.
            commentListDataInvoker.destory();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView.setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected class UserCommentListCallBack implements DataInvokeCallBack<UserCommentDataReciver> {

        @Override
        public void success(UserCommentDataReciver reciver) {

            Log.i("msg", "*****************************************");
            Log.i("msg", "123 sd =" + reciver.toString());
            Log.i("msg", "" + reciver.state);
            if (reciver.state) {

                // Page 1 replaces the rows; later pages append to the existing list, which must
                // already be non-null.
                if (page == 1) {
                    if (commentItemAdaptor.getListContentData() != null) {
                        commentItemAdaptor.setListContentData(reciver.commentList);
                    }
                    commentItemAdaptor.setListContentData(reciver.commentList);
                } else {
                    commentItemAdaptor.getListContentData().addAll(reciver.commentList);
                }
                commentItemAdaptor.notifyDataSetChanged();

                // Load-more follows the more flag, so more set to false on page 3 hides further
                // loading.
                mCommentListView.setPullLoadEnable(reciver.more ? true : false);

                mCommentListView.stopLoadMore();
                mCommentListView.stopRefresh();
                mCommentListView.setPullLoadEnable(reciver.more);
                if (commentItemAdaptor.getCount() > 0) {
                    closeStateView();
                } else {
                    showStateView("noContent", false);
                }


            } else {
                fault(null);
            }
        }

        @Override
        public void fault(Object errmsg) {

            // Rolls the page back so the next load retries it: if page 2 fails it returns to 1,
            // and the next onLoadMore asks for 2 again.
            page--;
            if (commentItemAdaptor.getCount() == 0) {
                showStateView("noContent", false);
            }
            mCommentListView.stopLoadMore();
            mCommentListView.stopRefresh();
            mCommentListView.setPullLoadEnable(false);
        }
    }


}
