package com.torvarex.circle;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenralia.app.quanzi.PlaygroundHotFragment;
import com.fenralia.app.quanzi.QuanZiFragmentV3;

/** The circle module's entry (this app's own circle, com.fenralia.app.quanzi): the circle home and the community's hot posts. */
@Route(path = "/app/circle")
public class CircleProvider implements ICircleProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment getFragment() {
        return new QuanZiFragmentV3();
    }

    @Override
    public Fragment getJHCommunityMainFragment() {
        return new PlaygroundHotFragment();
    }

    @Override
    public Fragment getJHCircleMainFragment() {
        return new QuanZiFragmentV3();
    }
}
