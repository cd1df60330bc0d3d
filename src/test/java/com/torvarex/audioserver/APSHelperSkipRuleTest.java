package com.torvarex.audioserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.ISessionCallback;
import android.os.Looper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** A page hands the audio service a 3-item playlist at index 1: next/previous move one item and stop at the ends (past the
 * last the service is asked to reset), or wrap around when looping; the player gets the new item's url each time. */
@RunWith(RobolectricTestRunner.class)
public class APSHelperSkipRuleTest {
    private Application app;
    private ServiceController<AudioPlayerService> service;
    private APSLifecycleKit kit;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(AudioPlayerService.class).create();
        kit = new APSLifecycleKit(app, "album-1", null, null);
        kit.setAutoPlay(true);
        kit.onServiceConnected(new ComponentName(app, AudioPlayerService.class), service.get().onBind(new Intent()));
        kit.setData(Arrays.asList(new MusicEntity("a", "http://127.0.0.1/a.mp3"),
                new MusicEntity("b", "http://127.0.0.1/b.mp3"), new MusicEntity("c", "http://127.0.0.1/c.mp3")), 1);
    }

    @After
    public void tearDown() {
        APSHelper.Companion.getServiceCollections().remove(kit);
        service.destroy();
    }

    /** Robolectric has no media-session service to carry a controller's skip to the session, so this enters where that
     * service would: the session's own callback binder. Returns the title now current, once the player got its url. */
    private String skip(boolean next) throws Exception {
        ISessionCallback session = ReflectionHelpers.getField(service.get().getHelper().getMediaSession(), "mCbStub");
        if (next) session.onNext(app.getPackageName(), 0, 0); else session.onPrevious(app.getPackageName(), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        MusicEntity current = kit.getCurrentMusic();
        assertEquals(current.getUrl(), kit.getUrl());
        return current.getMusicTitle();
    }

    @Test
    public void withoutLoopSkippingStopsAtTheEnds() throws Exception {
        kit.setLoop(false);
        assertEquals("a", skip(false));
        assertEquals("a", skip(false));
        assertEquals("b", skip(true));
        assertEquals("c", skip(true));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("c", skip(true));
        assertEquals(AudioPlayerService.ACTION_RESET, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void withLoopSkippingWrapsAround() throws Exception {
        kit.setLoop(true);
        assertEquals("c", skip(true));
        assertEquals("a", skip(true));
        assertEquals("c", skip(false));
    }
}
