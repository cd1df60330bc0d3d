package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;

/**
 * Sends the user's party membership data (name, mobile, ID number, branch, joining month, member
 * number). The answer goes to the callback given to the constructor.
 */
public class PartyInfoInvoker extends BaseDataInvoker {
    class Reciver extends BaseDataReciverHandler<BaseMessageReciver> {
        public Reciver(DataInvokeCallBack<BaseMessageReciver> dataInvoker) {
            super(dataInvoker);
        }
    }

    public PartyInfoInvoker(DataInvokeCallBack<BaseMessageReciver> dataInvoker) {
        dataReciver = new Reciver(dataInvoker);
    }

    public void addPartyInfo(String userId, String token, String realName, String mobile, String idNumber, String group,
                             String joinTime, String partyNumber, String platform) {
        DataInvokeUtil.addPartyInfoPost(userId, token, realName, mobile, idNumber, group, joinTime, partyNumber, platform,
                dataReciver, new BaseMessageReciver());
    }
}
