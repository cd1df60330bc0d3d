/*
 * Shows BaoLiaoLanMuSheet with two columns and a preset column. It checks that the preset row is
 * drawn in the highlight color and the other row in the plain color. It then taps the first row
 * and checks that a BLCatalogEvent carrying that column reaches EventBus and that the sheet is
 * gone. Catcher is the subscriber that records the posted column.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.Catalog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The tip form's column sheet: the preset column is marked, a tap closes the sheet and posts the picked column. */
@RunWith(RobolectricTestRunner.class)
public class BaoLiaoLanMuSheetTest {

    /**
     * Catcher is registered only around the tap. picked stays null if no BLCatalogEvent arrives in
     * that window.
     */
    public static class Catcher {
        public Catalog picked;

        @Subscribe
        public void on(BLCatalogEvent e) {
            picked = e.getCatalog();
        }
    }

    private static Catalog column(int id, String name) {
        Catalog c = new Catalog();
        c.setId(id);
        c.setName(name);
        return c;
    }

    @Test
    public void pickPostsColumnAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Catalog life = column(1, "民生"), traffic = column(2, "交通");
        ArrayList<Catalog> list = new ArrayList<>();
        list.add(life);
        list.add(traffic);
        Bundle args = new Bundle();
        // The preset is a separate Catalog object with the same id and name as the second list
        // entry, not that entry itself.
        args.putSerializable("CATALOG_LIST", list);
        args.putSerializable("CATALOG", column(2, "交通"));
        BaoLiaoLanMuSheet sheet = new BaoLiaoLanMuSheet();
        sheet.setArguments(args);
        sheet.show(activity.getSupportFragmentManager(), "lanmu");
        // Runs the pending show transaction so that requireView finds the sheet's view.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rv = sheet.requireView().findViewById(R.id.listContainer);
        // The list gets no layout pass on its own in this test. Measuring it 1080 wide and at most
        // 1920 high, then laying it out, creates the row views that getChildAt reads.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 1920);
        // Child 1 is the second column, the preset one, so it carries the highlight color. Child 0
        // carries the plain one.
        assertEquals(Color.parseColor("#E41D1D"), ((TextView) rv.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), ((TextView) rv.getChildAt(0)).getCurrentTextColor());

        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        try {
            rv.getChildAt(0).performClick();
            // Idles the main looper so the dismissal and the event post run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        // assertEquals compares through Catalog.equals. The posted column must match the first
        // list entry.
        assertEquals(life, catcher.picked);
        assertFalse(sheet.isAdded());
    }
}
