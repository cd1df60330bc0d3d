/*
 * Checks how StandardVideoController shows and hides its attached components as play states are
 * pushed with setPlayState. It covers the prepare view's start button, the loading indicator, the
 * error view with its retry button, and the complete view. setUp attaches the prepare, error and
 * complete views to the controller and the controller to a VideoView, so the state changes reach
 * those components.
 */
package com.zalsatia.media.player.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.zalsatia.media.player.R;
import com.zalsatia.media.player.controller.component.CompleteView;
import com.zalsatia.media.player.controller.component.ErrorView;
import com.zalsatia.media.player.controller.component.PrepareView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class ControllerStatesTest {
    /**
     * The controller and its three components are rebuilt on a fresh activity for each test.
     */
    private StandardVideoController controller;
    private PrepareView prepare;
    private ErrorView error;
    private CompleteView complete;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoView video = new VideoView(activity);
        controller = new StandardVideoController(activity);
        prepare = new PrepareView(activity);
        error = new ErrorView(activity);
        complete = new CompleteView(activity);
        controller.addControlComponent(prepare, error, complete);
        video.setVideoController(controller);
    }

    /**
     * Visibility of the view with the given id under parent; a missing id throws rather than
     * returning a value.
     */
    private int vis(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    @Test
    public void preparingShowsLoadingUnlessHiddenAndHidesStartButton() {
        // Idle shows the start button, preparing swaps it for the loading view, and playing hides
        // loading again.
        controller.setPlayState(VideoView.STATE_IDLE);
        assertEquals(View.VISIBLE, vis(prepare, R.id.start_play));
        controller.setPlayState(VideoView.STATE_PREPARING);
        assertEquals(View.VISIBLE, vis(controller, R.id.controller_loading));
        assertEquals(View.GONE, vis(prepare, R.id.start_play));
        controller.setPlayState(VideoView.STATE_PLAYING);
        assertEquals(View.GONE, vis(controller, R.id.controller_loading));

        // Once the loading view is set hidden, a later preparing state leaves it gone.
        controller.setHidePreparingLoadingView(true);
        controller.setPlayState(VideoView.STATE_PREPARING);
        assertEquals(View.GONE, vis(controller, R.id.controller_loading));
    }

    @Test
    public void errorOffersRetryOnlyForPlayerErrors() {
        controller.setPlayState(VideoView.STATE_ERROR);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, vis(error, R.id.status_btn));

        // Once the error is marked external, the same error state hides the retry button.
        error.setExternalCall(true);
        controller.setPlayState(VideoView.STATE_ERROR);
        assertEquals(View.GONE, vis(error, R.id.status_btn));

        // Going back to idle hides the error view altogether.
        controller.setPlayState(VideoView.STATE_IDLE);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void completionShowsReplayAndLeavesWithNextState() {
        controller.setPlayState(VideoView.STATE_PLAYBACK_COMPLETED);
        assertEquals(View.VISIBLE, complete.getVisibility());
        // On completion the prepare view shows alongside the complete view, and preparing then
        // hides the complete view.
        assertEquals(View.VISIBLE, prepare.getVisibility());
        controller.setPlayState(VideoView.STATE_PREPARING);
        assertEquals(View.GONE, complete.getVisibility());
    }
}
