/*
 * Base for components whose view is an OptionComponentView. createView builds the view through the
 * subclass factory and registers this component as its OptionListener, so the view's option events
 * arrive in the empty listener methods that subclasses override. Each time update goes to the
 * superclass first and then to the onTimeout hook.
 */
package com.renvatro.nativeivview.event.option;

import android.content.Context;

import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.event.EventComponentView;
import com.renvatro.nativeivview.model.OptionsInfo;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

public abstract class ClickableComponentView extends BaseEventComponent implements OptionComponentView.OptionListener {

    public ClickableComponentView(Context context, VideoComponentInfo componentInfo, EventHost host) {
        super(context, componentInfo, host);
    }

    @Override
    public EventComponentView createView(Context context, float parentWidth, float parentHeight, VideoComponentInfo componentInfo) {
        // A subclass may return null; then no listener is registered and null is returned.
        OptionComponentView componentView = newComponentView(context, parentWidth, parentHeight, componentInfo);
        if (componentView != null) {
            componentView.setOnComponentViewClickListener(this);
        }
        return componentView;
    }

    protected abstract OptionComponentView newComponentView(Context context, float parentWidth, float parentHeight, VideoComponentInfo componentInfo);


    /**
     * Reports out of range for every component and time.
     */
    @Override
    protected boolean isInRange(VideoProtocolInfo.EventComponent component, long duration) {
        return false;
    }

    @Override
    public void onTimeUpdate(long remainingDuration) {
        super.onTimeUpdate(remainingDuration);
        // Called after the superclass has processed the update, with the inherited component
        // field.
        onTimeout(component, remainingDuration);
    }

    protected void onTimeout(VideoProtocolInfo.EventComponent component, long remainingDuration) {

    }

    @Override
    public void onEvent(OptionsInfo optionsInfo) {

    }

    @Override
    public void onEventStart() {

    }

    @Override
    public void onEventEnd() {

    }

    @Override
    public void onEventPause() {

    }

    @Override
    public void onEventResume() {

    }

}
