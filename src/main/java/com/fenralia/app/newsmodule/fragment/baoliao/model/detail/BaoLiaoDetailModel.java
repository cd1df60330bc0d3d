/*
 * state defaults to false, so an answer without it reads as failure; data may then be null.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.detail;

/**
 * Answer of the tip detail request: {"state":true,"data":{"meta":{...},"components":[...]}}.
 */
public class BaoLiaoDetailModel {
    private boolean state;
    private BaoLiaoDetailData data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public BaoLiaoDetailData getData() {
        return data;
    }

    public void setData(BaoLiaoDetailData data) {
        this.data = data;
    }
}
