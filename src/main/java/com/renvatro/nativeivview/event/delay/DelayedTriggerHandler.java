/*
 * Posts a positive result whenever checkCondition holds at a notifyPresent call, with no option
 * view and no time window. isActive and isInRange always return false, newOptionView returns null
 * and onTimeLimit does nothing, so notifyPresent is the only path to a result. It uses the
 * inherited checkCondition.
 */
package com.renvatro.nativeivview.event.delay;

import android.content.Context;

import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.component.BaseComponent;
import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

public class DelayedTriggerHandler extends BaseComponent
{
    public DelayedTriggerHandler(Context context, VideoComponentInfo info, BaseEventComponent.EventHost host)
    {
        super(context, info, host);
    }

    @Override
    public void onTimeLimit(VideoProtocolInfo.EventComponent component) {}

    @Override
    public boolean isActive(VideoProtocolInfo.EventComponent component, long currentTime)
    {
        // Always false, so this component is never shown as active; its result comes only from
        // notifyPresent.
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
        // The base class sees the time first; the condition is then checked on every call.
        if (checkCondition()) {
            // Posted on each notifyPresent call while checkCondition stays true; the first
            // argument is true, unlike the result TriggerJudgeHandler posts.
            onResult(new EventResult(true, 1, false));
        }
    }
}
