package com.lanmelor.model.attentionlist;

import com.fenralia.app.model.Paging;
import com.lanmelor.model.listitem.LanmeLorListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的自媒体号发的动态，一页（api/content/attention/list）：{"state":true,"data":{"meta":[..],"paging":{..}}}。
 * lanmeLorListItemList 是这一页的动态，没有时为空表。
 */
public class LanmeLorAttentionListResult {
    private boolean state;
    private List<LanmeLorListItem> lanmeLorListItemList = new ArrayList<>();
    private Paging paging;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<LanmeLorListItem> getLanmeLorListItemList() {
        return lanmeLorListItemList;
    }

    public void setLanmeLorListItemList(List<LanmeLorListItem> lanmeLorListItemList) {
        this.lanmeLorListItemList = lanmeLorListItemList == null ? new ArrayList<LanmeLorListItem>() : lanmeLorListItemList;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
