/*
 * Hosts a CollectionListFragment and uses the title bar's text button to toggle the fragment in
 * and out of edit mode. onCreate shows only the text button, labelled "编辑", and commits the
 * fragment synchronously. moreClicked reads the button's current label to decide which mode to
 * switch to.
 */
package com.fenralia.app.appfactory.activity.collection;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.collection.CollectionListFragment;
import com.fenralia.app.model.activity.BaseBackActivity;

public class UserCollectionListActivity extends BaseBackActivity {

    protected CollectionListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar's more-container stays visible, but only its text label is shown; the icon
        // is hidden.
        mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
        mMoreText.setVisibility(View.VISIBLE);
        mTitlebar_More.setVisibility(View.GONE);

        setMoreText("编辑");
        fragment = new CollectionListFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace() removes any fragment already in newsContentFragment before this fragment is
        // added.
        transaction.replace(R.id.newsContentFragment, fragment);
        transaction.show(fragment);
        transaction.commitNowAllowingStateLoss();


        setTitle("我的收藏");
    }


    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_collectionlistactivity;
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        return true;
    }


    @Override
    protected void moreClicked() {
        // The label is the only mode state. "编辑" switches to "取消" and calls setEditLayout(0); "取消"
        // switches back and calls setEditLayout(1). Any other label is ignored.
        String text = mMoreText.getText().toString();
        if (text.equals("编辑")) {
            mMoreText.setText("取消");
            fragment.setEditLayout(0);
        } else if (text.equals("取消")) {
            mMoreText.setText("编辑");
            fragment.setEditLayout(1);
        }
    }

    @Override
    protected String getContent_show_top_color() {
        // Paints the title bar white and returns dark text for it.
        mTitileBar.setBackgroundColor(Color.WHITE);
        return "#333333";
    }
    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }

}
