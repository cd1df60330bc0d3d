package com.lanmelor.activity;

import com.fenralia.app.newsmodule.fragment.comment.NewsCommentFragment;

/**
 * 自媒体动态详情：这条动态的评论列表。LanmeLorAttentionDetail 把动态作为 ArticleItem 放在参数 "data"
 * （另有 "content" 原动态、"tag"、"isSpider"、"access_token"），评论的加载与发表都照 NewsCommentFragment。
 */
public class LanmeLorListItemDetailFragment extends NewsCommentFragment {
}
