// Stand-in for xUtils 2: a finished request's answer.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) { this.result = result; this.statusCode = statusCode; }
}
