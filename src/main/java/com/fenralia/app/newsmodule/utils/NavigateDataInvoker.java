/*
 * Fetches the child navigations of one navigation entry. The reply is parsed into a new
 * NavigateListReciver and reaches the constructor's callback through a BaseNewsListDataReciver.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.newsmodule.model.NavigateListReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * 取一个导航的子导航；haveOwn 为 true 时结果里也带上该导航自己（have_own=1）。
 */
public class NavigateDataInvoker extends BaseDataInvoker {
    public NavigateDataInvoker(DataInvokeCallBack<NavigateListReciver> callBack) {
        dataReciver = new BaseNewsListDataReciver<>(callBack);
    }

    /**
     * This short form passes false, so the parent entry is not asked for in the result.
     */
    public void invokeChildNavigate(String navigateId, Context context) {
        invokeChildNavigate(navigateId, context, false);
    }

    public void invokeChildNavigate(String navigateId, Context context, boolean haveOwn) {
        // The boolean becomes the integer flag the request takes: true gives 1 and false gives 0.
        DataInvokeUtil.getNavigateChildren(navigateId, haveOwn ? 1 : 0, dataReciver, new NavigateListReciver());
    }
}
