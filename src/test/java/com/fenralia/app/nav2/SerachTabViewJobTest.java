package com.fenralia.app.nav2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.appfactory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** A channel's search bar with its voice entry: the app's speech search service is found through ARouter, so the voice entry opens the assistant. */
@RunWith(RobolectricTestRunner.class)
public class SerachTabViewJobTest {
    @Test
    public void voiceEntryOpensTheAssistant() {
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SerachTabView bar = new SerachTabView(home.get());
        bar.setData(Collections.emptyList(), Collections.emptyList(), "1", "首页", true);
        bar.findViewById(R.id.searchVoice).performClick();
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("com.fenralia.app.newsmodule.activity.AIAssistantActivity", opened.getComponent().getClassName());
        home.pause().stop().destroy();
    }
}
