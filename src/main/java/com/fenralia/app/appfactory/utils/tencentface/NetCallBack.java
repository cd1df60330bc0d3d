/*
 * Result callback; only onSuccess is required, other hooks default to no-ops.
 */
package com.fenralia.app.appfactory.utils.tencentface;

public interface NetCallBack<T> {

    void onSuccess(T data);

    default void onFailed(String msg) {

    }


    default void faceRecognition() {
    }

    default void loadData() {
    }
}
