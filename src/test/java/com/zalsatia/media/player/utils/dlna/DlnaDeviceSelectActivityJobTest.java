package com.zalsatia.media.player.utils.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.fenralia.dlna.service.DLNAPlayService;
import com.zalsatia.media.player.R;
import com.ralrevo.app.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Casting to a TV, as the film series screen's "投屏" opens it (MovieSeriesActivity): the search through the DLNA service finds no TV, and the list stays empty. */
@RunWith(RobolectricTestRunner.class)
public class DlnaDeviceSelectActivityJobTest {
    @Test
    public void theSearchFindsNoTv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds no service by itself: the DLNA service's binder is handed to the bind the screen makes
        Intent service = new Intent(app, DLNAPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, new ComponentName(app, DLNAPlayService.class),
                Robolectric.setupService(DLNAPlayService.class).onBind(service));
        Intent open = new Intent().setClassName(app.getPackageName(), "com.zalsatia.media.player.utils.dlna.DlnaDeviceSelectActivity")
                .putExtra("THEME_COLOR", "#ff0000").putExtra("playUrl", "http://127.0.0.1/video/1.mp4");
        Activity list = Robolectric.buildActivity(DlnaDeviceSelectActivity.class, open).setup().get();
        StandInApp.idle(5);
        assertNotNull(StandInApp.findText(list.getWindow().getDecorView(), "选择投屏设备"));
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_devices)).getAdapter().getCount());
    }
}
