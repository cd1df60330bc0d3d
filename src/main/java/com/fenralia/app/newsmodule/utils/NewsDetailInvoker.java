/*
 * Requests one article's detail by id and channel id. The reply goes through a handler that wraps
 * the constructor's callback; every request uses this handler, stored in the inherited dataReciver
 * field.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItemReciver;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class NewsDetailInvoker extends BaseDataInvoker {

    public NewsDetailInvoker(DataInvokeCallBack<? extends BaseMessageReciver> dc) {
        dataReciver = new BaseNewsListDataReciver(dc);
    }


    //根据文章ID获取文章
    public void getArticleById(String id,String channelId) {
        // Each request gets a new ArticleItemReciver as its result object, so calls share no
        // result state. The three-argument overload also passes withAdv on.
        DataInvokeUtil.getArticleDetail(id,channelId,dataReciver,new ArticleItemReciver());
    }

    //根据文章ID获取文章
    public void getArticleById(String id, String channelId, boolean withAdv) {
        DataInvokeUtil.getArticleDetail(id,channelId,withAdv,dataReciver,new ArticleItemReciver());
    }

    /**
     * 管理新闻列表得到的数据的转发事件
     */
    class BaseNewsListDataReciver<T extends BaseMessageReciver> extends BaseDataReciverHandler<T> {
        public BaseNewsListDataReciver(DataInvokeCallBack<T> dataCallback) {
            super(dataCallback);
        }

    }

}
