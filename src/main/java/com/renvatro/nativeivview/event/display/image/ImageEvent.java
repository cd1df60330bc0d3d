/*
 * Turns an "image" component into its widget: BaseComponent's createWidget returns an
 * OptionComponent sized to the parent, and that OptionComponent gets each of its option views from
 * createOptionView.
 */
package com.renvatro.nativeivview.event.display.image;

import android.content.Context;

import com.renvatro.nativeivview.component2.BaseComponent;
import com.renvatro.nativeivview.component2.OptionComponent;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.BlinkComponentView;

/**
 * Image shown on the video while its component lasts ("image"): each option shows the
 * component's image, blinking when the option asks for it.
 */
public class ImageEvent extends BaseComponent {

    public ImageEvent(Context context, VideoComponentInfo component, EventHost host) {
        super(context, component, host);
    }

    @Override
    public OptionComponent createWidget(Context context, float parentWidth, float parentHeight, VideoComponentInfo component) {
        // The anonymous subclass only supplies the option views; sizing to parentWidth and
        // parentHeight is left to OptionComponent.
        return new OptionComponent(context, parentWidth, parentHeight, component) {
            @Override
            protected BaseEventView createOptionView(VideoProtocolInfo.EventOption option, BaseEventView.EventCallback2 callback) {
                // There is no branching on the option here: every option gets a
                // BlinkComponentView, and whether it blinks is left to that view and the option.
                return new BlinkComponentView(context, holder, eventComponent, option, callback);
            }
        };
    }
}
