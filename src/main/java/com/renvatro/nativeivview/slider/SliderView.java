/*
 * Lets the user drag the option of type "slider" along the "slidetrack" option, on the one axis
 * chosen by slide_direction, and reports success when the slider ends fully inside the "container"
 * option. Touch-down records start coordinates, looks up the three views by type and pulls the
 * slider back onto the track; touch-move clamps the slider to the track; touch-up tests
 * containment and either calls onEventResume or snaps the slider back. The fields carry state
 * between these calls, so a touch-down must come before move and up. refreshOptions puts every
 * slider back at its configured position.
 */
package com.renvatro.nativeivview.slider;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.widget.component.BaseEventView;

import java.util.List;

/**
 * 拖动组件
 */
public class SliderView extends BaseOptionView {

    /**
     * Raw screen coordinates of the touch-down; deltas are taken from these, so moving the slider
     * view does not shift the reference point.
     */
    private float touchStartX, touchStartY;
    private float sliderStartX, sliderStartY;
    /**
     * Assigned only when a matching view is found, so earlier values persist across touches.
     */
    private BaseEventView slider, container, slidetrack;
    private int direction;//0 横向,1 纵向
    private boolean dragging;

    public SliderView(Context context, float videoWidth, float videoHeight, VideoComponentInfo componentInfo) {
        super(context, videoWidth, videoHeight, componentInfo);
    }

    /**
     * With active set, every option except the touched one is told its event ended; otherwise
     * every option loses its trigger state and is reset.
     */
    private void updateTriggers(VideoProtocolInfo.EventComponent component, int triggerIndex, boolean active) {
        if (component == null) {
            return;
        }
        List<EventOption> options = component.options;
        if (options == null || options.isEmpty()) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            VideoProtocolInfo.EventOption option = options.get(i);
            View itemView = findViewWithTag(buildOptionTag(option));
            if (itemView != null) {
                BaseEventView itemEventView = (BaseEventView) itemView;

                if (active) {
                    if (triggerIndex != i) {
                        itemEventView.notifyEventEnd();
                    }
                } else {
                    itemEventView.setTriggerOnState(false);
                    itemEventView.onReset();
                }
            }
        }
    }

    @Override
    protected void dispatchEvent(VideoProtocolInfo.EventComponent component, EventResult result, boolean triggerOn, long time) {
        // Only positive results change views: triggerOn with a time other than -2 starts the timed
        // state, anything else resets; negative results leave the views untouched.
        dragging = true;
        if (component == null) {
            return;
        }
        List<EventOption> options = component.options;
        if (options == null || options.isEmpty()) {
            return;
        }

        for (int i = 0; i < options.size(); i++) {
            VideoProtocolInfo.EventOption option = options.get(i);
            BaseEventView itemView = (BaseEventView) findViewWithTag(buildOptionTag(option));
            if (itemView != null) {
                if (result.isPositiveTrigger()) {
                    if (triggerOn && time != -2) {
                        itemView.onTimeStart(time);
                    } else {
                        itemView.onReset();
                    }
                }

            }
        }

    }

    @Override
    protected void onTouchDown(MotionEvent e, BaseEventView view, int index, EventOption option) {
        super.onTouchDown(e, view, index, option);

        dragging = false;
        // Other options are ended before the null check, using the current eventComponent.
        updateTriggers(eventComponent, index, true);
        if (eventComponent == null) {
            return;
        }

        // "left" or "right" gives horizontal dragging; any other value, including null, gives
        // vertical.
        direction = ("left".equals(eventComponent.slide_direction) || "right".equals(eventComponent.slide_direction)) ? 0 : 1;
        //保存开始拖动点坐标
        touchStartX = e.getRawX();
        touchStartY = e.getRawY();

        //检索出slider、container和slidetrack
        List<EventOption> options = eventComponent.options;
        if (options != null) {
            for (EventOption itemOption : options) {
                View optionView = findViewWithTag(buildOptionTag(itemOption));
                if (optionView instanceof BaseEventView) {
                    if ("slider".equals(itemOption.type)) {
                        slider = (BaseEventView) optionView;
                    } else if ("container".equals(itemOption.type)) {
                        container = (BaseEventView) optionView;
                    } else if ("slidetrack".equals(itemOption.type)) {
                        slidetrack = (BaseEventView) optionView;
                    }
                }
            }
        }

        // Clamping needs both the slider and the track; without either the slider is left where it
        // is.
        if (slider != null && slidetrack != null) {
            sliderStartX = slider.getX();
            sliderStartY = slider.getY();
            //超出轨道时移回轨道内
            if (direction == 0) {
                float trackX = slidetrack.getX();
                // Example: track x 100, width 300, slider width 50: an x of 80 moves to 100, and
                // an x of 380 (right edge 430 > 400) moves to 350.
                if (sliderStartX < trackX) {
                    slider.setX(slidetrack.getX());
                } else if (sliderStartX + slider.getWidth() > trackX + slidetrack.getWidth()) {
                    slider.setX(slidetrack.getX() + slidetrack.getWidth() - slider.getWidth());
                }
            } else {
                float trackY = slidetrack.getY();
                if (sliderStartY < trackY) {
                    slider.setY(slidetrack.getY());
                } else if (sliderStartY + slider.getHeight() > trackY + slidetrack.getHeight()) {
                    slider.setY(slidetrack.getY() + slidetrack.getHeight() - slider.getHeight());
                }
            }

        }
    }


    @Override
    protected void onTouchMove(MotionEvent e, BaseEventView view, int index, EventOption option) {
        super.onTouchMove(e, view, index, option);
        // Both deltas are measured, but only the one on the chosen axis moves the slider.
        float dx = e.getRawX() - touchStartX;
        float dy = e.getRawY() - touchStartY;
        if (slider != null) {
            if (direction == 0) {
                // Same range as on touch-down: with the track above, start 120 plus dx 300 gives
                // 420, clamped to 350.
                float x_new = sliderStartX + dx;
                if (x_new < slidetrack.getX()) {
                    x_new = slidetrack.getX();
                } else if (x_new > slidetrack.getX() + slidetrack.getWidth() - slider.getWidth()) {
                    x_new = slidetrack.getX() + slidetrack.getWidth() - slider.getWidth();
                }
                slider.setX(x_new);
            } else {
                float y_new = sliderStartY + dy;
                if (y_new < slidetrack.getY()) {
                    y_new = slidetrack.getY();
                } else if (y_new > slidetrack.getY() + slidetrack.getHeight() - slider.getHeight()) {
                    y_new = slidetrack.getY() + slidetrack.getHeight() - slider.getHeight();
                }
                slider.setY(y_new);
            }

        }
    }


    @Override
    protected void onTouchUp(MotionEvent e, BaseEventView view, int index, EventOption option) {
        super.onTouchUp(e, view, index, option);
        // Triggers are reset before the containment test, whatever its outcome.
        updateTriggers(eventComponent, index, false);
        //如果slider已完全拖入container
        if (slider.getX() >= container.getX() && slider.getY() >= container.getY() && slider.getX() + slider.getWidth() <= container.getX() + container.getWidth() &&
                slider.getY() + slider.getHeight() <= container.getY() + container.getHeight()) {
            // Reached only when all four slider edges lie inside the container's bounds; a partial
            // overlap counts as a miss. The final position is stored on the option.
            option.move = true;
            option.setMoveLeft(slider.getX());
            option.setMoveTop(slider.getY());
            if (listener != null) {
                listener.onEventResume();
            }
        } else {
            //未拖入 slider复位
            option.move = false;
            // Snaps back to the option's own left and top, not to the position at touch-down.
            slider.setX(option.getLeft());
            slider.setY(option.getTop());
        }
    }

    @Override
    protected void onTouchCancel(MotionEvent e, BaseEventView view, int index, EventOption option) {
        super.onTouchCancel(e, view, index, option);
        // A cancelled touch resets the triggers but leaves the slider where it was dragged.
        updateTriggers(eventComponent, index, false);

    }

    @Override
    public void refreshOptions() {
        // After the base refresh, each slider-type option that has a view gets move cleared and
        // its configured left and top restored.
        super.refreshOptions();
        //重置slider
        if (this.eventComponent != null) {
            List<EventOption> options = eventComponent.options;
            if (options != null && !options.isEmpty()) {
                for (EventOption option : options) {
                    if ("slider".equals(option.type)) {
                        View optionView = findViewWithTag(buildOptionTag(option));
                        if (optionView != null) {
                            option.move = false;
                            optionView.setX(option.getLeft());
                            optionView.setY(option.getTop());
                        }
                    }
                }
            }

        }
    }


}
