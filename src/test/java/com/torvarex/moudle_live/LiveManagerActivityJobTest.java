/*
 * Signs in, opens the user's live list and starts the one listed live, checking that the start
 * path ends in the push side's toast. Storage, audio and camera permissions are granted before the
 * screen opens. tearDown signs out before stopping the server, so the next test starts logged out.
 */
package com.torvarex.moudle_live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.user.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppConfig;
import stubserver.StubServer;

/** My lives: the user's live requests from the stand-in; starting one reaches the push module through ILiveIProvider, whose stand-in reports streaming unavailable. */
@RunWith(RobolectricTestRunner.class)
public class LiveManagerActivityJobTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
    }

    @After
    public void tearDown() throws Exception {
        // Signing out first keeps this test's login out of the next test's application.
        UserInfo.loginOut(RuntimeEnvironment.getApplication());
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void myLivesAreListedAndStartingOneReachesThePushStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        LiveManagerActivity manager = Robolectric.buildActivity(LiveManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.mRecyclerView);
        // Waits up to 500 idles for the list to fill; exactly one live is then expected.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) AppConfig.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Measured and laid out by hand at 1080 by 1920, so a view holder exists for position 0
        // before it is fetched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("城市夜跑直播", ((TextView) row.findViewById(R.id.liveManagerTitle)).getText().toString());

        row.findViewById(R.id.liveManagerStart).performClick();
        // The start button first shows a notice popup; confirming it is what goes on to the push
        // module.
        PopupWindow notice = shadowOf(app).getLatestPopupWindow();
        notice.getContentView().findViewById(R.id.liveNoticeOk).performClick();
        AppConfig.idle();
        // This toast is the only sign in the test that the push side was reached.
        assertEquals("暂不支持直播推流", ShadowToast.getTextOfLatestToast());
    }
}
