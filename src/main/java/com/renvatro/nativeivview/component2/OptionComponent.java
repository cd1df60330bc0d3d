/*
 * Lays out a component's options as child views, each placed by absolute margins inside this
 * container. addOptionViews builds the first set, adding each option that is neither hidden nor
 * rejected by isOptionVisible. onBind later reconciles the children against the same rules: it
 * adds missing visible options and removes views whose options became invisible. Children are
 * matched by the tag from buildOptionTag, so that tag must stay stable for each option. Subclasses
 * supply each option's view through createOptionView.
 */
package com.renvatro.nativeivview.component2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvatro.nativeivview.event.EventComponentView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.widget.component.BaseEventView;

import java.util.List;

public abstract class OptionComponent extends EventComponentView {

    public OptionComponent(Context context, float parentWidth, float parentHeight, VideoComponentInfo component) {
        super(context, parentWidth, parentHeight, component);
    }

    private void addOptionView(ViewGroup container, VideoProtocolInfo.EventOption option) {
        // The casts truncate fractional sizes and positions, so a width of 120.7 becomes 120
        // pixels.
        int width = (int) option.getWidth();
        int height = (int) option.getHeight();
        int left = (int) option.getLeft();
        int top = (int) option.getTop();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        // Passes a null callback, so this view gets no event callback from here.
        BaseEventView optionView = createOptionView(option, null);
        // onBind looks this tag up with findViewWithTag to decide whether the option already has a
        // view.
        optionView.setTag(buildOptionTag(option));
        container.addView(optionView, params);
    }

    @Override
    protected void dispatchEvent(VideoProtocolInfo.EventComponent component, EventResult result, boolean isActionDown, long triggerTime) {

    }

    protected abstract BaseEventView createOptionView(VideoProtocolInfo.EventOption option, BaseEventView.EventCallback2 callback);

    @Override
    protected void onBind() {
        if (eventComponent != null) {
            List<VideoProtocolInfo.EventOption> eventOptionList = eventComponent.options;
            if (eventOptionList != null) {
                for (VideoProtocolInfo.EventOption option : eventOptionList) {
                    // Hidden options are skipped entirely, so a view that already exists for one
                    // is neither added nor removed here.
                    if (option.hide_option)
                        continue;
                    boolean isVisible = isOptionVisible(option);
                    View childView = findViewWithTag(buildOptionTag(option));
                    if (isVisible) {
                        if (childView == null) {
                            // Adding only when no tagged view exists prevents duplicate children
                            // on repeated binds.
                            addOptionView(this, option);
                        }
                    } else {
                        if (childView != null) {
                            removeView(childView);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void addOptionViews(VideoProtocolInfo.EventComponent component) {
        if (component != null) {
            List<VideoProtocolInfo.EventOption> options = component.options;
            if (options != null) {
                int count = options.size();
                for (int i = 0; i < count; i++) {
                    VideoProtocolInfo.EventOption option = options.get(i);
                    // Uses the same hidden and visibility tests as onBind, so the first layout and
                    // later reconciles agree.
                    if (!option.hide_option && isOptionVisible(option))
                        addOptionView(this, option);
                }
            }
        }
    }

    protected boolean isOptionVisible(VideoProtocolInfo.EventOption option) {
        if (eventComponent != null) {
            // Both the component-level and the option-level numval_showers checks must pass, and
            // either one failing hides the option.
            return IvUtils.checkAllShows(eventComponent.numval_showers, options) && IvUtils.checkAllShows(option.numval_showers, options);
        } else {
            // Without an event component there are no shower conditions, so every option counts as
            // visible.
            return true;
        }
    }
}
