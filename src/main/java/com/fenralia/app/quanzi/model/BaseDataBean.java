/*
 * Holds one decoded server answer: status fields, a payload of type T, and two message fields that
 * stand in for each other.
 */
package com.fenralia.app.quanzi.model;

/**
 * 爬虫/圈子接口的返回体 {"state":200,"success":true,"code":200,"message":"","data":...}（Gson 解析）。
 */
public class BaseDataBean<T> {
    public int state;
    public boolean success;
    public int code;
    public String message;
    public String msg;
    public T data;

    public int getState() {
        return state;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    /**
     * Either field may carry the text, so getMessage prefers message and getMsg prefers msg. Each
     * falls back to the other, so both return null only when both fields are null.
     */
    public String getMessage() {
        return message != null ? message : msg;
    }

    public String getMsg() {
        return msg != null ? msg : message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
