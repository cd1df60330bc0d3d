/*
 * Ties adapter refreshes to the default EventBus for the life of a LifecycleOwner. Building an
 * instance registers it with the owner's lifecycle and the bus, and onDestroy undoes both. Each
 * NotifyEvent is handled on the main thread and redraws the given adapter.
 */
package com.fenralia.app.newsmodule.utils

import android.widget.BaseAdapter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindEventBus(
    val owner: LifecycleOwner,
    val adapter: Any?
) :
    DefaultLifecycleObserver {
    init {
        owner.lifecycle.addObserver(this)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getDefault().unregister(this)
        owner.lifecycle.removeObserver(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(event: NotifyEvent ) {
        if (adapter is RecyclerView.Adapter<*>) {
            // Rebinds every current row in place. No items are added or removed, so positions and
            // scroll stay as they are.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        } else if (adapter is BaseAdapter) {
            // A BaseAdapter is invalidated first and then told its data changed. Any other adapter
            // type, or null, is ignored.
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
        }

    }
}
