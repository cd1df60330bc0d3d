/*
 * Requests a page of a content list for a category id through DataInvokeUtil.getContentList, even
 * though the method is named getArticleById. The reply goes to a handler that wraps the
 * constructor's callback, stored in the inherited dataReciver field.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class NewsUrlFragmentDataInvoker extends BaseDataInvoker {


    public NewsUrlFragmentDataInvoker(DataInvokeCallBack<? extends BaseMessageReciver> dc) {
        dataReciver = new BaseNewsListDataReciver(dc);
    }


    //根据类别ID获取新闻列表
    public void getArticleById(String catid, int page, int pagesize) {

        // The extra-parameter map is null, and each call uses a new BaseMessageReciver as its
        // result object.
        DataInvokeUtil.getContentList(catid,page,pagesize,null,dataReciver,new BaseMessageReciver());

    }





    /**
     * 管理新闻列表得到的数据的转发事件
     */
    class BaseNewsListDataReciver<T extends BaseMessageReciver> extends BaseDataReciverHandler<T> {

        public BaseNewsListDataReciver(DataInvokeCallBack<T> dc) {
            super(dc);
        }

    }


}
