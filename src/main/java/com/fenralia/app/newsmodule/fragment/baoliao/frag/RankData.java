package com.fenralia.app.newsmodule.fragment.baoliao.frag;

import java.util.List;

/**
 * The clock-in ranking answer: success, and the ranked users in order.
 */
public class RankData {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /** Shown as the user's name. */
        public String nickName;
        /** The time of the latest clock-in, "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
        /** How many times the user has clocked in. */
        public int accumulate;
    }
}
