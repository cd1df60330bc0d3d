package com.lanmelor.interfaces;

/**
 * A row of the subscribe lists. Its type picks the row's holder (SubscribeMoreAdapter,
 * MySubscribeAdapter): 0 title, 1 content, 2 new content, 3 search.
 */
public interface ISubscribeData {
    int getType();

    void setType(int type);
}
