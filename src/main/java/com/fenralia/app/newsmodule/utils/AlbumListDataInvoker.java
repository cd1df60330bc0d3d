/*
 * Fetches an album's programme list one page at a time, delivering results to the caller's
 * callback through a BaseNewsListDataReciver.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.AlbumListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class AlbumListDataInvoker extends BaseDataInvoker {

    public AlbumListDataInvoker(DataInvokeCallBack<? extends BaseMessageReciver> callBack) {
        // The overridden initDataReciver sets dataReciver here, so it is ready before any fetch.
        initDataReciver(callBack);
    }

    @Override
    protected void initDataReciver(DataInvokeCallBack<? extends BaseMessageReciver> callBack) {
        dataReciver = new BaseNewsListDataReciver<>(callBack);

    }

    /**
     * 通过专辑id获取专辑节目列表
     * @param id 专辑id
     * @param page 当前页码
     * @param perpager 单页最大记录数
     */
    public void getArticleListById(String id, int page, int perpager){
        // The fourth argument is null, and a new AlbumListData is created on every call.
        DataInvokeUtil.getContentList(id, page, perpager, null, dataReciver, new AlbumListData());
    }
}
