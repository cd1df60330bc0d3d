/*
 * Loads server config JSON through AppFactoryGlobalConfig.initServerConfig and checks the tint and
 * title colours DefaultBgUtil derives from it. The second load replaces the first within the same
 * test, so each group of assertions must follow its own load.
 */
package com.fenralia.app.coreui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeColourTest {
    @Test
    public void tintFollowsServerColourAndTitleFollowsBarText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppFactoryGlobalConfig.initServerConfig(new JSONObject("{\"color\":\"#1E88E5\",\"text_bar_color\":1}"), context);
        assertEquals(Color.parseColor("#1E88E5"), DefaultBgUtil.getTintColor(context));
        assertEquals(DefaultBgUtil.TITLE_COLOR_DARK, DefaultBgUtil.getappfacTitleColor(context));

        // An unparsable colour string falls back to #E52E2E. text_bar_color 0 gives white titles,
        // where 1 gave TITLE_COLOR_DARK.
        AppFactoryGlobalConfig.initServerConfig(new JSONObject("{\"color\":\"not a colour\",\"text_bar_color\":0}"), context);
        assertEquals(Color.parseColor("#E52E2E"), DefaultBgUtil.getTintColor(context));
        assertEquals(Color.WHITE, DefaultBgUtil.getappfacTitleColor(context));
        // 0.4 × 255 is 102, hex 66, which goes into the alpha byte while the RGB stays unchanged.
        assertEquals(0x661E88E5, DefaultBgUtil.getColorWithAlpha(0.4f, Color.parseColor("#1E88E5")));
    }
}
