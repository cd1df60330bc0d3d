/*
 * Gson fills the private fields by name, so they must keep the JSON key names. A missing data or
 * meta object makes its getter return null.
 */
package com.fenralia.app.user.model.token;

/**
 * api/spider/token 的返回体（Gson）：{"state":true,"data":{"meta":{"access_token":"..."}}}。
 */
public class SpiderResult {
    private boolean state;
    private Data data;

    public boolean isState() {
        return state;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Meta meta;

        public Meta getMeta() {
            return meta;
        }
    }

    public static class Meta {
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }
}
