package com.fenralia.app.reslib.util;

import org.xutils.common.Callback;

/**
 * Base of the xUtils3 request callbacks: a subclass handles the result (onSuccess) and the
 * failure (onError); a cancelled request reports nothing, and the end of a request needs no step.
 */
public abstract class XUtils3BaseCallBack<T> implements Callback.CommonCallback<T> {

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
