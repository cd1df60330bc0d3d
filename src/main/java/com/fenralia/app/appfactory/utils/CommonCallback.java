/*
 * Abstract single-method callback that hands a result of type T to its implementer.
 */
package com.fenralia.app.appfactory.utils;

public abstract class CommonCallback<T> {
    public abstract void callback(T result);
}
