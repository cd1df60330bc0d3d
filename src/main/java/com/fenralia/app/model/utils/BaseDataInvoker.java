/*
 * Base class for data loaders: it holds a result receiver and tracks in-flight OkHttp calls
 * through a CancelUtils created on first use. destory marks the invoker disposed, destroys and
 * drops the receiver, then cancels every tracked call. removeCall and cancelCalls do nothing
 * before the first addCall.
 */
package com.fenralia.app.model.utils;

import com.fenralia.app.assembly.interfaces.IJsonParsable;
import com.fenralia.app.model.BaseDataReciverHandler;

import okhttp3.Call;

public class BaseDataInvoker<T extends IJsonParsable> {
    protected BaseDataReciverHandler<T> dataReciver = null;
    protected boolean isDisposed =false;

    public boolean isDisposed() {
        return isDisposed;
    }

    public BaseDataReciverHandler<T> getDataReciver() {
        return dataReciver;
    }

    public void destory() {
        isDisposed =true;
        if (dataReciver != null) {
            dataReciver.destory();
            dataReciver = null;
        }
        cancelCalls();
    }
    private CancelUtils cancelUtils;

    public Call addCall(Call call){
        if(cancelUtils == null){
            cancelUtils = new CancelUtils();
        }
        return cancelUtils.addCall(call);
    }

    public void removeCall(Call call){
        if(cancelUtils!=null) {
            cancelUtils.removeCall(call);
        }
    }

    public void cancelCalls(){
        if(cancelUtils!=null) {
            cancelUtils.cancelCalls();
        }
    }
}
