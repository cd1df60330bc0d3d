package com.lanmelor.interfaces;

/**
 * Answer to LanmeLorDetailController's paged list requests: the first page (refresh) or a later one
 * (load more), or its failure. tag is what the request was for (a category id, a search word).
 */
public interface IGetSpecialNumberTypeCallback<T> {
    void onRefreshSuccess(T result, Object tag);

    void onRefreshFailed(Object tag);

    void onLoadMoreSuccess(T result, Object tag);

    void onLoadMoreFailed(Object tag);
}
