/*
 * Builds the bar on the application context with a listener that only records callbacks, then
 * feeds it times, screen-mode changes and user actions in one sequence, checking views and then
 * the recorded calls. The calls list is shared by the whole test, and the final check compares the
 * full list. So any callback fired by the time update or the screen-mode changes would also land
 * there and break the expected order.
 */
package com.fenralia.app.controller;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.fenralia.app.cloud.ijkplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The on-demand bottom bar: times move the bar and labels, full screen shows the extra labels, taps and drags reach the player. */
@RunWith(RobolectricTestRunner.class)
public class NewVodControlViewTest {
    /**
     * Each callback appends one tag, with stop carrying its progress, so the test can check which
     * callbacks ran and in what order.
     */
    private final List<String> calls = new ArrayList<>();

    private final IControllerListener listener = new IControllerListener() {
        @Override public void onStartTrackingTouch() { calls.add("start"); }
        @Override public void onStopTrackingTouch(int progress) { calls.add("stop " + progress); }
        @Override public void showController() { calls.add("show"); }
        @Override public void hideController() { calls.add("hide"); }
        @Override public void onPlayButtonClick() { calls.add("play"); }
        @Override public void onFullScreenButtonClick() { calls.add("full"); }
        @Override public void onPlayTimesClick() { calls.add("times"); }
        @Override public void onQualityClick() { calls.add("quality"); }
        @Override public boolean timeShowHour() { return false; }
    };

    @Test
    public void timesScreenModeAndUserActions() {
        NewVodControlView bar = new NewVodControlView(RuntimeEnvironment.getApplication(), listener);
        // A negative current time is expected to clamp to 0 on both the bar and the label. 3725
        // seconds becomes the max and reads 01:02:05, since 3725 = 3600 + 2 × 60 + 5.
        bar.onUpdateVideoTimes(-3, 3725);
        assertEquals(0, bar.getSeekBar().getProgress());
        assertEquals(3725, bar.getSeekBar().getMax());
        assertEquals("00:00", ((TextView) bar.findViewById(R.id.player_play_timelabel)).getText().toString());
        assertEquals("01:02:05", ((TextView) bar.findViewById(R.id.player_totoal_timelabel)).getText().toString());

        // The quality title is hidden before entering full screen, so full screen shows playTimes
        // while videoQualityTitle stays gone.
        bar.setQualityTitleHide(true);
        bar.onScreenModChange(true);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.playTimes).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.videoQualityTitle).getVisibility());
        // Leaving full screen hides the extra playTimes label again.
        bar.onScreenModChange(false);
        assertEquals(View.GONE, bar.findViewById(R.id.playTimes).getVisibility());

        // The tap records play. Stopping the drag at 600 is expected to pass that progress on and
        // then hide the controller, giving "stop 600" then "hide".
        bar.findViewById(R.id.newPlayButton).performClick();
        bar.getSeekBar().setProgress(600);
        bar.onStopTrackingTouch(bar.getSeekBar());
        assertEquals(List.of("play", "stop 600", "hide"), calls);
    }
}
