package com.talberio.user.fragment

import android.os.Bundle

/** The host of a step fragment: code tells which step or button, data what it collected. */
interface OnFragmentInteractionListener {
    fun onSwitch(code: Int, data: Bundle? = null)
}
