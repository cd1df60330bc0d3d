/*
 * Each test starts the stub server and saves user 9001. It shows ReportDialogFragment with a
 * LanmeLorJuBaoController for author a7, waits until the reasons list holds four rows, taps rows,
 * and reads the first report the server recorded. reasons() measures and lays out the list by hand
 * so that its rows exist as child views to click.
 */
package com.lanmelor.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.controler.LanmeLorJuBaoController;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.StubServer;
import com.ralrevo.app.StandInApp;

/**
 * The report sheet of a self-media author: the reasons come from the server stand-in, the ticked
 * ones go out joined by commas, and the free-text row sends its text on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSheetJobTest {
    private StubServer server;
    private FragmentActivity activity;
    private ReportDialogFragment sheet;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DataInvokeUtil.initVariable(activity.getApplication());
        // MMKV.initialize is the library's required call before any MMKV instance is used, and it
        // runs before the user is saved.
        MMKV.initialize(activity);
        UserInfo.saveUserInfo("{\"userid\":\"9001\"}", activity);
        sheet = ReportDialogFragment.newInstance(Color.RED);
        sheet.setJuBaoController(new LanmeLorJuBaoController());
        sheet.setAuthorId("a7");
        sheet.show(activity.getSupportFragmentManager(), "report");
        // Runs the show transaction now, instead of on a later looper pass.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView reasons() {
        RecyclerView list = sheet.getView().findViewById(R.id.sheetRecyclerView);
        // Width is exactly 1000 and height up to 2000; the layout at the measured height makes the
        // RecyclerView create its row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void tickedReasonsGoOutJoinedInTheOrderTicked() throws Exception {
        StandInApp.await(() -> sheet.getView() != null && reasons().getAdapter().getItemCount() == 4);
        RecyclerView list = reasons();
        // Worked case: rows are tapped 1, 0, 2, 2, so row 2 ends unticked and rows 1 and 0 go out
        // in tap order, as "虚假信息,内容低俗" with ids "2,1".
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        list.getChildAt(2).performClick(); // a second tap unticks
        sheet.getView().findViewById(R.id.reportSubmit).performClick();
        StandInApp.await(() -> !server.reports().isEmpty());
        Map<String, String> sent = server.reports().get(0);
        assertEquals("虚假信息,内容低俗", sent.get("reported_content"));
        assertEquals("2,1", sent.get("reported_id"));
        assertEquals("a7", sent.get("reported_identifier"));
        assertEquals("9001", sent.get("uid"));
        // A successful submit must also close the sheet.
        StandInApp.await(() -> !sheet.isAdded());
    }

    @Test
    public void theOtherReasonRowSendsTheTypedText() throws Exception {
        StandInApp.await(() -> sheet.getView() != null && reasons().getAdapter().getItemCount() == 4);
        // Row 3 is the free-text row; tapping it must reveal the input layout.
        reasons().getChildAt(3).performClick();
        View input = sheet.getView().findViewById(R.id.inputLayout);
        assertEquals(View.VISIBLE, input.getVisibility());
        android.widget.EditText box = sheet.getView().findViewById(R.id.reportInputBox);
        // The padding spaces must be trimmed, and the report goes out with id "0".
        box.setText("  抄袭他人  ");
        sheet.getView().findViewById(R.id.reportSend).performClick();
        StandInApp.await(() -> !server.reports().isEmpty());
        assertEquals("抄袭他人", server.reports().get(0).get("reported_content"));
        assertEquals("0", server.reports().get(0).get("reported_id"));
        // Only one report may be recorded for this single send.
        assertFalse(server.reports().size() > 1);
    }
}
