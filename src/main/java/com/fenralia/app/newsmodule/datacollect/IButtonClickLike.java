package com.fenralia.app.newsmodule.datacollect;

/** Reports a like (true) or an unlike (false) of an article. */
public interface IButtonClickLike {
    void collectLike(boolean isLike, String articleCatalogID, String articleID);
}
