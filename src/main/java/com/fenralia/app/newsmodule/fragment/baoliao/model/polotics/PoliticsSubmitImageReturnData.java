package com.fenralia.app.newsmodule.fragment.baoliao.model.polotics;

import com.fenralia.app.newsmodule.fragment.baoliao.model.add.BaseBeen;

import java.util.List;

/**
 * Answer of the politics image upload (api/politics/uploadImages): state 200 and the ids the
 * server gave the uploaded images, or the server's message.
 */
public class PoliticsSubmitImageReturnData extends BaseBeen {
    public String message;
    public Data data;

    public static class Data {
        public List<Long> returnIDs;
    }
}
