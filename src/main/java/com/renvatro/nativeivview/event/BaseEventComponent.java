/*
 * Base for timeline-driven interactive components that share one EventHost. The constructor
 * registers the instance with the host under its component's event_id, then runs the getViewWidth
 * hook. On each time update a subclass decides through isActive whether it is live; the first
 * active tick builds the view with createView and hands it to the host, and every active tick may
 * ask the host to trigger the event. A seek fires a leave callback when in range, then detaches
 * the view and unregisters. The protected notify helpers forward to the host and do nothing, or
 * return 0, when it is null.
 */
package com.renvatro.nativeivview.event;

import android.content.Context;
import android.view.ViewGroup;

import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.EventLeaveInfoCallback;
import com.renvatro.comment.model.EventPresentInfoCallback;
import com.renvatro.comment.model.Numval;
import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.OptionsInfo;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

import java.util.List;

public abstract class BaseEventComponent {

    /**
     * getClass() resolves at run time, so the tag is the concrete subclass's simple name, not this
     * base class's.
     */
    protected String tag = getClass().getSimpleName();
    protected EventHost listener;
    protected EventComponentView view;
    protected Context context;
    protected float width;
    protected float height;
    protected VideoProtocolInfo.EventComponent component;
    protected List<String> labels;
    protected List<Numval> numvals;
    protected VideoComponentInfo info;
    protected ComponentHolder2 styleConfig;

    /**
     * width and height are taken from info.left and info.top, which the manager fills with the
     * layout size from the release parameters. The host holds this instance before the
     * getViewWidth hook runs, and since the hook is called from this constructor, a subclass
     * override sees its own fields before their initializers have run.
     */
    public BaseEventComponent(Context context, VideoComponentInfo info, EventHost listener) {
        this.context = context;
        this.info = info;
        this.width = info.left;
        this.height = info.top;
        this.labels = info.tags;
        this.numvals = info.numvals;
        this.component = info.eventComponent;
        this.styleConfig = info.eventType;
        this.listener = listener;
        if (listener != null) {
            listener.addComponent(component, this);
        }
        getViewWidth();
    }

    protected void getFocusResource4() {
        if (listener != null) {
            listener.notifyEnd();
        }
    }

    public void setChildrenClickable(boolean state) {
        if (view != null) {
            view.setOptionViewClickable(state);
        }
    }

    /**
     * Lets the view ask the host about focus and option access; with no host each query answers 0
     * or false.
     */
    private class ViewListener implements EventComponentView.BaseListener {

        @Override
        public int getFocusResource() {
            if (listener != null) {
                return listener.getFocusResource4();
            }
            return 0;
        }

        @Override
        public boolean canFocusOption(String componentId) {
            if (listener != null) {
                return listener.hasPreviousActive(componentId);
            }
            return false;
        }

        @Override
        public boolean canClickOption(String componentId) {
            if (listener != null) {
                return listener.hasNextActive(componentId);
            }
            return false;
        }
    }

    /**
     * Converts the component's start_time from seconds to milliseconds and shifts the target by
     * how far playback is past that start. For example, start_time 2.5 gives 2500; with host time
     * 4000 and time 1000 the seek goes to 1000 + (4000 - 2500) = 3500.
     */
    protected void syncTime(long time) {
        if (listener != null) {
            if (component != null) {
                long start = (long) (component.start_time * 1000);
                long current = notifyResume();
                long seekTime = time + (current - start);
                listener.onSeek(seekTime);
            }
        }
    }

    protected void notifyTime(long time) {
        if (listener != null) {
            listener.onTimeUpdate(time);
        }
    }

    protected void notifyReady() {
        if (listener != null) {
            listener.notifyStart();
        }
    }

    /**
     * Despite its name this returns the host's current playback time, or 0 when there is no host.
     */
    protected long notifyResume() {
        if (listener != null) {
            return listener.getCurrentTime();
        }
        return 0;
    }

    protected void notifyEvent(String componentId) {
        if (listener != null) {
            listener.notifyEvent(componentId);
        }
    }

    protected void notifyEventPair(String optionId, String componentId) {
        if (listener != null) {
            listener.notifyEventPair(optionId, componentId);
        }
    }

    protected void notifyEventEnd(String componentId) {
        if (listener != null) {
            listener.notifyEventEnd(componentId);
        }
    }

    protected void notifyEventRemoved(String componentId, String optionId) {
        if (listener != null) {
            listener.notifyEventRemoved(componentId, optionId);
        }
    }

    /**
     * notifyStart returns the host's view height and notifyEnd its width; createView receives them
     * in the order width, height.
     */
    protected float notifyStart() {
        if (listener != null) {
            return listener.getViewHeight();
        }
        return 0;
    }

    protected float notifyEnd() {
        if (listener != null) {
            return listener.getViewWidth();
        }
        return 0;
    }

    /**
     * A present callback is fired only when the subclass reports currentTime inside the
     * component's range.
     */
    public void notifyPresent(long currentTime) {
        if (isInRange(component, currentTime)) {
            if (listener != null) {
                listener.fireCallback(new EventPresentInfoCallback(component));
            }
        }
    }

    public void onSeek(long currentTime) {
        // Both seek flags are cleared even when there is no host.
        component.delaySeek = false;
        component.endSeek = false;
        if (listener != null) {
            if (isInRange(component, currentTime)) {
                listener.fireCallback(new EventLeaveInfoCallback(component));
            }
            if (view != null) {
                // The focus state is read before the view is detached. When its first flag is set,
                // its second is applied host-wide after removal.
                boolean[] ret = view.getFocusState();
                listener.removeComponentView(component.event_id, view);
                listener.removeComponent(component);
                if (ret[0]) {
                    listener.setFocusEnabled2(ret[1]);
                }
            } else {
                listener.removeComponent(component);
            }
        }
    }

    public void onEndSeek(long timeMillis) {

    }

    /**
     * The view is built lazily on the first active tick and then reused. A true result from onTick
     * is turned by the host into an event trigger for this component's event_id.
     */
    public void onTimeUpdate(long time) {
        if (isActive(component, time)) {
            if (view == null) {
                view = createView(this.context, notifyEnd(), notifyStart(), info);
                view.setBaseListener(new ViewListener());
                if (listener != null) {
                    listener.addComponentView(component.event_id, view);
                }
            }
            boolean needEvent = view.onTick(time);
            if (needEvent) {
                if (listener != null) {
                    listener.onEventTrigger(component.event_id);
                }
            }
        }
    }

    /**
     * Hook called at the end of construction.
     */
    public void getViewWidth() {

    }

    /**
     * True when the view has a focusable child; false while no view exists.
     */
    public boolean resetAll() {
        if (view != null) {
            return view.hasFocusableChild();
        }
        return false;
    }

    /**
     * Reports whether the view is complete. A component that never built a view counts as
     * complete, so it does not hold back isAllFinished.
     */
    public boolean getViewHeight() {
        if (view != null) {
            return view.isComplete();
        }
        return true;
    }

    /**
     * Rebinds the view through onBind; nothing happens before the view exists.
     */
    public void getCurrentTime() {
        if (view != null) {
            view.onBind();
        }
    }

    /**
     * Tries to move focus to the view's first child; the manager's forward walks stop on the first
     * true.
     */
    public boolean isFocused() {
        if (view != null) {
            return view.focusFirstChild();
        }
        return false;
    }

    /**
     * Tries to move focus to the view's last child; the manager's backward walks stop on the first
     * true.
     */
    public boolean isPlaying() {
        if (view != null) {
            return view.focusLastChild();
        }
        return false;
    }

    /**
     * Returns an empty string rather than null so callers can compare it with equals.
     */
    public String getEventId() {
        if (component != null) {
            return component.event_id;
        }
        return "";
    }

    public void setFocusEnabled2(boolean enable) {
        if (view != null) {
            view.setFocusEnabled(enable);
        }
    }

    protected void onSetLabels(List<String> labels, String projectId, boolean fromModel) {

    }

    /**
     * The field is replaced before the hook runs, so an override sees the new list both as
     * argument and as field.
     */
    public void setLabels(List<String> labels, String projectId, boolean fromModel) {
        this.labels = labels;
        onSetLabels(labels, projectId, fromModel);
    }

    protected void notifyFlag(boolean visible) {
        if (listener != null) {
            listener.notifyFlag(visible);
        }
    }

    /**
     * Builds the component's view, sized to the host layout's measured width and height.
     */
    public abstract EventComponentView createView(Context context, float width, float height, VideoComponentInfo info);

    /**
     * Decides per tick whether the component should show and receive ticks.
     */
    public abstract boolean isActive(VideoProtocolInfo.EventComponent component, long currentTime);

    /**
     * Decides whether a time counts as inside the component, for present and leave callbacks.
     */
    protected abstract boolean isInRange(VideoProtocolInfo.EventComponent component, long currentTime);

    /**
     * Contract a component uses to reach its manager: registration, view placement, focus
     * navigation, playback time and layout size, and event reporting.
     */
    public interface EventHost {

        void fireCallback(EventCallback callback);

        void addComponent(VideoProtocolInfo.EventComponent component, BaseEventComponent component2);

        void removeComponent(VideoProtocolInfo.EventComponent component);

        void onTimeUpdate(long time);

        void onSeek(long time);

        void onEventTrigger(String componentId);

        void notifyFocus(String componentId);

        void notifyEnd();

        void notifyStart();

        void notifyResume();

        void notifyReady();

        void notifyEvent(String componentId);

        void notifyEventPair(String optionId, String componentId);

        void notifyEventWithIndex(String componentId, String optionId, int status);

        void notifyEventEnd(String componentId);

        void notifyEventRemoved(String componentId, String optionId);

        void addComponentView(String componentId, ViewGroup view);

        void removeComponentView(String componentId, ViewGroup view);

        void setFocusEnabled2(boolean enable);

        boolean hasPreviousActive(String componentId);

        boolean hasNextActive(String componentId);

        int getFocusResource4();

        void notifyFlag(boolean visible);

        void setChildrenClickable(boolean state);

        void notifyNumvals(List<Numval> numvals, String content, float width, float height);

        float getViewWidth();

        float getViewHeight();

        long getCurrentTime();

        void onEvent(OptionsInfo optionsInfo);

        void resetAll();
    }
}
