package com.fenralia.app.newsmodule.datacollect;

/** The button clicks of an article screen that data collection reports: comment, like, follow and share. */
public interface IButtonClickDataCollect extends IButtonClickComment, IButtonClickLike, IButtonClickAttention {
    void collectForward(String channel, String catalogId, String articleid, String articleTitle, String articleSubTitle, String articleImg);

    void initButtonClick();
}
