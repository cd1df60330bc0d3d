/*
 * End card that shows in the last half second of its event, and only when display_card is set.
 * isActive and onTimeout both use the window from the later of end minus 500 ms and start, up to
 * the end. onTimeout fires the shown notification once for each entry into that window. The view's
 * start, end and pause callbacks become host notifications, and setEndedEventInfo passes card data
 * down to the option view.
 */
package com.renvatro.nativeivview.endcard;

import android.content.Context;

import com.renvatro.comment.model.EndedEventInfo;
import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.comment.model.EventSpecialInfoCallback;
import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.event.option.ClickableComponentView;
import com.renvatro.nativeivview.event.option.OptionComponentView;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;

public class EndedCardComponent extends ClickableComponentView {

    /**
     * True while playback is inside the window. It clears on leaving, so entering again, for
     * example after a seek back, notifies again.
     */
    private boolean inWindow;

    public EndedCardComponent(Context context, VideoComponentInfo componentInfo, BaseEventComponent.EventHost host) {
        super(context, componentInfo, host);
    }

    @Override
    protected OptionComponentView newComponentView(Context context, float width, float height, VideoComponentInfo componentInfo) {
        return new EndedCardOptionView(context, width, height, componentInfo);
    }

    /**
     * Does nothing before the view exists. The cast holds because newComponentView always builds
     * an EndedCardOptionView.
     */
    public void setEndedEventInfo(EndedEventInfo info) {
        if (view != null) {
            EndedCardOptionView componentView = (EndedCardOptionView) view;
            componentView.setEndedEventInfo(info);
        }
    }

    @Override
    public void onEventStart() {
        if (listener != null) {
            listener.notifyFlag(true);
        }
    }

    @Override
    public void onEventEnd() {
        if (listener != null) {
            listener.fireCallback(new EventSpecialInfoCallback(component, "share"));
        }
    }

    @Override
    public void onEventPause() {
        if (listener != null) {
            listener.fireCallback(new EventSpecialInfoCallback(component, "close"));
        }
    }

    /**
     * Example: start 10 s and end 15 s give a window from 14500 to 15000 ms. For an event shorter
     * than half a second, start 10 s and end 10.3 s give 9800 ms, which is below the start, so the
     * window runs from 10000 to 10300 ms.
     */
    @Override
    public boolean isActive(EventComponent component, long present) {
        if (!component.display_card) {
            return false;
        }
        long startTime = (long) (component.start_time * 1000);
        long endTime = (long) (component.end_time * 1000);
        long offset = endTime - 500;
        long delayTime = offset > startTime ? offset : startTime;
        if (present < delayTime || present >= endTime) {
            return false;
        }
        return true;
    }

    /**
     * Asks the host to resume, then fires a positive action callback with fromUser false.
     */
    private void notifyCardShown() {
        if (listener != null) {
            listener.notifyResume();
            listener.fireCallback(new EventActionInfoCallback(component, true,false));
        }
    }

    @Override
    protected void onTimeout(EventComponent component, long present) {
        long startTime = (long) (component.start_time * 1000);
        long endTime = (long) (component.end_time * 1000);
        long offset = endTime - 500;
        long delayTime = offset > startTime ? offset : startTime;
        if (present >= delayTime && present < endTime) {
            if (!inWindow) {
                inWindow = true;
                notifyCardShown();
            }
        } else {
            inWindow = false;
        }
    }

    @Override
    protected boolean isInRange(EventComponent component, long present) {
        return true;
    }

}
