/*
 * Checks numeric-value triggers on each notifyPresent call and posts a result when they pass, with
 * no option view and no time window. checkCondition reads judge_condition to choose the mode:
 * "one" passes if any trigger passes IvUtils.checkTrigger against numvals, and "all" passes only
 * if every trigger does. Any other judge_condition value never passes. When the condition holds, a
 * result whose first argument is false is posted.
 */
package com.renvatro.nativeivview.event.judge;

import android.content.Context;

import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.component.BaseComponent;
import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.IvUtils;

import java.util.Iterator;
import java.util.List;

public class TriggerJudgeHandler extends BaseComponent
{
    public TriggerJudgeHandler(Context context, VideoComponentInfo info, BaseEventComponent.EventHost host)
    {
        super(context, info, host);
    }

    @Override
    public void onTimeLimit(VideoProtocolInfo.EventComponent component) {}

    @Override
    public boolean isActive(VideoProtocolInfo.EventComponent component, long currentTime)
    {
        // Always false, so the component is never shown; only notifyPresent leads to a result.
        return false;
    }

    @Override
    public BaseOptionView newOptionView(Context context, float videoWidth, float videoHeight, VideoComponentInfo info)
    {
        return null;
    }

    @Override
    protected boolean isInRange(VideoProtocolInfo.EventComponent component, long currentTime)
    {
        return false;
    }

    @Override
    public void notifyPresent(long currentTime)
    {
        super.notifyPresent(currentTime);
        if (checkCondition()) {
            // Posted on each call while the condition holds, with false as its first argument.
            onResult(new EventResult(false, 1, false));
        }
    }

    @Override
    public boolean checkCondition()
    {
        // The match is exact and case-sensitive; a null or unknown judge_condition falls through
        // to false.
        if ("one".equals(this.component.judge_condition)) {
            return anyTriggerMet();
        }
        if ("all".equals(this.component.judge_condition)) {
            return allTriggersMet();
        }
        return false;
    }

    private boolean anyTriggerMet()
    {
        if (component != null)
        {
            List<VideoProtocolInfo.EventNumvalTriggers> numvalTriggers = this.component.numval_triggers;
            // A null or empty trigger list means no trigger passed, so the result is false.
            if (!(numvalTriggers == null || numvalTriggers.isEmpty()))
            {
                Iterator<VideoProtocolInfo.EventNumvalTriggers> iterator = numvalTriggers.iterator();
                while (iterator.hasNext())
                {
                    VideoProtocolInfo.EventNumvalTriggers numvalTrigger = iterator.next();
                    // Returns at the first passing trigger, so later triggers are not checked.
                    // Example: with triggers A and B, if A fails and B passes, the result is true
                    // after two checks.
                    if (IvUtils.checkTrigger(numvalTrigger, numvals)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // An empty trigger list counts as not met; a missing component counts as met
    private boolean allTriggersMet()
    {
        if (this.component != null)
        {
            List<VideoProtocolInfo.EventNumvalTriggers> numvalTriggers = this.component.numval_triggers;
            if (!(numvalTriggers == null || numvalTriggers.isEmpty()))
            {
                Iterator<VideoProtocolInfo.EventNumvalTriggers> iterator = numvalTriggers.iterator();
                while (iterator.hasNext())
                {
                    VideoProtocolInfo.EventNumvalTriggers numvalTrigger = iterator.next();
                    // Stops at the first failing trigger. Example: with three triggers where the
                    // second fails, the result is false after two checks and the third is never
                    // checked.
                    if (!IvUtils.checkTrigger(numvalTrigger, numvals)) {
                        return false;
                    }
                }
                // Reached only when the list is non-empty and every trigger passed.
                return true;
            }
            return false;
        }
        return true;
    }
}
