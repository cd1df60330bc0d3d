/*
 * Sends a growth request for an article through DataInvokeUtil.addGrowth. The constructor wraps
 * the caller's callback in a BaseNewsListDataReciver, and each call adds a new BaseMessageReciver
 * to parse the reply.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.model.BaseNewsListDataReciver;
import com.fenralia.app.reslib.util.DataInvokeUtil;

public class AddGrowthInvoker extends BaseDataInvoker {
    public AddGrowthInvoker(DataInvokeCallBack<? extends BaseMessageReciver> callBack){
        dataReciver = new BaseNewsListDataReciver<>(callBack);
    }
    public void AadGrow(int type, String id, String memberId, String token,ArticleItem item){
        // Unlike getVideoAd in AdDataInvoker, the result is not passed to addCall.
        DataInvokeUtil.addGrowth(type,id,memberId,token,dataReciver,new BaseMessageReciver(),item);
    }


}
