package com.lanmelor.details.been.report;

import java.io.Serializable;

/**
 * 一条举报理由：id（0 为自己填写理由的那一行）与显示的文字 value。
 */
public class Report implements Serializable {
    private int id;
    private String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
