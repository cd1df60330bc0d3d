/*
 * Builds three programmes timed around the current clock, binds them through a laid-out
 * RecyclerView and reads each row's playing-mark visibility. program() turns minute offsets into
 * formatted start and end strings, and playingMarks() lays the list out at a fixed size so every
 * row has a holder before it is read.
 */
package com.fenralia.app.newsmodule.adaptor;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.model.news.ProgramListItem;
import com.fenralia.app.newsmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** The TV programme list marks the programme on air now, or only the programme the user picked. */
@RunWith(RobolectricTestRunner.class)
public class TvProgramAdapterTest {
    /**
     * Formats in the default time zone, so each string sits the given number of minutes from the
     * moment program() reads the clock.
     */
    private static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Offsets are minutes from now, negative for the past: program("午间新闻", -30, 30) began half an
     * hour ago and ends in half an hour, so it spans the present.
     */
    private static ProgramListItem program(String name, long startOffsetMin, long endOffsetMin) {
        long now = System.currentTimeMillis();
        ProgramListItem p = new ProgramListItem();
        p.setName(name);
        // Minutes become milliseconds here: an offset of -30 gives now minus 1,800,000 ms.
        p.setStartDateTime(F.format(new Date(now + startOffsetMin * 60_000)));
        p.setEndDateTime(F.format(new Date(now + endOffsetMin * 60_000)));
        return p;
    }

    private static int[] playingMarks(TvProgramAdapter adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // Rows only get holders once the list is measured and laid out; a position without a
        // holder would give null and the read below would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int[] marks = new int[adapter.getItemCount()];
        // Each mark is a View visibility constant: 0 is VISIBLE and 8 is GONE.
        for (int i = 0; i < marks.length; i++)
            marks[i] = ((BaseViewHolder) list.findViewHolderForAdapterPosition(i)).getView(R.id.playing).getVisibility();
        return marks;
    }

    @Test
    public void onAirProgrammeIsMarkedUnlessOneIsPicked() {
        TvProgramAdapter adapter = new TvProgramAdapter();
        adapter.setNewData(new ArrayList<>(Arrays.asList(program("早间新闻", -90, -30), program("午间新闻", -30, 30), program("晚间新闻", 30, 90))));
        // Only the middle programme spans now, so only index 1 is marked.
        assertEquals("[8, 0, 8]", Arrays.toString(playingMarks(adapter)));
        // Picking position 2 moves the mark there and clears the on-air one, although the evening
        // programme has not started.
        adapter.setSelectPosition(2);
        assertEquals("[8, 8, 0]", Arrays.toString(playingMarks(adapter)));
    }
}
