/*
 * Empty HqyNavFragment that inflates fragment_empty_layout and does no view setup.
 */
package com.fenralia.app.newsmodule.fragment

import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R

class EmptyNavFragment:HqyNavFragment() {
    override fun initView() {
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_empty_layout
    }

    /**
     * Only calls through to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
