/*
 * Joins Robolectric's media sessions, controllers and transport controls by session token, so that
 * calls made on one side reach the other within the test process. The Session shadow files each
 * session's callback under its token in a static map. It also hands every playback state and
 * metadata it is given to each registered controller with the same token. The Controller shadow
 * adds every constructed controller to a static list. The Controls shadow finds its controller's
 * callback by token and calls it after the parent shadow has recorded the call. Both collections
 * outlive a test, which is why forget exists.
 */
package com.ralrevo.app;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowTransportControls;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host: on a device the media session service hands a controller's transport controls to its session's callback and
 * the session's state and metadata to its controllers; Robolectric keeps them apart. These shadows (set with @Config by the
 * audio tests) join them within the process. Call {@link #forget()} after each test.
 */
public final class MediaSessionLink {
    /**
     * One callback per token: a second setCallback on the same session replaces the first, and a
     * null callback is stored as null, which session() then treats like no callback.
     */
    private static final Map<MediaSession.Token, MediaSession.Callback> callbacks = new HashMap<>();
    /**
     * Each MediaController built since the last forget, in construction order; entries are only
     * removed by forget.
     */
    private static final List<MediaController> controllers = new ArrayList<>();

    /**
     * Without this, callbacks and controllers of an earlier test would stay reachable from the
     * static collections in the next one.
     */
    public static void forget() {
        callbacks.clear();
        controllers.clear();
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject private MediaSession session;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // The handler is ignored, so the callback runs on the caller's thread, inside the
            // transport call that triggered it.
            callbacks.put(session.getSessionToken(), callback);
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            // Iterates over a copy, so a listener that builds a new controller during dispatch
            // does not modify the list being walked.
            for (MediaController c : new ArrayList<>(controllers))
                if (c.getSessionToken().equals(session.getSessionToken())) ((ShadowMediaController) Shadow.extract(c)).executeOnPlaybackStateChanged(state);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // Same dispatch as for playback state: only controllers whose token equals this
            // session's token are told.
            for (MediaController c : new ArrayList<>(controllers))
                if (c.getSessionToken().equals(session.getSessionToken())) ((ShadowMediaController) Shadow.extract(c)).executeOnMetadataChanged(metadata);
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject private MediaController controller;

        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            // The parent shadow's constructor handling runs first, then the controller becomes
            // visible to the sessions' dispatch.
            super.__constructor__(context, token);
            controllers.add(controller);
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls extends ShadowTransportControls {
        private MediaSession.Callback session() {
            // TransportControls is an inner class of MediaController, so its synthetic this$0
            // field holds the controller that created it, and through it the session token.
            MediaController c = ReflectionHelpers.getField(realTransportControls, "this$0");
            MediaSession.Callback callback = callbacks.get(c.getSessionToken());
            // With no callback filed for the token, an empty callback absorbs the call, so
            // transport calls still succeed and are still recorded by the parent shadow.
            return callback != null ? callback : new MediaSession.Callback() {};
        }

        /**
         * Each control calls super first so ShadowTransportControls keeps its record of the call
         * for assertions, then forwards it to the session's callback.
         */
        @Implementation protected void play() { super.play(); session().onPlay(); }
        @Implementation protected void pause() { super.pause(); session().onPause(); }
        @Implementation protected void stop() { super.stop(); session().onStop(); }
        @Implementation protected void skipToNext() { super.skipToNext(); session().onSkipToNext(); }
        @Implementation protected void skipToPrevious() { super.skipToPrevious(); session().onSkipToPrevious(); }
        @Implementation protected void seekTo(long pos) { super.seekTo(pos); session().onSeekTo(pos); }
        /**
         * Null extras become Bundle.EMPTY, so the callback always receives a non-null bundle.
         */
        @Implementation protected void playFromSearch(String query, Bundle extras) { super.playFromSearch(query, extras); session().onPlayFromSearch(query, extras == null ? Bundle.EMPTY : extras); }
    }
}
