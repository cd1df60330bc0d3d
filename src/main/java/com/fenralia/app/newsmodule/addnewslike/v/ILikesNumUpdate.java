package com.fenralia.app.newsmodule.addnewslike.v;

import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke;

/**
 * A view or screen that shows a like count: NewsLikePresenter hands it the server's answer to a
 * like (success or fault), and the count to show.
 */
public interface ILikesNumUpdate {
    void updateLikesNum(int num);

    void updateLikesSuccess(AddLikeDataInvoke.AddLikeDataReciver reciver);

    void updateLikesFault(Object reciver);
}
