/*
 * Unit tests for BitRateBottomDialog's two lists: the lines, and the clarities of the chosen line,
 * built from in-memory XVideoItems. Each test shows the dialog for a line index, then inspects the
 * clarity list's Adapter2: which line's rates it holds, which row is preselected, and what a tap
 * reports.
 */
package com.gardavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.zalsatia.media.player.utils.XVideoBitRate;
import com.zalsatia.media.player.utils.XVideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class BitRateBottomDialogTest {

    private static XVideoItem line(String title, String... rates) {
        XVideoItem item = new XVideoItem(title);
        for (String r : rates) item.getBitRates().add(new XVideoBitRate(r, "http://127.0.0.1/" + title + "/" + r, null));
        return item;
    }

    private static BitRateBottomDialog dialog() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        return new BitRateBottomDialog(activity, R.style.MBottomSheetDialog, rate -> Unit.INSTANCE);
    }

    @Test
    public void theChosenLineShows1080pPreselectedAndAPickReportsIt() {
        BitRateBottomDialog d = dialog();
        List<XVideoItem> lines = Arrays.asList(line("线路1", "480P", "720P"), line("线路2", "标清", "1080p 超清", "720P"));
        // One-slot arrays let the lambda store what the listener receives.
        int[] picked = {-1};
        List<?>[] reported = {null};
        d.setListener((rates, position) -> { reported[0] = rates; picked[0] = position; });

        // Index 1 picks the second line, whose 1080p entry sits at index 1 and is expected to be
        // preselected despite its lower-case p.
        d.showDialog(true, lines, 1);
        ShadowLooper.idleMainLooper();
        RecyclerView clarities = d.findViewById(R.id.recyclerView2);
        BitRateBottomDialog.Adapter2 adapter = (BitRateBottomDialog.Adapter2) clarities.getAdapter();
        assertSame(lines.get(1).getBitRates(), adapter.getData());
        assertEquals(1, adapter.getSelected());

        // Row 2 is 720P. The listener must get the line's own rate list and index 2, and the
        // dialog must close.
        clarities.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, picked[0]);
        assertSame(lines.get(1).getBitRates(), reported[0]);
        assertFalse(d.isShowing());
    }

    @Test
    public void withoutCdnInfoOnlyTheFirstLinesClaritiesShow() {
        BitRateBottomDialog d = dialog();
        List<XVideoItem> lines = Arrays.asList(line("a", "480P", "720P"), line("b", "1080P"));

        // With the flag false, index 1 is ignored: the line list is hidden and the first line's
        // rates show, with row 0 selected.
        d.showDialog(false, lines, 1);
        RecyclerView clarities = d.findViewById(R.id.recyclerView2);
        BitRateBottomDialog.Adapter2 adapter = (BitRateBottomDialog.Adapter2) clarities.getAdapter();
        assertEquals(View.GONE, d.findViewById(R.id.recyclerView).getVisibility());
        assertSame(lines.get(0).getBitRates(), adapter.getData());
        assertEquals(0, adapter.getSelected());
    }
}
