package com.fenralia.app.newsmodule.datacollect;

/** The page events of a screen that data collection reports: start, the beat while shown, its stop, and the end. */
public interface IPageEventDataCollect {
    void collectPageStart();

    void collectPageBeat();

    void stopCollectPageBeat();

    void collectPageDestroy();
}
