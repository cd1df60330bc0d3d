/*
 * Manages a drag-and-drop event component and turns drag outcomes into results. DragWidget's
 * verdict arrives through onDragState and becomes a result whose second value is 1 when correct
 * and -1 when wrong. A time limit reports a non-positive result with 0. preResult plays each
 * visible option's ended or failed audio before a result is applied.
 */
package com.renvatro.nativeivview.event.component.drag;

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
 * 「拖放」事件组件管理类
 *
 */
public class DragAction extends BaseComponent {

    public DragAction(Context context, VideoComponentInfo componentInfo, BaseEventComponent.EventHost eventHost) {
        super(context, componentInfo, eventHost);
    }

    /**
     * Expiry always reports false with 0, and passes false as the third argument where a drag
     * verdict passes true.
     */
    @Override
    public void onTimeLimit(VideoProtocolInfo.EventComponent eventComponent) {
        onResult(new EventResult(false, 0, false));
    }

    @Override
    public BaseOptionView newOptionView(Context context, float parentWidth, float parentHeight, VideoComponentInfo componentInfo) {
        return new DragWidget(context, parentWidth, parentHeight, componentInfo);
    }

    @Override
    public void preResult(VideoProtocolInfo.EventComponent eventComponent, EventResult eventResult) {
        if (eventComponent == null) {
            return;
        }
        List<VideoProtocolInfo.EventOption> options = eventComponent.options;
        if (options != null && !options.isEmpty()) {
            for (VideoProtocolInfo.EventOption eventOption : options) {
                if (eventOption.hide_option) {
                    continue;
                }
                // Unlike the click component, text input options are not filtered out; only hidden
                // ones are. An option also needs custom statuses before any audio can play.
                if (canShowOption(eventOption) && eventOption.custom != null) {
                    VideoProtocolInfo.EventOptionStatus status = eventResult.isPositiveTrigger() ? eventOption.custom.click_ended : eventOption.custom.click_failed;
                    if (status != null) {
                        String audioUrl = status.audio_url;
                        String audioObjId = status.audio_objid;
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
     * Example: correct=false yields EventResult(false, -1, true), and correct=true yields
     * EventResult(true, 1, true).
     */
    @Override
    public void onDragState(boolean correct) {
        onResult(new EventResult(correct, correct ? 1 : -1, true));
    }
}
