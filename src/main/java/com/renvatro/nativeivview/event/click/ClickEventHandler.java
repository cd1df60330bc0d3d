/*
 * Implements a click component: when an option is selected it reports a result for that position,
 * and when the time limit is reached it reports a result with false and zero values.
 * ClickTouchHandler supplies the option view, and preResult plays the audio of the matching
 * option's ended or failed status.
 */
package com.renvatro.nativeivview.event.click;

import android.content.Context;

import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.component.BaseComponent;
import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOptionStatus;
import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.renvatro.nativeivview.utils.IvUtils;

import java.io.File;

public class ClickEventHandler extends BaseComponent {
    public ClickEventHandler(Context context, VideoComponentInfo videoComponentInfo,
                       BaseEventComponent.EventHost eventHost) {
        super(context, videoComponentInfo, eventHost);
    }

    @Override
    public void onOptionSelect(int optionPosition) {
        // Every selection is reported with the same fixed values, and only the option position
        // changes; ClickTouchHandler.onTouchUp calls onOptionSelect on its listener with the
        // touched position.
        EventResult result = new EventResult(true, optionPosition, 1, true);
        onResult(result);
    }

    @Override
    public void onTimeLimit(EventComponent eventComponent) {
        // The timeout result carries position 0, so when preResult runs for it, the first option's
        // statuses are the ones checked.
        EventResult result = new EventResult(false, 0, 0, false);
        onResult(result);
    }

    @Override
    public BaseOptionView newOptionView(Context context, float rateWidth,
                                        float rateHeight,VideoComponentInfo videoComponentInfo) {
        // The click component always uses a ClickTouchHandler as its option view.
        return new ClickTouchHandler(context, rateWidth, rateHeight,videoComponentInfo);
    }

    /**
     * 播放结果语音
     *
     * @param eventResult 事件结果
     */
    @Override
    public void preResult(EventComponent eventComponent, EventResult eventResult) {
        // This guard keeps get() in range: with three options, a result at position 3 or higher
        // plays nothing.
        if (eventComponent != null && eventComponent.options != null&& eventComponent.options.size()> eventResult.optionPosition) {
            EventOption eventOption = eventComponent.options.get(eventResult.optionPosition);
            if (canShowOption(eventOption)) {
                File audioFile = null;
                if (null != eventOption.custom) {
                    EventOptionStatus status;
                    // isPositiveTrigger picks the status: click_ended when it is true and
                    // click_failed when it is false. If either status is missing, nothing plays.
                    if (eventResult.isPositiveTrigger()) {
                        status = eventOption.custom.click_ended;
                    } else {
                        status = eventOption.custom.click_failed;
                    }
                    if (null != status) {
                        String url = status.audio_url;
                        String objid = status.audio_objid;
                        // An empty audio_url skips playback. Otherwise the url and its objid are
                        // resolved to a local project file before it is played.
                        if (!IvUtils.isEmpty(url)) {
                            audioFile = styleConfig.getLocalProjectFile(url, objid);
                            IVViewResourceLoader.instance().playAudio(audioFile);
                        }
                    }
                }
            }
        }
    }
}
