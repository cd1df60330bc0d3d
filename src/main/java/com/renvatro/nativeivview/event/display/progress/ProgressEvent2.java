/*
 * Builds the widget of a "progress" component and keeps it in step with playback. createOptionView
 * picks one of two views for each option by its type and the component's direction.
 * onComponentTick then walks the widget's children and hands the playback time to those two view
 * kinds.
 */
package com.renvatro.nativeivview.event.display.progress;

import android.content.Context;
import android.view.View;

import com.renvatro.nativeivview.component2.BaseComponent;
import com.renvatro.nativeivview.component2.OptionComponent;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.CountdownOptionView;
import com.renvatro.nativeivview.widget.component.ProgressEventView;

/**
 * Time left of a component ("progress"): a "countdown" option shows the seconds left, any other
 * a bar that fills with playback (from the other side when slide_direction is "left"). Each tick
 * passes the playback time on.
 */
public class ProgressEvent2 extends BaseComponent {

    public ProgressEvent2(Context context, VideoComponentInfo component, EventHost host) {
        super(context, component, host);
    }

    @Override
    public OptionComponent createWidget(Context context, float parentWidth, float parentHeight, VideoComponentInfo component) {
        return new OptionComponent(context, parentWidth, parentHeight, component) {
            @Override
            protected BaseEventView createOptionView(VideoProtocolInfo.EventOption option, BaseEventView.EventCallback2 callback) {
                // Only the exact string "countdown" selects the seconds display; a null or any
                // other option type gets the bar.
                if ("countdown".equals(option.type)) {
                    return new CountdownOptionView(context, holder, eventComponent, option, callback);
                }
                // "left".equals tolerates a null slide_direction: "left" gives 1, and anything
                // else, null included, gives 0.
                int direction = "left".equals(eventComponent.slide_direction) ? 1 : 0;
                return new ProgressEventView(context, holder, direction, eventComponent, option, callback);
            }
        };
    }

    @Override
    public void onComponentTick(VideoProtocolInfo.EventComponent component, long newTime) {
        // Before the widget is built there are no children to update, so the tick is dropped.
        if (view == null) {
            return;
        }
        // Children are matched by class, so any other child view is skipped.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            // newTime is passed unchanged to each progress view, which turns it into its own fill
            // or seconds left.
            if (child instanceof ProgressEventView) {
                ((ProgressEventView) child).setProgress(newTime);
            } else if (child instanceof CountdownOptionView) {
                ((CountdownOptionView) child).setProgress(newTime);
            }
        }
    }
}
