package com.fenralia.app.appfactory.model;

import java.io.Serializable;

/**
 * A member's answer to a security question (titleId/titleName: the question); isSelected 1 marks a question the member has set.
 */
public class SecretAnswerData implements Serializable {
    private long titleId;
    private String titleName;
    private String answer;
    private String memberId;
    private int isSelected;

    public long getTitleId() {
        return titleId;
    }

    public void setTitleId(long titleId) {
        this.titleId = titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
