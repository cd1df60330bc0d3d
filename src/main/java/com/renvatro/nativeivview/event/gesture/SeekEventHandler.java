/*
 * Handles a drag-to-target component. The DragEventHandler it creates reports drops through
 * onOptionRange, and each drop becomes a result carrying the dragged option's position and the
 * target container's index. preResult plays click_ended audio for both of these options and
 * click_failed audio for every other visible option. dispatchSeekResult stores the target and
 * schedules seekRunnable according to the seek mode, and finishSeek seeks to the target's
 * skip_start_time, fires a callback and refreshes the view. currentOption and currentIndex carry
 * the target from dispatchSeekResult to finishSeek.
 */
package com.renvatro.nativeivview.event.gesture;

import android.content.Context;

import com.renvatro.comment.model.EventActionInfoCallback;
import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.component.BaseComponent;
import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventComponent;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOption;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOptionNumvalInfluence;
import com.renvatro.nativeivview.model.VideoProtocolInfo.EventOptionStatus;
import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.renvatro.nativeivview.utils.IvUtils;

import java.io.File;
import java.util.List;

public class SeekEventHandler extends BaseComponent {
    /**
     * Set by dispatchSeekResult and read by finishSeek. It stays null until the first trigger, so an
     * earlier finishSeek does nothing.
     */
    private EventOption currentOption;
    /**
     * The target option's index in the options list, which is passed to the callback in
     * finishSeek.
     */
    private int currentIndex;

    public SeekEventHandler(Context context, VideoComponentInfo videoComponentInfo,
                      BaseEventComponent.EventHost eventHost) {
        super(context, videoComponentInfo, eventHost);
    }

    @Override
    public void onOptionRange(int clickPosition, int moveOptionIndex) {
        // The result carries the dragged option's position and the container option's index.
        EventResult result = new EventResult(true, clickPosition,
                moveOptionIndex, 1, true);
        onResult(result);
    }

    /**
     * Reaching the time limit produces no result here.
     */
    @Override
    public void onTimeLimit(EventComponent eventComponent) {

    }

    @Override
    public BaseOptionView newOptionView(Context context, float rateWidth,
                                        float rateHeight,VideoComponentInfo videoComponentInfo) {
        return new DragEventHandler(context, rateWidth, rateHeight,videoComponentInfo);
    }

    /**
     * 播放语音
     *
     * @param eventComponent 组件信息
     * @param eventResult 事件结果
     */
    @Override
    public void preResult(EventComponent eventComponent, EventResult eventResult) {
        if (null != eventComponent && null != eventComponent.options && !eventComponent.options.isEmpty()) {
            List<EventOption> options = eventComponent.options;
            for (int i = 0; i < options.size(); i++) {
                EventOption eventOption = options.get(i);
                // Hidden options and options that fail canShowOption play nothing.
                if (eventOption.hide_option || !canShowOption(eventOption)) {
                    continue;
                }
                File audioFile = null;
                if (null != eventOption.custom) {
                    EventOptionStatus status;
                    // For example, with dragged option 1 and target 3, options 1 and 3 play their
                    // click_ended audio and every other shown option plays click_failed.
                    if (i == eventResult.optionPosition || i == eventResult.targetOptionPosition) {
                        status = eventOption.custom.click_ended;
                    } else {
                        status = eventOption.custom.click_failed;
                    }
                    if (null != status) {
                        String url = status.audio_url;
                        String objid = status.audio_objid;

                        if (!IvUtils.isEmpty(url)) {
                            audioFile = styleConfig.getLocalProjectFile(url, objid);
                            IVViewResourceLoader.instance().playAudio(audioFile);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected List<EventOptionNumvalInfluence> getNumvalInfluencers(EventResult result) {
        // Value influences come from the target option, not the dragged one. A target position at
        // or beyond the list size returns null.
        if (null != component && null != component.options) {
            List<EventOption> options = component.options;
            if (result.targetOptionPosition < options.size()) {
                EventOption eventOption = options.get(result.targetOptionPosition);
                return eventOption.numval_influencers;
            }
        }
        return null;
    }

    @Override
    public void dispatchSeekResult(EventComponent eventComponent, EventResult eventResult) {
        // A target outside the options list stores nothing and schedules nothing.
        if (null != eventComponent && null != eventComponent.options && eventComponent.options.size() > eventResult.targetOptionPosition) {
            currentOption = eventComponent.options.get(eventResult.targetOptionPosition);
            currentIndex = eventResult.targetOptionPosition;
            // A mode of -2L posts seekRunnable at once, and -1L only sets endSeek. Any other value
            // delays the seek by skip_delay_time seconds converted to milliseconds; for example,
            // 1.5 gives 1500 ms and sets delaySeek.
            long seekTime = eventComponent.getSeekMode();
            if (seekTime == -2L) {
                handler.post(seekRunnable);
            } else if (seekTime == -1L) {
                component.endSeek = true;
            } else {
                long delay = (long) (eventComponent.skip_delay_time * 1000);
                component.delaySeek = true;
                handler.postDelayed(seekRunnable, delay);
            }
        }
    }

    /**
     * 开始进行Seek操作
     */
    @Override
    public void finishSeek() {
        if (component != null && currentOption != null) {
            // Clears the flags that dispatchSeekResult may have set. currentOption is kept, so
            // calling this again repeats the seek.
            component.endSeek = false;
            component.delaySeek = false;
            // Converts seconds to milliseconds, so 12.4 becomes 12400. A negative value causes no
            // seek and no callback.
            long seekTime = (long) (currentOption.skip_start_time * 1000);
            if (seekTime >= 0) {
                notifyTime(seekTime);
                if (null != listener) {
                    EventActionInfoCallback callback = new EventActionInfoCallback(component,
                            currentIndex, true);
                    listener.fireCallback(callback);
                }
            }
            //seek时间小于0或处于组件时间范围内时才继续处理
            if (seekTime < 0 || (seekTime >= (component.start_time * 1000) &&
                    seekTime < (component.end_time * 1000))) {
                refreshView();
            }
        }
    }
}
