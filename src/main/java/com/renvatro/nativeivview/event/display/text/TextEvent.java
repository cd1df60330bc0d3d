/*
 * Builds the widget of a "text" component: the anonymous OptionComponent makes an
 * ImageTextEventView for every option, with no per-option choice.
 */
package com.renvatro.nativeivview.event.display.text;

import android.content.Context;

import com.renvatro.nativeivview.component2.BaseComponent;
import com.renvatro.nativeivview.component2.OptionComponent;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.ImageTextEventView;

/**
 * Text shown on the video while its component lasts ("text"): each option is a coloured box with
 * its text.
 */
public class TextEvent extends BaseComponent {

    public TextEvent(Context context, VideoComponentInfo component, EventHost host) {
        super(context, component, host);
    }

    @Override
    public OptionComponent createWidget(Context context, float parentWidth, float parentHeight, VideoComponentInfo component) {
        return new OptionComponent(context, parentWidth, parentHeight, component) {
            @Override
            protected BaseEventView createOptionView(VideoProtocolInfo.EventOption option, BaseEventView.EventCallback2 callback) {
                // The same view class serves every option type; the option's own style decides the
                // box and the text.
                return new ImageTextEventView(context, holder, eventComponent, option, callback);
            }
        };
    }
}
