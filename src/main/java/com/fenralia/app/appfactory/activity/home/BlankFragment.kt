/*
 * Occupies a pager slot without drawing anything: onCreateView returns null, and onDestroyView
 * only defers to the superclass.
 */
package com.fenralia.app.appfactory.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

class BlankFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
