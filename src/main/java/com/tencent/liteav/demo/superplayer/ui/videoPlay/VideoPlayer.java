/*
 * Wraps a DKPlayer VideoView in a FrameLayout with poster, loading, error and replay overlays, a
 * top bar of text buttons and a full-screen button. Callers fill the media list with addMediaObjs
 * and then call playVideobj, which signs the first line's address when it carries cdnEncypt,
 * releases the old playback and sets the new URL. A state listener on the VideoView drives the
 * overlays and passes prepared and completion events to the VideoPlayerListenerImpl, using current
 * as the index. The chooser popup lists seriesDto when it is set and otherwise the JSON items in
 * chooseItems. setFullScreen moves this view into the activity's content view and back,
 * remembering the old parent, index and layout params.
 */
package com.tencent.liteav.demo.superplayer.ui.videoPlay;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalsatia.media.player.utils.auth.URLAuth;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto;
import com.tencent.liteav.demo.superplayer.ui.player.FullScreenPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * The SuperPlayer demo's video player, played through DKPlayer's VideoView (the player factory
 * set in VideoViewManager). Holds a list of media objects; playVideobj plays the first line of one.
 * Full screen moves the whole player into the window's content layer in landscape.
 */
public class VideoPlayer extends FrameLayout {
    public boolean fullScreenAdd2WindowContentLayer;

    private final VideoView videoView;
    private final ImageView posterView;
    private final ProgressBar loadingView;
    private final TextView errorView, titleView, chooseView, replayView, fullView, moreView;
    /**
     * Indexed by the position given to playVideobj, and cleared only by stop(true).
     */
    private final List<VideoPlayObj> mediaObjs = new ArrayList<>();
    private SuperPlayerView.OnSuperPlayerViewCallback viewCallback;
    private VideoPlayerListenerImpl listener;
    private FullScreenPlayer.ChooseCallback chooseCallback;
    private FullScreenPlayer.SeriesCallBack seriesCallBack;
    private final List<String> chooseItems = new ArrayList<>();
    private List<ChildDto> seriesDto;
    /**
     * current is the last index that passed playVideobj's bounds check; listener callbacks report
     * it, and the error and replay labels replay it. choosePos is the last chooser pick or the
     * value given to noticeChoosePos.
     */
    private int current, choosePos, nonWifiTipsMainColor, qualityTitleVisibility;
    private boolean autoPlay = true, danmuEnable, showReplay, fullScreen;
    /**
     * currentUrl is the possibly signed URL last given to the VideoView, and the cast button
     * passes it on. fullBackground is the image laid over the video when playback completes.
     */
    private String currentUrl, fullBackground;
    /**
     * The parent, child index and layout params from the last entry into full screen, so
     * setFullScreen(false) can put the view back exactly where it was.
     */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public VideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // Children stack in the order they are added: the poster added next covers the video until
        // playback starts, and the overlays and bars added later sit above both.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(posterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = label("播放失败，点击重试");
        errorView.setVisibility(GONE);
        // The error and replay labels both restart the current index through the same
        // release-and-set-URL path as a fresh play.
        errorView.setOnClickListener(v -> playVideobj(current));
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        replayView = label("重播");
        replayView.setVisibility(GONE);
        replayView.setOnClickListener(v -> playVideobj(current));
        addView(replayView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = label("返回");
        // In full screen, back only leaves full screen; otherwise the embedding screen handles it
        // as its small return button.
        back.setOnClickListener(v -> {
            if (fullScreen) setFullScreen(false);
            else if (viewCallback != null) viewCallback.onClickSmallReturnBtn();
        });
        top.addView(back);
        titleView = label("");
        // Zero width with weight 1 gives the title all the leftover width and pushes cast, more
        // and choose to the end.
        top.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView cast = label("投屏");
        cast.setOnClickListener(v -> { if (viewCallback != null) viewCallback.onDlnaDeviceListener(currentUrl); });
        top.addView(cast);
        moreView = label("更多");
        moreView.setOnClickListener(v -> { if (viewCallback != null) viewCallback.onSetUpListener(); });
        top.addView(moreView);
        chooseView = label("选集");
        // Stays hidden until the caller calls setChooseVisibility.
        chooseView.setVisibility(GONE);
        chooseView.setOnClickListener(this::showChooser);
        top.addView(chooseView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        fullView = label("全屏");
        fullView.setOnClickListener(v -> setFullScreen(!fullScreen));
        addView(fullView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        videoView.addOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int state) {
                switch (state) {
                    // Prepared only hides the spinner and reports the index; the poster stays
                    // until playing or buffered.
                    case VideoView.STATE_PREPARED:
                        hideLoadingView();
                        if (listener != null) listener.onPrepared(current);
                        break;
                    // Playing and buffered fall through to the same handling, and the poster goes
                    // away only here, once frames are actually showing.
                    case VideoView.STATE_PLAYING:
                    case VideoView.STATE_BUFFERED:
                        hideLoadingView();
                        posterView.setVisibility(GONE);
                        break;
                    case VideoView.STATE_BUFFERING:
                        showLoadingView();
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        // Without fullBackground the poster stays hidden and the last frame
                        // remains on screen.
                        if (!TextUtils.isEmpty(fullBackground)) {
                            Glide.with(posterView).load(fullBackground).into(posterView);
                            posterView.setVisibility(VISIBLE);
                        }
                        // The replay label appears only when setIsShowReplay(true) was called.
                        if (showReplay) replayView.setVisibility(VISIBLE);
                        if (listener != null) listener.oncomplete(current);
                        break;
                    case VideoView.STATE_ERROR:
                        // Buffering may have shown the spinner, so it is hidden before the retry
                        // label appears.
                        hideLoadingView();
                        setErrorViewVisible(VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Builds every bar button and overlay message: white text with fixed pixel padding.
     */
    private TextView label(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(20, 12, 20, 12);
        return tv;
    }

    public void setNonWifiTipsMainColor(int color) { nonWifiTipsMainColor = color; }

    public void setDamuEnable(boolean enable) { danmuEnable = enable; }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    /**
     * Only hides the button; setFullScreen can still be called directly.
     */
    public void toggleFullScreenEnable(boolean enable) { fullView.setVisibility(enable ? VISIBLE : GONE); }

    public void displayMore(boolean display) { moreView.setVisibility(display ? VISIBLE : GONE); }

    public void setvideoQualityTitleViseble(int visibility) { qualityTitleVisibility = visibility; }

    public void setErrorViewVisible(int visibility) { errorView.setVisibility(visibility); }

    public void setPoster(String url) {
        // The poster is made visible again even when the url is empty; an empty url only clears
        // the image.
        posterView.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(url)) posterView.setImageDrawable(null);
        else Glide.with(posterView).load(url).into(posterView);
    }

    public void showVideoTitleInfo(String title) { titleView.setText(title); }

    public void showLoadingView() { loadingView.setVisibility(VISIBLE); }

    public void hideLoadingView() { loadingView.setVisibility(GONE); }

    public List<VideoPlayObj> getMediaObjs() { return mediaObjs; }

    public void addMediaObjs(VideoPlayObj obj) { mediaObjs.add(obj); }

    public void setPlayerViewCallback(SuperPlayerView.OnSuperPlayerViewCallback callback) { viewCallback = callback; }

    public void setOnPlayerListener(VideoPlayerListenerImpl l) { listener = l; }

    /** Plays the first line of media object index; a line with cdnEncypt is signed with the object's key and iv. */
    public void playVideobj(int index) {
        // An out-of-range index or an object with no lines returns early and leaves current
        // unchanged; for example, playVideobj(3) with three objects does nothing.
        if (index < 0 || index >= mediaObjs.size() || mediaObjs.get(index).getMediaItem().isEmpty()) return;
        current = index;
        VideoPlayObj obj = mediaObjs.get(index);
        VideoPlayObj.VideoLineItem line = obj.getMediaItem().get(0);
        String url = line.getAddress();
        // Only a line with a non-empty cdnEncypt is signed, using the object's cdn key and iv;
        // other lines play their address as given.
        if (!TextUtils.isEmpty(line.getCdnEncypt()))
            url = URLAuth.encode(URLAuth.EncrptMode(line.getCdnEncypt(), obj.getCdn_key(), obj.getCdn_iv()), url, false, false);
        // An empty title keeps the title that is already shown.
        if (!TextUtils.isEmpty(obj.getTitle())) titleView.setText(obj.getTitle());
        currentUrl = url;
        errorView.setVisibility(GONE);
        replayView.setVisibility(GONE);
        // Releasing first returns the VideoView to idle, so the following start opens the new URL
        // instead of resuming the old one.
        videoView.release();
        videoView.setUrl(url);
        // With autoPlay off, the URL is only set and this method starts nothing.
        if (autoPlay) videoView.start();
    }

    public void pause() {
        videoView.pause();
        // Listeners hear about the pause after the VideoView has been paused, with the current
        // index.
        if (listener != null) listener.onpause(current);
    }

    public void onResume() { videoView.resume(); }

    public void stop() { stop(false); }

    /** Stops playback; with clearList the media objects are dropped too. */
    public void stop(boolean clearList) {
        videoView.release();
        hideLoadingView();
        replayView.setVisibility(GONE);
        // After clearing, every playVideobj index fails its bounds check until objects are added
        // again.
        if (clearList) mediaObjs.clear();
    }

    public void release() {
        // Leaving full screen first puts the view back in its parent and the activity back in
        // portrait before the player is torn down.
        if (fullScreen) setFullScreen(false);
        videoView.release();
    }

    public void setIsShowReplay(boolean show) { showReplay = show; }

    public void setFullBackground(String logo) { fullBackground = logo; }

    public void setChooseVisibility(int visibility) { chooseView.setVisibility(visibility); }

    public void setChooseCallback(FullScreenPlayer.ChooseCallback callback) { chooseCallback = callback; }

    public void setSeriesCallBack(FullScreenPlayer.SeriesCallBack callback) { seriesCallBack = callback; }

    public void noticeChoosePos(int position) { choosePos = position; }

    /** The chooser lists the items of a JSON array (their "name" or "title"). */
    public void setVideosString(String json, Boolean isSingle) {
        chooseItems.clear();
        // Clearing seriesDto hands the chooser back to these JSON items.
        seriesDto = null;
        try {
            // Unparsable JSON leaves the list empty. Each element is kept as its string form, so
            // an object element is stored as its JSON text.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) chooseItems.add(array.optString(i));
        } catch (Exception ignored) {
        }
    }

    /** A null list keeps the current one. */
    public void setSeriesDto(List<ChildDto> list, Boolean isPoint) {
        // Once set, seriesDto wins over chooseItems until the next setVideosString.
        if (list != null) seriesDto = list;
    }

    private void showChooser(View anchor) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        if (seriesDto != null) {
            // Menu item ids are list indices, which is how the click handler finds the picked
            // entry again.
            for (int i = 0; i < seriesDto.size(); i++) menu.getMenu().add(0, i, i, seriesDto.get(i).getTitle());
        } else {
            for (int i = 0; i < chooseItems.size(); i++) {
                JSONObject o = null;
                // An element that is not a JSON object fails to parse, gets an empty name and is
                // shown by its 1-based number; for example, element "abc" at index 2 shows "3".
                // "name" falls back to "title".
                try { o = new JSONObject(chooseItems.get(i)); } catch (Exception ignored) { }
                String name = o == null ? "" : o.optString("name", o.optString("title"));
                menu.getMenu().add(0, i, i, TextUtils.isEmpty(name) ? String.valueOf(i + 1) : name);
            }
        }
        menu.setOnMenuItemClickListener(item -> {
            int pos = item.getItemId();
            // choosePos is updated before either callback runs.
            choosePos = pos;
            // seriesDto is checked again at click time, so the list that was current when the item
            // is tapped decides which callback runs.
            if (seriesDto != null) { if (seriesCallBack != null) seriesCallBack.onSeries(pos, seriesDto.get(pos)); }
            else if (chooseCallback != null) chooseCallback.onChoose(pos, chooseItems.get(pos));
            return true;
        });
        menu.show();
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Full screen: the player moves into the window's content layer, in landscape; back again on false. */
    public void setFullScreen(boolean full) {
        Activity a = activity();
        // Asking for the current state, or having no activity, does nothing: no reparenting, no
        // label change and no callbacks.
        if (full == fullScreen || a == null) return;
        ViewGroup content = a.findViewById(android.R.id.content);
        if (full) {
            normalParent = (ViewGroup) getParent();
            // A view that is detached has no parent to record; leaving full screen then only
            // removes it from the content view.
            if (normalParent != null) {
                normalIndex = normalParent.indexOfChild(this);
                normalParams = getLayoutParams();
                normalParent.removeView(this);
            }
            // MATCH_PARENT in android.R.id.content lays the player over the whole window content.
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            content.removeView(this);
            if (normalParent != null) normalParent.addView(this, normalIndex, normalParams);
            // Leaving full screen always requests portrait, whatever orientation the activity had
            // before.
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The flag changes only after the view has moved, so the label and both callbacks see the
        // finished move.
        fullScreen = full;
        fullView.setText(full ? "退出全屏" : "全屏");
        if (viewCallback != null) {
            if (full) viewCallback.onStartFullScreenPlay(); else viewCallback.onStopFullScreenPlay();
        }
        if (listener != null) listener.ontoggleFullScreen(current, full);
    }
}
