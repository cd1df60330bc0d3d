/*
 * Bundles a mobile number with a list of SecretAnswerData answers as one request object.
 */
package com.fenralia.app.appfactory.model;

import java.util.List;

public class VerifyAnswerRequestData {

    private String mobile;
    private List<SecretAnswerData> answerVoList;

    /**
     * The only constructor; it stores the list reference as passed, so later changes to that list
     * show through getAnswerVoList.
     */
    public VerifyAnswerRequestData(String mobile, List<SecretAnswerData> answerVoList) {
        this.mobile = mobile;
        this.answerVoList = answerVoList;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<SecretAnswerData> getAnswerVoList() {
        return answerVoList;
    }

    public void setAnswerVoList(List<SecretAnswerData> answerVoList) {
        this.answerVoList = answerVoList;
    }

}
