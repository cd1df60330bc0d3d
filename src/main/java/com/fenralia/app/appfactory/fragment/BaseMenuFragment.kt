package com.fenralia.app.appfactory.fragment

import com.fenralia.app.nav2.fragment.HqyNavFragment
import org.greenrobot.eventbus.EventBus

/**
 * Base of the home menu's tab fragments that follow the user's state: from initView until its
 * view goes, the fragment receives the EventBus events of its @Subscribe methods (LoginEvent).
 */
abstract class BaseMenuFragment : HqyNavFragment() {

    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
