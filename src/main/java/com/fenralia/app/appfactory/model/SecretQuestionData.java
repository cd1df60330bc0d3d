package com.fenralia.app.appfactory.model;

import java.io.Serializable;

/**
 * A security question the member can choose.
 */
public class SecretQuestionData implements Serializable {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A blank answer to this question. */
    public SecretAnswerData toAnswer() {
        SecretAnswerData answer = new SecretAnswerData();
        answer.setTitleId(id);
        answer.setTitleName(name);
        return answer;
    }
}
