package com.torvarex.circle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The circle (community) module's entry, found through ARouter; null when the module is absent.
 * Each method hands out the fragment of one circle screen.
 */
public interface ICircleProvider extends IProvider {

    Fragment getFragment();

    Fragment getJHCommunityMainFragment();

    Fragment getJHCircleMainFragment();
}
