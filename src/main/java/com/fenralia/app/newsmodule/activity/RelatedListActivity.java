/*
 * Hosts RelatedListFragment inside a back-button activity. It copies the article parcelable, the
 * component, tipoff catalog and article ids, and the list type from its intent into the fragment
 * arguments. The fragment is then placed into the commentContent container of the comment layout.
 */
package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.AdapterPreInflateHelper;
import com.fenralia.app.newsmodule.fragment.recommend.RelatedListFragment;

public class RelatedListActivity extends BaseBackActivity4NoDetail {

    private RelatedListFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pre-inflation is turned off through a static flag before the fragment is built, so it
        // applies to that fragment's adapters.
        AdapterPreInflateHelper.preSwitch = false;
        fragment = new RelatedListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", getIntent().getParcelableExtra("data"));
        bundle.putString("componentId", getIntent().getStringExtra("componentId"));
        bundle.putString("tipoff_catalogid", getIntent().getStringExtra("tipoff_catalogid"));
        bundle.putString("article_id", getIntent().getStringExtra("article_id"));
        // A missing "type" extra defaults to 1.
        bundle.putInt("type", getIntent().getIntExtra("type", 1));
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.commentContent, fragment);
        fragmentTransaction.show(fragment);
        // Commits at once, even after state is saved, so the fragment is attached before onCreate
        // returns.
        fragmentTransaction.commitNowAllowingStateLoss();
        setTitle("");
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_comment;
    }
}
