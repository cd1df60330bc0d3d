/*
 * Builds the widget of a "timeserieframe" component from ZipFrameComponentView option views. It
 * then forwards each playback tick to them, so the frame shown follows the video time rather than
 * a timer of its own.
 */
package com.renvatro.nativeivview.event.display.timeserieframe;

import android.content.Context;
import android.view.View;

import com.renvatro.nativeivview.component2.BaseComponent;
import com.renvatro.nativeivview.component2.OptionComponent;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.ZipFrameComponentView;

/**
 * Frame animation kept in step with the video ("timeserieframe"): each tick shows the frame of the
 * playback time.
 */
public class TimeSerieFrameEvent extends BaseComponent {

    public TimeSerieFrameEvent(Context context, VideoComponentInfo component, EventHost host) {
        super(context, component, host);
    }

    @Override
    public OptionComponent createWidget(Context context, float parentWidth, float parentHeight, VideoComponentInfo component) {
        return new OptionComponent(context, parentWidth, parentHeight, component) {
            @Override
            protected BaseEventView createOptionView(VideoProtocolInfo.EventOption option, BaseEventView.EventCallback2 callback) {
                // Every option becomes a frame view; no option type is checked.
                return new ZipFrameComponentView(context, holder, eventComponent, option, callback);
            }
        };
    }

    @Override
    public void onComponentTick(VideoProtocolInfo.EventComponent component, long newTime) {
        // Ticks that arrive before the widget exists have no views to move and are ignored.
        if (view == null) {
            return;
        }
        // All the frame views get the same time on each tick, so several options stay in step with
        // one another.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            // Only ZipFrameComponentView children are driven; any other child is left as it is.
            if (child instanceof ZipFrameComponentView) {
                ((ZipFrameComponentView) child).setProgress(newTime);
            }
        }
    }
}
