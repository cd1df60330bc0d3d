package com.lanmelor.details.been;

import java.io.Serializable;

/**
 * Reply of the content services: state (success), the data, and the error when state is false.
 */
public class BaseMode<T> implements Serializable {
    private boolean state;
    private T data;
    private ErrorBean error;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public static class ErrorBean implements Serializable {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
