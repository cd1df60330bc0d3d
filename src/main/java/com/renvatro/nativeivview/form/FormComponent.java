/*
 * Form component whose submitted state is stored through MediaCacheManager, keyed by event_id. In
 * "once" submit mode, a submitted form stops being active and stops announcing start. Any other
 * mode stays active. The view's submit and close events are passed to the host.
 */
package com.renvatro.nativeivview.form;

import android.content.Context;

import com.renvatro.nativeivview.cache.MediaCacheManager;
import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.event.option.ClickableComponentView;
import com.renvatro.nativeivview.event.option.OptionComponentView;
import com.renvatro.nativeivview.model.OptionsInfo;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.utils.LogUtils;
import com.google.gson.Gson;

public class FormComponent extends ClickableComponentView {

    public FormComponent(Context context, VideoComponentInfo componentInfo, BaseEventComponent.EventHost host) {
        super(context, componentInfo, host);
        // The stored flag is restored here, so the "once" checks below see submissions recorded
        // earlier through MediaCacheManager.
        component.is_submit = MediaCacheManager.isSubmitted(this.context, component.event_id);
    }

    @Override
    protected OptionComponentView newComponentView(Context context, float width, float height, VideoComponentInfo componentInfo) {
        return new FormOptionView(context, width, height, componentInfo);
    }

    /**
     * Records the submission in storage before updating the in-memory flag and hiding the fields.
     * The cast relies on the view having been built by newComponentView.
     */
    public void submitForm(String formData) {
        MediaCacheManager.markSubmitted(context, component.event_id);
        component.is_submit = true;
        ((FormOptionView)view).hideChildren();
        if (listener != null) {
            listener.notifyFlag(true);
        }
    }

    @Override
    public boolean isActive(EventComponent component, long present) {
        return !"once".equals(component.submit_mode) || !component.is_submit;
    }

    @Override
    public void onEvent(OptionsInfo info) {
        LogUtils.d(tag, "onFormComponentSubmitViewClick--" + new Gson().toJson(info));
        if (listener != null) {
            listener.onEvent(info);
        }
    }

    @Override
    public void onEventResume() {
        LogUtils.d(tag, "onFormComponentCloseViewClick");
        if (listener != null) {
            listener.notifyFlag(true);
        }
    }

    /**
     * Announces start on every position update unless a "once" form has already been submitted.
     */
    @Override
    public void notifyPresent(long present) {
        super.notifyPresent(present);
        if ("once".equals(component.submit_mode) && component.is_submit) {
            return;
        }
        if (listener != null) {
            listener.notifyStart();
        }
    }

}
