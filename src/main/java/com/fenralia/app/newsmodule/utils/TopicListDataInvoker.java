/*
 * News-list invoker for topic lists. Article-detail requests become no-ops, and topic detail is
 * fetched through DataInvokeUtil, with the result going to the inherited callback and being parsed
 * by a new TopicDetailDataReciver.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.TopicDetailDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class TopicListDataInvoker extends NewsListDataInvoker{


    public TopicListDataInvoker(DataInvokeCallBack<? extends BaseMessageReciver> dataReciver) {
        super(dataReciver);
    }

    public void getArticleById(String siteId, String userid, String token, int mappedId, int catalogid) {
        //专题列表不请求文章详情
    }

    public void getTopicDetailById(String siteId, int mappedId, int topic_id) {
        DataInvokeUtil.getTopicDetailById(siteId, mappedId, topic_id, dataReciver,new TopicDetailDataReciver());
    }
}
