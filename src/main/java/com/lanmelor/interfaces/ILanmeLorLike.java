package com.lanmelor.interfaces;

/**
 * Answer to LanmeLorDetailController.like/unlike: the new like state once the server agreed, or
 * the failure.
 */
public interface ILanmeLorLike {
    void updateLike(boolean like);

    void updateLikeError();
}
