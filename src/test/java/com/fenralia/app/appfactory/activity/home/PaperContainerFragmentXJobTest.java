package com.fenralia.app.appfactory.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrevan.daily.R;
import com.elrevan.daily.ui.fragment.PaperPageFragmentX;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Navigate;
import com.haibin.calendarview.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The e-paper tab (category 101), made as the home makes its tabs: the newest issue's pages, an edition chosen from the chooser, a tapped area's article, a day chosen on the calendar. */
@RunWith(RobolectricTestRunner.class)
public class PaperContainerFragmentXJobTest {
    private StubServer server;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void paperTabPagesAndTapsAnArea() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        Navigate paper = null;
        for (Navigate nav : AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates())
            if ("101".equals(nav.getCategory())) paper = nav;
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        Fragment tab = AppModuleUtils.getNavigateFragment(paper, 3, controller.get());
        assertTrue(String.valueOf(tab), tab instanceof PaperContainerFragmentX);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // the first paper's newest issue (2024-03-01): two pages
        PaperPageFragmentX daily = page(tab, 1, 2);
        assertEquals("2024-03-01", daily._date);
        assertEquals("要闻", daily.paperImageList.get(0).getTitle());

        // the editions' chooser lists the two; the second chosen is paged to, and its hint says it is the last one
        daily.getView().findViewById(R.id.pageSelectIV).performClick();
        AppConfig.idle();
        PopupWindow editions = shadowOf(app).getLatestPopupWindow();
        assertTrue("the editions' chooser did not open", editions != null && editions.isShowing());
        android.widget.GridView grid = editions.getContentView().findViewById(R.id.select_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        AppConfig.idle();
        assertEquals(1, daily.viewPager.getCurrentItem());
        assertTrue(!editions.isShowing());
        TextView hint = daily.getView().findViewById(R.id.slideToSeeMoreTv);
        assertEquals("已到底部，可以选择往期", hint.getText().toString());

        // tap the page's first area: its article opens
        View pageImage = null;
        for (int i = 0; i < 300 && (pageImage == null || pageImage.getWidth() == 0 || ((android.widget.ImageView) pageImage).getDrawable() == null); i++) {
            AppConfig.idle();
            RecyclerView.ViewHolder holder = ((RecyclerView) daily.viewPager.getChildAt(0)).findViewHolderForAdapterPosition(1);
            if (holder != null) pageImage = holder.itemView.findViewById(R.id.paper_img);
        }
        assertNotNull("the second page never showed", pageImage);
        for (int i = 0; i < 10; i++) AppConfig.idle(); // laid out at the picture's size, its areas placed
        tap(pageImage, pageImage.getWidth() * 0.5f, pageImage.getHeight() * 0.3f);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("no article opened", opened);
        assertEquals(GroupPhotoNewsDetailActivity.class.getName(), opened.getComponent().getClassName()); // the area's article is a photo set
        assertEquals(1002, ((ArticleItem) opened.getParcelableExtra("data")).getId());
    }

    @Test
    public void aDateChosenOnTheCalendarGivesThatDaysPaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        Navigate paper = null;
        for (Navigate nav : AppFactoryGlobalConfig.getAppServerConfigInfo(app).getNavigates())
            if ("101".equals(nav.getCategory())) paper = nav;
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        Fragment tab = AppModuleUtils.getNavigateFragment(paper, 3, controller.get());
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        PaperPageFragmentX daily = page(tab, 1, 2);

        // the date button opens the calendar; back month by month to February 2024, then tap the 29th (row 5, Thursday)
        daily.getView().findViewById(R.id.dateSelectIV).performClick();
        AppConfig.idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("the calendar did not open", popup != null && popup.isShowing());
        View calendarPopup = popup.getContentView();
        TextView title = calendarPopup.findViewById(R.id.calendarTitleTv);
        for (int i = 0; i < 400 && !"2024年2月".equals(title.getText().toString()); i++)
            calendarPopup.findViewById(R.id.lastMonthTv).performClick();
        assertEquals("2024年2月", title.getText().toString());
        for (int i = 0; i < 10; i++) AppConfig.idle();
        ViewPager months = ((CalendarView) calendarPopup.findViewById(R.id.calendarView)).getMonthViewPager();
        View february = months.findViewWithTag(months.getCurrentItem());
        assertTrue("the month was never laid out", february != null && february.getWidth() > 0);
        tap(february, february.getWidth() * 4.5f / 7, february.getHeight() * 4.5f / 6);

        // that day's issue: one page; the calendar closes
        PaperPageFragmentX earlier = page(tab, 1, 1);
        assertEquals("2024-02-29", earlier._date);
        assertEquals("要闻", earlier.paperImageList.get(0).getTitle());
        assertTrue(!popup.isShowing());
    }

    /** A paper tab made without a catalog lists the paper service's papers. */
    @Test
    public void aTabWithoutACatalogListsThePapers() throws Exception {
        AppConfig.load(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        Fragment tab = new PaperContainerFragmentX();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals("2024-03-01", page(tab, 1, 2)._date);
    }

    /** The page fragment of this paper once its issue has this many pages. */
    private static PaperPageFragmentX page(Fragment tab, int paperId, int pages) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            AppConfig.idle();
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof PaperPageFragmentX && f.requireArguments().getInt("newsPaperId") == paperId) {
                    PaperPageFragmentX page = (PaperPageFragmentX) f;
                    if (page.paperImageList != null && page.paperImageList.size() == pages) return page;
                }
            }
        }
        throw new AssertionError("paper " + paperId + " never showed " + pages + " pages");
    }

    private static void tap(View view, float x, float y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppConfig.idle();
    }
}
