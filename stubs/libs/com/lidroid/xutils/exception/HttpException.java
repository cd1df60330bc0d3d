// Stand-in for xUtils 2: an HTTP failure (exception code = HTTP status, 0 when none was received).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String msg) { super(msg); this.exceptionCode = exceptionCode; }

    public HttpException(Throwable cause) { super(cause); this.exceptionCode = 0; }

    public int getExceptionCode() { return exceptionCode; }
}
