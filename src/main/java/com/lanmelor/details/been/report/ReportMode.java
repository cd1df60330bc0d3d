package com.lanmelor.details.been.report;

import com.lanmelor.details.been.BaseMode;

import java.io.Serializable;

/**
 * 举报理由的应答：{"state":true,"data":{"meta":{"number":[...],"tip_off":[...]}}}。
 */
public class ReportMode extends BaseMode<ReportMode.DataBean> {

    public static class DataBean implements Serializable {
        private ReportMeta meta;

        public ReportMeta getMeta() {
            return meta;
        }
    }
}
