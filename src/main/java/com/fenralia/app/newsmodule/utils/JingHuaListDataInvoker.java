/*
 * Loads a category's content list through DataInvokeUtil.getContentList, parsing it with
 * JingHuaMsgReciver and delivering it to the inherited dataReciver; extid is ignored.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.JingHuaMsgReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class JingHuaListDataInvoker extends NewsListDataInvoker {
    public JingHuaListDataInvoker(DataInvokeCallBack<? extends BaseMessageReciver> callback) {
        super(callback);
    }

    @Override
    public void getArticleListById(String catid, String extid, int page, int pagesize) {
        DataInvokeUtil.getContentList(catid, page, pagesize,null, dataReciver ,new JingHuaMsgReciver());
    }
}
