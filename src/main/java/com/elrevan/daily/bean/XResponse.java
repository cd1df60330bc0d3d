/*
 * Wraps each EPaperApi reply as a state flag, an XError and an XData<T> payload, so the call's
 * declared T reaches getMeta().
 */
package com.elrevan.daily.bean;

public class XResponse<T> {

    private XError error;
    private boolean state;
    private XData<T> data;

    public XError getError() {
        return error;
    }

    public void setError(XError error) {
        this.error = error;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public XData<T> getData() {
        return data;
    }

    public void setData(XData<T> data) {
        this.data = data;
    }
}
