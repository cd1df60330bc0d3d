package com.fenralia.app.newsmodule.activity.microlive

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The pages of a live room's function zones (comments, introduction, recommendations ...);
 * titile holds each page's tab title by its index.
 */
class MicroLiveTableAdaptor(fm: FragmentManager, private val fragments: MutableList<Fragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val titile = mutableMapOf<Int, String>()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titile[position]

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    fun removeAllItem() {
        fragments.clear()
        titile.clear()
        notifyDataSetChanged()
    }
}
