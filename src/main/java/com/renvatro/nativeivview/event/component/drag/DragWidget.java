/*
 * Lets the user drag "dragger" option views onto "container" option views and records which option
 * sits in which container. Touch down snapshots the dragged view's position and the bounds of the
 * containers it may land in. Moves follow the finger and, with near_adsorb, snap into an
 * overlapped container. Release accepts the drop only into a free container and otherwise sends
 * the view back to its configured place. Once as many options are placed as there are visible
 * containers, each placement is checked against its combine_id and the verdict goes to the
 * listener.
 */
package com.renvatro.nativeivview.event.component.drag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.BoundsRect;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.TriggerOptionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 「拖放」事件视图
 *
 */
public class DragWidget extends BaseOptionView {
    /**
     * Bounds of the containers that are valid targets for the current drag, rebuilt on every touch
     * down. Each rect keeps its container's index in eventComponent.options, not its position in
     * this list.
     */
    private List<BoundsRect> containerRects = new ArrayList<>();
    /**
     * Count of visible container options, set by onComponentChanged. checkCombineComplete judges
     * only once the slot map holds this many entries.
     */
    private int containerCount;
    /**
     * View being dragged and its live, unsnapped bounds, both set on touch down when the touched
     * option's view is a TriggerOptionView.
     */
    private TriggerOptionView draggedView;
    private BoundsRect draggedRect;
    /**
     * Dragged view's position at touch down; each move adds the finger offset to it.
     */
    private float originX, originY;
    /**
     * Raw screen coordinates of the touch down, so the offset does not depend on where this layout
     * sits.
     */
    private float touchDownX, touchDownY;
    /**
     * Each option appears under at most one key, because every insert first removes any older key
     * held by that option.
     */
    private Map<String, VideoProtocolInfo.EventOption> optionBySlot = new HashMap<>(); // container option_id -> option dropped into it

    public DragWidget(Context context, float parentWidth, float parentHeight, VideoComponentInfo componentInfo) {
        super(context, parentWidth, parentHeight, componentInfo);
    }

    /**
     * Reverse lookup by option_id rather than by reference. It returns the first container key
     * whose stored option has the same id, or null, scanning every filled slot.
     */
    private String findKeyOf(Map<String, VideoProtocolInfo.EventOption> map, VideoProtocolInfo.EventOption value) {
        Set<String> keys = map.keySet();
        for (String key : keys) {
            VideoProtocolInfo.EventOption entryValue = map.get(key);
            if (entryValue != null) {
                boolean same = entryValue.option_id.equals(value.option_id);
                if (same) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * With isStart, calls notifyEventEnd on the view of the option whose option_id equals the
     * pressed option's combine_id. Without it, resets every option view and turns its trigger
     * state off. Views are found by buildOptionTag, so each option is expected to have a tagged
     * view.
     */
    private void setCombineState(VideoProtocolInfo.EventComponent eventComponent, VideoProtocolInfo.EventOption clickOption, boolean isStart) {
        if (eventComponent == null || clickOption == null) {
            return;
        }
        List<VideoProtocolInfo.EventOption> options = eventComponent.options;
        if (options != null && !options.isEmpty()) {
            for (VideoProtocolInfo.EventOption eventOption : options) {
                String tag = buildOptionTag(eventOption);
                BaseEventView v = (BaseEventView) findViewWithTag(tag);
                if (isStart) {
                    if (eventOption.option_id.equals(clickOption.combine_id)) {
                        v.notifyEventEnd();
                    }
                } else {
                    v.onReset();
                    v.setTriggerOnState(false);
                }
            }
        }
    }

    /**
     * An unfilled map (size below containerCount) returns false without calling the listener.
     * Otherwise each key, a container's option_id, must equal the combine_id of the option placed
     * there. For example, containers c1 and c2 holding d1 and d2 are right only if d1.combine_id
     * is c1 and d2.combine_id is c2.
     */
    private boolean checkCombineComplete() {
        boolean isRight = optionBySlot != null && optionBySlot.size() == containerCount;
        if (isRight) {
            Set<String> keys = optionBySlot.keySet();
            for (String key : keys) {
                VideoProtocolInfo.EventOption value = optionBySlot.get(key);
                if (value == null || !value.combine_id.equals(key)) {
                    isRight = false;
                    break;
                }
            }
            if (listener != null) {
                listener.onDragState(isRight);
            }
        }
        return isRight;
    }

    @Override
    protected void onTouchDown(MotionEvent event, BaseEventView v, int optionIndex, VideoProtocolInfo.EventOption eventOption) {
        super.onTouchDown(event, v, optionIndex, eventOption);
        // Raised so the dragged view draws above its siblings, including the containers it passes
        // over.
        v.bringToFront();
        setCombineState(eventComponent, eventOption, true);

        touchDownX = event.getRawX();
        touchDownY = event.getRawY();
        if (eventOption != null) {
            String tag = buildOptionTag(eventOption);
            View view = findViewWithTag(tag);
            if (view instanceof TriggerOptionView) {
                draggedView = (TriggerOptionView) view;
                float x = draggedView.getX();
                float y = draggedView.getY();
                int width = draggedView.getWidth();
                int height = draggedView.getHeight();
                draggedRect = new BoundsRect(optionIndex, x, y, width, height);
            }
        }

        if (eventComponent != null && eventOption != null) {
            containerRects.clear();
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            if (options != null && !options.isEmpty()) {
                for (int i = 0; i < options.size(); i++) {
                    VideoProtocolInfo.EventOption eventOption1 = options.get(i);
                    if (eventOption1.hide_option) {
                        continue;
                    }

                    if (!"container".equals(eventOption1.type)) {
                        continue;
                    }

                    // Without allow_dragging_error, a container is a target only if its combine_id
                    // equals the dragged option's option_id. With it, every visible container is a
                    // target and wrong drops are judged at completion.
                    if (!eventComponent.allow_dragging_error) {
                        if (!eventOption.option_id.equals(eventOption1.combine_id)) {
                            continue;
                        }
                    }

                    {
                        String tag = buildOptionTag(eventOption1);
                        View view = findViewWithTag(tag);
                        if (view instanceof TriggerOptionView) {
                            TriggerOptionView optionView = (TriggerOptionView) view;
                            float left = optionView.getX();
                            float top = optionView.getY();
                            int width = optionView.getWidth();
                            int height = optionView.getHeight();
                            // Stores i, the index in the full options list including hidden
                            // entries, which onTouchUp uses to look the container option up again.
                            BoundsRect boundsRect = new BoundsRect(i, left, top, width, height);
                            containerRects.add(boundsRect);
                        }
                    }
                }
            }
        }

        // Taken after the rects are built and the view is raised; onTouchMove measures every
        // offset from this point.
        if (draggedView != null) {
            originX = draggedView.getX();
            originY = draggedView.getY();
        }
    }

    @Override
    protected void onTouchMove(MotionEvent event, BaseEventView v, int optionIndex, VideoProtocolInfo.EventOption eventOption) {
        super.onTouchMove(event, v, optionIndex, eventOption);
        // Offset from the touch-down point. For example, down at raw x 100 and now at 140 places
        // the view 40 pixels right of originX.
        float moveX = event.getRawX() - touchDownX;
        float moveY = event.getRawY() - touchDownY;
        if (draggedView != null) {
            draggedRect.left = originX + moveX;
            draggedRect.top = originY + moveY;
            // The unsnapped position is tested for overlap, and a hit centres the view in that
            // container. For example, a 200x100 container at (50, 300) and an 80x40 view give
            // (110, 330). Because draggedRect keeps the finger position, moving off the container
            // unsnaps the view.
            boolean nearAdsorb = eventComponent.near_adsorb;
            if (nearAdsorb) {
                int findIntersect = indexOfOverlappingOption(containerRects, draggedRect);
                if (findIntersect >= 0) {
                    BoundsRect boundsRect = containerRects.get(findIntersect);
                    float deltaX = boundsRect.width - draggedRect.width;
                    float deltaY = boundsRect.height - draggedRect.height;
                    draggedView.setX(boundsRect.left + deltaX / 2);
                    draggedView.setY(boundsRect.top + deltaY / 2);
                    return;
                }
            }

            draggedView.setX(draggedRect.left);
            draggedView.setY(draggedRect.top);
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event, BaseEventView v, int optionIndex, VideoProtocolInfo.EventOption eventOption) {
        super.onTouchUp(event, v, optionIndex, eventOption);
        // Every option view is reset before the drop is judged.
        setCombineState(eventComponent, eventOption, false);

        if (draggedView == null || eventComponent == null) {
            return;
        }
        // Uses the view's actual, possibly snapped, position rather than draggedRect.
        float x = draggedView.getX();
        float y = draggedView.getY();
        float width = draggedView.getWidth();
        float height = draggedView.getHeight();
        BoundsRect dragOption = new BoundsRect(optionIndex, x, y, width, height);

        // With snapping, the same overlap test as in onTouchMove finds the container the view
        // snapped into; otherwise indexOfContainingOption decides.
        int index;
        if (eventComponent.near_adsorb) {
            index = indexOfOverlappingOption(containerRects, dragOption);
        } else {
            index = indexOfContainingOption(containerRects, dragOption);
        }
        boolean availableOption = false;
        boolean hasConflict = false;
        // If another option holds the container, this option loses any slot it had and the drop
        // counts as a conflict. If the same option is dropped on its own container, nothing
        // changes. If the container is free, the option moves there from its old slot, if any.
        if (index >= 0) {
            availableOption = true;
            BoundsRect containerRect = containerRects.get(index);
            int containerIndex = containerRect.index;
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            if (options != null && eventComponent.options.size() > containerIndex) {
                VideoProtocolInfo.EventOption containerOption = eventComponent.options.get(containerIndex);
                VideoProtocolInfo.EventOption option = optionBySlot.get(containerOption.option_id);
                if (option != null) {
                    if (!option.option_id.equals(eventOption.option_id)) {
                        String key = findKeyOf(optionBySlot, eventOption);
                        if (key != null) {
                            optionBySlot.remove(key);
                        }
                        hasConflict = true;
                    }
                } else {
                    String key = findKeyOf(optionBySlot, eventOption);
                    if (key != null) {
                        optionBySlot.remove(key);
                    }
                    optionBySlot.put(containerOption.option_id, eventOption);
                }
            }
        } else {
            // Missing every container clears this option's slot, so dragging a placed option out
            // empties its container.
            String key = findKeyOf(optionBySlot, eventOption);
            if (key != null) {
                optionBySlot.remove(key);
            }
        }
        // An accepted drop records the new position on the option and re-checks completion. A miss
        // or an occupied container returns the view to the option's configured left and top.
        if (availableOption && !hasConflict) {//有效区域
            eventOption.move = true;
            eventOption.setMoveLeft(x);
            eventOption.setMoveTop(y);
            checkCombineComplete();
        } else {
            eventOption.move = false;
            draggedView.setX(eventOption.getLeft());
            draggedView.setY(eventOption.getTop());
        }
    }

    @Override
    protected void onTouchCancel(MotionEvent event, BaseEventView v, int optionIndex, VideoProtocolInfo.EventOption eventOption) {
        super.onTouchCancel(event, v, optionIndex, eventOption);
        setCombineState(eventComponent, eventOption, false);
    }

    /**
     * Clears all placements before delegating, so calling getFocusState also forgets every
     * container's contents.
     */
    @Override
    public boolean[] getFocusState() {
        optionBySlot.clear();
        return super.getFocusState();
    }

    @Override
    protected void onComponentChanged(VideoProtocolInfo.EventComponent eventComponent) {
        int i = 0;
        List<VideoProtocolInfo.EventOption> options = eventComponent != null ? eventComponent.options : null;
        if (options != null && !options.isEmpty()) {
            for (VideoProtocolInfo.EventOption eventOption : options) {
                if (eventOption.hide_option) {
                    continue;
                }
                if (!"container".equals(eventOption.type)) {
                    continue;
                }
                i++;
            }
        }
        containerCount = i;
    }

    @Override
    protected void dispatchEvent(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult, boolean isManualTrigger, long clickDelayTime) {
        FrameLayout dropArea = new FrameLayout(getContext());
        if (eventComponent != null) {
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            if (options != null && !options.isEmpty()) {
                for (int i = 0; i < options.size(); i++) {
                    VideoProtocolInfo.EventOption eventOption = options.get(i);
                    String tag = buildOptionTag(eventOption);
                    BaseEventView child = (BaseEventView) findViewWithTag(tag);
                    if (child == null) {
                        continue;
                    }
                    // Positive result: a manual trigger with a delay other than -2 starts each
                    // option's timer with that delay, and any other case resets the option.
                    // Negative result: timers end unless the delay is -2. Options without a view
                    // are skipped.
                    if (eventResult.isPositiveTrigger()) {
                        //触发
                        if (isManualTrigger && clickDelayTime != -2) {
                            child.onTimeStart(clickDelayTime);
                        } else {
                            child.onReset();
                        }
                    } else if (eventResult.isNegativeTrigger()) {
                        //失效
                        if (clickDelayTime != -2) {
                            child.onTimeEnd(clickDelayTime);
                        }
                    }
                }
            }
        }
    }

    /**
     * After the base refresh, empties the placements and returns every dragger view to its
     * configured position with move cleared. Containers and other types keep their places.
     */
    @Override
    public void refreshOptions() {
        super.refreshOptions();
        optionBySlot.clear();

        if (eventComponent != null) {
            List<VideoProtocolInfo.EventOption> options = eventComponent.options;
            if (options != null && !options.isEmpty()) {
                for (VideoProtocolInfo.EventOption eventOption : options) {
                    if (!"dragger".equals(eventOption.type)) {
                        continue;
                    }

                    String dependTag = buildOptionTag(eventOption);
                    BaseEventView optionView = (BaseEventView) findViewWithTag(dependTag);
                    if (optionView != null) {
                        eventOption.move = false;
                        optionView.setX(eventOption.getLeft());
                        optionView.setY(eventOption.getTop());
                    }
                }
            }
        }
    }
}
