package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The articles related to an article (api/content/relative-article/{id}), one page at a time, for
 * the "related recommendations" under a news detail. The answer goes to the callback until destory().
 */
public class RelateArticleDataInvoker extends BaseDataInvoker {

    /** The related articles of one page, listArticles, parsed as a news list. */
    public static class RelateArticleDataReciver extends ArticleListData {
        public List<ArticleItem> listArticles;

        @Override
        public void readFromJson(JSONObject json) throws JSONException {
            super.readFromJson(json);
            listArticles = articleList;
        }
    }

    public RelateArticleDataInvoker(DataInvokeCallBack<RelateArticleDataReciver> callBack) {
        dataReciver = new BaseNewsListDataReciver<>(callBack);
    }

    public void getArticleListById(String articleId, int page, int perPage) {
        DataInvokeUtil.getRelateArticleListById(articleId, page, perPage, dataReciver, new RelateArticleDataReciver());
    }
}
