/*
 * Turns a completed click count on an option into a result and plays feedback audio for that
 * result. newOptionView supplies a ClickCountHandler, which counts releases and calls
 * onOptionFocus on its listener once the target count is reached. Here onOptionFocus posts a
 * positive result for that option index, while onTimeLimit posts a negative one. preResult plays,
 * for each visible option that is not a progresser, the click_ended clip on a positive result or
 * the click_failed clip otherwise.
 */
package com.renvatro.nativeivview.event.clickcount;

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
import java.util.Iterator;
import java.util.List;

public class ClickCountFeedbackHandler extends BaseComponent
{
    public ClickCountFeedbackHandler(Context context, VideoComponentInfo info, BaseEventComponent.EventHost host)
    {
        super(context, info, host);
    }

    @Override
    public void onTimeLimit(VideoProtocolInfo.EventComponent component)
    {
        // Removal posts a result with all flags false, unlike the result posted by
        // onOptionFocus.
        onResult(new EventResult(false, 0, 0, false));
    }

    @Override
    public BaseOptionView newOptionView(Context context, float videoWidth, float videoHeight, VideoComponentInfo info)
    {
        // The returned view keeps the click count; this component only reacts to what the view
        // reports.
        return new ClickCountHandler(context, videoWidth, videoHeight, info);
    }

    @Override
    public void preResult(VideoProtocolInfo.EventComponent component, EventResult result)
    {
        // A null component, a null option list or an empty option list plays no audio.
        if (component != null)
        {
            List<VideoProtocolInfo.EventOption> eventOptions = component.options;
            if ((eventOptions != null) && (!eventOptions.isEmpty()))
            {
                Iterator<VideoProtocolInfo.EventOption> iterator = eventOptions.iterator();
                while (iterator.hasNext())
                {
                    VideoProtocolInfo.EventOption eventOption = iterator.next();
                    // Hidden options, progresser options and options rejected by canShowOption get
                    // no sound, matching the options the user could have clicked.
                    if ((!eventOption.hide_option) && (!"progresser".equals(eventOption.type)) && (canShowOption(eventOption)))
                    {
                        VideoProtocolInfo.EventOptionCustom optionCustom = eventOption.custom;
                        if (optionCustom != null)
                        {
                            VideoProtocolInfo.EventOptionStatus clickStatus;
                            // The result's positive flag picks the clip: a positive result plays
                            // click_ended, and any other result plays click_failed.
                            if (result.isPositiveTrigger()) {
                                clickStatus = optionCustom.click_ended;
                            } else {
                                clickStatus = optionCustom.click_failed;
                            }
                            // A missing status or an empty audio_url skips only this option; the
                            // loop goes on to the remaining options.
                            if ((clickStatus == null) || (IvUtils.isEmpty(clickStatus.audio_url))) {
                                continue;
                            }
                            // Each qualifying option plays its own clip, so two qualifying options
                            // play two clips in turn.
                            File audioFile = styleConfig.getLocalProjectFile(clickStatus.audio_url, clickStatus.audio_objid);
                            IVViewResourceLoader.instance().playAudio(audioFile);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onOptionFocus(int optionIndex)
    {
        // optionIndex is the index of the option whose release reached the count.
        onResult(new EventResult(true, optionIndex, 1, true));
    }
}
