/*
 * A Robolectric test that binds two rows of IntegralWeekAdapter into a FrameLayout parent and
 * reads their views. The first row's date comes from DateUtils.getDate(), so it is today whenever
 * the test runs; the second has a fixed earlier date.
 */
package com.fenralia.app.appfactory.adaptor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.model.IntegralHistoryBean.DataBean.ListBean;
import com.fenralia.app.nav2.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Sign-in week row: today is named, other days read month.day, the status picks the cell state. */
@RunWith(RobolectricTestRunner.class)
public class IntegralWeekAdapterTest {

    /**
     * Builds one day's bean; in this test status 2 is the signed day and 1 the unsigned one, and
     * doubled controls ivDouble.
     */
    private static ListBean day(String date, int score, int status, boolean doubled) {
        ListBean b = new ListBean();
        b.setDay(date);
        b.setScore(score);
        b.setStatus(status);
        b.setDouble(doubled);
        return b;
    }

    @Test
    public void todaySignedAndEarlierUnsignedDay() {
        IntegralWeekAdapter adapter = new IntegralWeekAdapter();
        adapter.setNewData(Arrays.asList(day(DateUtils.getDate(), 10, 2, true), day("2026-03-05", 5, 1, false)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        BaseViewHolder today = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(today, 0);
        assertEquals("今天", ((TextView) today.getView(R.id.tvDate)).getText().toString());
        assertEquals(View.VISIBLE, today.getView(R.id.signView).getVisibility());
        assertEquals(View.VISIBLE, today.getView(R.id.ivDouble).getVisibility());
        assertEquals("10", ((TextView) today.getView(R.id.tvIntegralSign)).getText().toString());

        BaseViewHolder earlier = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(earlier, 1);
        // The fixed day reads 3.5: month then day, with leading zeros dropped.
        assertEquals("3.5", ((TextView) earlier.getView(R.id.tvDate)).getText().toString());
        assertEquals(View.VISIBLE, earlier.getView(R.id.tvUnSign).getVisibility());
        assertEquals(View.GONE, earlier.getView(R.id.signView).getVisibility());
        // A day that is not doubled leaves ivDouble INVISIBLE, not GONE, while the unsigned day
        // hides signView with GONE.
        assertEquals(View.INVISIBLE, earlier.getView(R.id.ivDouble).getVisibility());
    }
}
