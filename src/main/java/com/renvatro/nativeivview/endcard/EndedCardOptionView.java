/*
 * Draws the end card's options over a semi-transparent black background and renders each option as
 * an EndedComponentView.
 */
package com.renvatro.nativeivview.endcard;

import android.content.Context;
import android.graphics.Color;

import com.renvatro.comment.model.EndedEventInfo;
import com.renvatro.nativeivview.event.option.OptionComponentView;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.EndedComponentView;

public class EndedCardOptionView extends OptionComponentView {

    public EndedCardOptionView(Context context, float videoWidth, float videoHeight, VideoComponentInfo holder) {
        super(context, videoWidth, videoHeight, holder);
        setBackgroundColor(Color.parseColor("#80000000"));
    }

    /**
     * Every child is cast to EndedComponentView, which holds as long as all children come from
     * createOptionView. Each child receives the full options list together with the card data.
     */
    public void setEndedEventInfo(EndedEventInfo info) {
        for(int i = 0; i < getChildCount(); i++) {
            EndedComponentView componentView = (EndedComponentView) getChildAt(i);
            componentView.bindInfo(options, info);
        }
    }

    @Override
    protected BaseEventView createOptionView(EventOption option, BaseEventView.EventCallback2 callback) {
        return new EndedComponentView(context, holder, eventComponent, option ,callback);
    }
}
