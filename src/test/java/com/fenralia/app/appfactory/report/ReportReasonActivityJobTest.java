package com.fenralia.app.appfactory.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.quanzi.model.ReportReasonData;
import com.fenralia.app.share.view.SharePopGridWindow;
import com.ralrevo.app.StandInApp;
import com.torvarex.project.shanshipin.activity.TikTokActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import stubserver.AppConfig;
import stubserver.StubServer;

/** Report a short video from its "more" sheet: the stand-in's reasons listed, the one chosen kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportReasonActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void theChosenReasonIsKeptByTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        ArticleItem video = new ArticleItem();
        video.setId(4101);
        // The video's id and type are what the report later carries; contentId is expected to be
        // "4101".
        video.setType(5);
        video.setTitle("街头篮球赛精彩瞬间");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The player is started from a plain host activity, so its intent can be taken from the
        // host's started list on the next line.
        TikTokActivity.startActivity(host, new ArrayList<>(Collections.singletonList(video)), 0, "9401", 1, 0);
        TikTokActivity player = Robolectric.buildActivity(TikTokActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Idles so the player can load before its top bar is used.
        StandInApp.idle(20);
        player.findViewById(R.id.topMore).performClick();
        StandInApp.idle(10);
        // The sheet is taken as the latest dialog shown; the cast fails if the "more" tap showed
        // anything else.
        SharePopGridWindow sheet = (SharePopGridWindow) ShadowDialog.getLatestDialog();
        TextView report = StandInApp.findText(sheet.funcationGrid, "举报");
        assertNotNull("the sheet doesn't offer a report", report);
        // The click goes to the grid item that holds the text, not to the text view itself.
        sheet.funcationGrid.findContainingItemView(report).performClick();
        Intent opened = shadowOf(player).getNextStartedActivity();
        assertEquals(ReportReasonActivity.class.getName(), opened.getComponent().getClassName());

        ReportReasonActivity reasons = Robolectric.buildActivity(ReportReasonActivity.class, opened).setup().get();
        assertEquals("选择举报理由", ((TextView) reasons.findViewById(R.id.mTitlebar_name)).getText().toString()); // its title, set in Kotlin's form
        RecyclerView list = reasons.findViewById(R.id.recyclerview);
        // Each round idles, then measures and lays out the list at exactly 720 by 1200.
        // RecyclerView only makes child views for its rows during layout, and findText needs those
        // views; the loop ends once the reason text is found, for up to 300 rounds.
        for (int i = 0; i < 300 && (list.getAdapter().getItemCount() == 0 || StandInApp.findText(list, "虚假谣言") == null); i++) {
            AppConfig.idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1200);
        }
        list.findContainingItemView(StandInApp.findText(list, "虚假谣言")).performClick();
        reasons.findViewById(R.id.commit).performClick();
        for (int i = 0; i < 300 && server.contentReports().isEmpty(); i++) AppConfig.idle();
        assertEquals(1, server.contentReports().size());
        Map<String, String> kept = server.contentReports().get(0);
        // This video's report is expected to arrive with type "2", the id from setId(4101) and the
        // chosen reason's text.
        assertEquals("2", kept.get("type"));
        assertEquals("4101", kept.get("contentId"));
        assertEquals("虚假谣言", kept.get("reportDesc"));
        // After committing, the reasons page is expected to finish itself.
        StandInApp.await(() -> reasons.isFinishing());
    }

    /** The emergency guide's report sends the signed-in user and the reason given. */
    @Test
    public void theGuidesReportIsKeptWithItsReason() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        YinJiZhiShiActivity guide = Robolectric.buildActivity(YinJiZhiShiActivity.class).setup().get();
        ReportReasonData reason = new ReportReasonData();
        reason.setId("2");
        reason.setName("虚假谣言");
        // The guide's report is sent without the reasons page, with a reason of id "2".
        guide.commitReport(reason);
        for (int i = 0; i < 300 && server.contentReports().isEmpty(); i++) AppConfig.idle();
        assertEquals(1, server.contentReports().size());
        // Only the reason's text is checked for this report.
        assertEquals("虚假谣言", server.contentReports().get(0).get("reportDesc"));
    }
}
