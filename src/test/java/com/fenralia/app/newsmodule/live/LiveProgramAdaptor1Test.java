/*
 * Checks LiveProgramAdaptor1's row views for three programs dated from the current clock: one
 * already over, one running now, and one still to come. The adaptor is built with its flag set to
 * true, and the first row is selected. Each row is inflated fresh through getView, and the
 * visibility of the playing mark and the booking view is read from it.
 */
package com.fenralia.app.newsmodule.live;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.video.live.LiveProgramAdaptor1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LiveProgramAdaptor1Test {

    /**
     * Offsets are milliseconds from now, formatted as "yyyy-MM-dd HH:mm:ss". For example,
     * -7200_000 and -3600_000 give a program that ran from two hours to one hour ago.
     */
    private static ProgramListItem program(String name, long startOffset, long endOffset) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        ProgramListItem item = new ProgramListItem();
        item.setName(name);
        item.setStarttime(f.format(new Date(now + startOffset)));
        item.setEndtime(f.format(new Date(now + endOffset)));
        return item;
    }

    @Test
    public void onlyTheSelectedPlayableRowShowsThePlayingMarkAndAudioHidesBooking() {
        LiveProgramAdaptor1 adaptor = new LiveProgramAdaptor1(RuntimeEnvironment.getApplication(), true);
        adaptor.setListContentData(Arrays.asList(
                program("past", -7200_000L, -3600_000L),
                program("now", -600_000L, 600_000L),
                program("later", 3600_000L, 7200_000L)));
        // The selection is set on the public field directly, marking the past program's row.
        adaptor.selectedIndex = 0;
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // A null convertView makes each call inflate a new row, so the three views are
        // independent.
        View past = adaptor.getView(0, null, parent);
        View now = adaptor.getView(1, null, parent);
        View later = adaptor.getView(2, null, parent);

        // The selected past row shows playView with its booking view INVISIBLE. The current row's
        // playView is GONE while its booking view is VISIBLE. The later row's booking view is
        // GONE.
        assertEquals(View.VISIBLE, past.findViewById(R.id.playView).getVisibility());
        assertEquals(View.INVISIBLE, past.findViewById(R.id.tv_back_booking).getVisibility());
        assertEquals(View.GONE, now.findViewById(R.id.playView).getVisibility());
        assertEquals(View.VISIBLE, now.findViewById(R.id.tv_back_booking).getVisibility());
        assertEquals(View.GONE, later.findViewById(R.id.tv_back_booking).getVisibility());
        assertEquals("past", ((TextView) past.findViewById(R.id.programName)).getText().toString());
    }
}
