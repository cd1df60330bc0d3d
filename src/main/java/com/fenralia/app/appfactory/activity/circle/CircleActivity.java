/*
 * Hosts a fragment obtained through an ARouter service lookup under a title bar styled in white.
 * The optional "title" extra replaces the page title. The fragment is added synchronously in
 * onCreate.
 */
package com.fenralia.app.appfactory.activity.circle;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torvarex.circle.ICircleProvider;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.activity.BaseBackActivity;

public class CircleActivity extends BaseBackActivity {
    @Override
    public int getLayoutResID() {
        return R.layout.activity_circle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty "title" extra leaves the default title in place.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        ICircleProvider provider = ARouter.getInstance().navigation(ICircleProvider.class);
        // When no ICircleProvider is registered, the lookup yields null and circle_container stays
        // empty.
        if (provider != null) {
            Fragment fragment = provider.getFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.circle_container, fragment);
            // This commit runs synchronously, so the fragment is attached before onCreate returns,
            // and it does not throw if state was already saved.
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        return true;
    }

    @Override
    protected String getContent_show_top_color() {
        // Besides returning the title text color, this override paints the title bar white as a
        // side effect.
        mTitileBar.setBackgroundColor(Color.WHITE);
        return "#333333";
    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }
}
