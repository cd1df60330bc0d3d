package com.lanmelor.details.been.report;

import java.io.Serializable;
import java.util.List;

/**
 * 举报理由，按被举报的类型分列：number（自媒体号）与 tip_off（爆料）。
 */
public class ReportMeta implements Serializable {
    private List<Report> number;
    private List<Report> tip_off;

    public List<Report> getNumber() {
        return number;
    }

    public List<Report> getTip_off() {
        return tip_off;
    }
}
