/*
 * Drives ChildSeriesAdapter inside a real RecyclerView laid out at phone size. This way the nested
 * episode strip of the second row is bound, and its third chip can be clicked as a user would tap
 * it. A Kotlin listener records each report as "row/index/title". The episodes list is then read
 * back to check every selection flag.
 */
package com.fenralia.app.newsmodule.drama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.newsmodule.R;
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto;
import com.tencent.liteav.demo.superplayer.model.entity.SeriesDtoNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/** The drama page's episode strip: a tapped episode is reported with its row and index and becomes the only one selected. */
@RunWith(RobolectricTestRunner.class)
public class ChildSeriesAdapterTest {
    /**
     * Builds an episode chip with the given title and selected flag.
     */
    private static ChildDto episode(String title, boolean selected) {
        ChildDto c = new ChildDto();
        c.setTitle(title);
        c.setSelected(selected);
        return c;
    }

    /**
     * Measures and lays out at an exact 1080x1920, so the RecyclerView creates its view holders;
     * before a layout pass findViewHolderForAdapterPosition finds none.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void tappedEpisodeIsReportedAndAloneSelected() {
        List<ChildDto> episodes = Arrays.asList(episode("第1集", true), episode("第2集", false), episode("第3集", false));
        ChildSeriesAdapter adapter = new ChildSeriesAdapter();
        // Two rows of the same series: the first carries no episodes and -1 as its last argument,
        // the second the three episodes and -2. The strip is looked up in the second row, at
        // adapter position 1.
        adapter.setNewData(new ArrayList<>(Arrays.asList(
                new SeriesDtoNew(1L, "选集", 3, 0, false, null, -1),
                new SeriesDtoNew(1L, "选集", 3, 0, false, episodes, -2))));
        List<String> reported = new ArrayList<>();
        // The listener is a Kotlin function type returning Unit, so the Java lambda has to return
        // Unit.INSTANCE.
        adapter.setonProgramMovieListener((row, index, dto) -> { reported.add(row + "/" + index + "/" + dto.getTitle()); return Unit.INSTANCE; });

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        layout(list);
        RecyclerView strip = ((BaseViewHolder) list.findViewHolderForAdapterPosition(1)).getView(R.id.rcySeries);
        // The inner strip needs its own layout pass before its chip at position 2 has a view
        // holder to click.
        layout(strip);
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();

        // Expected "1/2/第3集": outer row 1, strip index 2 and the tapped title. Episode 1, selected
        // at the start, must end up cleared, leaving episode 3 as the only selected one.
        assertEquals(Arrays.asList("1/2/第3集"), reported);
        assertFalse(episodes.get(0).isSelected());
        assertFalse(episodes.get(1).isSelected());
        assertTrue(episodes.get(2).isSelected());
    }
}
