/*
 * A plain holder with a getter and setter per field. It is Serializable, so a reply can be passed
 * whole in an Intent or Bundle, which also needs the data of type T to be Serializable when it is
 * not null.
 */
package com.fenralia.app.appfactory.model;

import java.io.Serializable;

/**
 * Reply of the member service: success flag, code, description (the error text) and the data.
 */
public class BaseResult<T> implements Serializable {
    private boolean success;
    private String code;
    private String description;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
