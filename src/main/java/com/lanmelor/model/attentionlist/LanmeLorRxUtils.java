package com.lanmelor.model.attentionlist;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.model.Paging;
import com.lanmelor.model.listitem.LanmeLorListItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自媒体接口答复的 Rx 变换。
 */
public class LanmeLorRxUtils {

    /**
     * 关注动态列表的答复（state, data.meta, data.paging）变成 LanmeLorAttentionListResult；解析出错时作为 onError 交给订阅者。
     */
    public static ObservableTransformer<JSONObject, LanmeLorAttentionListResult> handleAttentionList() {
        return new ObservableTransformer<JSONObject, LanmeLorAttentionListResult>() {
            @Override
            public ObservableSource<LanmeLorAttentionListResult> apply(Observable<JSONObject> upstream) {
                return upstream.map(new Function<JSONObject, LanmeLorAttentionListResult>() {
                    @Override
                    public LanmeLorAttentionListResult apply(JSONObject json) throws Exception {
                        LanmeLorAttentionListResult result = new LanmeLorAttentionListResult();
                        result.setState(json.optBoolean("state"));
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray meta = data.optJSONArray("meta");
                            if (meta != null) {
                                result.setLanmeLorListItemList(JSON.parseArray(meta.toString(), LanmeLorListItem.class));
                            }
                            JSONObject paging = data.optJSONObject("paging");
                            if (paging != null) {
                                result.setPaging(JSON.parseObject(paging.toString(), Paging.class));
                            }
                        }
                        return result;
                    }
                });
            }
        };
    }
}
