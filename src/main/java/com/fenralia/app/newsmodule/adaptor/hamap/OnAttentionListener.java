/*
 * Implemented by the host page; HAMAPAdapter calls Attention with the record of the row whose
 * follow button was tapped.
 */
package com.fenralia.app.newsmodule.adaptor.hamap;

import com.fenralia.app.newsmodule.guanzhu.PageRecords;

/**
 * 号列表一行上的操作：关注/取消关注该号，打开作者主页（网址）。
 */
public interface OnAttentionListener {
    void Attention(PageRecords mDataItem);

    void AuthorHome(String url);
}
