/*
 * Checks how an offline map city row shows its download state. The bind helper builds an adapter
 * over a single city with a given status, creates the row's view holder and binds it. Each test
 * then reads which of the finished label, the status icon and the retry tip are visible.
 */
package com.fenralia.app.appfactory.activity.map;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.appfactory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The city row's download state: finished (4, 10) shows the label only, an unknown state the retry tip. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapAdapterTest {

    /**
     * Binds one TYPE_ITEM row for 北京 with the given status on its update info. The FrameLayout
     * serves as the parent for inflation, and the view type of position 0 chooses the row layout.
     */
    private BaseViewHolder bind(int status) {
        OfflineMapData city = new OfflineMapData(OfflineMapData.TYPE_ITEM);
        city.setCityName("北京");
        MKOLUpdateElement info = new MKOLUpdateElement();
        info.status = status;
        city.setCityUpdateInfo(info);
        OfflineMapAdapter adapter = new OfflineMapAdapter(Arrays.asList(city));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void finishedShowsLabelOnly() {
        // Status 4 shows only the finished label; the status icon and the tip are gone.
        BaseViewHolder h = bind(4);
        assertEquals(View.VISIBLE, h.getView(R.id.tv_finish).getVisibility());
        assertEquals(View.GONE, h.getView(R.id.img_status).getVisibility());
        assertEquals(View.GONE, h.getView(R.id.tv_tips).getVisibility());
    }

    @Test
    public void unknownStateShowsRetryTip() {
        // Status 7 falls outside the finished states, so the tip and the status icon show and the
        // finished label is gone.
        BaseViewHolder h = bind(7);
        assertEquals(View.VISIBLE, h.getView(R.id.tv_tips).getVisibility());
        assertEquals(View.VISIBLE, h.getView(R.id.img_status).getVisibility());
        assertEquals(View.GONE, h.getView(R.id.tv_finish).getVisibility());
    }
}
