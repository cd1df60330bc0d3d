package com.fenralia.app.newsmodule.addnewslike;

import com.fenralia.app.model.SupportReciver;

/**
 * Hears the like state LikeRefreshUtils found for an article; null when the request failed.
 */
public interface StatusListener {
    void resultStatus(SupportReciver reciver);
}
