/*
 * Binds a weather block that reloads whenever a WeatherRefreshEvent is posted. setData registers
 * the holder with the default EventBus only once and creates a new WeatherSetter on every bind.
 * refreshWeather then calls getWeather on the main thread until destroy unregisters the holder.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.eventbus.mdoel.WeatherRefreshEvent
import com.fenralia.app.newsmodule.view.WeatherSetter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Component35Holder(itemView: View) : ComponentHolder(itemView), IEvent {
    var v: WeatherSetter?=null
    override fun setData(componentItem: ComponentItem?) {
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this)
        }
        v= WeatherSetter(itemView)
    }



    override fun destroy() {
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun refreshWeather(refreshEvent:WeatherRefreshEvent)
    {
        v?.getWeather()
    }
}
