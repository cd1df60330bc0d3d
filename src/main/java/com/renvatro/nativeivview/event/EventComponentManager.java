/*
 * Acts as the EventHost for every interactive component of one video. init reads the protocol: it
 * takes the video size and global numvals, and creates one full-size container per visible rail,
 * mapping each of its event ids to that container's tag. Components are created by matching the
 * component's type string and register themselves from their constructors into an
 * insertion-ordered map keyed by event_id. Their notifications are translated into
 * ComponentCallback calls. Focus helpers walk that map forwards or backwards and wrap around. init
 * must come first, since view placement and sizing read the layout it stores; release must come
 * last.
 */
package com.renvatro.nativeivview.event;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvatro.comment.model.EndedEventInfo;
import com.renvatro.comment.model.EventCallback;
import com.renvatro.comment.model.Numval;
import com.renvatro.nativeivview.constant.EventType;
import com.renvatro.nativeivview.event.display.image.ImageEvent;
import com.renvatro.nativeivview.event.display.progress.ProgressEvent2;
import com.renvatro.nativeivview.event.display.text.TextEvent;
import com.renvatro.nativeivview.event.display.timeserieframe.TimeSerieFrameEvent;
import com.renvatro.nativeivview.event.click.ClickEventHandler;
import com.renvatro.nativeivview.event.gesture.SeekEventHandler;
import com.renvatro.nativeivview.click.ClickAction;
import com.renvatro.nativeivview.event.component.keyboard.KeyboardAction;
import com.renvatro.nativeivview.event.component.drag.DragAction;
import com.renvatro.nativeivview.event.longpress.PressFeedbackHandler;
import com.renvatro.nativeivview.event.judge.TriggerJudgeHandler;
import com.renvatro.nativeivview.event.delay.DelayedTriggerHandler;
import com.renvatro.nativeivview.event.clickcount.ClickCountFeedbackHandler;
import com.renvatro.nativeivview.choice.ChoiceController;
import com.renvatro.nativeivview.slider.ClickController;
import com.renvatro.nativeivview.speech.SpeechRecognComponent;
import com.renvatro.nativeivview.endcard.EndedCardComponent;
import com.renvatro.nativeivview.form.FormComponent;
import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.OptionsInfo;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class EventComponentManager implements BaseEventComponent.EventHost {

    private String tag = getClass().getSimpleName();
    private Context context;
    private RelativeLayout layout;
    /**
     * Keeps registration order; the forward and backward focus walks and activateLast and
     * pauseActive depend on that order.
     */
    private Map<String, BaseEventComponent> eventViews = new LinkedHashMap<>();
    /**
     * Maps each event_id to the tag of the rail container its view is placed in.
     */
    private Map<String, String> railTags = new HashMap<>();
    private ComponentCallback callback;
    private Map<String, List<String>> labelMap;
    private boolean focusEnabled;
    private float viewWidth;
    private float viewHeight;
    private List<Numval> numvals;
    private ComponentHolder2 styleConfig;

    /**
     * The new instance is not stored here: its constructor calls addComponent with this manager,
     * which files it under its event_id. A type matching no EventType gives null, and nothing is
     * registered.
     */
    private BaseEventComponent createEventView(VideoProtocolInfo.EventComponent component) {
        BaseEventComponent view = null;
        String type = component.type;
        // A null labelMap, or an id without an entry, leaves the component with null tags.
        List<String> tags = labelMap == null ? null : labelMap.get(component.event_id);
        VideoComponentInfo info = new VideoComponentInfo();
        // left and top carry the video width and height from init, which the base class reads as
        // width and height.
        info.left = viewWidth;
        info.top = viewHeight;
        info.tags = tags;
        info.numvals = numvals;
        info.eventComponent = component;
        // Components made after setFocusEnabledAll pick up the latest flag through this field.
        info.visible = focusEnabled;
        info.eventType = styleConfig;
        if (EventType.CLICK.getType().equals(type)) {
            view = new ClickEventHandler(context, info, this);
        } else if (EventType.SELECT.getType().equals(type)) {
            view = new ChoiceController(context, info, this);
        } else if (EventType.PASSIVITY.getType().equals(type)) {
            view = new DelayedTriggerHandler(context, info, this);
        } else if (EventType.RAPIDCLICK.getType().equals(type)) {
            view = new ClickCountFeedbackHandler(context, info, this);
        } else if (EventType.LONGPRESS.getType().equals(type)) {
            view = new PressFeedbackHandler(context, info, this);
        } else if (EventType.DRAG.getType().equals(type)) {
            view = new SeekEventHandler(context, info, this);
        } else if (EventType.GROUPDRAG.getType().equals(type)) {
            view = new DragAction(context, info, this);
        } else if (EventType.GROUPCLICK.getType().equals(type)) {
            view = new KeyboardAction(context, info, this);
        } else if (EventType.SLIDE.getType().equals(type)) {
            view = new ClickController(context, info, this);
        } else if (EventType.IMAGE.getType().equals(type)) {
            view = new ImageEvent(context, info, this);
        } else if (EventType.TEXT.getType().equals(type)) {
            view = new TextEvent(context, info, this);
        } else if (EventType.PROGRESS.getType().equals(type)) {
            view = new ProgressEvent2(context, info, this);
        } else if (EventType.TIMESERIEFRAME.getType().equals(type)) {
            view = new TimeSerieFrameEvent(context, info, this);
        } else if (EventType.ENDED.getType().equals(type)) {
            view = new EndedCardComponent(context, info, this);
        } else if (EventType.FORMS.getType().equals(type)) {
            view = new FormComponent(context, info, this);
        } else if (EventType.NUMVAL.getType().equals(type)) {
            view = new TriggerJudgeHandler(context, info, this);
        } else if (EventType.SPEECHRECOGN.getType().equals(type)) {
            view = new SpeechRecognComponent(context, info, this);
        } else if (EventType.GESTURE.getType().equals(type)) {
            view = new ClickAction(context, info, this);
        }
        return view;
    }

    /**
     * Callers must pass a non-null layout when the protocol has rails, because containers are
     * added to it directly. Width and height stay 0 when the release parameters are absent.
     */
    public void init(Context context, ComponentHolder2 styleConfig, boolean focusEnabled, RelativeLayout layout,
            Map<String, List<String>> labelMap, VideoProtocolInfo info, ComponentCallback callback) {
        this.context = context;
        this.layout = layout;
        this.styleConfig = styleConfig;
        this.focusEnabled = focusEnabled;
        this.labelMap = labelMap;
        this.callback = callback;
        if (info != null) {
            if (info.release_info != null && info.release_info.v_params != null) {
                VideoProtocolInfo.VideoParams params = info.release_info.v_params;
                viewWidth = params.width;
                viewHeight = params.height;
            }
            if (info.protocol != null) {
                VideoProtocolInfo.EventGlobalVal globalVal = info.protocol.global_val;
                if (globalVal != null) {
                    numvals = globalVal.event_numvals;
                    if (this.callback != null) {
                        // The global numvals are pushed to the callback as soon as they are read.
                        this.callback.setOptions(numvals);
                    }
                }
                List<VideoProtocolInfo.EventRail> eventList = info.protocol.event_list;
                if (eventList != null && !eventList.isEmpty()) {
                    // every visible rail gets its own container; its components are placed into it by tag
                    for (int index = eventList.size() - 1; index >= 0; index--) {
                        VideoProtocolInfo.EventRail rail = eventList.get(index);
                        // Hidden rails, and rails without components, get no container and no tag
                        // entries.
                        if (!rail.hide_track) {
                            List<VideoProtocolInfo.EventComponent> objList = rail.obj_list;
                            if (objList != null && !objList.isEmpty()) {
                                // The index keeps tags apart when rails share a name; rail "a" at
                                // index 2 gives component_rail_tag_a_2.
                                String railTag = "component_rail_tag_" + rail.name + "_" + index;
                                for (VideoProtocolInfo.EventComponent component : objList) {
                                    // When an event_id appears in several rails, the lowest-index
                                    // rail wins, because it is written last in this downward loop.
                                    railTags.put(component.event_id, railTag);
                                }
                                FrameLayout container = new FrameLayout(context);
                                container.setTag(railTag);
                                this.layout.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A new component registers itself while being built, so later calls with the same event_id
     * find it in the map.
     */
    public void updateComponent(VideoProtocolInfo.EventComponent com, long time) {
        BaseEventComponent component = eventViews.get(com.event_id);
        if (component == null) {
            component = createEventView(com);
        }
        if (component != null) {
            component.onTimeUpdate(time);
        }
    }

    @Override
    public void fireCallback(EventCallback callback) {
        if (this.callback != null) {
            this.callback.setEventCallback(callback);
        }
    }

    public void setNumvals(List<Numval> numvals) {
        if (numvals != null) {
            this.numvals = numvals;
            if (this.callback != null) {
                this.callback.setOptions(numvals);
            }
        }
    }

    @Override
    public void addComponent(VideoProtocolInfo.EventComponent component, BaseEventComponent component2) {
        LogUtils.d(tag, "onAddComponent componentId--" + component.event_id);
        eventViews.put(component.event_id, component2);
    }

    @Override
    public void removeComponent(VideoProtocolInfo.EventComponent component) {
        LogUtils.d(tag, "onRemoveComponent componentId--" + component.event_id);
        eventViews.remove(component.event_id);
    }

    @Override
    public void onTimeUpdate(long time) {
        if (callback != null) {
            callback.setEndTime(time);
        }
    }

    @Override
    public void onSeek(long time) {
        if (callback != null) {
            callback.setStartTime(time);
        }
    }

    @Override
    public void onEvent(OptionsInfo optionsInfo) {
        if (callback != null) {
            callback.onEvent(optionsInfo);
        }
    }

    @Override
    public void onEventTrigger(String componentId) {
        if (callback != null) {
            callback.playOption(componentId);
        }
    }

    @Override
    public void resetAll() {
        // Rebinds every registered component's view through its getCurrentTime method.
        for (String key : eventViews.keySet()) {
            BaseEventComponent component = eventViews.get(key);
            component.getCurrentTime();
        }
    }

    public void resetForm(String componentId) {
        BaseEventComponent component = eventViews.get(componentId);
        if (component instanceof FormComponent) {
            ((FormComponent) component).submitForm(componentId);
        }
    }

    @Override
    public void notifyFlag(boolean visible) {
        if (callback != null) {
            callback.setVisible(visible);
        }
    }

    @Override
    public void setChildrenClickable(boolean state) {
        // Every component gets true, so option clicks are switched back on; the state argument
        // goes only to notifyPlayingChanged.
        for (String key : eventViews.keySet()) {
            BaseEventComponent component = eventViews.get(key);
            component.setChildrenClickable(true);
        }
        if (callback != null) {
            callback.notifyPlayingChanged(state);
        }
    }

    @Override
    public void setFocusEnabled2(boolean enable) {
        if (callback != null) {
            callback.setFocusEnabled(enable);
        }
    }

    @Override
    public void notifyStart() {
        if (callback != null) {
            callback.onEventStart();
        }
    }

    @Override
    public void notifyEnd() {
        if (callback != null) {
            callback.onEventEnd();
        }
    }

    /**
     * notifyResume maps to onEventPause and notifyReady to onEventResume on the callback.
     */
    @Override
    public void notifyResume() {
        if (callback != null) {
            callback.onEventPause();
        }
    }

    @Override
    public void notifyReady() {
        if (callback != null) {
            callback.onEventResume();
        }
    }

    @Override
    public void notifyEvent(String componentId) {
        if (callback != null) {
            callback.removeOption(componentId);
        }
    }

    @Override
    public void notifyEventPair(String optionId, String componentId) {
        if (callback != null) {
            callback.setOptionProperty(optionId, componentId);
        }
    }

    @Override
    public void notifyEventWithIndex(String componentId, String optionId, int status) {
        // Option clicks are switched off on every component before the choice is reported, and
        // stay off until setChildrenClickable runs.
        for (String key : eventViews.keySet()) {
            BaseEventComponent component = eventViews.get(key);
            component.setChildrenClickable(false);
        }
        if (callback != null) {
            callback.setOptionValue(componentId, optionId, status);
        }
    }

    @Override
    public void notifyEventEnd(String componentId) {
        if (callback != null) {
            callback.addOption(componentId);
        }
    }

    @Override
    public void notifyEventRemoved(String componentId, String optionId) {
        if (callback != null) {
            callback.setOptionUrl(componentId, optionId);
        }
    }

    @Override
    public void notifyNumvals(List<Numval> numvals, String content, float width, float height) {
        if (callback != null) {
            callback.setOptionsLayout(numvals, content, width, height);
        }
    }

    @Override
    public void addComponentView(String componentId, ViewGroup view) {
        LogUtils.d(tag, "onAddComponentView componentId--" + componentId);
        // The view is placed in the container of its rail. When no container carries the tag, the
        // view is not attached.
        String tag = railTags.get(componentId);
        FrameLayout rail = layout.findViewWithTag(tag);
        if (rail != null) {
            rail.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void removeComponentView(String componentId, ViewGroup view) {
        LogUtils.d(tag, "onRemoveComponentView componentId--" + componentId);
        String tag = railTags.get(componentId);
        FrameLayout rail = layout.findViewWithTag(tag);
        if (rail != null) {
            rail.removeView(view);
        }
    }

    public void updateLabels(Map<String, List<String>> labels, String componentId, String projectId, boolean fromModel) {
        // The whole map is replaced, so components built later read the new tags; among existing
        // components only the one for componentId is updated.
        labelMap = labels;
        BaseEventComponent component = eventViews.get(componentId);
        if (component != null) {
            // labels must be non-null here whenever the component exists.
            List<String> tags = labels.get(componentId);
            component.setLabels(tags, projectId, fromModel);
        }
    }

    public void seekComponent(VideoProtocolInfo.EventComponent com, long time) {
        // Only a registered component is told; seeking never creates one.
        BaseEventComponent component = eventViews.get(com.event_id);
        if (component != null) {
            component.onSeek(time);
        }
    }

    public void endSeekComponent(VideoProtocolInfo.EventComponent com, long time) {
        LogUtils.d(tag, "endSeek=" + com.endSeek + "--delaySeek=" + com.delaySeek);
        BaseEventComponent component = eventViews.get(com.event_id);
        // Unlike seekComponent, a missing component is created first so it can receive the end of
        // the seek.
        if (component == null) {
            component = createEventView(com);
        }
        if (component != null) {
            component.onEndSeek(time);
        }
    }

    public void presentComponent(VideoProtocolInfo.EventComponent com, long time) {
        BaseEventComponent component = eventViews.get(com.event_id);
        if (component == null) {
            component = createEventView(com);
        }
        if (component != null) {
            component.notifyPresent(time);
        }
    }

    /**
     * Measured sizes are 0 until the layout has gone through a measure pass.
     */
    @Override
    public float getViewWidth() {
        return layout.getMeasuredWidth();
    }

    @Override
    public float getViewHeight() {
        return layout.getMeasuredHeight();
    }

    @Override
    public void notifyFocus(String componentId) {
        if (callback != null) {
            callback.selectOption(componentId);
        }
    }

    @Override
    public boolean hasPreviousActive(String componentId) {
        /**
         * 正序遍历
         */
        if (eventViews != null && !eventViews.isEmpty()) {
            // First checks the components registered after componentId, asking each to focus its
            // first child; if none accepts, wraps round to those before it. With order A, B, C and
            // id B it tries C, then A, and stops with false on reaching B. An unknown id skips the
            // first pass, so the second tries all. Each check moves focus as a side effect.
            boolean shouldCheck = false;
            for (String key : eventViews.keySet()) {
                if (shouldCheck) {
                    BaseEventComponent component = eventViews.get(key);
                    if (component.isFocused()) {
                        return true;
                    }
                }
                if (key.equals(componentId)) {
                    shouldCheck = true;
                }
            }
        }
        if (eventViews != null && !eventViews.isEmpty()) {
            for (String key : eventViews.keySet()) {
                if (key.equals(componentId)) {
                    return false;
                }
                BaseEventComponent component = eventViews.get(key);
                if (component.isFocused()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasNextActive(String componentId) {
        /**
         * 倒序遍历
         */
        if (eventViews != null && !eventViews.isEmpty()) {
            // Copied to a list because the map's own iterators only move forward.
            List<Map.Entry<String, BaseEventComponent>> entries = new ArrayList<>(eventViews.entrySet());
            // Starting at size puts the cursor past the last entry, so the first previous() yields
            // the most recently registered component.
            ListIterator<Map.Entry<String, BaseEventComponent>> iterator = entries.listIterator(eventViews.size());
            // Mirror of hasPreviousActive, walking backwards and focusing last children. With
            // order A, B, C and id B it tries A, then wraps to C.
            boolean shouldCheck = false;
            while (iterator.hasPrevious()) {
                Map.Entry<String, BaseEventComponent> entry = iterator.previous();
                String key = entry.getKey();
                if (shouldCheck) {
                    BaseEventComponent component = entry.getValue();
                    if (component.isPlaying()) {
                        return true;
                    }
                }
                if (key.equals(componentId)) {
                    shouldCheck = true;
                }
            }
        }
        if (eventViews != null && !eventViews.isEmpty()) {
            List<Map.Entry<String, BaseEventComponent>> entries = new ArrayList<>(eventViews.entrySet());
            ListIterator<Map.Entry<String, BaseEventComponent>> iterator = entries.listIterator(eventViews.size());
            while (iterator.hasPrevious()) {
                Map.Entry<String, BaseEventComponent> entry = iterator.previous();
                String key = entry.getKey();
                if (key.equals(componentId)) {
                    return false;
                }
                BaseEventComponent component = entry.getValue();
                if (component.isPlaying()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAllFinished() {
        // An empty map counts as finished; the loop stops at the first incomplete component.
        boolean complete = true;
        for (String key : eventViews.keySet()) {
            BaseEventComponent component = eventViews.get(key);
            if (!component.getViewHeight()) {
                complete = false;
                break;
            }
        }
        return complete;
    }

    /**
     * 倒序遍历
     */
    public void activateLast() {
        // Moves focus to the last child of the most recently registered component that accepts it,
        // trying earlier ones in turn.
        if (eventViews != null && !eventViews.isEmpty()) {
            List<Map.Entry<String, BaseEventComponent>> entries = new ArrayList<>(eventViews.entrySet());
            ListIterator<Map.Entry<String, BaseEventComponent>> iterator = entries.listIterator(eventViews.size());
            while (iterator.hasPrevious()) {
                Map.Entry<String, BaseEventComponent> entry = iterator.previous();
                BaseEventComponent component = entry.getValue();
                if (component.isPlaying()) {
                    break;
                }
            }
        }
    }

    public void pauseActive() {
        // Walks forward and moves focus to the first child of the earliest component that accepts
        // it.
        if (eventViews != null && !eventViews.isEmpty()) {
            for (String key : eventViews.keySet()) {
                BaseEventComponent component = eventViews.get(key);
                if (component.isFocused()) {
                    break;
                }
            }
        }
    }

    public void setFocusEnabledAll(boolean focusEnabled) {
        // Stored first so that components created later also get the flag.
        this.focusEnabled = focusEnabled;
        if (eventViews != null && !eventViews.isEmpty()) {
            for (String key : eventViews.keySet()) {
                BaseEventComponent component = eventViews.get(key);
                component.setFocusEnabled2(this.focusEnabled);
            }
        }
    }

    public boolean hasOtherActive(String componentId) {
        if (eventViews != null && !eventViews.isEmpty()) {
            for (String key : eventViews.keySet()) {
                BaseEventComponent component = eventViews.get(key);
                // The component registered under componentId is skipped; any other with a
                // focusable child makes the answer true.
                if (!component.getEventId().equals(componentId)) {
                    if (component.resetAll()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int getFocusResource4() {
        if (callback != null) {
            return callback.getFocusResource();
        }
        return 0;
    }

    @Override
    public long getCurrentTime() {
        if (callback != null) {
            // The time handed to components as current comes from getPlayPosition on the callback.
            return callback.getPlayPosition();
        }
        return 0;
    }

    public void onEndedInfo(EndedEventInfo endedEventInfo) {
        if (endedEventInfo != null) {
            // Only an EndedCardComponent registered under the info's event_id receives it.
            BaseEventComponent component = eventViews.get(endedEventInfo.event_id);
            if (component instanceof EndedCardComponent) {
                ((EndedCardComponent) component).setEndedEventInfo(endedEventInfo);
            }
        }
    }

    /**
     * After this the manager must not be used: the maps are null and methods such as addComponent
     * or resetAll dereference them. The label map is the caller's object from init or
     * updateLabels, so clearing it also empties it for the caller.
     */
    public void release() {
        if (eventViews != null) {
            eventViews.clear();
            eventViews = null;
        }
        if (railTags != null) {
            railTags.clear();
            railTags = null;
        }
        if (labelMap != null) {
            labelMap.clear();
            labelMap = null;
        }
    }
}
