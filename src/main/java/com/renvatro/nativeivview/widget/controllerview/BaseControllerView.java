/*
 * Provides the shared base for player controller overlays: it inflates a layout chosen by the
 * subclass, then passes its playback queries and commands to a PlayerListener. Subclasses build
 * their UI in initViews and initListeners and call the protected helpers. Most command helpers
 * forward to the listener and then report a PlayerCtrlAction through sendAction. Every wrapper
 * does nothing, or returns 0, false or null, when no listener is set, so controls can exist before
 * setListener is called. onMeasure turns changes in the measured size into onSizeChanged
 * callbacks.
 */
package com.renvatro.nativeivview.widget.controllerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renvatro.comment.model.PlayerCtrlAction;
import com.renvatro.comment.model.VideoFragment;
import com.renvatro.comment.model.VideoFragmentPosition;

import java.util.List;

public abstract class BaseControllerView extends FrameLayout implements ControllerView2 {

    protected String tag = getClass().getSimpleName();

    /**
     * Last size passed to onSizeChanged; both start at 0, so the first measure with any non-zero
     * dimension fires the callback.
     */
    private float lastWidth, lastHeight;

    /**
     * Stays null until setListener; each wrapper below checks it before use.
     */
    protected PlayerListener listener;

    public BaseControllerView(Context context) {
        this(context, null);
    }

    public BaseControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with this view as parent before initViews runs, so views can be
        // looked up there. Because these abstract methods run from the superclass constructor, the
        // subclass's own field initializers have not run yet.
        LayoutInflater.from(getContext()).inflate(getControllerViewRes(), this);
        initViews();
        initListeners();
    }

    /**
     * Seeks by fragment index plus offset and reports the jump as absolute positions. For example,
     * if fragment 2 starts at 60000 and the offset is 5000, end_point is "65000". If the list is
     * null or the index is past its end, the seek is still issued but end_point reports 0.
     */
    protected void seekToFragment(int fragment, long offset) {
        // Read before seekTo so start_point holds the position from before the jump.
        long currentPosition = getCurrentPosition();
        long seekTarget = 0;
        List<VideoFragment> videoFragmentList = getVideoFragmentList();
        if (videoFragmentList != null && fragment < videoFragmentList.size()) {
            VideoFragment videoFragment = videoFragmentList.get(fragment);
            seekTarget = videoFragment.start + offset;
        }

        seekTo(fragment, offset);

        PlayerCtrlAction action = new PlayerCtrlAction();
        action.act_type = PlayerCtrlAction.ACT_SEEKBAR;
        action.start_point = "" + currentPosition;
        action.end_point = "" + seekTarget;
        sendAction(action);
    }

    protected abstract int getControllerViewRes();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void onSizeChanged(float currentWidth, float currentHeight);

    public abstract void onPlayStateChanged(boolean isPlaying);

    public abstract void onFocusChanged();

    protected long getCurrentPosition() {
        long result = 0;
        if (listener != null) {
            result = listener.getCurrentPosition2();
        }
        return result;
    }

    protected VideoFragment getCurrentVideoFragment() {
        VideoFragment result = null;
        if (listener != null) {
            result = listener.getCurrentVideoFragment2();
        }
        return result;
    }

    protected VideoFragmentPosition getCurrentVideoFragmentPosition() {
        VideoFragmentPosition result = null;
        if (listener != null) {
            result = listener.getCurrentVideoFragmentPosition2();
        }
        return result;
    }

    protected int getFocusResource() {
        int result = 0;
        if (listener != null) {
            result = listener.getFocusResource2();
        }
        return result;
    }

    protected List<VideoFragment> getVideoFragmentList() {
        List<VideoFragment> result = null;
        if (listener != null) {
            result = listener.getVideoFragmentList2();
        }
        return result;
    }

    public abstract void show();

    public abstract void hide();

    public abstract boolean isShowing();

    public abstract void setFocusEnabled(boolean focus);

    public abstract void refresh();

    public abstract void reset();

    /**
     * Picks play() or pause() from the listener's isPlaying2 answer, which is false when no
     * listener is set.
     */
    protected void togglePlayPause() {
        if (checkPlaying()) {
            play();
        } else {
            pause();
        }
    }

    /**
     * Pauses through the listener first, then reports the control action.
     */
    protected void pause() {
        pausePlayer();

        PlayerCtrlAction action = new PlayerCtrlAction();
        action.act_type = 9;
        sendAction(action);
    }

    protected void play() {
        resumePlayer();

        PlayerCtrlAction action = new PlayerCtrlAction();
        action.act_type = 8;
        sendAction(action);
    }

    /**
     * Type-1 fragments move two indexes and all others move one. For example, current index 3 of
     * type 1 seeks to 5 at offset 0. The listener receives the raw index with no range check here.
     */
    protected void nextFragment() {
        VideoFragment currentVF = getCurrentVideoFragment();
        if (currentVF == null) {
            return;
        }

        int nextIndex = currentVF.index;
        if (currentVF.type == 1) {
            nextIndex += 2;
        } else {
            nextIndex++;
        }

        seekTo(nextIndex, 0);

        PlayerCtrlAction action = new PlayerCtrlAction();
        action.act_type = PlayerCtrlAction.ACT_NEXTEVENT;
        sendAction(action);
    }

    /**
     * Mirror of nextFragment: a type-1 fragment at index 5 seeks to 3, and any other type at 5
     * seeks to 4.
     */
    protected void previousFragment() {
        VideoFragment currentVF = getCurrentVideoFragment();
        if (currentVF == null) {
            return;
        }

        int nextIndex = currentVF.index;
        if (currentVF.type == 1) {
            nextIndex -= 2;
        } else {
            nextIndex--;
        }

        seekTo(nextIndex, 0);

        PlayerCtrlAction action = new PlayerCtrlAction();
        action.act_type = PlayerCtrlAction.ACT_LASTEVENT;
        sendAction(action);
    }

    /**
     * Jumps 15000 ms ahead, but only inside type-0 fragments; otherwise it returns false and sends
     * nothing. The result is clamped to one ms before the end, so position 50000 with duration
     * 60000 gives 59999. This needs a listener that returns a non-null position.
     */
    protected boolean fastForward() {
        VideoFragmentPosition fragmentAndPosition = getCurrentVideoFragmentPosition();
        if (fragmentAndPosition.type == 0) {
            long seekPosition = fragmentAndPosition.position + 15 * 1000;
            if (seekPosition > fragmentAndPosition.duration) {
                seekPosition = fragmentAndPosition.duration - 1;
            }
            seekTo(fragmentAndPosition.index, seekPosition);

            PlayerCtrlAction action = new PlayerCtrlAction();
            action.act_type = PlayerCtrlAction.ACT_FORWARD;
            sendAction(action);

            return true;
        }
        return false;
    }

    /**
     * Jumps 15000 ms back inside a type-0 fragment and clamps at 0, so position 10000 seeks to 0.
     * Returns false with no seek or action for other types.
     */
    protected boolean rewind() {
        VideoFragmentPosition fragmentAndPosition = getCurrentVideoFragmentPosition();
        if (fragmentAndPosition.type == 0) {
            long seekPosition = fragmentAndPosition.position - 15 * 1000;
            if (seekPosition < 0) {
                seekPosition = 0;
            }
            seekTo(fragmentAndPosition.index, seekPosition);

            PlayerCtrlAction action = new PlayerCtrlAction();
            action.act_type = PlayerCtrlAction.ACT_BACKWARD;
            sendAction(action);

            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes rather than the measured result, so onSizeChanged sees the size
        // offered by the parent.
        int currentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int currentHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (lastWidth != currentWidth || lastHeight != currentHeight) {
            onSizeChanged(currentWidth, currentHeight);

            lastWidth = currentWidth;
            lastHeight = currentHeight;
        }
    }

    protected void pausePlayer() {
        if (listener != null) {
            listener.pause2();
        }
    }

    protected void resumePlayer() {
        if (listener != null) {
            listener.play2();
        }
    }

    protected boolean checkPlaying() {
        boolean result = false;
        if (listener != null) {
            result = listener.isPlaying2();
        }
        return result;
    }

    protected void stopPlayer() {
        if (listener != null) {
            listener.stop();
        }
    }

    protected void sendAction(PlayerCtrlAction action) {
        if (listener != null) {
            listener.sendAction(action);
        }
    }

    protected void seekTo(int index, long position) {
        if (listener != null) {
            listener.seekTo(index, position);
        }
    }

    protected void requestPlay(boolean play) {
        if (listener != null) {
            listener.setPlaying(play);
        }
    }

    protected void requestControlsVisible(boolean visible) {
        if (listener != null) {
            listener.setControlsVisible(visible);
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public abstract void setPlayerCtrlVisible(boolean visible);

    protected void setResolution(int resolution) {
        if (listener != null) {
            listener.setResolution2(resolution);
        }
    }

    protected void setSpeed(float speed) {
        if (listener != null) {
            listener.setSpeed2(speed);
        }
    }

    protected void setVolume(float volume) {
        if (listener != null) {
            listener.setVolume2(volume);
        }
    }

    /**
     * Callbacks that the player host implements. The controller reads playback state and fragment
     * data through it and sends every command and reported action to it.
     */
    public interface PlayerListener {
        void play2();

        void pause2();

        void stop();

        boolean isPlaying2();

        void setPlaying(boolean playing);

        void setSpeed2(float speed);

        VideoFragment getCurrentVideoFragment2();

        VideoFragmentPosition getCurrentVideoFragmentPosition2();

        long getCurrentPosition2();

        void setControlsVisible(boolean visible);

        void sendAction(PlayerCtrlAction action);

        void seekTo(int index, long position);

        void setResolution2(int resolutionIndex);

        List<VideoFragment> getVideoFragmentList2();

        int getFocusResource2();

        void setVolume2(float volume);
    }

}
