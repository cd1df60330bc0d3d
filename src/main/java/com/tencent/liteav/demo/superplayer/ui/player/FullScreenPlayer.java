package com.tencent.liteav.demo.superplayer.ui.player;

import com.tencent.liteav.demo.superplayer.model.entity.ChildDto;

/**
 * Callbacks of the full-screen episode chooser of VideoPlayer.
 */
public class FullScreenPlayer {
    /** An item of the list given to setVideosString was picked: its index and its JSON text. */
    public interface ChooseCallback {
        void onChoose(int position, String item);
    }

    /** An episode of the list given to setSeriesDto was picked. */
    public interface SeriesCallBack {
        void onSeries(int position, ChildDto item);
    }
}
