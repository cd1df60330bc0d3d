/*
 * Plain holder for a public IP lookup reply, with setters for code and the nested data. The data
 * field is null until set, so getData().getIp() needs a null check on data first.
 */
package com.fenralia.app.reslib.model;

/**
 * 公网 IP 查询的返回体（fastjson）：{"code":0,"data":{"ip":"..."}}。
 */
public class TaoBaoIP {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String ip;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
