/*
 * Loads the programmes related to one audio or video item. The reply is parsed into a new
 * ArticleListData and reaches the constructor's callback.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * 取与一条音视频内容相关的节目列表（第一页），结果为 ArticleListData。
 */
public class RelativeNewsInvoker extends BaseDataInvoker {
    public RelativeNewsInvoker(DataInvokeCallBack<? extends BaseMessageReciver> callBack) {
        dataReciver = new BaseNewsListDataReciver(callBack);
    }

    public void getRelativeVideoList(String id) {
        // The page argument is always 1 here, so this method only ever asks for the first page.
        DataInvokeUtil.getRelativeVideoList(id, 1, dataReciver, new ArticleListData());
    }
}
