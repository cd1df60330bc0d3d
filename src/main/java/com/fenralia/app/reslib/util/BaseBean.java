/*
 * Generic reply envelope holding a success flag, a status code, a message and a payload whose type
 * the caller chooses through T.
 */
package com.fenralia.app.reslib.util;

/**
 * 爬虫 CMS 接口的返回体（Gson）：{"state":true,"code":200,"message":"","data":...}。
 */
public class BaseBean<T> {
    public boolean state;
    public int code;
    public String message;
    public T data;

    public boolean isState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
