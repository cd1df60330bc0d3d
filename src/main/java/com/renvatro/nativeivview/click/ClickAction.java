/*
 * Manages a click-type event component: it supplies a ClickWidget as the option view and, before a
 * result is applied, plays the feedback audio configured on the options. preResult chooses each
 * option's click_ended status for a positive result and click_failed otherwise. It resolves the
 * audio file through the shared styleConfig and hands it to the resource loader's player.
 * onTimeLimit is empty, so a time limit makes this class report nothing.
 */
package com.renvatro.nativeivview.click;

import android.content.Context;

import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.component.BaseComponent;
import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.renvatro.nativeivview.utils.IvUtils;

import java.io.File;
import java.util.List;

/**
 * 「点击」事件组件管理类
 *
 */
public class ClickAction extends BaseComponent {

    public ClickAction(Context context, VideoComponentInfo componentInfo, BaseEventComponent.EventHost eventHost) {
        super(context, componentInfo, eventHost);
    }

    @Override
    public BaseOptionView newOptionView(Context context, float parentWidth, float parentHeight, VideoComponentInfo componentInfo) {
        return new ClickWidget(context, parentWidth, parentHeight, componentInfo);
    }

    /**
     * A null component returns at once, and a null or empty options list plays nothing.
     */
    @Override
    public void preResult(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        if (eventComponent == null) {
            return;
        }
        List<VideoProtocolInfo.EventOption> options = eventComponent.options;
        if (options != null && !options.isEmpty()) {
            for (VideoProtocolInfo.EventOption eventOption : options) {
                // Hidden options and the text input option are skipped, so only visible trigger
                // options can play sound.
                if (eventOption.hide_option) {
                    continue;
                }
                if ("textarea".equals(eventOption.type)) {
                    continue;
                }
                if (canShowOption(eventOption) && eventOption.custom != null) {
                    VideoProtocolInfo.EventOptionStatus status = eventResult.isPositiveTrigger() ? eventOption.custom.click_ended : eventOption.custom.click_failed;
                    if (status != null) {
                        String audioUrl = status.audio_url;
                        String audioObjId = status.audio_objid;
                        // An empty URL means silence. Otherwise each qualifying option plays its
                        // own file, so two options with audio both start playback.
                        if (!IvUtils.isEmpty(audioUrl)) {
                            File audioFile = styleConfig.getLocalProjectFile(audioUrl, audioObjId);
                            IVViewResourceLoader.instance().playAudio(audioFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty on purpose for this type: a click component produces no result when time runs out.
     */
    @Override
    public void onTimeLimit(VideoProtocolInfo.EventComponent currentEventComponent) {

    }
}
