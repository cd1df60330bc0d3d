/*
 * Feeds ViewPager2 pages from a held list of fragment instances; setList clears and refills that
 * list, getItemCount reports its size, and createFragment hands back the stored fragment at that
 * position.
 */
package com.fenralia.app.appfactory.adaptor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class HomePageAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    private val list = mutableListOf<Fragment>()

    fun setList(list:List<Fragment>){
        this.list.clear()
        this.list.addAll(list)
    }
    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        return list[position];
    }

}
