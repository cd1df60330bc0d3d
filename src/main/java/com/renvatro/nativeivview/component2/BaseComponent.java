/*
 * Adapts the event component base to a widget model: createView hands off to the subclass's
 * createWidget, and each time update runs the inherited handling before calling the
 * onComponentTick hook. isActive always reports true and isInRange always reports false, so
 * subclasses get those fixed answers unless they override them.
 */
package com.renvatro.nativeivview.component2;

import android.content.Context;

import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.event.EventComponentView;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

public abstract class BaseComponent extends BaseEventComponent {

    public BaseComponent(Context context, VideoComponentInfo component, EventHost host) {
        super(context, component, host);
    }

    @Override
    public EventComponentView createView(Context context, float parentWidth, float parentHeight, VideoComponentInfo component) {
        return createWidget(context, parentWidth, parentHeight, component);
    }

    @Override
    public void onTimeUpdate(long newTime) {
        super.onTimeUpdate(newTime);
        // The hook runs after the inherited time handling and receives the inherited component
        // field.
        onComponentTick(component, newTime);
    }

    /**
     * Empty by default, so a subclass that does not override it ignores time updates.
     */
    public void onComponentTick(VideoProtocolInfo.EventComponent component, long newTime) {

    }

    @Override
    public boolean isActive(VideoProtocolInfo.EventComponent component, long newTime) {
        return true;
    }

    public abstract OptionComponent createWidget(Context context, float parentWidth,
                                                 float parentHeight, VideoComponentInfo component);

    @Override
    protected boolean isInRange(VideoProtocolInfo.EventComponent component, long newTime) {
        return false;
    }

}
