package com.fenralia.app.appfactory.model;

import java.io.Serializable;

/**
 * Result of answering the security questions: the code that lets the password be reset, and its type.
 */
public class VerifyAnswerData implements Serializable {
    private String verifyCode;
    private int type;

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
