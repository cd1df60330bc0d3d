/*
 * Drags an option view onto a visible "container" option. Touch-down records the finger's raw
 * position, the dragged view's origin and the bounds of each visible container. Each move shifts
 * the view by the finger's offset, and when near_adsorb is set it snaps the view to the centre of
 * an overlapping container. On release, a hit stores the drop position on the option and reports
 * onOptionRange, while a miss or a cancel returns the view to the option's own left and top.
 * Because move and up read the fields set in onTouchDown, a touch-down must come first in each
 * gesture.
 */
package com.renvatro.nativeivview.event.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.BoundsRect;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.utils.LogUtils;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.TriggerOptionView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖动事件处理类
 */
public class DragEventHandler extends BaseOptionView {
    /**
     * Raw screen coordinates of the touch-down, subtracted from later raw coordinates to get the
     * drag offset.
     */
    private float touchDownX,touchDownY;
    /**
     * The dragged view's X and Y at touch-down; each move adds the finger offset to these.
     */
    private float startX,startY;
    /**
     * Holds the unsnapped position during a move, so the overlap test follows the finger rather
     * than the snapped view.
     */
    private BoundsRect dragBounds;  //拖动选项的边界信息
    /**
     * Rebuilt on every touch-down. Each entry keeps the container's index in the options list, and
     * onTouchUp reports that index as the target.
     */
    private List<BoundsRect> containerBounds = new ArrayList<>();
    /**
     * Stays null when the touched option has no TriggerOptionView; move and up then leave all
     * positions as they are.
     */
    private TriggerOptionView selectedView;

    public DragEventHandler(Context context, float rateWidth,
                            float rateHeight, VideoComponentInfo videoComponentInfo) {
        super(context,rateWidth, rateHeight, videoComponentInfo);
    }

    //修改拖动组件中的其它按钮状态
    private void updateOptionStates(EventComponent eventComponent,
                                    int selectedOptionIndex, boolean isDragging) {
        // While dragging, every option except the touched one is ended. When the drag stops, every
        // TriggerOptionView, the dragged one included, has its trigger state cleared and is reset.
        if (eventComponent != null && eventComponent.options != null &&
                !eventComponent.options.isEmpty()) {
            List<EventOption> eventOptionList = eventComponent.options;
            for (int i = 0; i < eventOptionList.size(); i++) {
                EventOption option = eventOptionList.get(i);
                View childView = findViewWithTag(buildOptionTag(option));
                if(childView instanceof TriggerOptionView){
                    TriggerOptionView eventView = (TriggerOptionView)childView;
                    if (isDragging) {
                        if (selectedOptionIndex != i) {
                            eventView.notifyEventEnd();
                        }
                    } else {
                        eventView.setTriggerOnState(false);
                        eventView.onReset();
                    }
                }
            }
        }
    }

    @Override
    protected void onTouchDown(MotionEvent event, BaseEventView view, int eventIndex, EventOption option) {
        super.onTouchDown(event, view, eventIndex, option);
        // The other options are ended before this gesture's positions are recorded.
        updateOptionStates(eventComponent,eventIndex, true);
        touchDownX = event.getRawX();
        touchDownY = event.getRawY();
        LogUtils.d(tag,"oriX="+startX);
        // Clearing the view first stops a view from an earlier gesture from being moved when this
        // option has no TriggerOptionView.
        selectedView = null;
        if (option != null) {
            View childView = findViewWithTag(buildOptionTag(option));
            if(childView instanceof TriggerOptionView){
                selectedView = (TriggerOptionView)childView;
                // The drag bounds keep the touched option's index and take their size from the
                // view. onTouchMove updates only left and top.
                dragBounds = new BoundsRect(eventIndex,selectedView.getX(),selectedView.getY(),
                        selectedView.getWidth(),selectedView.getHeight());
            }
        }
        //记录容器信息
        if (eventComponent != null) {
            // Clearing the list keeps containers from earlier gestures from piling up.
            containerBounds.clear();
            List<EventOption> optionList = eventComponent.options;
            if (optionList != null && !optionList.isEmpty()) {
                for (int i = 0; i < optionList.size(); i++) {
                    option = optionList.get(i);
                    // Hidden containers are left out, so they can never receive a drop.
                    if (!option.hide_option && "container".equals(option.type)) {
                        View childView = findViewWithTag(buildOptionTag(option));
                        if(childView instanceof TriggerOptionView){
                            TriggerOptionView containerView = (TriggerOptionView)childView;
                            containerBounds.add(new BoundsRect(i, containerView.getX(),
                                    containerView.getY(),containerView.getWidth(),containerView.getHeight()));
                        }
                    }
                }
            }
        }
        if(null != selectedView){
            // The start point is the view's current position, which may already be an earlier drop
            // position, because a successful drop leaves the view in place.
            this.startX = selectedView.getX();
            this.startY = selectedView.getY();
        }
    }

    /**
     * 分发事件
     *
     * @param eventResult 事件信息
     * @param animate     是否执行动画
     * @param time        当前时间
     */
    @Override
    protected void dispatchEvent(EventComponent eventComponent,EventResult eventResult, boolean animate, long time) {
        if (eventComponent != null
                && eventComponent.options != null && !eventComponent.options.isEmpty()) {
            // For a positive result with time other than -2L, the dragged option (optionPosition)
            // and the target (targetOptionPosition) start timing and every other option ends. For
            // example, dragged 1, target 3 and time 2000 call onTimeStart(2000) on views 1 and 3
            // and onTimeEnd(2000) on the rest. A time of -2L resets every view.
            List<EventOption> options = eventComponent.options;
            for (int i = 0; i < options.size(); i++) {
                EventOption option = options.get(i);
                BaseEventView view = findViewWithTag(buildOptionTag(option));
                if (view != null && eventResult.isPositiveTrigger()) {
                    if (time != -2L) {
                        if (eventResult.targetOptionPosition == i
                                || eventResult.optionPosition == i) {
                            view.onTimeStart(time);
                        } else {
                            view.onTimeEnd(time);
                        }
                    } else {
                        view.onReset();
                    }
                }
            }
        }
    }

    @Override
    protected void onTouchMove(MotionEvent event, BaseEventView view, int eventIndex, EventOption option) {
        super.onTouchMove(event, view, eventIndex, option);
        //计算拖动距离和最终位移
        float moveX = event.getRawX() - touchDownX;
        float moveY = event.getRawY() - touchDownY;
        if (selectedView != null) {
            dragBounds.left = startX + moveX;
            dragBounds.top = startY + moveY;
            //检测是否需要执行吸附功能
            if (eventComponent.near_adsorb) {
                // The value returned is a position in containerBounds, not an option index.
                int overlapContainerIndex = indexOfOverlappingOption(containerBounds,dragBounds);
                if (overlapContainerIndex >= 0) {// 发生重叠
                    //获取重叠的容器信息
                    BoundsRect boundsRect = containerBounds.get(overlapContainerIndex);
                    float containerWidth = boundsRect.width;
                    float containerHeight = boundsRect.height;
                    float moveWidth = dragBounds.width;
                    float moveHeight = dragBounds.height;
                    LogUtils.d(tag,"containerWidth="+containerWidth+"---containerHeight="+containerHeight);
                    LogUtils.d(tag,"moveWidth="+moveWidth+"---moveHeight="+moveHeight);
                    // This centres the dragged view in the container. For example, a container
                    // with left 200 and width 120 and a dragged view 80 wide gives X = 200 + (120
                    // - 80) / 2 = 220.
                    float finalPaddingLeft = boundsRect.left+ (boundsRect.width-dragBounds.width)/2;
                    float paddingTop = boundsRect.top+ (boundsRect.height-dragBounds.height)/2;
                    selectedView.setX(finalPaddingLeft);
                    selectedView.setY(paddingTop);
                    // Returning here keeps the free-drag position below from overwriting the
                    // snapped one.
                    return;
                }
            }
            selectedView.setX(dragBounds.left);
            selectedView.setY(dragBounds.top);
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event, BaseEventView view, int eventIndex, EventOption option) {
        super.onTouchUp(event, view, eventIndex, option);
        // Every option is reset before the drop is evaluated.
        updateOptionStates(eventComponent,eventIndex, false);
        //1、获取view的位置信息，是否与containerBounds有发生碰撞
        if(null != selectedView){
            // This is the view's actual position, so a view snapped during the move is tested at
            // its snapped place.
            float x = selectedView.getX();
            float y = selectedView.getY();
            float width = selectedView.getWidth();
            float height = selectedView.getHeight();
            //计算要被吸附到的容器的下标
            int index = 0;
            boolean needSelected = false;
            if (eventComponent != null) {
                BoundsRect boundsRect = new BoundsRect(eventIndex, x, y, width, height);
                // With near_adsorb set, any overlap counts as a hit; otherwise
                // indexOfContainingOption decides.
                int overlapContainerIndex = eventComponent.near_adsorb ?
                        indexOfOverlappingOption(containerBounds,boundsRect) :
                        indexOfContainingOption(containerBounds, boundsRect);
                //选中的节点和容器发生碰撞时，记录容器下标
                if (overlapContainerIndex >= 0) {

                    BoundsRect container = containerBounds.get(overlapContainerIndex);
                    // The reported target is the container's option index, taken from its
                    // BoundsRect, not its position in containerBounds.
                    index = container.index;
                    needSelected = true;
                }
            }
            //2、发生碰撞时，记录位移并通知选项移动到容器
            if (needSelected) {
                // The drop position is stored on the option, and the view stays where it was
                // dropped.
                option.move = true;
                option.setMoveLeft(x);
                option.setMoveTop(y);
                if(listener != null){
                    // The listener receives the dragged option's index and the container's option
                    // index.
                    listener.onOptionRange(eventIndex,index);
                }
            } else {
                //3、不发生碰撞则重置位移
                option.move = false;
                // A miss sends the view back to the option's own left and top and clears move.
                selectedView.setX(option.getLeft());
                selectedView.setY(option.getTop());
            }
        }
    }

    @Override
    protected void onTouchCancel(MotionEvent event, BaseEventView view, int eventIndex, EventOption option) {
        // A cancel is handled like a miss: the states are reset and the view returns to its start.
        super.onTouchCancel(event, view, eventIndex, option);
        updateOptionStates(eventComponent,eventIndex, false);
        if(null != selectedView){
            //重置位移
            option.move = false;
            selectedView.setX(option.getLeft());
            selectedView.setY(option.getTop());
        }
    }

    @Override
    public void refreshOptions() {
        // After the base refresh, every "dragger" option that has a view gets move cleared and is
        // put back at its own left and top.
        super.refreshOptions();
        //重置所有节点位置信息
        if (null != eventComponent && null != eventComponent.options
                && !eventComponent.options.isEmpty()) {
            List<EventOption> options = eventComponent.options;
            for (EventOption eventOption : options) {
                if("dragger".equals(eventOption.type)){
                    BaseEventView optionView = findViewWithTag(buildOptionTag(eventOption));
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
