/*
 * Hosts the comment fragment for one article on a back-navigable screen. onCreate passes the
 * article from the intent's "data" extra to a new XCommentFragment, along with a hide-comment-icon
 * flag and a comment type mapped from the article's type. It then swaps the fragment into the
 * commentContent container and sets the title.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.TypeToolKt;

public class XCommentActivity extends BaseBackActivity {

    private XCommentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new XCommentFragment();
        Bundle bundle = new Bundle();

        // The intent must carry the article, since its type is read a few lines below.
        ArticleItem articleItem = getIntent().getParcelableExtra("data");
        bundle.putParcelable("data", articleItem);

        bundle.putBoolean("HIDE_COMMENT_ICO", true);
        bundle.putInt("type", TypeToolKt.getCommentTool(articleItem.getType()));

        fragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.commentContent, fragment);
        transaction.show(fragment);
        // Runs the transaction at once, so the fragment is in place before onCreate returns, and
        // does not throw if the state was already saved.
        transaction.commitNowAllowingStateLoss();

        setTitle(R.string.comment);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_comment;
    }
}
