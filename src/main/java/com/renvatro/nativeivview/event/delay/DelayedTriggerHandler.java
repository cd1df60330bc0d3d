package com.renvatro.nativeivview.event.delay;

import android.content.Context;

import com.renvatro.nativeivview.event.BaseEventComponent;
import com.renvatro.nativeivview.component.BaseComponent;
import com.renvatro.nativeivview.component.BaseOptionView;
import com.renvatro.nativeivview.model.EventResult;
import com.renvatro.nativeivview.model.VideoComponentInfo;
import com.renvatro.nativeivview.model.VideoProtocolInfo;

/**
 * Component with no option view that is never active or in range. It posts a positive result from
 * notifyPresent whenever the inherited checkCondition holds.
 */
public class DelayedTriggerHandler extends BaseComponent
{
    public DelayedTriggerHandler(Context paramContext, VideoComponentInfo paramVideoComponentInfo, BaseEventComponent.EventHost paramEventHost)
    {
        super(paramContext, paramVideoComponentInfo, paramEventHost);
    }

    @Override
    public void onTimeLimit(VideoProtocolInfo.EventComponent paramEventComponent) {}

    @Override
    public boolean isActive(VideoProtocolInfo.EventComponent paramEventComponent, long paramLong)
    {
        return false;
    }

    @Override
    public BaseOptionView newOptionView(Context paramContext, float paramFloat1, float paramFloat2, VideoComponentInfo paramVideoComponentInfo)
    {
        return null;
    }

    @Override
    protected boolean isInRange(VideoProtocolInfo.EventComponent paramEventComponent, long paramLong)
    {
        return false;
    }

    @Override
    public void notifyPresent(long paramLong)
    {
        super.notifyPresent(paramLong);
        // Posted again on every call while the condition still holds.
        if (checkCondition()) {
            onResult(new EventResult(true, 1, false));
        }
    }
}
