/*
 * Drives ListPreLoadKit through an anonymous subclass whose onPreload and onSetData only record
 * what the kit requests and shows. Each test plays the server itself, calling onPreloadSuccess or
 * onPreloadFail after preload. It then calls onLoadMore, as the refresh layout would at the end of
 * the list.
 */
package com.fenralia.app.newsmodule;

import static org.junit.Assert.assertEquals;


import android.app.Activity;

import org.robolectric.Robolectric;

import com.fenralia.app.newsmodule.fragment.ListPreLoadKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** News list paging: pages are fetched one ahead and shown from the cache, or when the awaited page arrives. */
@RunWith(RobolectricTestRunner.class)
public class ListPreLoadKitTest {
    /**
     * Page numbers the kit asked onPreload to fetch, in order.
     */
    private final List<Integer> requested = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();

    private ListPreLoadKit<String> kit() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout refresh = new SmartRefreshLayout(context);
        context.setContentView(refresh);     // attached, so its postDelayed runs
        ListPreLoadKit<String> kit = new ListPreLoadKit<String>(context, refresh) {
            @Override public void onPreload(int preNum) { requested.add(preNum); }
            @Override public void onSetData(String data) { shown.add(data); }
        };
        // A refresh followed by setHasMore(true) puts the kit at the start of a list that can load
        // more pages.
        kit.onRefresh();
        kit.setHasMore(true);
        return kit;
    }

    @Test
    public void cachedPageShowsAtOnceAndTheNextIsRequested() {
        ListPreLoadKit<String> kit = kit();
        kit.preload();
        kit.onPreloadSuccess("p1", 1);
        kit.preload();
        kit.onPreloadSuccess("p2", 2);
        kit.onLoadMore();
        // Page 2 was already cached, so onLoadMore shows it at once, advances the page number to 2
        // and requests page 3 ahead.
        assertEquals(List.of("p2"), shown);
        assertEquals(2, kit.getPageNum());
        assertEquals(List.of(1, 2, 3), requested);
    }

    @Test
    public void missingPageIsAwaitedAndShownWhenItArrives() {
        ListPreLoadKit<String> kit = kit();
        kit.preload();
        kit.onPreloadSuccess("p1", 1);
        kit.preload();                      // page 2 requested, not yet back
        kit.onLoadMore();
        // Page 2 was requested but has not returned, so the kit records it as pending and shows
        // nothing yet.
        assertEquals(2, kit.getPendingNum());
        kit.onPreloadSuccess("p2", 2);
        // The awaited page is shown through a delayed post on the refresh layout, so the main
        // looper is advanced before checking.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of("p2"), shown);
        // -1 means no page is awaited any more.
        assertEquals(-1, kit.getPendingNum());
        assertEquals(List.of(1, 2, 3), requested);
    }

    @Test
    public void failedPageIsRequestedAgain() {
        ListPreLoadKit<String> kit = kit();
        kit.preload();
        kit.onPreloadSuccess("p1", 1);
        kit.preload();
        kit.onLoadMore();                   // waits for page 2
        kit.onPreloadFail(2);
        kit.getMoreDate();
        // After the failure, getMoreDate asks for page 2 again instead of moving on to 3.
        assertEquals(List.of(1, 2, 2), requested);
    }
}
