/*
 * Calls the e-paper API against a stub server and checks the papers, issue dates, page layouts and
 * an error response. The server starts once for the class on port 0 and is stopped after every
 * test has run. api() points the epaper_api setting at the port the server reports and then builds
 * the API, so each request uses the configuration set just before it. Every call is waited on with
 * blockingFirst, so each assertion sees a finished response.
 */
package com.elrevan.daily.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.elrevan.daily.bean.XArea;
import com.elrevan.daily.bean.XLayout;
import com.elrevan.daily.bean.XPagerMeta;
import com.elrevan.daily.bean.XResponse;
import com.elrevan.daily.utils.TimeUtils;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/**
 * The e-paper's jobs over the server stand-in: the papers, the newest issue as the first date, the
 * pages of the chosen date with their areas' articles, and the previous day's issue.
 */
@RunWith(RobolectricTestRunner.class)
public class EPaperServiceTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Configuration is set again on every call, so each request builds its API independently of
     * earlier calls.
     */
    private static EPaperApi api() throws Exception {
        AppFactoryGlobalConfig.initServerConfig(new JSONObject().put("epaper_api",
                "http://127.0.0.1:" + server.port() + "/epaper_api/"), RuntimeEnvironment.getApplication());
        return EPaperHttp.getApi(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newestIssueOpensWithItsPagesAndArticles() throws Exception {
        List<XPagerMeta> papers = api().getPaper("0").blockingFirst().getData().getMeta();
        assertEquals(2, papers.size());
        assertEquals("本地日报", papers.get(0).getTitle());

        // The paper id is turned into a string with "" + id. The first date returned is taken as
        // the newest issue, 2024-03-01 here.
        List<String> dates = api().getJournallDate("" + papers.get(0).getId()).blockingFirst().getData().getMeta();
        assertEquals("2024-03-01", dates.get(0));

        List<XLayout> pages = api().getLayoutDate(dates.get(0), "1").blockingFirst().getData().getMeta();
        assertEquals(2, pages.size());
        assertEquals("要闻", pages.get(0).getTitle());
        XArea first = pages.get(0).getArea().get(0);
        assertEquals(1001, first.getArticle().getId());
        assertEquals("城市公园春季开放时间调整", first.getArticle_title());
        assertEquals(4, first.getPoint().size());
        // an area that names no article carries article id 0, which the pages do not open
        assertEquals(0, pages.get(1).getArea().get(1).getArticle().getId());
    }

    @Test
    public void previousDayCrossesTheMonthToTheOlderIssue() throws Exception {
        // 2024 is a leap year, so the day before 2024-03-01 crosses into February at the 29th; a
        // non-leap year would give the 28th.
        String before = TimeUtils.getPreDate("2024-03-01");
        assertEquals("2024-02-29", before);
        List<XLayout> pages = api().getLayoutDate(before, "1").blockingFirst().getData().getMeta();
        assertEquals(1, pages.size());
        assertEquals(1004, pages.get(0).getArea().get(0).getArticle().getId());
        // a day without an issue gives no pages
        assertTrue(api().getLayoutDate(TimeUtils.getAfterDate("2024-03-01"), "1").blockingFirst().getData().getMeta().isEmpty());
    }

    @Test
    public void unknownPaperIsRefused() throws Exception {
        // An unknown paper id gives a response with state false and an error description.
        XResponse<List<String>> r = api().getJournallDate("99").blockingFirst();
        assertFalse(r.isState());
        assertEquals("报纸不存在", r.getError().getDescription());
    }
}
