/*
 * Subscriptions reach compositeDisposable through BaseObserver.onSubscribe. destory() then
 * disposes every request still running.
 */
package com.fenralia.app.user.controller;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 控制器基类：记下每个请求的订阅，destory() 时一并取消
 */
public class BaseController implements IDispose {

    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected void checkClassRef(Class<?> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("class type must not be null");
        }
    }

    @Override
    public void destory() {
        // This calls clear rather than dispose, so the controller can still take new subscriptions
        // after destory().
        compositeDisposable.clear();
    }

    public abstract class BaseObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(Disposable d) {
            // As an inner class, each observer adds to the container of the controller that
            // created it.
            compositeDisposable.add(d);
        }

        @Override
        public void onComplete() {
        }
    }
}
