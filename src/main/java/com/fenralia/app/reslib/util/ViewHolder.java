/*
 * Holds two untyped slots, both null until set. Callers must cast what they read back to the type
 * they stored.
 */
package com.fenralia.app.reslib.util;

/**
 * 列表行的 tag：一行同时保存它的视图持有者和绑定它的子适配器，行被复用时两者一起取回。
 */
public class ViewHolder {

    private Object holder;
    private Object adaptor;

    public Object getHolder() {
        return holder;
    }

    public void setHolder(Object holder) {
        this.holder = holder;
    }

    public Object getAdaptor() {
        return adaptor;
    }

    public void setAdaptor(Object adaptor) {
        this.adaptor = adaptor;
    }
}
