/*
 * Base for interactive event components. It decides whether the component and its options show by
 * checking numval_showers against the current numvals, and turns each option result into view
 * updates, numval changes and a timeline skip. onResult runs preResult, dispatchResult and
 * dispatchSeekResult, then applies numval influences and asks the host to reset only if the values
 * really changed. Every skip goes through the one seekRunnable posted on this component's Handler,
 * which runs finishSeek. The component's resultSeek, endSeek and delaySeek fields carry the skip
 * state from the result, through onEndSeek, to finishSeek.
 */
package com.renvatro.nativeivview.component;

import android.content.Context;
import android.os.Handler;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.comment.model.Numval;
import com.renvatro.nativeivview.constant.EventType;
import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.event.EventComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.NumvalChange;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventFeature;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOptionNumvalInfluence;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseComponent extends BaseEventComponent implements BaseOptionView.Listener {

    /**
     * Made with the no-argument constructor, so it runs posts on the looper of the thread that
     * builds the component. All skip posts queue there in order.
     */
    protected Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks in onSeek and cancelSeek can drop any pending skip,
     * immediate or delayed.
     */
    protected Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            finishSeek();
        }
    };

    public BaseComponent(Context context, VideoComponentInfo holder, EventHost host) {
        super(context, holder, host);
    }

    /**
     * Both timing checks are bypassed here, so the component counts as active and in range at any
     * playback time.
     */
    @Override
    public boolean isActive(EventComponent component, long present) {
        return true;
    }

    @Override
    protected boolean isInRange(EventComponent component, long present) {
        return true;
    }

    /**
     * The option check runs after the component check. isComponentShown returns true when no
     * component is bound, so the null test here is what hides the options in that case.
     */
    @Override
    public boolean canShowOption(EventOption option) {
        if (!isComponentShown()) {
            return false;
        }
        if (component == null) {
            return false;
        }
        return IvUtils.checkAllShows(option.numval_showers, numvals);
    }

    /**
     * Returns true when no component is bound, so an unbound component is treated as shown.
     */
    public boolean isComponentShown() {
        if (component != null) {
            return IvUtils.checkAllShows(component.numval_showers, numvals);
        }
        return true;
    }

    /**
     * A trigger reported by the option view is passed to the host as notifyReady.
     */
    @Override
    public void onOptionTriggered() {
        if (listener != null) {
            listener.notifyReady();
        }
    }

    /**
     * The result is not read here. The feature always comes from the bound component.
     */
    public EventFeature getFeature(EventResult result) {
        if (component != null) {
            return component.feature;
        }
        return null;
    }

    @Override
    public void onDragState(boolean dragEnabled) {

    }

    @Override
    public void onKeyboardState(boolean isShow) {

    }

    /**
     * A user seek drops any pending skip, so a delayed skip cannot jump the player after the user
     * has moved it.
     */
    @Override
    public void onSeek(long seekTime) {
        handler.removeCallbacks(seekRunnable);
        super.onSeek(seekTime);
    }

    /**
     * Chooses the skip path from the flags set by the result. A deferred skip (endSeek) runs now
     * through cancelSeek. A component with no time limit jumps back to its start. A time-limited
     * component with no pending delay gets onTimeLimit. A pending delay is cut short and run now.
     * Example: with a 2000 ms delay posted, an end-seek after 500 ms skips at once.
     */
    @Override
    public void onEndSeek(long present) {
        if (component == null) {
            return;
        }
        if (!component.endSeek) {
            if (!component.time_limit) {
                // 非限时事件回到事件开始时间
                if (isComponentShown()) {
                    // The jump is posted, so it runs on a later handler pass after onEndSeek
                    // returns. A start_time of 3.5 s becomes 3500 ms.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyTime((long) (component.start_time * 1000));
                        }
                    });
                }
                return;
            }
            if (!component.delaySeek) {
                if (isComponentShown()) {
                    onTimeLimit(component);
                }
                return;
            }
        }
        cancelSeek();
    }

    /**
     * Reached only from onEndSeek, for a shown, time-limited component with neither a deferred nor
     * a delayed skip.
     */
    public abstract void onTimeLimit(EventComponent component);

    /**
     * Whether a passive component fires now: by default while it is shown (its numval_showers
     * pass); the numval judge overrides it with its triggers.
     */
    public boolean checkCondition() {
        return isComponentShown();
    }

    /**
     * Asks the host to pause a playing video or play a paused one.
     */
    protected void togglePlayPause() {
        if (listener != null) {
            listener.notifyResume();
        }
    }

    /**
     * Registers this component as the view's listener, so option visibility, touches and triggers
     * come back here. A null view is returned as is.
     */
    @Override
    public EventComponentView createView(Context context, float videoWidth, float videoHeight, VideoComponentInfo holder) {
        BaseOptionView componentView = newOptionView(context, videoWidth, videoHeight, holder);
        if (componentView != null) {
            componentView.setListener(this);
        }
        return componentView;
    }

    public abstract BaseOptionView newOptionView(Context context, float videoWidth, float videoHeight, VideoComponentInfo holder);

    /**
     * dispatchSeekResult sets resultSeek before the numvals change, so finishSeek later picks the
     * skip time from this result.
     */
    public void onResult(EventResult result) {
        LogUtils.d(tag, result.toString());
        preResult(component, result);
        dispatchResult(component, result);
        dispatchSeekResult(component, result);
        if (result.needChangeNumval) {
            LogUtils.d(tag, "needChangeNumval------改变数值");
            if (applyInfluences(result)) {
                LogUtils.d(tag, "数值发生改变");
                if (listener != null) {
                    listener.resetAll();
                }
            }
        }
    }

    public void preResult(EventComponent component, EventResult result) {
    }

    public void dispatchResult(EventComponent component, EventResult result) {
        if (view == null || component == null) {
            return;
        }
        long mode = component.getSeekMode();
        boolean mutex = component.isFeatureSeek();
        view.handleEvent(result, mutex, mode);
    }

    /**
     * trigger 1 marks a positive result and runs the component's feature. -1 schedules the skip by
     * seek mode. Any other value posts the skip at once. finishSeek later reads resultSeek: 1 uses
     * active_skip_time, and the others use ended_skip_time.
     */
    public void dispatchSeekResult(EventComponent component, EventResult result) {
        if (result.trigger == 1) {
            this.component.resultSeek = 1;
            applyFeature(component, result);
        } else if (result.trigger == -1) {
            this.component.resultSeek = -1;
            applySeekMode(component, result);
        } else {
            this.component.resultSeek = 0;
            postFinish(component, result);
        }
    }

    /**
     * Takes a snapshot of the numvals, then applies each influence in list order. Each change that
     * takes effect sends the host a freshly filled list plus the name and the old and new values.
     * It returns true only when numvalsEqual finds that the final set differs from the snapshot,
     * so notifications can go out even when no reset follows.
     */
    private boolean applyInfluences(EventResult result) {
        List<EventOptionNumvalInfluence> influences = getNumvalInfluencers(result);
        if ((influences == null) || (influences.isEmpty())) {
            return false;
        }
        ArrayList<Numval> before = new ArrayList<>();
        IvUtils.copyNumvals(before, numvals);
        for (EventOptionNumvalInfluence influence : influences) {
            NumvalChange changed = IvUtils.applyInfluence(influence, numvals);
            if (changed.changed && listener != null) {
                ArrayList<Numval> change = new ArrayList<>();
                IvUtils.copyNumvals(change, numvals);
                listener.notifyNumvals(change, changed.name, changed.oldValue, changed.newValue);
            }
        }
        return !IvUtils.numvalsEqual(numvals, before);
    }

    protected void refreshView() {
        if (view != null) {
            view.refreshOptions();
        }
    }

    protected List<EventOptionNumvalInfluence> getNumvalInfluencers(EventResult result) {
        if (component != null) {
            return component.numval_influencers;
        }
        return null;
    }

    /**
     * No delay, so the skip runs on the next handler pass.
     */
    private void postFinish(EventComponent component, EventResult result) {
        handler.post(seekRunnable);
    }

    /**
     * Seek mode -2 skips on the next loop pass. Mode -1 defers the skip until onEndSeek. Any
     * other value is a delay in ms: 2000 skips two seconds later.
     */
    private void applySeekMode(EventComponent component, EventResult result) {
        long limit = component.getSeekMode();
        if (limit == -2) {
            handler.post(seekRunnable);
            return;
        }
        if (limit == -1) {
            this.component.endSeek = true;
            return;
        }
        // Marks a delayed skip as pending, so onEndSeek can run it early through cancelSeek.
        this.component.delaySeek = true;
        handler.postDelayed(seekRunnable, limit);
    }

    /**
     * The "none" choice only schedules the skip, by the same seek-mode rules as applySeekMode, and
     * returns before the refresh and the callback. Every other choice, even an unknown one, runs
     * no skip, refreshes the options and fires an action callback built from the result's positive
     * and fromUser flags.
     */
    public void applyFeature(EventComponent component, EventResult result) {
        EventFeature feature = getFeature(result);
        if (feature == null) {
            return;
        }
        String cmd = feature.choice;
        if ("none".equals(cmd)) {
            long mode = component.getSeekMode();
            if (mode == -2) {
                handler.post(seekRunnable);
                return;
            }
            if (mode == -1) {
                this.component.endSeek = true;
                return;
            }
            this.component.delaySeek = true;
            handler.postDelayed(seekRunnable, mode);
            return;
        }
        if ("toggle_playpause".equals(cmd)) {
            togglePlayPause();
        } else if ("play".equals(cmd)) {
            notifyFlag(true);
        } else if ("pause".equals(cmd)) {
            // For a passive component, pause reports readiness instead of clearing the play flag.
            if (EventType.PASSIVITY.getType().equals(component.type)) {
                notifyReady();
            } else {
                notifyFlag(false);
            }
        } else if ("href_url".equals(cmd)) {
            notifyEvent(feature.href_url);
        } else if ("call_phone".equals(cmd)) {
            notifyEventEnd(feature.call_phone);
        } else if ("open_app".equals(cmd)) {
            notifyEventPair(feature.app_url, feature.web_url);
        } else if ("miniprogram".equals(cmd)) {
            notifyEventRemoved(feature.miniprogram, feature.miniprogram_path);
        } else if ("progress_skip_time".equals(cmd)) {
            // Seconds become milliseconds, and negatives clamp to zero: 4.2 gives 4200, and -1.5
            // gives 0.
            long time = (long) (feature.progress_skip_time * 1000);
            if (time < 0) {
                time = 0;
            }
            syncTime(time);
        }
        refreshView();
        if (listener != null) {
            listener.fireCallback(new EventActionInfoCallback(component, result.isPositiveTrigger(), result.fromUser));
        }
    }

    /**
     * The pending post is removed before the direct call, so the skip runs exactly once.
     */
    public void cancelSeek() {
        handler.removeCallbacks(seekRunnable);
        finishSeek();
    }

    public void finishSeek() {
        if (component == null) {
            return;
        }
        // Both flags are cleared first, so a later onEndSeek does not run the skip again.
        component.delaySeek = false;
        component.endSeek = false;
        float eventTime;
        // Only a positive result uses active_skip_time. Results -1 and 0 both use ended_skip_time.
        // In the callback, the second argument is true only for 1, and the third is true for 1 or
        // -1.
        if (component.resultSeek == 1) {
            eventTime = component.active_skip_time;
        } else {
            eventTime = component.ended_skip_time;
        }
        long time = (long) (eventTime * 1000);
        // A negative skip time, such as -1 giving -1000 ms, means no jump and no callback.
        if (time >= 0) {
            notifyTime(time);
            if (listener != null) {
                listener.fireCallback(new EventActionInfoCallback(component, component.resultSeek == 1,
                        component.resultSeek == 1 || component.resultSeek == -1));
            }
        }
        // 跳转位置不在事件区间内时不刷新选项
        if ((time >= 0) &&
                !((time >= component.start_time * 1000) &&
                (time < component.end_time * 1000))) {
            return;
        }
        // Reached when there was no jump or the jump landed inside the event. Example: with start
        // 10 s and end 20 s, a 25 s skip gives 25000, which is not below 20000, so the method
        // returns before this line.
        refreshView();
    }

    /**
     * The remaining Listener callbacks do nothing here, and subclasses override the ones they
     * need.
     */
    @Override
    public void onOptionSelect(int index) {
    }

    @Override
    public void onOptionFocus(int index) {
    }

    @Override
    public void onOptionInactive(int index) {
    }

    @Override
    public void onOptionActive(int index) {
    }

    @Override
    public void onOptionRange(int startIndex, int size) {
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
