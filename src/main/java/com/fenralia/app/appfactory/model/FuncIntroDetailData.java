/*
 * Wraps one FuncIntroData under meta, read and written through its getter and setter.
 */
package com.fenralia.app.appfactory.model;

public class FuncIntroDetailData {
    private FuncIntroData meta;

    public FuncIntroData getMeta() {
        return meta;
    }

    public void setMeta(FuncIntroData meta) {
        this.meta = meta;
    }
}
