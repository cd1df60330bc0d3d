package com.fenralia.app.newsmodule.datacollect;

/** Reports a follow (true) or an unfollow (false) of a media account. */
public interface IButtonClickAttention {
    void collectAttention(boolean isAttention, String mediaID, String mediaName);
}
