/*
 * Backs a view pager with three fixed pages, built once in the constructor: a blank page, a
 * PaperContainerFragment in the middle, and another blank page.
 */
package com.fenralia.app.appfactory.activity.home

import android.util.SparseArray

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class AdapterFragmentPager(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val fragments: SparseArray<Fragment> = SparseArray();

    init {
        fragments.put(0, BlankFragment());
        fragments.put(1, PaperContainerFragment());
        fragments.put(2, BlankFragment());
    }

    override fun getCount(): Int {
        return fragments.size();
    }

    override fun getItem(position: Int): Fragment {
        // The pager only asks for positions 0 until getCount, which is 3, so each lookup hits one
        // of the keys put in the init block.
        return fragments.get(position)
    }
}
