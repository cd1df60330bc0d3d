/*
 * Renders each form option as a FormsComponentView. hideChildren sets every child to GONE without
 * removing it, so the views stay attached after a submit.
 */
package com.renvatro.nativeivview.form;

import android.content.Context;

import com.renvatro.nativeivview.event.option.OptionComponentView;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.widget.component.BaseEventView;
import com.renvatro.nativeivview.widget.component.FormsComponentView;

public class FormOptionView extends OptionComponentView {

    public FormOptionView(Context context, float videoWidth, float videoHeight, VideoComponentInfo holder) {
        super(context, videoWidth, videoHeight, holder);
    }

    public void hideChildren() {
        for(int i = 0; i < getChildCount();i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    @Override
    protected BaseEventView createOptionView(EventOption option, BaseEventView.EventCallback2 callback) {
        return new FormsComponentView(context, holder, eventComponent, option ,callback);
    }
}
