package com.fenralia.app.model.news;

/**
 * Answer of the tip-off count of the day (getSubmitTipoffCount): data.overstep is true once the
 * user has sent as many tip-offs to the catalog today as it allows.
 */
public class NewBaoLiaoCountModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean overstep;

        public boolean isOverstep() {
            return overstep;
        }
    }
}
