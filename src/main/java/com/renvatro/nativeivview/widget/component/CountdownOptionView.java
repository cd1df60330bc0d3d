/*
 * Counts down the whole seconds left in an event component inside a CircleTextView ring. initView
 * records the component's start and end times in milliseconds and tints the ring from the option's
 * base colour. Callers then feed playback positions to setProgress, which changes the label only
 * when the shown number changes.
 */
package com.renvatro.nativeivview.widget.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;

import com.renvatro.nativeivview.resource.ComponentHolder2;
import com.renvatro.nativeivview.model.VideoProtocolInfo;
import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.widget.CircleTextView;

public class CountdownOptionView extends BaseEventView {

    protected CircleTextView countdownView;
    private VideoProtocolInfo.EventOptionStyle style;
    /**
     * Starting at -1 makes the first setProgress call write any non-negative count.
     */
    private int lastShown = -1;
    private float startMs;
    private float endMs;

    public CountdownOptionView(
            Context context,
            ComponentHolder2 componentHolder2,
            VideoProtocolInfo.EventComponent component,
            VideoProtocolInfo.EventOption option,
            EventCallback2 callback) {
        super(context, componentHolder2, component, option, callback);
    }

    private void applyStyle(CircleTextView textView) {
        if (style != null) {
            ColorFilter colorFilter = buildColorFilter(style);
            textView.setColorFilter(colorFilter);
            // The ring and its number both take style.base_color, not style.color.
            textView.setTextColor(Color.parseColor(IvUtils.colorToHex(style.base_color)));
        }
    }

    @Override
    public void initView() {
        if (component == null) return;
        if (option == null) return;

        // The component gives times in seconds, and they are stored as milliseconds; the long cast
        // drops fractions of a millisecond, so 12.3456 s becomes 12345.
        startMs = (long) (component.start_time * 1000);
        endMs = (long) (component.end_time * 1000);

        style = option.layout_style;

        countdownView = new CircleTextView(getContext());
        addView(countdownView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        applyStyle(countdownView);
    }

    @Override
    public boolean isTriggerable() {
        return true;
    }

    @Override
    public boolean isEnabledForInput() {
        return true;
    }


    // Shows the remaining seconds, rounded up, until the component ends
    public void setProgress(float progress) {
        // duration cancels out, so current equals (endMs - progress) / 1000, the seconds left,
        // with progress in milliseconds. Example: with endMs 15000 and progress 12300, current is
        // 2.7, which shows as 3; exactly 2.0 shows as 2. countdownView must already exist from
        // initView.
        float duration = (endMs - startMs) / 1000.0f;
        float current = duration * ((endMs - progress) / 1000.0f / duration);
        int show = (int) current;
        if (current != show) show += 1;
        if (lastShown != show) {
            lastShown = show;
            countdownView.setText(show + "");
        }
    }
}
