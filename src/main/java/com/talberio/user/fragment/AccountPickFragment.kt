/*
 * A deprecated, empty fragment whose only override just calls the superclass.
 */
package com.talberio.user.fragment

import androidx.fragment.app.Fragment

@Deprecated("")
class AccountPickFragment: Fragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
