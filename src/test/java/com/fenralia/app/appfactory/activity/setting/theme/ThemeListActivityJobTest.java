package com.fenralia.app.appfactory.activity.setting.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta;
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivity;
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivityJobTest;
import com.fenralia.app.newsmodule.adaptor.AdapterPreInflateHelper;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.user.model.UserInfo;
import com.ralrevo.app.StandInApp;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.AppConfig;
import stubserver.StubServer;

/** The theme skins, as the settings' "主题皮肤" opens them: the stand-in's themes are listed, and one picked in its detail becomes the app's theme. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingHomeNewActivityJobTest.ShadowImNative.class, SettingHomeNewActivityJobTest.ShadowImLog.class},
        instrumentedPackages = {"com.tencent.imsdk.manager", "com.tencent.imsdk.log"})
public class ThemeListActivityJobTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        app = RuntimeEnvironment.getApplication();
        AppConfig.load(app);
        AppConfig.signIn(app, "13800000001", "secret1");
    }

    @After
    public void tearDown() throws Exception {
        UserInfo.loginOut(app);
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void aPickedThemeBecomesTheAppsTheme() throws Exception {
        // the home's list item pre-inflater, which the home makes at its start and a theme switch tears down
        AdapterPreInflateHelper.getInstance(Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get());
        Activity settings = Robolectric.buildActivity(SettingHomeNewActivity.class, new Intent(app, SettingHomeNewActivity.class)).setup().get();
        settings.findViewById(R.id.my_theme).performClick();
        Activity themes = Robolectric.buildActivity(ThemeListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = themes.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) StandInApp.idle(1);
        StandInApp.idle(2);
        assertNotNull(StandInApp.findText(list, "中国红"));
        assertNotNull(StandInApp.findText(list, "青山绿"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(themes).getNextStartedActivityForResult().intent;
        Activity green = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        StandInApp.idle(20);
        green.findViewById(R.id.start).performClick();
        StandInApp.idle(5);
        assertEquals("32", MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta.class).getId());
        assertEquals(Color.parseColor("#2E7D32"), AppFactoryGlobalConfig.getAppServerConfigInfo(app).getMainColor());
    }
}
