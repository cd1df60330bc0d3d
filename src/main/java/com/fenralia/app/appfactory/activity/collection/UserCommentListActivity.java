/*
 * Shows a UserCommentListFragment under a white title bar titled with the comment string resource.
 * The activity's "data" parcelable is forwarded to the fragment, and the fragment is committed
 * synchronously in onCreate.
 */
package com.fenralia.app.appfactory.activity.collection;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.collection.UserCommentListFragment;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;

/**
 * 评论列表页面
 */
public class UserCommentListActivity extends BaseBackActivity4NoDetail {

    private UserCommentListFragment userCommentListActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userCommentListActivity = new UserCommentListFragment();

        Bundle bundle = new Bundle();
        // Forwards the incoming "data" parcelable unchanged and sets the tag and isShowDelete
        // flags to true for the fragment.
        bundle.putParcelable("data",getIntent().getParcelableExtra("data"));
        bundle.putBoolean("tag", true);
        bundle.putBoolean("isShowDelete", true);
        userCommentListActivity.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.commentContent, userCommentListActivity);
        transaction.show(userCommentListActivity);
        // Runs synchronously, so the fragment is in commentContent before the title is set.
        transaction.commitNowAllowingStateLoss();

        setTitle(R.string.comment);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_comment;
    }

    @Override
    protected String getContent_show_top_color() {
        // Paints the title bar white and returns an opaque dark text color.
        mTitileBar.setBackgroundColor(Color.WHITE);
        return "#FF333333";
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }
}
