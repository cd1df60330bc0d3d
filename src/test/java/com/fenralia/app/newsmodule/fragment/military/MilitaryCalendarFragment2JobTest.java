package com.fenralia.app.newsmodule.fragment.military;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.imagetext.ImageTextDetailFragment2;
import com.fenralia.app.model.news.CatalogItem;
import com.haibin.calendarview.CalendarView;
import com.ralrevo.app.StandInApp;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The military calendar channel (category 95) of the home's channel strip: the last month's days; a date chosen in the picker gives that day's event and its article; the strip flung past its edge. */
@RunWith(RobolectricTestRunner.class)
public class MilitaryCalendarFragment2JobTest {
    private StubServer server;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        RxJavaPlugins.setErrorHandler(null);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void theChannelOpenedWithoutAnArticleHeadsItsStripWithThisMonth() throws Exception {
        AppConfig.load(RuntimeEnvironment.getApplication());
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2303");
        channel.setCatname("军事日历");
        channel.setCatalog_type("95");
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        MilitaryCalendarFragment2 tab = (MilitaryCalendarFragment2) AppModuleUtils.getViewContentFragment(controller.get(), channel);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        for (int i = 0; i < 500 && tab.getAdapter().getData().size() != 32; i++) AppConfig.idle();
        assertEquals(new SimpleDateFormat("yyyy.MM月", Locale.CHINA).format(new Date()), ((TextView) tab.requireView().findViewById(R.id.dateTv)).getText().toString());
    }

    @Test
    public void aChosenDateShowsThatDaysEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        // errors of answers nobody listens to any more are printed, not handed to the test thread
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        // the home's channel "2303" of api/navigate/children (category 95), built as the channel strip builds it
        CatalogItem channel = new CatalogItem();
        channel.setCatid("2303");
        channel.setCatname("军事日历");
        channel.setCatalog_type("95");
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        Fragment made = AppModuleUtils.getViewContentFragment(controller.get(), channel);
        assertTrue(String.valueOf(made), made instanceof MilitaryCalendarFragment2);
        MilitaryCalendarFragment2 tab = (MilitaryCalendarFragment2) made;
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // the strip: the 31 days before today and today
        for (int i = 0; i < 500 && tab.getAdapter().getData().size() != 32; i++) AppConfig.idle();
        assertEquals(32, tab.getAdapter().getData().size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), tab.getAdapter().getData().get(31).getDate());

        // the picker: back to August 2024, whose event day is marked, and tap the 1st (a Thursday in the first row)
        tab.requireView().findViewById(R.id.dateTv).performClick();
        for (int i = 0; i < 20; i++) AppConfig.idle();
        View sheet = tab.getSheet().requireView();
        TextView title = sheet.findViewById(R.id.calendarTitleTv);
        for (int i = 0; i < 400 && !"2024.08".contentEquals(title.getText()); i++) sheet.findViewById(R.id.lastMonthTv).performClick();
        assertEquals("2024.08", title.getText().toString());
        for (int i = 0; i < 50; i++) AppConfig.idle();
        // the months' marks came back in any order while paging fast: a month forth and back again shows August's last, as a reader's paging does
        sheet.findViewById(R.id.nextMonthTv).performClick();
        for (int i = 0; i < 20; i++) AppConfig.idle();
        sheet.findViewById(R.id.lastMonthTv).performClick();
        for (int i = 0; i < 20; i++) AppConfig.idle();
        assertEquals("2024.08", title.getText().toString());
        CalendarView picker = sheet.findViewById(R.id.calendarView);
        View august = picker.getMonthViewPager().findViewWithTag(picker.getMonthViewPager().getCurrentItem());
        if (august.getWidth() == 0) {
            august.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            august.layout(0, 0, 700, 600);
        }
        float x = august.getWidth() * 4.5f / 7, y = august.getHeight() * 0.5f / 6;
        // only a day the server marks (api/content/article-date) can be chosen: tap once the month's marks are in
        for (int i = 0; i < 100 && tab.getSheet().isAdded(); i++) {
            long now = SystemClock.uptimeMillis();
            august.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            august.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            for (int j = 0; j < 5; j++) AppConfig.idle();
        }

        // that day is chosen in the strip, its event in the banner and its article under it
        for (int i = 0; i < 500 && !(tab.getAdapter().getData().size() == 31 && tab.getAdapter().getSelectedPosition() == 15); i++) AppConfig.idle();
        assertEquals("2024-08-01", tab.getAdapter().getData().get(tab.getAdapter().getSelectedPosition()).getDate());
        assertEquals("2024.08月", ((TextView) tab.requireView().findViewById(R.id.dateTv)).getText().toString());
        View banner = tab.requireView().findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        StandInApp.await("the day's event is not in the banner", () -> StandInApp.findText(banner, "八一建军节：人民军队的光辉历程") != null);
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.container) instanceof ImageTextDetailFragment2);
        // the day's article shows, the loading cover over the tab closed
        View page = tab.requireView().findViewById(R.id.container);
        StandInApp.await("the day's article is not shown", () -> StandInApp.findText(page, "八一建军节：人民军队的光辉历程") != null);
        StandInApp.await("the loading cover stays over the day", () -> tab.requireView().findViewById(R.id.mLoadingView).getVisibility() == View.GONE);

        // the strip dragged past its first day and flung there: it over-scrolls at its edge and stops, the day kept
        RecyclerView strip = tab.requireView().findViewById(R.id.recyclerView);
        for (int i = 0; i < 50; i++) AppConfig.idle(); // the strip's scroll to the chosen day done
        long t = SystemClock.uptimeMillis();
        float mid = strip.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, mid, 0));
        for (int i = 1; i <= 20; i++) strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 300, mid, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 6010, mid, 0));
        for (int i = 0; i < 50; i++) AppConfig.idle();
        assertFalse("the strip is not at its first day: " + strip.computeHorizontalScrollOffset() + " of " + strip.getWidth(), strip.canScrollHorizontally(-1));
        assertEquals("2024-08-01", tab.getAdapter().getData().get(tab.getAdapter().getSelectedPosition()).getDate());
    }
}
