/*
 * Supplies a ViewPager2 with three fixed pages: scan, recognition and AR. Each page's fragment is
 * created once, together with the adapter, and kept in a SparseArray keyed by position.
 */
package com.fenralia.app.cloud.qrcodescan

import android.util.SparseArray

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.fenralia.app.cloud.qrcodescan.scanfragment.ScanARFragment
import com.fenralia.app.cloud.qrcodescan.scanfragment.ScanFragment
import com.fenralia.app.cloud.qrcodescan.scanfragment.ScanRecognitionFragment

class AdapterFragmentPager(fragmentActivity: ScanForQRActivity) : FragmentStateAdapter(fragmentActivity) {
    /**
     * Keyed by the PAGE_ constants, so each key is also a pager position, and the array's size is
     * the page count.
     */
    private val fragments: SparseArray<Fragment> = SparseArray()

    private var scanFragment = ScanFragment()
    private var scanRecognitionFragment = ScanRecognitionFragment()
    private var scanARFragment = ScanARFragment()

    companion object {
        const val PAGE_SCAN = 0
        const val PAGE_RECOGNITION = 1
        const val PAGE_AR = 2
    }

    init {
        fragments.clear()
        fragments.put(PAGE_SCAN, scanFragment)
        fragments.put(PAGE_RECOGNITION, scanRecognitionFragment)
        fragments.put(PAGE_AR, scanARFragment)
    }

    /**
     * Returns the instance stored under that key instead of building a new fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size()
    }
}
