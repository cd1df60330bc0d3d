package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * Loads what a detail page's component shows (api/content/component/{componentId}): the related
 * articles, the live programme list, the tip-offs of a catalogue. source tells the server who asks;
 * page and perPage 0 ask for the server's default paging. The answer goes to the callback until
 * destory().
 */
public class ComponentRelativeInvoker extends BaseDataInvoker {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ComponentRelativeInvoker(DataInvokeCallBack<? extends BaseMessageReciver> callBack) {
        dataReciver = new BaseNewsListDataReciver(callBack);
    }

    /** The component's articles, as an ArticleListData. */
    public void getContentComponent(ArticleItem item, String componentId, String articleId, String uid, String vid,
                                    int source, int page, int perPage) {
        getContentComponent(item, componentId, articleId, uid, vid, source, page, perPage, new ArticleListData());
    }

    /** The component's content, parsed into reciver (e.g. a LiveProgramListReciver for a programme list). */
    public void getContentComponent(ArticleItem item, String componentId, String articleId, String uid, String vid,
                                    int source, int page, int perPage, BaseMessageReciver reciver) {
        DataInvokeUtil.contentComponent(item, componentId, articleId, uid, vid, source, null, page, perPage, dataReciver, reciver);
    }

    /** The tip-offs of the catalogue tipoffCatalogId shown in the component, parsed into reciver. */
    public void getContentComponent(ArticleItem item, String componentId, String articleId, String uid, String vid,
                                    String tipoffCatalogId, int page, int perPage, int source, BaseMessageReciver reciver) {
        DataInvokeUtil.contentComponent(item, componentId, articleId, uid, vid, source, tipoffCatalogId, page, perPage, dataReciver, reciver);
    }
}
