/*
 * Controls the drag component: it builds a SliderView, emits a positive result when that view
 * reports the slider inside the container through onEventResume, and a negative one when time runs
 * out. preResult plays the same status sound on every visible option: click_ended for a positive
 * result, click_failed otherwise.
 */
package com.renvatro.nativeivview.slider;

import android.content.Context;

import com.renvatro.nativeivview.event.BaseEventComponent.EventHost;
import com.renvatro.nativeivview.component.BaseComponent;
import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.renvatro.nativeivview.utils.IvUtils;

import java.io.File;
import java.util.List;

/**
 * 拖动组件：slider拖入container后触发
 */
public class ClickController extends BaseComponent {


    public ClickController(Context context, VideoComponentInfo info, EventHost host) {
        super(context, info, host);
    }

    @Override
    public void onTimeLimit(VideoProtocolInfo.EventComponent component) {
        // A timeout always yields a negative, non-user result at position 0.
        onResult(new EventResult(false, 0, 0, false));
    }

    @Override
    public BaseOptionView newOptionView(Context context, float videoWidth, float videoHeight, VideoComponentInfo componentInfo) {
        return new SliderView(context, videoWidth, videoHeight, componentInfo);
    }


    @Override
    public void preResult(EventComponent component, EventResult result) {
        if (component == null) {
            return;
        }
        List<VideoProtocolInfo.EventOption> options = component.options;
        if (options == null || options.isEmpty()) {
            return;
        }

        // Unlike the choice component, all visible options share one outcome, so each gets the
        // same status.
        for (EventOption option : options) {
            if (option.hide_option || !canShowOption(option)) {
                continue;
            }
            VideoProtocolInfo.EventOptionCustom custom = option.custom;
            if (custom == null) {
                continue;
            }
            VideoProtocolInfo.EventOptionStatus status;
            if (result.isPositiveTrigger()) {
                status = custom.click_ended;
            } else {
                status = custom.click_failed;
            }
            if (status != null) {
                String audio_url = status.audio_url;
                String audio_objid = status.audio_objid;
                if (!IvUtils.isEmpty(audio_url)) {
                    File audioFile = styleConfig.getLocalProjectFile(audio_url, audio_objid);
                    IVViewResourceLoader.instance().playAudio(audioFile);
                }
            }
        }
    }

    @Override
    public void onEventResume() {
        // Reached when the slider lands fully inside the container; the result is always positive,
        // at position 0 and marked as from the user.
        onResult(new EventResult(true, 0, 1, true));
    }


}
