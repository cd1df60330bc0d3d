/*
 * Fetches player advertisements for a video position and turns the reply into ad items the player
 * can use. getVideoAd builds a request with DataInvokeUtil.getPlayerAd, handing it the dataReciver
 * made in the constructor around the caller's callback plus a new AdDataReciver, and registers it
 * through addCall. readFromJson fills that AdDataReciver, and AdvItemX exposes each parsed AdvItem
 * through the player's AdItem interface.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.assembly.interfaces.IJsonParsable;
import com.fenralia.app.cloud.ijkplayersdk.obj.AdItem;
import com.fenralia.app.model.BaseDataReciverHandler;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.AdvItem;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdDataInvoker extends BaseDataInvoker {

    //广告类型
    public static final int BufferAd = 1;//缓冲广告
    public static final int PauseAd = 2;//暂停广告
    public static final int EndAd = 3;//结束广告
    public static final int InsertAd = 4;//播放中广告

    public AdDataInvoker(DataInvokeCallBack<AdDataReciver> callBack) {
        dataReciver = new BaseDataReciverHandler<>(callBack);
    }

    public void getVideoAd(String position_type, String position_code, String uri, int hitsum) {
        // Each request gets its own AdDataReciver to parse into.
        addCall(DataInvokeUtil.getPlayerAd(position_code, uri, hitsum, position_type, dataReciver, new AdDataReciver()));
    }

    public static class AdDataReciver implements IJsonParsable {

        public List<AdvItemX> adList;
        public int totaltime = 0;
        public int returnCode;
        public String returnDesc;

        public static class AdvItemX extends AdvItem implements AdItem {

            /**
             * Stays false unless setCanClose is called.
             */
            protected boolean canClose = false;

            @Override
            public String getUrl() {
                return src;
            }

            @Override
            public String getLinkUrl() {
                return href;
            }

            @Override
            public boolean getIsVideo() {
                // Only type 3 counts as a video ad; every other type value reports false.
                return type == 3;
            }

            @Override
            public int getCountDown() {
                return time;
            }

            @Override
            public boolean getCanClose() {
                return canClose;
            }

            public void setCanClose(boolean canClose) {
                this.canClose = canClose;
            }
        }

        @Override
        public void readFromJson(JSONObject jObj) {
            returnCode = jObj.optInt("returnCode");
            returnDesc = jObj.optString("returnDesc");
            // jObj now points at the nested returnData object; when it is absent, totaltime stays
            // 0 and adList stays null.
            jObj = jObj.optJSONObject("returnData");

            if (jObj != null) {

                totaltime = jObj.optInt("totaltime", 0);

                JSONArray array = jObj.optJSONArray("data");
                // adList is left null, not empty, when data is missing or has no entries, so
                // readers must check for null. The org.json array is turned into text and parsed
                // again by fastjson into AdvItemX objects.
                if (array != null && array.length() > 0) {
                    adList = com.alibaba.fastjson.JSONArray.parseArray(array + "", AdvItemX.class);
                }

            }
        }

        @Override
        public void responseHeader(Header[] headers) {

        }
    }
}
